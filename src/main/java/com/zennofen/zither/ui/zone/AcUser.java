/*
 * Personal-center screen that shows the user's portrait, name, record length, identity, city and
 * phone number, and lets the user edit them. getLayoutId supplies the layout and initPresenter
 * creates the AcUserPresenter. initData asks the presenter for the phone state and the user data,
 * and the presenter answers through the AcUserContract.View methods, which fill the bound views.
 * Taps go through onViewClicked to dialogs or presenter calls. A new portrait comes from the
 * camera or the album, passes through CropImageActivity as a square, and is saved on a background
 * thread before the presenter uploads it.
 */
package com.zennofen.zither.ui.zone;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ticktick.imagecropper.CropImageActivity;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.custom.CircleImageView;
import com.zennofen.zither.common.entity.ZoneUserPO;
import com.zennofen.zither.common.utils.UtilIO;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.presenter.allcontract.zone.AcUserContract;
import com.zennofen.zither.presenter.zone.AcUserPresenter;
import com.zennofen.zither.ui.zone.others.ActivitySendMsg;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人中心页面
 */
public class AcUser extends RootActivity<AcUserPresenter> implements AcUserContract.View {


    /**
     * These fields are filled by AcUser$$ViewBinder.bind and set to null again by its unbind, so
     * they are only usable between those two calls.
     */
    @Bind(R.id.general_actionbar)
    ActionBar generalActionbar;
    @Bind(R.id.image_user_portrait)
    CircleImageView imageUserPortrait;
    @Bind(R.id.text_user_name_acuser)
    TextView textUserNameAcuser;
    @Bind(R.id.text_record_lengthtime)
    TextView textRecordLengthtime;
    @Bind(R.id.image_arrow_my_identity)
    ImageView imageArrowMyIdentity;
    @Bind(R.id.text_my_identity)
    TextView textMyIdentity;
    @Bind(R.id.layout_my_identity)
    RelativeLayout layoutMyIdentity;
    @Bind(R.id.image_arrow_mycity)
    ImageView imageArrowMycity;
    @Bind(R.id.text_my_city)
    TextView textMyCity;
    @Bind(R.id.layout_my_city)
    RelativeLayout layoutMyCity;
    @Bind(R.id.image_arrow_myphonenum)
    ImageView imageArrowMyphonenum;
    @Bind(R.id.text_my_phonenum)
    TextView textMyPhonenum;
    @Bind(R.id.layout_my_phonenum)
    RelativeLayout layoutMyPhonenum;
    @Bind(R.id.view_main)
    LinearLayout viewMain;

    /**
     * onActivityResult uses these codes to tell results apart, so each value must stay distinct.
     * The camera result is 0, the album result is 1, and both lead to a crop whose result comes
     * back under 2.
     */
    public static final int ALBUM_REQUEST_CODE = 1; // 相册选取
    public static final int CAMERA_REQUEST_CODE = 0;  // 相机拍摄
    public static final int CROP_REQUEST_CODE = 2;  // 裁剪图片
    /**
     * This code is matched in onActivityResult for a city result that carries a "picked_city"
     * extra.
     */
    public static final int REQUESTCODE_city = 1001;  // 选择城市


    /**
     * Set only by refreshIsBindPhoneState and read only by the phone-row click, so the row does
     * nothing until the presenter enables it.
     */
    private boolean enableClickBindPhone = false;   //是否可点绑定手机号（默认禁用）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String setActionbarTitle() {
        return "个人中心";
    }

    @Override
    public int getLayoutId() {
        return R.layout.user;
    }

    @Override
    public void initData(Bundle savedInstanceState) { // view加载完毕
        // mPresenter must already be set by initPresenter here, and the phone-state request comes
        // first so the row's text and its enabled flag come from the presenter.
        mPresenter.showUserMobileNumState();    //更新绑定手机号的可点击状态和显示文字（数字或绑定手机号）
        getLocalData();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AcUserPresenter();
    }

    @Override
    public void showUserPortraitAndName(ZoneUserPO zoneUserPO) {
        // The URL must be non-null; an empty string loads the bundled logo drawable, and any other
        // value is passed to ImageLoader as a URL.
        if (zoneUserPO.getUserPortraitUrl().equals("")) {
            ImageLoader.load(context, R.drawable.pub_logo, imageUserPortrait);
        } else {
            ImageLoader.load(context, zoneUserPO.getUserPortraitUrl(), imageUserPortrait);
        }
        textUserNameAcuser.setText(zoneUserPO.getUserName());
    }

    @Override
    public void showUserInfo(String recordLength, String userIdentity, String area) {
        textRecordLengthtime.setText(recordLength);
        textMyIdentity.setText(userIdentity);
        textMyCity.setText(area);
    }


    @Override
    public void showUserMobileNum(String num) {
        textMyPhonenum.setText(num);
    }

    @Override
    public void refreshIsBindPhoneState(boolean enableClick, String textTips) {   //刷新是否绑定手机状态
        // The flag is stored before the text is shown, and showUserMobileNum is reused to display
        // either the bound number or a prompt supplied by the presenter.
        enableClickBindPhone = enableClick;
        showUserMobileNum(textTips);
    }


    /**
     * These five ids match the five views that AcUser$$ViewBinder gives listeners; an id added
     * here alone would never fire.
     */
    @OnClick({R.id.image_user_portrait, R.id.text_user_name_acuser, R.id.layout_my_identity, R.id.layout_my_city, R.id.layout_my_phonenum})

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_user_portrait:   //用户头像
                showChengeUserPortraitDialog();
                break;
            case R.id.text_user_name_acuser: //用户名称
                showChangeUserNameDialog();
                break;
            case R.id.layout_my_identity: //我的身份
                showChangeIdentityDialog();
                break;
            case R.id.layout_my_city: //我的城市
                // Picking a city is handed to the presenter together with this activity; a city
                // result returned under REQUESTCODE_city is then handled in onActivityResult.
                mPresenter.changeUserArea(this);
                break;
            case R.id.layout_my_phonenum: //绑定手机
                //绑定手机号码
                if (enableClickBindPhone) {
                    startActivity(new Intent(this, ActivitySendMsg.class));
                }
                break;
        }
    }


    private void showChengeUserPortraitDialog() {

        // The item order fixes the switch below: position 0 is the camera and 1 is the album.
        final String[] stringItems = {"相机", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is closed before the permission request or the picker starts, so it is
                // not left open behind them.
                dialog.dismiss();
                switch (position) {
                    case 0:
//                        拍照
                        requestCameraPermission();
                        break;
                    case 1:
//                        相册
                        Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
                        intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intentAlbum, ALBUM_REQUEST_CODE);
                        break;
                }

            }
        });
    }

    /**
     * 开启拍照
     */
    private void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(AcUser.this);
        // The Consumer gets true only when the camera permission is granted; a denial shows a
        // toast and no capture starts.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the photo to the uncropped portrait
                    // path, and the CAMERA_REQUEST_CODE branch reads that same path instead of the
                    // result intent.
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UtilZither.getInstance().getPortraitPathNocrop(context))));
                    startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);
                } else {
                    showToastMsg("拒绝权限将无法启用相机", false);
                }
            }
        });

    }

    private void showChangeUserNameDialog() {
        // The saved name fills the input field and is also the value that an unchanged submission
        // is compared against.
        final String defaultname = UtilsSP.getInstance(UtilsSP.SPName.account).getString("name");

        new MaterialDialog.Builder(context)
                .title("请输入新用户名")
                .input("请输入新用户名", defaultname, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Submitting the same name makes no presenter call, so no update request
                        // is sent.
                        if (!input.toString().equals(defaultname)) {        //新输入的用户名称不同于之前的名称
                            mPresenter.changeUserName(input.toString());
                        }
                    }
                })
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(2, 8)
                .positiveText("确定")
                .show();
    }


    public void getLocalData() {
        // Reads the locally stored data first, then requests user info. This runs again after a
        // city is picked so the screen shows the new value.
        mPresenter.getUserLocalData();
        mPresenter.getUserInfo();
    }

    private void showChangeIdentityDialog() { // 选择身份（老师，学生，家长，专业人士，业余爱好者）
        final String[] arr = {"老师", "学生", "家长", "专业人士", "业余爱好者"};

        final String currentIdentity = UtilsSP.getInstance(UtilsSP.SPName.account).getString("identity"); //当前身份

        // -1 leaves no item preselected when the saved identity is not in arr; for example, a
        // saved "学生" gives index 1.
        int defaultIndex = -1;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(currentIdentity)) {  //计算当前身份对应的序号
                defaultIndex = i;
                break;
            }
        }

        new MaterialDialog.Builder(context)
                .title("选择身份")
                .items(arr)
                .itemsCallbackSingleChoice(defaultIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Choosing the current identity again does nothing; only a different
                        // choice reaches the presenter.
                        if (!text.toString().equals(currentIdentity)) {
                            mPresenter.changeUserIdentity(text.toString());
                        }
                        return false;
                    }
                })
                .positiveText("确定")
                .positiveColorRes(R.color.app_theme)
                .show();
    }

    /**
     * 用户头像裁剪处理完毕，图片存储本地,并上传更新
     *
     * @param portraitBitmap
     */
    private void setPicToView(final Bitmap portraitBitmap) {
        // Compressing and writing the file run off the UI thread, and the upload call comes after
        // the finally block has flushed and closed the stream, so the upload starts from this
        // background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream b = null;

                try {
                    // This is the same cropped path given to the cropper as "output", so the
                    // decoded crop is written back over its own file as JPEG.
                    b = new FileOutputStream(UtilZither.getInstance().getPortraitPathCroped(context));

                    LogPrintUtil.loge("保存到本地portraitFilePath2：" + UtilZither.getInstance().getPortraitPathCroped(context));

                    // JPEG quality 100 gives the least compression, at the cost of a larger
                    // upload.
                    portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);  //图片合成保存
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } finally {
                    if (b != null) {
                        try {
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mPresenter.uploadUserPortrait(); //上传头像
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed; a cancel is just logged, so nothing is saved or
        // uploaded.
        if (resultCode == RESULT_OK) {
            if (REQUESTCODE_city == requestCode) {                      //根据请求码设置城市
                LogPrintUtil.loge("选择城市返回，，，，，，" + requestCode);
                String selectedCity = data.getExtras().getString("picked_city");
                // The city is written to the "account" preferences before getLocalData runs, so
                // the reload picks up the new value.
                UtilSP.put(context, "account", "city", selectedCity);
                getLocalData();
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                final String portraitFilePath = UtilZither.getInstance().getPortraitPathNocrop(context);    //裁剪前头像存储路径
                // The rotation is read from the photo file, and rotateBitmap then gets that degree
                // with 720, 1280 and 100 on the same path, so the cropper opens whatever file
                // rotateBitmap leaves there.
                int imageDegree = UtilIO.getInstance().readPictureDegree(portraitFilePath);       //读取头像图片的旋转角度
                UtilIO.getInstance().rotateBitmap(portraitFilePath, imageDegree, 720, 1280, 100);  //旋转
                Intent intentCroppper = new Intent(context, CropImageActivity.class);
                // A camera photo reaches the cropper as a file path under "path", while an album
                // image arrives as a content Uri under "uri".
                intentCroppper.putExtra("path", UtilZither.getInstance().getPortraitPathNocrop(context)); //相片本地路径

                intentCroppper.putExtra("output", Uri.fromFile(new File(UtilZither.getInstance().getPortraitPathCroped(context))));

                // aspectX and aspectY of 1 and 1 ask for a square crop to suit the circular
                // portrait view.
                intentCroppper.putExtra("aspectX", 1);
                intentCroppper.putExtra("aspectY", 1);

                startActivityForResult(intentCroppper, CROP_REQUEST_CODE);

            } else if (requestCode == ALBUM_REQUEST_CODE) {
                // A null intent means no image came back, so no crop is started.
                if (data != null) {
                    Intent intentCroppper = new Intent(context, CropImageActivity.class);
                    intentCroppper.putExtra("output", Uri.fromFile(new File(UtilZither.getInstance().getPortraitPathCroped(context))));
                    intentCroppper.putExtra("uri", data.getData().toString());
                    intentCroppper.putExtra("aspectX", 1);
                    intentCroppper.putExtra("aspectY", 1);
                    startActivityForResult(intentCroppper, CROP_REQUEST_CODE);
                }
            } else if (requestCode == CROP_REQUEST_CODE) {
                // The cropper's result carries the "output" Uri given to it, which points at the
                // cropped portrait file.
                Uri uri = data.getExtras().getParcelable("output");
                Bitmap portraitBit = null;
                try {
                    InputStream portraitIn = getContentResolver().openInputStream(uri);
                    try {
                        portraitBit = BitmapFactory.decodeStream(portraitIn);    //裁减后的bitmap
                    } finally {
                        // The inner finally closes the stream even if decoding throws; an
                        // IOException from opening or closing skips setPicToView, so nothing is
                        // saved or uploaded.
                        portraitIn.close();
                    }
                    setPicToView(portraitBit); //图片存储本地
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            LogPrintUtil.loge("取消！！！！！！！！！！！！");
        }
    }
}

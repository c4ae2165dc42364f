/*
 * Shows the stored user's QR code card and lets the user save it as a PNG or share it. initData
 * reads the user's id, name, portrait, province and city from DataManager, builds the QR text from
 * KEY_URL with query parameters, fills the views and asks the presenter to encode that text. The
 * encoded bitmap comes back through showUserQRCodeToImageview. The action-bar more icon opens a
 * two-item dialog, and both choices snapshot viewMain into a bitmap, then either write it to
 * external storage or hand it to the Umeng ShareAction. umShareListener and onResume share the
 * progress HUD in mHud.
 */
package com.zennofen.zither.ui.general;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.base.SimpleActivity;
import com.zennofen.zither.common.custom.RoundImageView;
import com.zennofen.zither.common.utils.ImageUtils;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.presenter.allcontract.general.UserInfoQRCodeContract;
import com.zennofen.zither.presenter.general.USerInfoQRCodePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserQRCodeActivity extends RootActivity<USerInfoQRCodePresenter> implements UserInfoQRCodeContract.View {
    @Bind(R.id.imageview_my_avator)
    RoundImageView imageviewMyAvator;
    @Bind(R.id.text_username)
    TextView textUsername;
    @Bind(R.id.text_user_area)
    TextView textUserArea;
    @Bind(R.id.imageview_my_qrcode)
    ImageView imageviewMyQrcode;
    @Bind(R.id.view_qrcode_wrap)
    RelativeLayout viewQrcodeWrap;
    @Bind(R.id.view_main)
    RelativeLayout viewMain;

    /**
     * Created in initData and read only there.
     */
    private DataManager dataManager;
    /**
     * Base of qrContent; initData appends '&teacherid=' and '&name=' parameters to it, so it
     * already carries the start of a query string.
     */
    private static final String KEY_URL = "http://share.qrcode.example/index.php?r=api/code";
    /**
     * Text encoded into the QR image; it is set in initData before showUserQRcodeImage passes it
     * to the presenter.
     */
    private String qrContent;
    /**
     * Progress HUD shown while a share starts; it is dismissed on a share error and whenever this
     * activity resumes.
     */
    private KProgressHUD mHud;
    /**
     * Targets offered in the share panel, in this order, through setDisplayList.
     */
    private final SHARE_MEDIA[] sharelist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
    };

    /**
     * Callbacks for the share opened in shareUserQrCode; each outcome is reported with a short
     * toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // A new HUD replaces the reference on every start, so only the most recent one can be
            // dismissed by onError or onResume.
            mHud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍后")
                    .setDimAmount(0.1f);
            mHud.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(context.getApplicationContext(), " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The null check covers an error reported before onStart created any HUD.
            if (mHud != null) {
                mHud.dismiss();
            }
            ToastUtil.showShortToast(context.getApplicationContext(), " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(context.getApplicationContext(), " 分享取消了");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is what closes a HUD after a successful or cancelled share, since onResult and
        // onCancel only show a toast.
        if (null != mHud) {
            mHud.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API instance obtained for this activity once the activity is
        // destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected String setActionbarTitle() {
        return "我的二维码";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_qrcode;
    }

    @Override
    public void initView() {
        super.initView();
        // Puts the more icon in the action bar; tapping it opens showMoreActionDialog.
        isShowActionbarRight1Imageview(new SimpleActivity.OnShowActionBarRight1ImageListener() {
            @Override
            public int setActionBarRight1ImageResID() {
                return R.drawable.ic_more;
            }

            @Override
            public void onClickActionbarRight1ImageListener() {
                showMoreActionDialog();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        dataManager = new DataManager();
        String userUid = dataManager.getUserUid();
        String userName = dataManager.getUserName();
        StringBuilder builder = null;
        try {
            // For uid 42 and name 'Li Wei', this yields KEY_URL + '&teacherid=42&name=Li+Wei'.
            // Only the name is percent-encoded as UTF-8, and URLEncoder turns spaces into '+'.
            builder = new StringBuilder(KEY_URL)
                    .append("&").append("teacherid=").append(userUid)
                    .append("&").append("name=").append(URLEncoder.encode(userName, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        qrContent = builder.toString();
        // ImageLoader loads the portrait URL into the round avatar view.
        ImageLoader.load(context,dataManager.getUserPortraitUrl(),imageviewMyAvator);
        textUsername.setText(userName);
        // Province and city are joined with one space, e.g. province 'A' and city 'B' give 'A B'.
        String areaStr = dataManager.getUserProvince() + " " + dataManager.getUserCity();
        textUserArea.setText(areaStr);
        // This must come after qrContent is assigned, because the presenter encodes that string.
        showUserQRcodeImage();
    }

    @Override
    protected void initPresenter() {
        // mPresenter must exist before initData calls showUserQRcodeImage, which uses it.
        mPresenter = new USerInfoQRCodePresenter();
    }

    private void showMoreActionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.items("保存到本地", "分享")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Position 0 is the first item and saves; any other position, here only 1,
                        // shares.
                        if (0 == position) {
                            saveUserQRCodeToLocal();
                        } else {
                            shareUserQrCode();
                        }
                    }
                })
                .show();
    }

    private void shareUserQrCode() {
        // subscribeOn(mainThread) keeps view2Bitmap on the UI thread where the view can be drawn.
        // The UMImage is built on the io scheduler, and ShareAction is opened back on the main
        // thread.
        Observable.just(viewMain)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<RelativeLayout, Bitmap>() {
                    @Override
                    public Bitmap apply(RelativeLayout view) throws Exception {
                        return ImageUtils.view2Bitmap(view);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, UMImage>() {
                    @Override
                    public UMImage apply(Bitmap bitmap) throws Exception {
                        UMImage umImage = new UMImage(context, bitmap);
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;
                        return umImage;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<UMImage>() {
                    @Override
                    public void onNext(UMImage umImage) {
                        // Opens the share panel limited to sharelist; umShareListener then
                        // receives the start, result, error or cancel.
                        new ShareAction((Activity) context).withText("我的古筝笔记二维码")
                                .withMedia(umImage)
                                .setDisplayList(sharelist)
                                .setCallback(umShareListener)
                                .open();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the snapshot or the UMImage step throws, before any share
                        // panel opens.
                        ToastUtil.showShortToast(context.getApplicationContext(), " 分享失败啦");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void saveUserQRCodeToLocal() {
        // Saving and sharing snapshot the same viewMain, so the saved PNG matches what would be
        // shared.
        saveBitmapToLocal(viewMain);
    }

    private void saveBitmapToLocal(View view) {
        // Same thread hops as shareUserQrCode: the snapshot is taken on the main thread, the file
        // is written on io, and the toast is shown on the main thread.
        Observable.just(view)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<View, Bitmap>() {
                    @Override
                    public Bitmap apply(View view) throws Exception {
                        return ImageUtils.view2Bitmap(view);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, File>() {
                    @Override
                    public File apply(Bitmap bitmap) throws Exception {
                        File file = null;
                        if (bitmap != null) {
                            try {
                                String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                // The path is external storage root / package name /
                                // userqrcode.png, so every save overwrites the same file.
                                String filePath = sdCardPath + File.separator + context.getPackageName() + File.separator + "userqrcode.png";
                                file = new File(filePath);
                                // Creates the package-named folder on the first save; opening the
                                // FileOutputStream would fail if that folder were missing.
                                file.getParentFile().mkdirs();
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                // PNG is lossless, so Bitmap.compress ignores the quality value
                                // 100 for this format.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                LogPrintUtil.loge("存储完成");
                            } catch (Exception e) {
                                LogPrintUtil.loge("保存失败：" + e.toString());
                                // Rethrowing sends the failure down the chain to onError, which
                                // shows the save-failed toast instead of a path.
                                throw e;
                            }
                        }
                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        // The absolute path is shown only when the file is actually present after
                        // writing.
                        if (file.exists()) {
                            ToastUtil.showLongToast(context.getApplicationContext(), "已保存在：" + file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShortToast(context, "保存失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showUserQRcodeImage() {
        // showUserQRCodeToImageview is the contract's view callback that displays the resulting
        // bitmap.
        mPresenter.generationQRCode(qrContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share API, which needs it for share flows that
        // return through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showUserQRCodeToImageview(Bitmap bitmap) {
        // Contract callback carrying the encoded QR bitmap; it replaces whatever the image view
        // showed before.
        imageviewMyQrcode.setImageBitmap(bitmap);
    }
}

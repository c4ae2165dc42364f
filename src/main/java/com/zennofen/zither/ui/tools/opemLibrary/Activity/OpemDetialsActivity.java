/*
 * Shows the details of one score, picked by the "music_id" intent extra: it fetches the score's
 * introduction, name, share link and picture URLs, then shows the pictures in a swipeable pager
 * with a page indicator. onCreate wires the action bar, starts the asynchronous request, then
 * binds the views that the response handler later fills through showImage. The picture list
 * gathered here is handed to the recording screen when the start button is tapped. The right
 * action bar button opens a share panel with a web link. Share results, dialogs and the progress
 * overlay are coordinated through the share listener and onResume.
 */
package com.zennofen.zither.ui.tools.opemLibrary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.record.AcRecordNoOptimize;
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemDetials;
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemDetialsPO;
import com.zennofen.zither.ui.tools.opemLibrary.CustomView.PinchImageView;
import com.zennofen.zither.ui.tools.opemLibrary.CustomView.ViewPagerIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OpemDetialsActivity extends BaseActivity implements View.OnClickListener {
    public static RECORD_TYPE RECORD_TYPE_current = RECORD_TYPE.audio;


    /**
     * 分享面板显示的内容
     */
    private final SHARE_MEDIA[] mVideoDisplaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,            //微信
            SHARE_MEDIA.WEIXIN_CIRCLE,     //微信朋友圈
            SHARE_MEDIA.QQ,                //QQ好友
            SHARE_MEDIA.QZONE,             //QQ空间
            SHARE_MEDIA.SINA};            //新浪微博

    private Context mContext;
    /**
     * Read once from the intent in onCreate; used as a query parameter and again in the share
     * link.
     */
    private String music_id;
    private ViewPager opemdetials_picpager;

    private LinearLayout layout_opem_introduce;
    private RelativeLayout layout_btn_start;

    private Button btn_start_video;
    private ImageView image_close;

    private TextView text_opem_introduce;
    /**
     * Starts empty so the share text and description have a value before the details load.
     */
    private String Open_INTRODUCE = "";
    private String music_name = "";
    private String music_author;
    /**
     * Stays null until a successful load sets it; the share button does nothing while it is null.
     */
    private String share_baseurl;

    /**
     * Filled only by a successful load; while it is empty, showImage builds no pages and the start
     * button does nothing.
     */
    private ArrayList<String> music_pic = new ArrayList<>();

    private ActionBar opemDetail_actionbar;


    private ViewPagerIndicator indicator;

    private KProgressHUD mHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opem_details);
        mContext = this;

        Intent intent = getIntent();

        music_id = intent.getStringExtra("music_id");

        // The action bar is bound first. The request is only started here, and its response
        // arrives later, so the views bound in initView are in place when showImage uses them.
        initActionbar();
        initData();

        initView();

        initListener();
    }

    private void initListener() {
        opemdetials_picpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator's highlighted dot in step with the page the user swiped to.
                indicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        indicator = findViewById(R.id.indicator);

        opemdetials_picpager = findViewById(R.id.pager_opemdetials_pic);

        layout_opem_introduce = findViewById(R.id.layout_opem_introduce);
        layout_btn_start = findViewById(R.id.layout_btn_start);
        btn_start_video = findViewById(R.id.btn_start_video);

        // The start button and close icon share the activity's onClick, which tells them apart by
        // view id.
        btn_start_video.setOnClickListener(this);

        image_close = findViewById(R.id.image_close);
        text_opem_introduce = findViewById(R.id.text_opem_introduce);

        image_close.setOnClickListener(this);

    }

    private void initData() {

        // Blocks outside touches while loading; onFinished dismisses it whether the request
        // succeeded, failed or was cancelled.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Both values default to an empty string when nothing is stored, so the request is still
        // sent without a logged-in account.
        String mInfoToken = (String) UtilSP.get(this, "account", "token", "");
        String uid = (String) UtilSP.get(this, "account", "uid", "");

        RequestParams params = new RequestParams("http://share.example/index.php?r=api/details");
        params.addQueryStringParameter("music_id", music_id);
        params.addQueryStringParameter("uid", uid);
        // Type 1 is sent for this details request; the share link built in onClick uses type 2.
        params.addQueryStringParameter("type", String.valueOf(1));
        params.addQueryStringParameter("token", mInfoToken);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {

                // The response can arrive after the user has left the screen; returning here
                // avoids touching the views of a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                if (s != null) {
                    LogPrintUtil.loge("OpemDetialsActivity   s=====" + s);

                    Gson gson = new Gson();
                    Type type = new TypeToken<OpemDetials>() {
                    }.getType();
                    OpemDetials opembean = gson.fromJson(s, type);

                    // Only states 1 and 2 count as success; any other state, or a body Gson maps
                    // to null, shows the failure toast.
                    if (opembean != null && (opembean.getState() == 1 || opembean.getState() == 2)) {

                        OpemDetialsPO opemDetials = opembean.getData();
                        Open_INTRODUCE = opemDetials.getINTRODUCE();

                        music_name = opemDetials.getMUSIC_NAME();
                        music_author = opemDetials.getMUSIC_AUTHOR();

                        share_baseurl = opemDetials.getURL();

                        // The list is cleared before refilling, so a repeated load replaces the
                        // pictures instead of appending duplicates.
                        music_pic.clear();
                        music_pic.addAll(opemDetials.getMUSIC_PIC());

                        LogPrintUtil.loge("opemDetials.getMUSIC_PIC()========" + music_pic.toString());

                        showImage();

                    } else {

                        ToastUtil.showShortToast(OpemDetialsActivity.this, "查看失败");
                    }

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                ToastUtil.showShortToast(OpemDetialsActivity.this, "网络请求错误");

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after onSuccess, onError or onCancelled, so the dialog is closed on every
                // outcome.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Type of the static RECORD_TYPE_current field, which starts as audio.
     */
    private enum RECORD_TYPE {
        audio, video
    }

    private void showImage() {
        // With no pictures, neither the introduction text nor the pager adapter is set.
        if (music_pic.size() != 0) {

            text_opem_introduce.setText(Open_INTRODUCE);

            ArrayList<PinchImageView> imageViews = new ArrayList<>();

            for (int i = 0; i < music_pic.size(); i++) {
                // One zoomable view is built up front for each URL, so three URLs give three
                // pages, and the indicator gets a length of 3.
                PinchImageView imageView = new PinchImageView(this);

                ImageLoader.load(this, music_pic.get(i), imageView);

                imageViews.add(imageView);
            }

            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(imageViews);

            opemdetials_picpager.setAdapter(viewPagerAdapter);

            indicator.setLength(imageViews.size());
        }

    }

    private void initActionbar() {
        opemDetail_actionbar = findViewById(R.id.opemDetail_actionbar);
        // Both action bar containers report to onClick, where their ids select back (finish) or
        // share.
        opemDetail_actionbar.left1IVLIN.setOnClickListener(this);
        opemDetail_actionbar.right1IVLIN.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }


    @Override
    public void onClick(View v) {

        int viewId = v.getId();


        switch (viewId) {

            case R.id.btn_start_video:

                if (music_pic.size() != 0) {
                    LogPrintUtil.loge("misic_________====" + music_pic.toString());
                    // The whole picture list is passed under the "music_pic" key for the recording
                    // screen to read.
                    Intent intent_start_video = new Intent(this, AcRecordNoOptimize.class)
                            .putStringArrayListExtra("music_pic", music_pic);


                    startActivity(intent_start_video);
                }
                break;

            case R.id.image_close:
                // Hides the introduction panel and reveals the start button in its place.
                layout_opem_introduce.setVisibility(View.GONE);
                layout_btn_start.setVisibility(View.VISIBLE);
                break;

            case R.id.cusactionbar_left1IV_LIN:
                finish();
                break;

            case R.id.cusactionbar_right1IV_LIN:
                if (share_baseurl == null) {
                    break;
                }
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.discover_share);
                // The cast assumes the share drawable resource is a bitmap image.
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap guzhengBitmap = bd.getBitmap();
                UMImage thumb = new UMImage(mContext, guzhengBitmap);

                // The base URL is expected to already carry a query string, since parameters are
                // appended with "&": a base B and id 42 give B&music_id=42&type=2.
                String url = share_baseurl + "&music_id=" + music_id + "&type=" + String.valueOf(2);

                // the token is left out of the log
                LogPrintUtil.loge("url===" + share_baseurl + "&music_id=" + music_id + "&type=" + String.valueOf(2));

                UMWeb umWeb = new UMWeb(url);

                umWeb.setTitle(music_name);            //标题
                umWeb.setDescription("" + Open_INTRODUCE);//描述

                LogPrintUtil.loge("曲谱简介：" + Open_INTRODUCE);
                umWeb.setThumb(thumb);

                // The panel is opened on the current activity; its outcome arrives at
                // umShareListener, and results from platform apps come back through
                // onActivityResult.
                new ShareAction((Activity) mContext).setDisplayList(mVideoDisplaylist)
                        .withText(Open_INTRODUCE)
                        .withMedia(umWeb)
                        .setCallback(umShareListener).open();
                break;
        }
    }

    /**
     * Pages are the prebuilt views themselves, so each item object is its view and
     * isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        ArrayList<PinchImageView> viewArrayList;

        public ViewPagerAdapter(ArrayList<PinchImageView> viewArrayList) {
            this.viewArrayList = viewArrayList;
        }

        @Override
        public int getCount() {
            return viewArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = viewArrayList.get(position);
            // The same view instance is added again each time its page is recreated; destroyItem
            // must remove it first, because a view can have only one parent.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

            // A new overlay is created for each share attempt and replaces the previous reference
            // in mHud.
            mHud = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍后")
                    .setDimAmount(0.5f);
            mHud.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // The overlay is not dismissed here or in onCancel; onResume clears it when the user
            // returns from the platform app.
            ToastUtil.showShortToast(mContext, "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            if (mHud != null)
                mHud.dismiss();

            ToastUtil.showShortToast(mContext, "分享失败啦");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(mContext, "分享取消了");

        }


    };

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any share overlay still showing once this screen is back in front after a share.
        if (mHud != null)
            mHud.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results from the platform apps to the share SDK so it can report success,
        // failure or cancel to the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Loads one score's details from the server using the "music_id" intent extra, shows its pictures
 * in a swipeable pager with a dot indicator, and lets the user start a recording with those
 * pictures or share a web link to the score. onCreate wires the action bar, sends the request in
 * initData, then binds views in initView. The views are only touched in the response callback, so
 * the response has to be delivered after onCreate returns. The successful response fills the
 * shared fields (intro text, name, share base link, picture list) that showImage, the start button
 * and the share button all read later.
 */
package com.zennofen.zither.tool.opemLibrary.Activity;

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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.group.AcRecordNoOptimize;
import com.zennofen.zither.http.Http;
import com.zennofen.zither.http.HttpCallBack;
import com.zennofen.zither.tool.opemLibrary.Bean.OpemDetials;
import com.zennofen.zither.tool.opemLibrary.Bean.OpemDetialsPO;
import com.zennofen.zither.tool.opemLibrary.CustomView.PinchImageView;
import com.zennofen.zither.tool.opemLibrary.CustomView.ViewPagerIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class OpemDetialsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds the activity itself; the share listener uses it for toasts and the progress HUD, and
     * the share branch of onClick casts it back to Activity for ShareAction.
     */
    private Context mContext;
    private ActionBar opemDetail_actionbar;
    private ViewPager opemdetials_picpager;
    private ViewPagerIndicator indicator;
    private LinearLayout layout_opem_introduce;
    private RelativeLayout layout_btn_start;
    private Button btn_start_video;
    private ImageView image_close;
    private TextView text_opem_introduce;
    /**
     * music_id comes from the launching intent; music_author is filled from the response but is
     * only stored.
     */
    private String music_id,music_author;
    /**
     * Share targets offered in the share panel through setDisplayList.
     */
    private final  SHARE_MEDIA[] mVideoDisplaylist = {
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA
    };
    /**
     * Stays null until a details response succeeds, and the share button does nothing while it is
     * null.
     */
    private String share_baseurl;
    /**
     * Intro text from the response; it starts empty so sharing before a response still has a
     * non-null text.
     */
    private String Open_INTRODUCE="";
    private String music_name ="";
    /**
     * Picture URLs from the response; each entry becomes one pager page, and the same list is
     * handed to the recording screen.
     */
    private ArrayList<String> music_pic = new ArrayList<>();
    /**
     * Created anew on every share start; dismissed on share error and in onResume.
     */
    private KProgressHUD mHud;
    //录制类型
    private enum RECORD_TYPE {
        audio, video
    }
    //默认为audio
    public static RECORD_TYPE RECORD_TYPE_current = RECORD_TYPE.audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opem_details);
        mContext = this;
        music_id = getIntent().getStringExtra("music_id");
        initActionbar();
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        // Keeps the indicator's highlighted dot in step with the visible pager page.
        opemdetials_picpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        opemdetials_picpager = (ViewPager) findViewById(R.id.pager_opemdetials_pic);
        layout_opem_introduce = (LinearLayout) findViewById(R.id.layout_opem_introduce);
        layout_btn_start = (RelativeLayout) findViewById(R.id.layout_btn_start);
        btn_start_video = (Button) findViewById(R.id.btn_start_video);
        btn_start_video.setOnClickListener(this);
        image_close = (ImageView) findViewById(R.id.image_close);
        text_opem_introduce = (TextView) findViewById(R.id.text_opem_introduce);
        image_close.setOnClickListener(this);
    }

    private void initData() {
            //加载
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Token and uid come from the "account" preferences with empty-string defaults and are
            // sent as query parameters along with type 1.
            String mInfoToken = (String) UtilSP.get(this, "account", "token", "");
            String uid = (String)UtilSP.get(OpemDetialsActivity.this,"account","uid","");
            RequestParams params = new RequestParams("http://share.example/index.php?r=api/details");
            params.addQueryStringParameter("music_id", music_id);
            params.addQueryStringParameter("uid",uid);
            params.addQueryStringParameter("type",String.valueOf(1));
            params.addQueryStringParameter("token",mInfoToken);

            Http.obtain().get(params, new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    // The response can arrive after the activity is gone, and touching the dialog
                    // or views then would fail, so the callback bails out early.
                    if (isDestroyed()) {
                        return;
                    }
                    progressDialog.dismiss();
                    if(s!=null){
                        LogUtil.e("OpemDetialsActivity   s====="+s);
                        Gson gson = new Gson();
                        Type type = new TypeToken<OpemDetials>() {}.getType();
                        OpemDetials opembean = gson.fromJson(s, type);
                        // Server states 1 and 2 both count as viewable. Any other state, or JSON
                        // that parses to null, shows the failure toast.
                        if(opembean!=null&&(opembean.getState()==1||opembean.getState()==2)){
                            OpemDetialsPO opemDetials = opembean.getData();
                            Open_INTRODUCE = opemDetials.getINTRODUCE();//曲谱介绍
                            music_name = opemDetials.getMUSIC_NAME();
                            music_author = opemDetials.getMUSIC_AUTHOR();
                            share_baseurl = opemDetials.getURL();
                            // Clearing before addAll keeps a repeated response from duplicating
                            // pages.
                            music_pic.clear();
                            music_pic.addAll(opemDetials.getMUSIC_PIC());
                            LogUtil.e("opemDetials.getMUSIC_PIC()========"+music_pic.toString());
                            showImage();
                        }else{//其他查看失败
                            ToastUtils.showToast(OpemDetialsActivity.this,"查看失败");
                        }
                    }

                }

                @Override
                public void onFailed(String error) {
                    if (isDestroyed()) {
                        return;
                    }
                    progressDialog.dismiss();
                    ToastUtils.showToast(OpemDetialsActivity.this,"网络请求错误");
                }

                @Override
                public void onFinished() {

                }
            });

    }

    /**
     * Builds one zoomable image view per URL, and Glide loads each one asynchronously behind a
     * placeholder. It then installs a fresh adapter and sizes the indicator to match, so three
     * URLs give three pages and three dots. With an empty list, neither the intro text nor the
     * pager is touched.
     */
    private void showImage() {
        if(music_pic.size()!=0) {
            text_opem_introduce.setText(Open_INTRODUCE);
            ArrayList<PinchImageView> imageViews = new ArrayList<>();
            for (int i = 0; i < music_pic.size(); i++) {
                PinchImageView imageView = new PinchImageView(this);
                Glide.with(this).load(music_pic.get(i)).placeholder(R.mipmap.default_error).crossFade().into(imageView);
                imageViews.add(imageView);
            }
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(imageViews);
            opemdetials_picpager.setAdapter(viewPagerAdapter);

            indicator.setLength(imageViews.size());
        }


    }

    /**
     * Serves a fixed list of prebuilt views. instantiateItem returns the view itself as the page
     * key, which is why isViewFromObject can compare identity. destroyItem removes the view so it
     * can be re-added when the page comes back.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        ArrayList<PinchImageView> viewArrayList ;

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
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    private void initActionbar() {
        opemDetail_actionbar = (ActionBar) findViewById(R.id.opemDetail_actionbar);
        // Both action bar buttons route through onClick, which tells them apart by view id.
        opemDetail_actionbar.left1IVLIN.setOnClickListener(this);
        opemDetail_actionbar.right1IVLIN.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.btn_start_video:
               // Only opens the recorder once pictures have loaded, passing the URL list as an
               // extra.
               if(music_pic.size()!=0) {
                   LogUtil.e("misic_________===="+music_pic.toString());
                   Intent intent = new Intent(this, AcRecordNoOptimize.class)
                           .putStringArrayListExtra("music_pic", music_pic);
                   startActivity(intent);
               }
                break;
            case R.id.image_close:
                // Hides the intro panel and reveals the start button.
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
                //分享曲谱
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.discover_share);
                // The cast assumes the share drawable resource is a bitmap; its bitmap becomes the
                // link thumbnail.
                BitmapDrawable bd = (BitmapDrawable)drawable;
                Bitmap guzhengBitmap = bd.getBitmap();
                UMImage thumb = new UMImage(mContext,guzhengBitmap);
                // The link appends the id and type 2 to the server-given base, so base "B" with id
                // "7" gives "B&music_id=7&type=2".
                String url = share_baseurl+"&music_id="+music_id+"&type="+String.valueOf(2);
                LogUtil.e("url==="+share_baseurl+"&music_id="+music_id+"&type="+String.valueOf(2));
                UMWeb umWeb = new UMWeb(url);
                umWeb.setTitle(music_name);//图文的标题
                umWeb.setDescription(""+Open_INTRODUCE);//图文的描述
                LogUtil.e("曲谱简介："+Open_INTRODUCE);
                umWeb.setThumb(thumb);
                 // The share callbacks go to umShareListener, whose onStart shows the HUD.
                 new ShareAction((Activity) mContext)
                        .setDisplayList(mVideoDisplaylist)
                         .withText(Open_INTRODUCE)
                        .withMedia(umWeb)
                         .setCallback(umShareListener)
                        .open();
                break;
        }
    }

    /**
     * onStart shows a spinner HUD and onError dismisses it. onResult and onCancel only toast, and
     * the HUD is then dismissed by onResume when the user returns from the share app.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            mHud = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍后")
                    .setDimAmount(0.5f);
            mHud.show();

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(mContext,"分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(mHud!=null){
                mHud.dismiss();
            }
            ToastUtil.showShortToast(mContext,"分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(mContext,"分享取消了");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any HUD left open from a share once the user comes back to this screen.
        if(mHud!=null){
            mHud.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 注意：回调onActivityResult，需要在实现调用的Activity中添加以下代码 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

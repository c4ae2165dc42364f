/*
 * Screen that hosts two fragments in the view_main container: a practise view and a student list.
 * The action bar's right1 icon toggles between them and swaps its own image to point at the other
 * one. The right2 icon does whatever fits the visible fragment: it offers a share dialog on the
 * practise view, or opens the QR code page on the list. Both share choices follow one pipeline: a
 * bitmap is captured on the main thread, wrapped as a UMImage on an io thread, then shown in a
 * preview dialog back on the main thread, from which the share panel opens. mHud is shared by
 * these flows and by umShareListener, and mDisposables holds the pipelines until onDestroy.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zennofen.zither.R;
import com.zennofen.zither.base.SimpleActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.FileUtils;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.ui.general.UserQRCodeActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class MainMyStudentsActivity extends SimpleActivity {

    /**
     * Container that both fragments are added into; it is assigned by the generated view binder.
     */
    @Bind(R.id.view_main)
    FrameLayout viewMain;
    private StudentPractiseFragment studentPractiseFragment;//学生练习信息Fragment
    /**
     * Stays null until the list is first shown, unless the fragment manager restored it under its
     * tag.
     */
    private StudentListFragment studentListFragment;//我的学生列表Fragment
    /**
     * Both snapshot flows and the share listener's onStart replace this reference, so only the
     * most recently created HUD can be dismissed through it.
     */
    private KProgressHUD mHud;
    private DataManager dataManager;
    /**
     * Non-null only while a guide tooltip is on screen; the share button cleans it up and clears
     * it.
     */
    private TourGuide mTourGuideHandler;
    /**
     * Holds the running snapshot pipelines so onDestroy can dispose of them.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    /**
     * The four share targets offered by the share panel, passed to setDisplayList.
     */
    private final SHARE_MEDIA[] sharelist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any HUD still referenced, such as the one the share listener's onStart shows;
        // onResult and onCancel never dismiss it, so it is closed here when the activity returns
        // to the foreground.
        if (mHud != null) {
            mHud.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes of pending snapshot pipelines so their callbacks do not reach the HUD or show
        // dialogs after destruction.
        mDisposables.clear();
        // Lets the share SDK free what it holds for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected String setActionbarTitle() {
        return "我的学生";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_students;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        dataManager = new DataManager();

        //默认显示学生练习Fragment
        studentPractiseFragment = (StudentPractiseFragment) getSupportFragmentManager().findFragmentByTag(StudentPractiseFragment.class.getSimpleName());
        studentListFragment = (StudentListFragment) getSupportFragmentManager().findFragmentByTag(StudentListFragment.class.getSimpleName());
        // After a recreation, the fragment manager has already re-added fragments under these
        // tags. A new practise fragment is therefore added only when none was found, which avoids
        // stacking two in view_main. The list fragment is not created here; showStuListFragment
        // makes it lazily.
        if (studentPractiseFragment == null) {
            studentPractiseFragment = new StudentPractiseFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.view_main, studentPractiseFragment, StudentPractiseFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }

        // Makes sure the practise fragment is the visible one and a restored list fragment is
        // hidden.
        showStuPractiseFragment();

        //默认右上角图标作为分享功能
        setShareIcon();

        // The flag is false until the first visit. It is set right after the guide is shown, so
        // this guide appears once per stored flag.
        if (!dataManager.getIsFirstEntrerMyStus1()){
            showFunctionGuidingPage("点击分享学生练琴信息");
            dataManager.setIsFirstEnterMyStus1(true);
        }
    }

    //右上角图标作为分享功能
    private void setShareIcon() {
            // The right2 slot gets the share icon; its click handler below decides what the icon
            // does at each click.
            getThisActionBar().setImageResourceByVis(getThisActionBar().right2IVLIN, R.drawable.discover_share_default, 0);

            getThisActionBar().getRight2IVLIN().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any open guide is removed first, so the overlay does not stay over the
                    // screen that the click leads to.
                    if (mTourGuideHandler != null) {
                        mTourGuideHandler.cleanUp();
                        mTourGuideHandler = null;
                    }

                    // The action is chosen by whichever fragment is visible at click time; if
                    // neither is visible, nothing happens.
                    if (studentPractiseFragment != null && studentPractiseFragment.isVisible()) {//学生练习Fragment
                        shareMyStuList();
                    } else if (studentListFragment != null && studentListFragment.isVisible()) {//我的学生列表Fragment
                        gotoMyQRCodeAc();
                    }
                }
            });
    }

    //去我的二维码页面
    private void gotoMyQRCodeAc() {
        startActivity(new Intent(this, UserQRCodeActivity.class));
    }

    @Override
    public void initView() {
        isShowActionbarRight1Imageview(new OnShowActionBarRight1ImageListener() {
            @Override
            public int setActionBarRight1ImageResID() {
                return R.drawable.mystu_icon_stulist;
            }

            @Override
            public void onClickActionbarRight1ImageListener() {
                // The toggle is decided by the practise fragment's visibility, and the icon is
                // switched to show the screen the next click leads to.
                if (studentPractiseFragment.isVisible()) {
                    showStuListFragment();
                    setActionBarRight1Image(R.drawable.mystu_icon_stuprotic);

                    // A second guide, for the QR share, appears the first time the list is opened;
                    // it is tracked by its own flag.
                    if (!dataManager.getIsFirstEntrerMyStus2()){
                        showFunctionGuidingPage("点击分享老师二维码");
                        dataManager.setIsFirstEnterMyStus2(true);
                    }
                } else {
                    showStuPractiseFragment();
                    setActionBarRight1Image(R.drawable.mystu_icon_stulist);
                }
            }
        });
    }

    //分享我的学生列表
    private void shareMyStuList() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        String[] items = {"分享全部学生信息", "分享当前屏幕截屏"};
        builder.items(items).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position,
                                    CharSequence text) {
                // Position 0 captures the practise fragment's whole scroll content; position 1
                // captures only what is on screen.
                if (position == 0) {
                    shareAllStuInfo();
                } else {
                    shareCurrentScreen();
                }
            }
        }).show();

    }

    //分享当前屏幕截屏
    private void shareCurrentScreen() {
        //显示菊花
        mHud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("图片拉取中").setDimAmount(
                0.1f);
        mHud.show();

        // Snapshots the whole window, action bar included, on the UI thread and wraps the bitmap on
        // the io thread.
        mDisposables.add(Observable.just(getWindow().getDecorView()).subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<View, Bitmap>() {
            @Override
            public Bitmap apply(View view) throws Exception {
                // The drawing cache is built from the decor view as currently laid out;
                // createBitmap copies it so the result does not depend on the cache buffer
                // afterwards.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                return bitmap;
            }
        }).observeOn(Schedulers.io()).map(new Function<Bitmap, UMImage>() {
            @Override
            public UMImage apply(Bitmap bitmap) throws Exception {
                // Wrapping and compression setup run on an io thread, after the UI-thread capture.
                UMImage umImage = new UMImage(context, bitmap);
                umImage.compressStyle = UMImage.CompressStyle.SCALE;// 大小压缩
                return umImage;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResourceObserver<UMImage>() {
                    @Override
                    public void onNext(UMImage umImage) {
                        // Each terminal callback dismisses the HUD, so it closes on success as
                        // well as on failure.
                        mHud.dismiss();
                        showImagePreviewDialoig(umImage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHud.dismiss();
                        LogPrintUtil.loge("保存失败：" + e.toString());
                        ToastUtil.showShortToast(context, "截屏保存失败，分享失败");
                    }

                    @Override
                    public void onComplete() {
                        mHud.dismiss();
                    }
                }));
    }

    //预览图片，可分享
    private void showImagePreviewDialoig(final UMImage umImage) {
        // The preview offers two actions: cancel just closes the dialog, while share closes it and
        // opens the share panel with the caption, the image, sharelist and umShareListener.
        final AlertDialog cutDialog = new AlertDialog.Builder(this).create();
        View dialogView = View.inflate(this, R.layout.show_cut_screen_layout, null);

        ImageView showImg = (ImageView) dialogView.findViewById(R.id.show_cut_screen_img);
        dialogView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutDialog.dismiss();


                new ShareAction((Activity) context).withText("学生练琴情况")
                        .withMedia(umImage)
                        .setDisplayList(sharelist)
                        .setCallback(umShareListener)
                        .open();

            }
        });
        // The preview shows the bitmap held by the UMImage, so it is the same image that would be
        // shared.
        showImg.setImageBitmap(umImage.asBitmap());//显示图片
        cutDialog.setView(dialogView);

        Window window = cutDialog.getWindow();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The height is 60% of the display, truncated; for example, a 1920 px display gives
        // int(1152.0) = 1152 px, centred.
        p.height = (int) (d.getHeight() * 0.6);
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        cutDialog.show();

    }

    //分享全部学生信息
    private void shareAllStuInfo() {
        //显示菊花
        mHud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("图片拉取中").setDimAmount(
                0.1f);
        mHud.show();

        // The scroll view is read from the practise fragment when this chain is built. The map
        // then runs on the main thread because of subscribeOn, so the view is drawn on the UI
        // thread.
        mDisposables.add(Observable.just(studentPractiseFragment.scrollviewMystu).subscribeOn(AndroidSchedulers.mainThread())
                .map(
                new Function<ScrollView, Bitmap>() {
                    @Override
                    public Bitmap apply(ScrollView scrollView) throws Exception {
                        return getScrollViewBitmap(scrollView);
                    }
                }).observeOn(Schedulers.io()).map(new Function<Bitmap, UMImage>() {
            @Override
            public UMImage apply(Bitmap bitmap) throws Exception {
                UMImage umImage = new UMImage(context, bitmap);
                umImage.compressStyle = UMImage.CompressStyle.SCALE;// 大小压缩
                // Logs the length of the image's file form, which is produced on this io thread.
                LogPrintUtil.loge("图片大小：" + FileUtils.getFileLength(umImage.asFileImage()));
                return umImage;
            }
        })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UMImage>() {
            @Override
            public void accept(UMImage umImage) throws Exception {
                // This variant uses two consumers instead of an observer, so only onNext and
                // onError dismiss the HUD.
                mHud.dismiss();
                showImagePreviewDialoig(umImage);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mHud.dismiss();
                LogPrintUtil.loge("保存失败：" + throwable.toString());
                ToastUtil.showShortToast(context, "截屏保存失败，分享失败");
            }
        }));
    }

    //显示我的学生列表Fragment
    private void showStuListFragment() {
        // With both fragments present, one hide and one show are committed, each in its own
        // transaction.
        if (studentListFragment != null) {
            hideFragment(studentPractiseFragment);
            showFragment(studentListFragment);
        } else {
            studentListFragment = new StudentListFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.view_main, studentListFragment, StudentListFragment.class.getSimpleName());
            fragmentTransaction.commit();

            // The first call creates and adds the fragment. The recursive call then finds the
            // field set and takes the hide/show branch, so it recurses only once.
            showStuListFragment();
        }

    }

    //显示学生练习Fragment
    private void showStuPractiseFragment() {
        // Does nothing when no practise fragment exists; the list fragment is hidden only if it
        // has been created.
        if (studentPractiseFragment != null) {
            if (studentListFragment != null) {
                hideFragment(studentListFragment);
            }
            showFragment(studentPractiseFragment);
        }
    }

    //显示Fragment
    private void showFragment(Fragment fragment) {
        // A transaction is committed only when the hidden state actually changes, so repeated
        // calls add no empty transactions.
        if (fragment.isHidden()) {
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        }
    }

    //隐藏Fragment
    private void hideFragment(Fragment fragment) {
        // Mirrors showFragment: it commits only when the fragment is currently shown.
        if (!fragment.isHidden()) {
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(fragment);
            fragmentTransaction.commit();
        }
    }

    private void setActionBarRight1Text(String text) {
        ActionBar actionBar = getThisActionBar();
        actionBar.setText(actionBar.right1TVLIN, text, 1);
    }

    private void setActionBarRight1Image(@DrawableRes int Res) {
        ActionBar actionBar = getThisActionBar();
        actionBar.setImageResourceByVis(actionBar.right1IVLIN, Res, 0);
    }


    /**
     * Renders the scroll view's full content, not only its visible part. The bitmap is as wide as
     * the scroll view and as tall as the sum of its children's heights, and draw paints into it.
     * With one child, a width of 1080 and a child height of 3000, this gives a 1080×3000 ARGB_8888
     * bitmap of 1080×3000×4 = 12,960,000 bytes. When there are no children, h stays 0,
     * createBitmap throws, and the error consumer in shareAllStuInfo reports the failure.
     */
    public Bitmap getScrollViewBitmap(ScrollView scrollView) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 分享
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Starting a share shows a new "please wait" HUD and replaces the reference; only
            // onError dismisses it, and onResume dismisses it on return.
            mHud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("请稍后").setDimAmount(
                    0.1f);
            mHud.show();
        }


        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The toasts use the application context, so they do not depend on this activity's
            // window.
            ToastUtil.showShortToast(context.getApplicationContext(), " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Guarded by a null check because the listener can run without a prior HUD.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so that shares completed in another app
        // can report back through umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showFunctionGuidingPage(String strTips){

        // The tooltip is always anchored to the right2 share button, whichever feature the tip
        // text describes.
        LinearLayout shareBtnLL = getThisActionBar().getRight2IVLIN();
        // The tooltip slides up 200 px into place over one second with a bounce; fillAfter keeps
        // it at the end position.
        TranslateAnimation genaTranslate = new TranslateAnimation(0, 0, 200, 0);
        genaTranslate.setDuration(1000);
        genaTranslate.setFillAfter(true);
        genaTranslate.setInterpolator(new BounceInterpolator());

        ToolTip toolTip = new ToolTip()
                .setTitle("提示：")
                .setDescription(strTips)
                .setTextColor(Color.WHITE)
                .setBackgroundColor(getResources().getColor(R.color.app_theme))
                .setShadow(true)
                .setGravity(Gravity.LEFT | Gravity.BOTTOM)
                .setEnterAnimation(genaTranslate);

        // The handler is kept so the share button's click can clean up the overlay; the Click
        // technique ties the guide to a tap on the anchored view.
        mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer())
                .setToolTip(toolTip)
                .setOverlay(new Overlay())
                .playOn(shareBtnLL);
    }
}

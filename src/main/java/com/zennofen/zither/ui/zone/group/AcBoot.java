/*
 * Splash and first-run guide screen. A stored flag under "version"/"isFirstBoot" picks the path.
 * While the flag is false, a pager shows one ImgFragment per bootImgArr entry, and the last page's
 * button routes onward and sets the flag. Once it is true, a worker thread waits a second, creates
 * the portrait directory, and then either asks the user to uninstall an older package or calls
 * skipToMain. Both paths route to AcMain when a non-empty account token is stored and to AcLogin
 * otherwise, then finish this activity.
 */
package com.zennofen.zither.ui.zone.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.utils.UtilIO;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.versionupdate.CurrentVersion;
import com.zennofen.zither.ui.main.AcMain;

/***
 * App启动页展示页
 * 若装有古筝笔记1.0，提示卸载
 ***/
public class AcBoot extends BaseActivity {

    /**
     * Guide images in display order. The page count is this array's length, and its last index is
     * the only page that gets the enter button. Pages follow array order, so boot_img5 appears
     * before boot_img4.
     */
    private static int[] bootImgArr = {
            R.drawable.boot_img0,
            R.drawable.boot_img1,
            R.drawable.boot_img2,
            R.drawable.boot_img3,
            R.drawable.boot_img5,
            R.drawable.boot_img4
    };

    /**
     * The adapter, pager and indicator are only set up on the guide path and stay null on the
     * splash path.
     */
    private FragmentAdapter fragmentAdapter;
    private ViewPager viewPager;
    private PageIndicator circlePageIndicator;

    /**
     * Starts false and is set only by the dialog buttons. The dismiss listener reads it, so any
     * dismissal other than the cancel button, including the confirm button or a back-key cancel,
     * finishes the activity instead of routing on.
     */
    private boolean mIsClickCancel;// 是否点击了取消（不卸载原版）

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;//设置当前窗体为全屏显示
        Window window = getWindow();
        window.setFlags(flag, flag);

        setContentView(R.layout.boot);
        TextView versionTV = (TextView) findViewById(R.id.boot_versionTV);
        versionTV.setText("版本: v" + CurrentVersion.getVerName(getApplicationContext()));

        // Defaults to false when nothing is stored, so a fresh install takes the guide branch;
        // only the last guide page's button writes it true.
        boolean isFirstBoot = (boolean) UtilSP.get(getApplicationContext(), "version", "isFirstBoot", false);

        if (!isFirstBoot) {
            //尚未看过引导页，显示引导页
            findViewById(R.id.boot_boot).setVisibility(View.VISIBLE);

            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
            viewPager = (ViewPager) findViewById(R.id.boot_pager);
            viewPager.setAdapter(fragmentAdapter);
            circlePageIndicator = (CirclePageIndicator) findViewById(R.id.boot_indicator);
            circlePageIndicator.setViewPager(viewPager);
        } else {
            //已看过引导页
            LogPrintUtil.loge("acboot，第一次进入");
            // The one-second sleep and the directory and package checks run off the main thread.
            // For that reason the dialog is built through runOnUiThread, while the else branch
            // calls skipToMain from this worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Keeps the splash and version label visible for about a second before
                    // anything else happens.
                    SystemClock.sleep(1000);
                    // 创建个人目录
                    UtilIO.getInstance().createDirs(UtilZither.getInstance().getPortraitDir(getApplicationContext()));

                    //看一下装没装旧版，装了就提示卸了
                    boolean ver1_installed = UtilZither.getInstance().isInstalled(getApplicationContext(), "com.mxkj.zither");
                    // When the older package is present the user decides through a dialog;
                    // otherwise routing happens right away.
                    if (ver1_installed) { //是否安装
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final MaterialDialog materialDialog = new MaterialDialog(mContext);
                                BaseAnimatorSet mBasIn = new BounceTopEnter();
                                BaseAnimatorSet mBasOut = new SlideBottomExit();
                                materialDialog.content("古筝笔记2.0能够实现1.0的所有功能")
                                        .btnText("取消", "确定")
                                        .title("卸载古筝笔记1.0？")
                                        .showAnim(mBasIn)
                                        .dismissAnim(mBasOut)
                                        .show();
                                // Touching outside cannot close the dialog, so it normally ends
                                // through one of the two buttons or a back-key cancel. A back-key
                                // cancel still reaches the dismiss listener with the flag false.
                                materialDialog.setCanceledOnTouchOutside(false);
                                materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (mIsClickCancel) {
                                            skipToMain();
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                                // The first listener belongs to the 取消 button (keep the old
                                // version) and the second to 确定 (uninstall), matching the order
                                // given to btnText.
                                materialDialog.setOnBtnClickL(new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        materialDialog.dismiss();
                                        mIsClickCancel = true;
                                    }
                                }, new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        materialDialog.dismiss();
                                        mIsClickCancel = false;

                                        // Opens the system uninstall screen for that package.
                                        // Because the flag is false, the dismiss listener finishes
                                        // this activity rather than routing on.
                                        Uri uri = Uri.parse("package:com.mxkj.zither");
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.DELETE");
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    } else {
                        skipToMain();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the saved token, with an empty string when none is stored: non-empty goes to AcMain,
     * empty to AcLogin. finish() removes this screen so Back does not return to it.
     */
    private void skipToMain() {
        //查询SP，看是否有登录成功过
        String token = (String) UtilSP.get(getApplicationContext(), "account", "token", "");

        Intent skipIntent = new Intent();
        if (!token.equals("")) {
            //有token
            skipIntent.setClass(getApplicationContext(), AcMain.class);
        } else {
            //没token
            skipIntent.setClass(getApplicationContext(), AcLogin.class);
        }
        startActivity(skipIntent);
        finish();
    }

    /**
     * One guide page showing its drawable; only on the last position does it show a button that
     * leaves the guide.
     */
    public static class ImgFragment extends Fragment {
        private FragmentActivity fragmentActivity;

        private int position;
        private int drawableId;

        /**
         * Position and image go into the arguments bundle so a fragment recreated by the framework
         * keeps them.
         */
        private static ImgFragment newInstance(int position, int drawableId) {
            ImgFragment imgFragment = new ImgFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putInt("drawableId", drawableId);
            imgFragment.setArguments(args);
            return imgFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the position falls back to 1, which is not the last page, so the
            // button stays hidden.
            position = getArguments() != null ? getArguments().getInt("position") : 1;
            drawableId = getArguments().getInt("drawableId");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            fragmentActivity = getActivity();
            FrameLayout ivpi = (FrameLayout) LayoutInflater.from(fragmentActivity).inflate(R.layout.boot_vpi, container, false);
            ImageView photoView = (ImageView) ivpi.findViewById(R.id.boot_vpi_image);
            photoView.setImageResource(drawableId);
            ImageView btn = (ImageView) ivpi.findViewById(R.id.boot_vpi_btn);
            // With six images the last position is 5, so only that page shows and wires the
            // button.
            if (position == bootImgArr.length - 1) {
                btn.setVisibility(View.VISIBLE);
                //最后一个fragment， 显示button
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogPrintUtil.loge("点击进入主页");
                        //查询SP，看是否有登录成功过
                        String token = (String) UtilSP.get(getContext().getApplicationContext(), "account", "token", "");

                        Intent skipIntent = new Intent();
                        if (!token.equals("")) {
                            //有token
                            skipIntent.setClass(getContext(), AcMain.class);
                        } else {
                            //没token
                            skipIntent.setClass(getContext(), AcLogin.class);
                        }
                        getActivity().startActivity(skipIntent);
                        getActivity().finish();

                        // Marks the guide as seen so later launches take the splash path. finish()
                        // above only schedules the close, so this write still runs.
                        UtilSP.put(getContext().getApplicationContext(), "version", "isFirstBoot", true);
                    }
                });
            }
            return ivpi;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

    }

    /**
     * Builds guide pages on demand from bootImgArr. FragmentPagerAdapter keeps created fragments
     * in the FragmentManager, so getItem runs only for a position that has no fragment yet.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return bootImgArr.length;
        }

        @Override
        public Fragment getItem(int position) {
            return ImgFragment.newInstance(position, bootImgArr[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getIconResId(int index) {
            // Pages have no icons; 0 is returned for every index.
            return 0;
        }

   }

}

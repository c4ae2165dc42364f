/*
 * Shows a full-screen launch page with the app version, waits one second off the UI thread, then
 * decides where to go next. If a package with a fixed name is installed, a dialog on the UI thread
 * asks whether to uninstall it; confirming opens the system uninstall screen and closes this page,
 * while cancelling continues on. Otherwise it continues at once, to the main screen when a saved
 * token exists and to the login screen when not.
 */
package com.zennofen.zither.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.zennofen.zither.R;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;
import com.zennofen.zither.main.AcMain;
import com.zennofen.zither.version.CurrentVersion;

public class AcWelcome extends AppCompatActivity {
    private Context mContext;
    /**
     * Set by the dialog buttons and read by the dismiss listener: true continues to the next
     * screen, false, which is also the default, finishes this activity.
     */
    private boolean mIsClickCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.welcome);

        //版本显示
        TextView versionTV = (TextView) findViewById(R.id.welcome_versionTV);
        versionTV.setText("版本: v----" + CurrentVersion.getVerName(mContext));
        //全屏
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window myWindow = this.getWindow();
        myWindow.setFlags(flag, flag);

        // The pause and the package check run on a worker thread so the launch page can draw;
        // dialog work is posted with runOnUiThread because views must be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //额外休眠1秒留住启动页
                SystemClock.sleep(1000);
                if (UtilZither.getInstance().isInstalled(mContext, "com.mxkj.zither")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final MaterialDialog materialDialog = new MaterialDialog(mContext);
                            BaseAnimatorSet mBasIn = new BounceTopEnter();
                            BaseAnimatorSet mBasOut = new SlideBottomExit();
                            materialDialog.content("古筝笔记2.0能够实现1.0的所有功能")
                                    .btnText("取消", "确定").title("卸载古筝笔记1.0？").showAnim(mBasIn)
                                    .dismissAnim(mBasOut);
                            materialDialog.show();
                            // Touching outside the dialog does not dismiss it.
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
                                    // ACTION_DELETE with a package: URI asks the system to
                                    // uninstall that package; the flag set to false makes the
                                    // dismiss listener finish this page.
                                    Uri packageURI = Uri.parse("package:" + "com.mxkj.zither");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_DELETE);
                                    intent.setData(packageURI);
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


    private void skipToMain() {
        // The token is read from the "account" preferences with an empty default, so a missing
        // token and an empty stored token both lead to the login screen.
        String token = (String) UtilSP.get(mContext, "account", "token", "");
        Intent skipIntent = new Intent();
        if (!token.equals("")) {
            skipIntent.setClass(mContext, AcMain.class);
        } else {
            skipIntent.setClass(mContext, AcLogin.class);
        }

        mContext.startActivity(skipIntent);
        // Finishing removes the launch page from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }
}

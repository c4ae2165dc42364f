/*
 * Settings screen with an upload switch, an approval-mode spinner, an update check, an about page
 * and sign-out, each driven through SettingAcPresenter. initData asks the presenter to set up the
 * switch and spinner; setSwitchBtnState and setSpinnerDefaultState are the view calls that apply a
 * state to them, and user changes go back to the presenter. showUpdateDialog stores the VersionPO
 * that startDownloadServer later reads, so a download needs that dialog to have run first.
 * Sign-out asks for confirmation, and accountSignOut finishes the listed activities and restarts
 * at AcBoot.
 */
package com.zennofen.zither.ui.zone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.entity.VersionPO;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.versionupdate.CurrentVersion;
import com.zennofen.zither.component.versionupdate.UpdateService;
import com.zennofen.zither.presenter.allcontract.main.SettingAcContract;
import com.zennofen.zither.presenter.main.SettingAcPresenter;
import com.zennofen.zither.ui.zone.group.AcBoot;

import java.util.List;

public class SettingActivity extends RootActivity<SettingAcPresenter> implements SettingAcContract.View {

    /**
     * Filled by the generated binder, which also wires click handling for four of these views.
     */
    @Bind(R.id.image_arrow)
    ImageView imageArrow;
    @Bind(R.id.spinner_status_watch)
    AppCompatSpinner spinnerStatusWatch;
    @Bind(R.id.switch_btn_isupload)
    SwitchButton switchBtnIsupload;
    @Bind(R.id.layout_status_watch)
    RelativeLayout layoutStatusWatch;
    @Bind(R.id.layout_about)
    RelativeLayout layoutAbout;
    @Bind(R.id.layout_app_update)
    RelativeLayout layoutAppUpdate;
    @Bind(R.id.btn_sign_out)
    Button btnSignOut;
    @Bind(R.id.layout_isupload_netstatus)
    RelativeLayout layoutIsuploadNetstatus;
    @Bind(R.id.text_follow_state)
    TextView textFollowState;


    @Override
    protected String setActionbarTitle() {
        return "设置";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mPresenter.setSwitchBtnUI();
        mPresenter.setSpinnerState();
    }

    @Override
    public void initView() {
        super.initView();
        // The position, not the text, is what reaches the presenter and is compared with
        // mFollowState, so reordering this array changes the meaning of each value.
        String[] ss = {"待审核", "全部通过", "全部拒绝"};
        ArrayAdapter<String> followStates = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, ss);
        followStates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatusWatch.setAdapter(followStates);
        spinnerStatusWatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Filtered by showSetUserFollowState, so selections made before or by
                // setSpinnerDefaultState are not sent back.
                showSetUserFollowState(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        switchBtnIsupload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle of the switch is passed on to the presenter.
                mPresenter.setSwitchBtnState(isChecked);
            }
        });
    }


    @Override
    protected void initPresenter() {
        mPresenter = new SettingAcPresenter();
    }


    @OnClick({R.id.btn_sign_out, R.id.layout_about, R.id.layout_app_update, R.id.text_follow_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_out:
                showSignOutDialog();
                break;
            case R.id.layout_about:
                // Opens the about screen with no extras.
                Intent aboutIntent = new Intent(context, AcAbout.class);
                startActivity(aboutIntent);
                break;
            case R.id.layout_app_update:
                // Starts the update check; showUpdateDialog is the view call that can then offer
                // the update.
                mPresenter.checkVersion();
                break;
            default:
                break;
        }
    }
    /** The approval mode read from the server, -1 until it is known. */
    private int mFollowState = -1;

    /** A mode the user chose, other than the server's, is sent. */
    private void showSetUserFollowState(int position) {
        // For example, the server reports 1: setSpinnerDefaultState stores 1 and selects it, the
        // resulting callback with 1 is ignored, and a later pick of 2 is sent. Any callback before
        // the server value arrives is ignored while mFollowState is -1.
        if (mFollowState != -1 && position != mFollowState) {
            mPresenter.setUserFollowState(position);
        }
    }

    @Override
    public void setSpinnerDefaultState(int position) {
        // Stored before setSelection, so the selection callback it causes already compares equal
        // and is not sent back.
        mFollowState = position;
        spinnerStatusWatch.setSelection(position);
    }

    //退出登录
    private void showSignOutDialog() {
        new MaterialDialog.Builder(context)
                .title("信息")
                .content("确定要退出登录吗")
                .positiveText("确定")
                .negativeText("取消")
                .positiveColorRes(R.color.font_red)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button acts; the negative one just closes the dialog.
                        mPresenter.signOut();
                    }
                })
                .show();
    }

    private VersionPO versionPO;
    private boolean runOnItemSelected = false;

    @Override
    public void showUpdateDialog(VersionPO versionPO) {
        // Returns without a dialog when CurrentVersion.checkToUpdate reports no update for this
        // version description.
        if (!CurrentVersion.checkToUpdate(versionPO.getVersion_desc(), context)) {
            return;
        }
        // Kept for startDownloadServer, which does nothing while this is still null.
        this.versionPO = versionPO;
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本：").append(CurrentVersion.getVerName(context)).append("\n");
        sb.append("最新版本：").append(versionPO.getVersion_code()).append("\n");
        sb.append("更新内容：").append(versionPO.getTitle());
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("更新提示")
                .setMessage(sb)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.checkPermission(new RxPermissions((Activity) context));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }


    @Override
    public void setSwitchBtnState(boolean isCheck) {
        switchBtnIsupload.setChecked(isCheck);
    }




    @Override
    public void startDownloadServer() {
        if (versionPO != null) {
            // The download URL reaches UpdateService as the DOWNLOAD_APK_URL extra.
            startService(new Intent(context, UpdateService.class)
                    .putExtra("DOWNLOAD_APK_URL", versionPO.getUrl()));
        }
    }

    @Override
    public void accountSignOut() {
        // Finishes each activity in the shared temp list, then opens AcBoot and finishes this one,
        // so the user lands on the boot screen with those screens closed.
        List<Activity> finishTempActivityList = UtilZither.getInstance().getTempActivityList();
        if (finishTempActivityList.size() > 0) {
            for (Activity activity : finishTempActivityList) {
                activity.finish();
            }
        }
        Intent welcomeIntent = new Intent(context, AcBoot.class);

        startActivity(welcomeIntent);
        this.finish();
    }

}

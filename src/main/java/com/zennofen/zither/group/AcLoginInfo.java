/*
 * Collects the identity and city a user must supply before login finishes, and hands them back to
 * the calling activity as a result. onCreate wires one shared click listener to the action bar,
 * the city button, the confirm button and the agreement link, and initIdentityRB makes five radio
 * buttons behave as one group. The chosen identity and the picked province and city are kept in
 * fields that the confirm button reads. It returns RESULT_OK with them only when an identity is
 * chosen and the city button no longer shows its prompt text.
 */
package com.zennofen.zither.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.rey.material.widget.RadioButton;
import com.umeng.analytics.MobclickAgent;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._sundry.AddressInitTask;
import com.zennofen.zither._sundry.ToastUtil;

/**
 * 补全登录信息
 *
 */
public class AcLoginInfo extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult; when it matches and the result is OK, the extra
     * "picked_city" replaces mCity.
     */
    public final static int REQUESTCODE_city = 1001;
    /**
     * Intent extra keys under which the confirm button returns identity, province and city; the
     * caller must read the result with these same keys.
     */
    public final static String KEY_identity = "identity";
    public final static String KEY_province = "province";
    public final static String KEY_city = "city";

    private Context mContext;
    private ActionBar mActionbar;
    private Button mCityChooseBTN;
    /*identity为身份，city为城市*/
    private String mIdentity, mProvince, mCity;
    private Button mLoginBtn;

    /**
     * One listener instance serves every clickable view in this activity and branches on the view
     * id.
     */
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();
    private class OnClickListener_imp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                case R.id.loginfo_cityChooseBTN:
                    // The picked address arrives through mOnAddressPickListener, which fills
                    // mProvince and mCity and relabels this button.
                    AddressInitTask task = new AddressInitTask(AcLoginInfo.this, true, mOnAddressPickListener);
                    task.execute("北京", "北京");
                    break;
                case R.id.logininfo_loginBTN:
                    // A city counts as chosen by the button text, not by mCity, so any path that
                    // relabels the button away from the prompt passes; mIdentity stays null until
                    // a radio button is first checked.
                    if (mIdentity != null && !mCityChooseBTN.getText().toString().equals("请选择城市")) {
                        Intent data = new Intent();
                        data.putExtra(KEY_identity, mIdentity);
                        data.putExtra(KEY_province, mProvince);
                        data.putExtra(KEY_city, mCity);
                        // Only this branch sets a result; leaving through the action-bar left icon
                        // finishes without one.
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtil.showShortToast(mContext, "请输入完整信息");
                    }
                    break;
                /*跳转到用户协议界面*/
                case R.id.loginfo_agreementTV:
                    Intent skipAgreementIntent = new Intent(mContext, AcAgreement.class);
                    mContext.startActivity(skipAgreementIntent);

                    break;
            }
        }
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    //友盟统计
    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_info);
        mContext = this;
        initActionbar(mOnClickListener_imp);
        initIdentityRB();

        //初始化城市选择按钮
        mCityChooseBTN = (Button) findViewById(R.id.loginfo_cityChooseBTN);
        mCityChooseBTN.setOnClickListener(mOnClickListener_imp);
        //初始化下一步的按钮
        mLoginBtn = (Button) findViewById(R.id.logininfo_loginBTN);
        mLoginBtn.setOnClickListener(mOnClickListener_imp);
        //用户协议TV
        final TextView agreementTV = (TextView) findViewById(R.id.loginfo_agreementTV);
        agreementTV.setOnClickListener(mOnClickListener_imp);
        // Draws the agreement text underlined.
        agreementTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /*城市地址选择的监听器*/
    private AddressPicker.OnAddressPickListener mOnAddressPickListener = new AddressPicker.OnAddressPickListener() {
        @Override
        public void onAddressPicked(String province, String city, String county) {
            mProvince = province;
            mCity = city;
            // The button shows province and city joined with no separator, e.g. province "A" and
            // city "B" show as "AB".
            mCityChooseBTN.setText(mProvince + mCity);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUESTCODE_city == requestCode) {
            if (resultCode == RESULT_OK) {
                // Only the city changes on this path; mProvince keeps whatever the address picker
                // last set, which may still be null.
                String city = data.getExtras().getString("picked_city");
                ToastUtil.showShortToast(mContext, city);
                mCity = city;
                mCityChooseBTN.setText(mCity);
            }
        }
    }

    private void initActionbar(View.OnClickListener onClickListener_imp) {
        mActionbar = (ActionBar) findViewById(R.id.loginfo_actionbar);
        // The left icon closes the activity through the shared listener's finish case.
        mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
    }

    private void initIdentityRB() {
        final RadioButton rb1 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton0);
        final RadioButton rb2 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton1);
        final RadioButton rb3 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton2);
        final RadioButton rb4 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton3);
        final RadioButton rb5 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton4);
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one button unchecks the other four by comparing each against the source
                // view, so one stays checked.
                if (isChecked) {
                    rb1.setChecked(rb1 == buttonView);
                    rb2.setChecked(rb2 == buttonView);
                    rb3.setChecked(rb3 == buttonView);
                    rb4.setChecked(rb4 == buttonView);
                    rb5.setChecked(rb5 == buttonView);
                }
                // These assignments run after the uncheck calls above, so if unchecking a sibling
                // re-enters this listener and writes that sibling's identity, the outer call
                // writes last and its value is kept.
                if (buttonView == rb1) mIdentity = "老师";
                if (buttonView == rb2) mIdentity = "学生";
                if (buttonView == rb3) mIdentity = "家长";
                if (buttonView == rb4) mIdentity = "专业人士";
                if (buttonView == rb5) mIdentity = "业余爱好者";
            }
        };

        rb1.setOnCheckedChangeListener(onCheckedChangeListener);
        rb2.setOnCheckedChangeListener(onCheckedChangeListener);
        rb3.setOnCheckedChangeListener(onCheckedChangeListener);
        rb4.setOnCheckedChangeListener(onCheckedChangeListener);
        rb5.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}

/*
 * Profile completion screen that collects an identity from five mutually exclusive radio buttons
 * plus a province and city, then returns them to the caller. The fields mIdentity, mProvince and
 * mCity are filled by the radio listener, the address picker callback and onActivityResult. The
 * login button reads these fields. If the identity is unset or the city button still shows its
 * placeholder, it only shows a toast. Otherwise it sets RESULT_OK with the three values under the
 * KEY_ constants and finishes. A text link opens AcAgreement.
 */
package com.zennofen.zither.ui.zone.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.rey.material.widget.RadioButton;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.sundry.AddressInitTask;
import com.zennofen.zither.common.utils.ToastUtil;

/***
 * 完善信息
 * 1.所属
 * 2.所在城市
 ***/
public class AcLoginInfo extends BaseActivity {

    private Context mContext;
    private ActionBar mActionbar;

    private String mIdentity;

    private Button mLoginBtn;

    private Button mCityChooseBTN;
    private String mProvince;
    private String mCity;

    /**
     * Extra names in the result intent; the caller reads the values back under these keys.
     */
    public static final String KEY_identity = "identity";
    public static final String KEY_province = "province";
    public static final String KEY_city = "city";

    /**
     * Request code whose OK result carries a city under the "picked_city" extra.
     */
    public static final int REQUESTCODE_city = 1001; //选择城市 回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_info);
        mContext = this;

        initActionbar(mOnClickListener_imp);
        initIdentityRB();

        mCityChooseBTN = (Button) findViewById(R.id.loginfo_cityChooseBTN);
        mCityChooseBTN.setOnClickListener(mOnClickListener_imp);

        mLoginBtn = (Button) findViewById(R.id.logininfo_loginBTN);
        mLoginBtn.setOnClickListener(mOnClickListener_imp);

        TextView agreementTV = (TextView) findViewById(R.id.loginfo_agreementTV);
        agreementTV.setOnClickListener(mOnClickListener_imp);
        agreementTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city request is handled. The picked city replaces mCity and the button text,
        // while mProvince keeps whatever the picker set earlier, which may be null.
        if (REQUESTCODE_city == requestCode) {
            //ac city
            if (Activity.RESULT_OK == resultCode) {
                String selectedCity = data.getExtras().getString("picked_city");
                ToastUtil.showShortToast(mContext, selectedCity);
                mCity = selectedCity;
                mCityChooseBTN.setText(mCity);
            }
        }
    }

    /**
     * 设置Activity Bar
     *
     * @param onClickListener
     */
    private void initActionbar(View.OnClickListener onClickListener) {
        // All three action bar areas share one click listener; a view whose id has no case in its
        // switch does nothing.
        mActionbar = (ActionBar) findViewById(R.id.loginfo_actionbar);
        mActionbar.left1IVLIN.setOnClickListener(onClickListener);
        mActionbar.right1IVLIN.setOnClickListener(onClickListener);
        mActionbar.right2IVLIN.setOnClickListener(onClickListener);
    }

    /**
     * 所有identity redio button 相关监听
     */
    private void initIdentityRB() {
        //initialization->the identity radio button
        final RadioButton rb1 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton0);
        final RadioButton rb2 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton1);
        final RadioButton rb3 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton2);
        final RadioButton rb4 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton3);
        final RadioButton rb5 = (RadioButton) findViewById(R.id.play_identity_radioGroupButton4);

        // Keeps the five buttons exclusive by hand: when one is checked, every other button is set
        // unchecked.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking another button fires this listener again with isChecked false, and
                // that nested call still sets mIdentity to the unchecked button's label. The outer
                // call's assignment runs afterwards, so mIdentity ends on the checked button. For
                // example, with 老师 checked, checking 学生 sets mIdentity to 老师 and then to 学生.
                if (isChecked) {
                    rb1.setChecked(rb1 == buttonView);
                    rb2.setChecked(rb2 == buttonView);
                    rb3.setChecked(rb3 == buttonView);
                    rb4.setChecked(rb4 == buttonView);
                    rb5.setChecked(rb5 == buttonView);
                }
                //选中 设置共享变量
                if (buttonView == rb1) {
                    mIdentity = "老师";
                }
                if (buttonView == rb2) {
                    mIdentity = "学生";
                }
                if (buttonView == rb3) {
                    mIdentity = "家长";
                }
                if (buttonView == rb4) {
                    mIdentity = "专业人士";
                }
                if (buttonView == rb5) {
                    mIdentity = "业余爱好者";
                }
            }
        };

        rb1.setOnCheckedChangeListener(listener);
        rb2.setOnCheckedChangeListener(listener);
        rb3.setOnCheckedChangeListener(listener);
        rb4.setOnCheckedChangeListener(listener);
        rb5.setOnCheckedChangeListener(listener);

    }

    /**************************
     * 3.点击事件 *
     **************************/
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();

    /**
     * One listener for every clickable view on the screen, dispatched by view id.
     */
    private class OnClickListener_imp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;

                // Opens the province and city picker through AddressInitTask; the choice comes
                // back in mOnAddressPickListener.
                case R.id.loginfo_cityChooseBTN:
                    //选择城市
                    new AddressInitTask(AcLoginInfo.this, true, mOnAddressPickListener).execute("北京", "北京");
                    break;

                // Comparing against the placeholder text detects that no city was chosen, because
                // both city paths overwrite the button text.
                case R.id.logininfo_loginBTN:
                    //校验并返回所填信息
                    if (mIdentity == null || mCityChooseBTN.getText().toString().equals("请选择城市")) {
                        ToastUtil.showShortToast(mContext, "请输入完整信息");
                        return;
                    }

                    // The caller receives this intent in its own onActivityResult.
                    Intent data = new Intent();
                    data.putExtra(KEY_identity, mIdentity);
                    data.putExtra(KEY_province, mProvince);
                    data.putExtra(KEY_city, mCity);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;

                case R.id.loginfo_agreementTV:
                    Intent skipAgreementIntent = new Intent(mContext, AcAgreement.class);
                    mContext.startActivity(skipAgreementIntent);
                    break;

            }
        }
    }

    /**
     * Stores province and city and shows them joined, e.g. 江苏 and 南京 give 江苏南京; the county is
     * ignored.
     */
    private AddressPicker.OnAddressPickListener mOnAddressPickListener = new AddressPicker.OnAddressPickListener() {
        @Override
        public void onAddressPicked(String province, String city, String county) {
            mProvince = province;
            mCity = city;
            mCityChooseBTN.setText(mProvince + mCity);
        }
    };

}

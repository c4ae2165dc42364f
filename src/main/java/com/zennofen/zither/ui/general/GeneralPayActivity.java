/*
 * Course payment screen where the user picks Alipay or WeChat Pay and confirms. initData links the
 * two check boxes so that checking either one unchecks the other. A tap on a payment row checks
 * its box and clears the other one. The confirm button calls gotopay, which logs the chosen method
 * and goes no further. The title is "支付", and initPresenter creates the screen's presenter.
 */
package com.zennofen.zither.ui.general;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.custom.SmoothCheckBox;
import com.zennofen.zither.presenter.allcontract.general.GeneralPayContract;
import com.zennofen.zither.presenter.general.GeneralPayAcPresener;

import org.xutils.common.util.LogUtil;

/**
 * 功能说明：课程支付
 */
public class GeneralPayActivity extends RootActivity<GeneralPayAcPresener> implements GeneralPayContract.View {

    /**
     * These fields must stay non-private because the view binder assigns them directly on this
     * instance.
     */
    @Bind(R.id.text_amount)
    TextView textAmount;
    @Bind(R.id.radio_btn_alipay)
    SmoothCheckBox radioBtnAlipay;
    @Bind(R.id.radio_btn_weixin)
    SmoothCheckBox radioBtnWeixin;
    @Bind(R.id.text_commit)
    TextView textCommit;
    @Bind(R.id.layout_alipay)
    RelativeLayout layoutAlipay;
    @Bind(R.id.layout_weixin_pay)
    RelativeLayout layoutWeixinPay;
    @Bind(R.id.btn_confirm_topay)
    Button btnConfirmTopay;
    @Bind(R.id.text_course_name)
    TextView textCourseName;
    @Bind(R.id.text_course_price)
    TextView textCoursePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setActionbarTitle() {
        return "支付";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_general_pay;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initListener();
    }

    private void initListener() {
        // Only a change to checked clears the other box; unchecking does nothing, so both boxes
        // can end up unchecked at the same time.
        radioBtnWeixin.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    radioBtnAlipay.setChecked(false);
                }
            }
        });
        radioBtnAlipay.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    radioBtnWeixin.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = new GeneralPayAcPresener();
    }

    /**
     * 功能说明：布局点击事件
     */
    @OnClick({R.id.btn_confirm_topay, R.id.layout_alipay, R.id.layout_weixin_pay, R.id.text_commit})
    public void onViewClicked(View view) {
        // Ids without a case, text_commit here, fall out of the switch and do nothing.
        switch (view.getId()) {
            case R.id.btn_confirm_topay:
                gotopay();
                break;
            case R.id.layout_alipay:
                // Setting both boxes explicitly leaves exactly one checked after a row tap,
                // whatever the listeners do.
                radioBtnAlipay.setChecked(true);
                radioBtnWeixin.setChecked(false);
                break;
            case R.id.layout_weixin_pay:
                radioBtnWeixin.setChecked(true);
                radioBtnAlipay.setChecked(false);
                break;
        }
    }

    private void gotopay() {
        // Alipay is tested first, so it wins if both are checked. If neither is checked,
        // confirming does nothing.
        if (radioBtnAlipay.isChecked()) {
            LogUtil.e("支付宝支付");
        } else if (radioBtnWeixin.isChecked()) {
            LogUtil.e("微信支付");
        }
    }
}

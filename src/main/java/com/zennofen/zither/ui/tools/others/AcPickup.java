/*
 * Pickup settings screen offering two ways to connect: one row asks for confirmation and then
 * opens the system WLAN settings, the other opens STAActivity. onCreate inflates the layout and
 * binds fields and row clicks through ButterKnife before wiring the action bar buttons, and
 * onDestroy unbinds.
 */
package com.zennofen.zither.ui.tools.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.DensityUtil;

/**
 * 拾音器设置界面
 */
public class AcPickup extends BaseActivity {

    /**
     * Holds this activity, set in onCreate, and serves as the Context for dialog sizing and for
     * starting STAActivity.
     */
    private Context mContext;

    @Bind(R.id.pickup_actionbar)
    ActionBar pickupActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickup);
        // Binding must follow setContentView, since the lookups search the inflated layout.
        ButterKnife.bind(this);

        mContext = this;
        initActionbar();
    }

    private void initActionbar() {
        // Reassigns the bound field by looking up the same id directly.
        pickupActionbar = (ActionBar) findViewById(R.id.pickup_actionbar);

            // The three action bar buttons share one listener, but only the left button's id is
            // matched; taps on either right button reach the default case and do nothing.
            pickupActionbar.left1IVLIN.setOnClickListener(onClickListener);
            pickupActionbar.right1IVLIN.setOnClickListener(onClickListener);
            pickupActionbar.right2IVLIN.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back button closes this screen.
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.ll_direct,R.id.ll_sta})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_direct:
                // Builds the dialog body in code; sizes go through DensityUtil and COMPLEX_UNIT_PX
                // so text and padding scale with screen density.
                TextView textView = new TextView(mContext);
                textView.setText("是否跳到WLAN设置连接无线拾音器？");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 9));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5));
                new AlertDialog.Builder(this)
                        .setView(textView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This action string opens the system Wi-Fi settings page, where
                                // the user joins the pickup's network.
                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.ll_sta:
                mContext.startActivity(new Intent(mContext, STAActivity.class));
                break;
            default:
        }
    }

    @Bind(R.id.ll_direct)
    LinearLayout llDirect;

    @Bind(R.id.ll_sta)
    LinearLayout tllSta;
}

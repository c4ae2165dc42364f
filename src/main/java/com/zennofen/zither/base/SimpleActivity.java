/*
 * Base activity with a fixed creation order: set the layout when getLayoutId is positive, bind
 * ButterKnife, store context, then call initView, initActionbar and initData. initActionbar looks
 * for general_actionbar in the layout, sets its title from setActionbarTitle and makes the left
 * button finish the activity. The right image and text buttons are configured only if a listener
 * was registered before initActionbar runs, in practice from initView.
 */
package com.zennofen.zither.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.ActionBar;

/**
 * 提供IActionbarSetting事件的Activity
 */

public abstract class SimpleActivity extends BaseActivity implements ICallback,
        IActionbarSetting {
    /**
     * Assigned in onCreate just before initView, so subclasses can use it in initView and initData
     * but not earlier.
     */
    protected Context context;
    private ActionBar actionBar;

    private OnShowActionBarRight1ImageListener mRight1ImageListener;
    private OnShowActionBarRight1TextListener mRight1TextListener;

    /**
     * Both flags are set by the registration methods and read only once, inside initActionbar.
     */
    private boolean isShowActionbarRight1Image = false;
    private boolean isShowActionbarRight1Text = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 or less skips setContentView altogether.
        if (getLayoutId() > 0)
            setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Must be set before initView, because RootActivity inflates its progress layout with this
        // context.
        context = this;
        initView();
        // Runs after initView so that listeners registered there take effect; registrations made
        // later never reach the action bar.
        initActionbar();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initActionbar() {
        actionBar = (ActionBar) findViewById(R.id.general_actionbar);
        // If the layout has no general_actionbar, all setup is skipped and getThisActionBar
        // returns null.
        if (null != actionBar) {
            actionBar.setText(actionBar.left1TVLIN, setActionbarTitle(), 1);
            if (isShowActionbarRight1Image) {
                actionBar.setImageResource(actionBar.right1IVLIN, mRight1ImageListener
                        .setActionBarRight1ImageResID(), 1);
                actionBar.right1IVLIN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRight1ImageListener.onClickActionbarRight1ImageListener();
                    }
                });
            }
            if (isShowActionbarRight1Text) {

                actionBar.setText(actionBar.right1TVLIN, mRight1TextListener
                        .setActionbarRight1Text(), 1);
                actionBar.right1TVLIN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRight1TextListener.onClickActionbarRight1TextListener();
                    }
                });
            }

            // The left button always closes the activity.
            actionBar.left1IVLIN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    protected ActionBar getThisActionBar() {
        // Returns actionBar itself, which is null until initActionbar has run or when the layout
        // lacks general_actionbar.
        return (null != actionBar) ? actionBar : null;
    }

    /**
     * Stores the listener and turns on the right text button; it only has an effect if called
     * before initActionbar.
     */
    public void isShowActionBarRight1Text(OnShowActionBarRight1TextListener listener) {
        this.mRight1TextListener = listener;
        isShowActionbarRight1Text = true;
    }

    public void isShowActionbarRight1Imageview(OnShowActionBarRight1ImageListener listener) {
        this.mRight1ImageListener = listener;
        isShowActionbarRight1Image = true;
    }

    protected abstract String setActionbarTitle();

    /**
     * Supplies the right image button's resource and click handler; initActionbar calls
     * setActionBarRight1ImageResID once, and the click method runs on each tap.
     */
    public interface OnShowActionBarRight1ImageListener {

        void onClickActionbarRight1ImageListener();

        int setActionBarRight1ImageResID();
    }

    public interface OnShowActionBarRight1TextListener {

        void onClickActionbarRight1TextListener();

        String setActionbarRight1Text();
    }


}

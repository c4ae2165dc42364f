/*
 * Hosts FmZY in the activity's frame layout through a transaction added to the back stack, and
 * implements the listener interface that FmZY requires of its host. The right action-bar button
 * calls refresh(true) on the fragment, which restarts discovery. The left button and the Back key
 * both finish the activity.
 */
package com.zennofen.zither.ui.tools.others.zitherManager;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;

/**
 * 管理筝语界面
 */
public class ZitherManagerActivity extends BaseActivity implements FmZY.OnFragmentInteractionListener {

    private ActionBar actionBar;
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();
    private FmZY fmZY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elect_zither);

        initActionBar();
        initView();
    }

    private void initView() {
        FragmentManager manger = getSupportFragmentManager();
        FragmentTransaction ft = manger.beginTransaction();
        // The right button refreshes this reference: the instance created by the most recent
        // onCreate.
        fmZY = new FmZY();
        ft.replace(R.id.framelayout_replease, fmZY);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.electzither_actionbar);
        actionBar.right1IVLIN.setOnClickListener(mOnClickListener_imp);
        actionBar.left1IVLIN.setOnClickListener(mOnClickListener_imp);

    }

    private class OnClickListener_imp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_right1IV_LIN:
                    fmZY.refresh(true);
                    break;
                case R.id.cusactionbar_left1IV_LIN:
                    finish();

                    break;
            }
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the whole activity instead of popping the transaction added in initView.
        // Returning false reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Shows the activity_apconfig layout on top of BaseActivity's setup, with no listeners or further
 * behaviour of its own.
 */
package com.zennofen.zither.ui.tools.others;

import android.os.Bundle;

import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;

public class ApconfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apconfig);
    }
}

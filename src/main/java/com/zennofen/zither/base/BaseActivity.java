package com.zennofen.zither.base;

import android.support.v7.app.AppCompatActivity;

/**
 * 所有Activity的基类
 *
 * Subclasses use the support FragmentManager, so this is an AppCompatActivity. The layout and
 * lifecycle hooks belong to SimpleActivity (ICallback), not to this class.
 */
public abstract class BaseActivity extends AppCompatActivity {
}

package com.zennofen.zither.base;

import android.support.v4.app.Fragment;

/**
 * 不带MVP的Fragment的基类
 */
public abstract class BaseFragment extends Fragment {
}

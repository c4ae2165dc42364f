/*
 * Creation hooks that SimpleActivity.onCreate calls in order: getLayoutId, then initView, then
 * initData.
 */
package com.zennofen.zither.base;

import android.os.Bundle;

public interface ICallback {
    int getLayoutId();
    void initView();
    void initData(Bundle savedInstanceState);
}

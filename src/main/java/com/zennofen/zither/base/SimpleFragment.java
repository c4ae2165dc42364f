/*
 * Gives fragments a fixed setup order. The layout is inflated from getLayoutId() without attaching
 * it, then ButterKnife binds the fields, then initView and initData run. Binding is undone when
 * the view is destroyed, while the fragment itself may live on.
 */
package com.zennofen.zither.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Fragment twin of SimpleActivity: inflates getLayoutId(), binds the views, then calls initView
 * (once the view exists, so getView() works there) and initData.
 */
public abstract class SimpleFragment extends Fragment implements ICallback {
    /**
     * Set in onAttach, so it is usable in initView and initData but is null before the fragment is
     * attached.
     */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initView, which uses the bound fields.
        ButterKnife.bind(this, view);
        initView();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound views belong to the destroyed view, so they are unbound here. A later
        // onCreateView and onViewCreated bind them again.
        ButterKnife.unbind(this);
    }
}

/*
 * Fragment version of the three-state base: view_main, a loading view and an error view are
 * swapped by visibility according to currentState. initView creates and attaches the presenter,
 * then, when the fragment has a root view, finds view_main, inflates the progress layout next to
 * it and resets all state. That reset clears the error-view reference, so a rebuilt view hierarchy
 * gets its own error layout. The presenter is detached in onDestroyView, pairing with the attach
 * in initView. Unlike RootActivity, entering or leaving loading only toggles visibility and never
 * drives the animation.
 */
package com.zennofen.zither.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.zennofen.zither.R;
import com.zennofen.zither.common.utils.SnackbarUtil;
import com.zennofen.zither.common.utils.ToastUtil;

/**
 * 提供多种状态的MVPFragment的基类
 */

public abstract class RootFragment<T extends BasePresenter> extends SimpleFragment implements
        BaseView {
    /**
     * Only compared with each other; the values just need to differ.
     */
    private static final int STATE_LOADING = 0x83;
    private static final int STATE_MAIN = 0x5f;
    private static final int STATE_ERROR = 0x5b;

    private View viewLoading;
    private ViewGroup viewMain;
    private View viewError;

    private LottieAnimationView lottieAnimationViewLoading;

    private int mErrorResource = R.layout.view_error;

    private ViewGroup mParent;

    private int currentState = STATE_MAIN;

    private boolean isErrorViewAdded = false;

    protected T mPresenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detaches when the view hierarchy is torn down, not when the fragment itself is
        // destroyed.
        super.onDestroyView();
        if (null != mPresenter) {
            mPresenter.detachView();
        }
    }

    @Override
    public void initView() {
        // Must precede the attach below so that mPresenter is already assigned.
        initPresenter();
        if (null != mPresenter) {
            mPresenter.attachView(this);

        }

        // When there is no root view, the whole lookup and reset below is skipped, and the view
        // fields keep their previous values.
        if (getView() != null) {

            viewMain = (ViewGroup) getView().findViewById(R.id.view_main);
            if (null == viewMain) {
                throw new IllegalStateException("this subclass of RootFragment " +
                        "must contain a view named 'view_main'.");
            }

            if (!(viewMain.getParent() instanceof ViewGroup)) {
                throw new IllegalStateException("view_main's Parentview should be a ViewGroup.");
            }
            mParent = (ViewGroup) viewMain.getParent();

            LayoutInflater.from(context).inflate(R.layout.view_progress, mParent);

            viewLoading = mParent.findViewById(R.id.view_loading);
            lottieAnimationViewLoading = (LottieAnimationView) viewLoading.findViewById(R.id
                    .image_progress);

            viewLoading.setVisibility(View.GONE);
            viewMain.setVisibility(View.VISIBLE);
            // Resets state for the new hierarchy. Clearing isErrorViewAdded and viewError makes
            // the next stateError inflate into the new mParent instead of reusing a view from an
            // old hierarchy.
            currentState = STATE_MAIN;
            isErrorViewAdded = false;
            viewError = null;
        }
    }


    @Override
    public void showSnackbarMsg(String msg) {
        // Uses the host activity's content root, so the fragment must be attached; getActivity()
        // returns null otherwise.
        SnackbarUtil.showShort(((ViewGroup)getActivity().findViewById(android.R.id.content))
                .getChildAt(0), msg);
    }

    @Override
    public void showToastMsg(String msg, boolean isShowLong) {
        if (isShowLong) {
            ToastUtil.showLongToast(context, msg);
        } else {
            ToastUtil.showShortToast(context, msg);
        }
    }

    @Override
    public void resetLastState() {

    }

    @Override
    public void stateError() {
        // Does nothing if the error view is already the one shown.
        if (currentState != STATE_ERROR) {
            // The error layout is inflated once per view, on the first stateError call, and kept.
            if (!isErrorViewAdded) {
                isErrorViewAdded = true;
                // View.inflate with mParent as root adds the error layout as a child of
                // view_main's parent.
                View.inflate(context, mErrorResource, mParent);
                viewError = mParent.findViewById(R.id.view_error);

                if (null == viewError) {
                    throw new IllegalStateException("A view should be named 'view_error' in " +
                            "errorLayoutResource");
                }
            }

            // Must run before currentState changes, because it reads currentState to choose which
            // view to hide.
            hideCurrentView();
            currentState = STATE_ERROR;
            viewError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stateEmpty() {

    }

    @Override
    public void stateLoading() {
        if (currentState != STATE_LOADING) {
            hideCurrentView();
            currentState = STATE_LOADING;
            viewLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stateMain() {
        if (currentState != STATE_MAIN) {
            hideCurrentView();
            currentState = STATE_MAIN;
            viewMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the view that belongs to currentState; the error case checks viewError, which
     * initView resets to null.
     */
    private void hideCurrentView(){
        switch (currentState){
            case STATE_MAIN:
                viewMain.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                viewLoading.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                if(viewError!=null) {
                    viewError.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called at the start of initView; subclasses set mPresenter here.
     */
    protected abstract void initPresenter();
}

/*
 * Activity base that shows one of three sibling views at a time: the subclass's view_main, a
 * loading view and a lazily inflated error view. SimpleActivity.onCreate calls initView, which has
 * the subclass create mPresenter, attaches it, finds view_main and inflates the progress layout
 * into view_main's parent. The state methods then swap visibility through hideCurrentView, which
 * hides whichever view currentState names before the new state is recorded. The presenter is
 * detached in onDestroy.
 */
package com.zennofen.zither.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.zennofen.zither.R;
import com.zennofen.zither.common.utils.SnackbarUtil;
import com.zennofen.zither.common.utils.ToastUtil;

/**
 * 提供多种状态的MVPActivity的基类
 */

public abstract class RootActivity<T extends BasePresenter> extends SimpleActivity implements BaseView {
    /**
     * These codes are only compared with each other, so all that matters is that they are
     * distinct.
     */
    private static final int STATE_LOADING = 0x12c;
    private static final int STATE_MAIN = 0x1d3;
    private static final int STATE_ERROR = 0x314;

    private View viewLoading;
    private ViewGroup viewMain;
    private View viewError;

    private LottieAnimationView lottieAnimationViewLoading;

    private int mErrorResource = R.layout.view_error;

    private ViewGroup mParent;

    /**
     * Starts as STATE_MAIN to match initGeneralView, which leaves view_main visible and the
     * loading view hidden.
     */
    private int currentState = STATE_MAIN;

    /**
     * Ensures the error layout is inflated into mParent at most once per activity.
     */
    private boolean isErrorViewAdded = false;

    protected T mPresenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            mPresenter.detachView();
        }
    }

    @Override
    public void initView() {
        // initPresenter must run first so that mPresenter is set before initGeneralView attaches
        // it; if it stays null, attach and detach are both skipped.
        initPresenter();
        initGeneralView();
    }

    private void initGeneralView(){
        if (null != mPresenter) {
            mPresenter.attachView(this);
        }

        // Relies on the content view already being set, which SimpleActivity.onCreate does before
        // calling initView.
        viewMain = (ViewGroup) findViewById(R.id.view_main);

        if (null == viewMain) {
            throw new IllegalStateException("The subclass of " +
                    "RootActivity must contain a view named 'view_main'.");
        }

        if (!(viewMain.getParent() instanceof ViewGroup)) {
            throw new IllegalStateException("view_main's Parentview should be a Viewgroup.");
        }

        // The loading and error layouts go into this same parent, so they can replace view_main by
        // visibility alone.
        mParent = (ViewGroup) viewMain.getParent();

        // Inflating with mParent as root attaches the progress layout as a new child of that
        // parent.
        LayoutInflater.from(context).inflate(R.layout.view_progress, mParent);

        viewLoading = mParent.findViewById(R.id.view_loading);
        lottieAnimationViewLoading = (LottieAnimationView) viewLoading.findViewById(R.id
                .image_progress);

        viewLoading.setVisibility(View.GONE);
        viewMain.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSnackbarMsg(String msg) {
        // Anchors the snackbar to the first child of the content frame, which is the root of the
        // activity's own layout.
        SnackbarUtil.show(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), msg);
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
        // Repeated calls while the error view is already shown do nothing.
        if (currentState != STATE_ERROR) {
            if (!isErrorViewAdded) {
                isErrorViewAdded = true;
                // Later calls reuse viewError instead of inflating the error layout again.
                LayoutInflater.from(context).inflate(mErrorResource, mParent);
                viewError = mParent.findViewById(R.id.view_error);

                if (null == viewError) {
                    throw new IllegalStateException("A View should be named 'view_error' " +
                            "in ErrorLayoutSource.");
                }
            }
            // hideCurrentView reads currentState, so it must run before the state is overwritten.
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
        // The animation is started only when loading begins; hideCurrentView cancels it when
        // loading ends.
        if (currentState != STATE_LOADING) {
            hideCurrentView();

            currentState = STATE_LOADING;
            lottieAnimationViewLoading.playAnimation();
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
     * Hides only the view for the current state. For example, going from loading to error cancels
     * the animation and hides viewLoading, then stateError shows viewError.
     */
    private void hideCurrentView() {
        switch (currentState) {
            case STATE_MAIN:
                viewMain.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                lottieAnimationViewLoading.cancelAnimation();
                viewLoading.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                viewError.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Called first in initView; subclasses assign mPresenter here.
     */
    protected abstract void initPresenter();

}

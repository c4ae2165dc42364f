// Stand-in for the eschao ElasticListView library (not served by any registry): a ListView that
// can be pulled down at its top to ask its listener for an update, showing a header meanwhile.
package com.eschao.android.widget.elasticlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ElasticListView extends ListView {
    private final UpdateHeader header;
    private final int threshold;
    private boolean updateEnabled = true;
    private boolean updating;
    private float downY = -1;
    private OnUpdateListener updateListener;

    public ElasticListView(Context context) {
        this(context, null);
    }

    public ElasticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new UpdateHeader(context);
        addHeaderView(header, null, false);
    }

    public UpdateHeader getUpdateHeader() {
        return header;
    }

    public void enableUpdateHeader(boolean enable) {
        updateEnabled = enable;
    }

    /** No load footer is stood in; the callers keep it off. */
    public void enableLoadFooter(boolean enable) {
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        updateListener = listener;
    }

    /** Starts an update as if the list had been pulled and let go. */
    public void requestUpdate() {
        updating = true;
        header.setText("正在刷新…");
        header.setPull(threshold);
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    /** The update is over: the header folds away. */
    public void notifyUpdated() {
        updating = false;
        header.setPull(0);
    }

    /** The load is over; without a footer there is nothing to fold. */
    public void notifyLoaded() {
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!updateEnabled || updating) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && atTop()) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    int pull = (int) ((ev.getY() - downY) / 2);
                    if (pull > 0) {
                        header.setText(pull >= threshold ? "释放刷新" : "下拉刷新");
                        header.setPull(pull);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulledEnough = downY >= 0 && header.getLayoutParams().height >= threshold;
                downY = -1;
                if (pulledEnough) {
                    requestUpdate();
                } else {
                    header.setPull(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}

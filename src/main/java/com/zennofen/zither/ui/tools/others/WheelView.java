package com.zennofen.zither.ui.tools.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

/**
 * The tuner's string picker: a vertical wheel of image rows (a string, its number, a bar beside
 * them), with offset empty rows above and below so that every row can reach the middle. The row
 * in the middle is the selected one and shows its "selected" number image. A drag that comes to
 * rest, or a tap on a row, selects a row and reports its index plus the offset to the listener;
 * setSeletion moves the wheel without reporting.
 */
public class WheelView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);

        void onSelected(int selectedIndex);
    }

    private final LinearLayout rows;
    private final int rowHeight;
    private int offset = 1;
    private int selected;
    private List<Integer> defaultNums, selectedNums;
    private OnWheelViewListener listener;
    private int lastScrollY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * One row per entry of strings, numbered by defaultNums (selectedNums on the selected row);
     * bars runs beside them from the row before the first one to the row after the last one.
     */
    public void setImageItems(List<Integer> strings, List<Integer> defaultNums, List<Integer> selectedNums, List<Integer> bars) {
        this.defaultNums = defaultNums;
        this.selectedNums = selectedNums;
        rows.removeAllViews();
        int count = strings.size() + 2 * offset;
        for (int r = 0; r < count; r++) {
            final int position = r - offset;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            int bar = r - offset + 1;
            row.addView(image(bar >= 0 && bar < bars.size() ? bars.get(bar) : 0), new LinearLayout.LayoutParams(rowHeight / 4, rowHeight));
            boolean item = position >= 0 && position < strings.size();
            row.addView(image(item ? strings.get(position) : 0), new LinearLayout.LayoutParams(0, rowHeight / 6, 1));
            ((LinearLayout.LayoutParams) row.getChildAt(1).getLayoutParams()).topMargin = rowHeight * 5 / 12;
            row.addView(image(item ? defaultNums.get(position) : 0), new LinearLayout.LayoutParams(rowHeight, rowHeight));
            if (item) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSeletion(position);
                        notifySelected();
                    }
                });
            }
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    private ImageView image(int res) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (res != 0) {
            iv.setImageResource(res);
        }
        return iv;
    }

    /** Brings row position to the middle and marks it, without telling the listener. */
    public void setSeletion(final int position) {
        mark(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * rowHeight);
            }
        });
    }

    private void mark(int position) {
        if (defaultNums == null) {
            return;
        }
        ((ImageView) ((LinearLayout) rows.getChildAt(selected + offset)).getChildAt(2)).setImageResource(defaultNums.get(selected));
        selected = Math.max(0, Math.min(position, defaultNums.size() - 1));
        ((ImageView) ((LinearLayout) rows.getChildAt(selected + offset)).getChildAt(2)).setImageResource(selectedNums.get(selected));
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelected(selected + offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * (2 * offset + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = -1;
            postDelayed(settle, 50);
        }
        return super.onTouchEvent(ev);
    }

    /** Waits for a fling to end, then snaps to the nearest row and reports it. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            int position = (getScrollY() + rowHeight / 2) / rowHeight;
            setSeletion(position);
            notifySelected();
        }
    };
}

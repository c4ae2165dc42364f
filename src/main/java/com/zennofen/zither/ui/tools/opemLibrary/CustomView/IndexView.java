/*
 * Draws the 27 index symbols, A to Z then "#", in equal-height cells down the view and turns a
 * touch's y position into a cell index. touchIndex is shared by drawing and touch handling: it
 * picks the highlighted cell and keeps the listener from firing again while the finger stays in
 * one cell. Lifting or cancelling the touch clears the highlight without notifying the listener.
 */
package com.zennofen.zither.ui.tools.opemLibrary.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennofen.zither.R;

/**
 * A–Z index bar of the score library: the letters stand in one column, and touching or sliding
 * over them reports the letter under the finger (once per change) to the listener.
 */
public class IndexView extends View {

    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touchIndex = -1;
    private onWordChangeListener listener;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface onWordChangeListener {
        void onWordChange(String s);
    }

    public void setOnWordChangeListener(onWordChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells split the full height evenly; a 540-pixel view, for example, gives 20-pixel cells.
        float cellHeight = getHeight() / (float) WORDS.length;
        // Text is 80% of the smaller of cell height and view width, so letters fit in both narrow
        // and short bars.
        paint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < WORDS.length; i++) {
            paint.setColor(getResources().getColor(i == touchIndex ? R.color.opem_index_touched : R.color.opem_index_text));
            // ascent is negative, so this baseline puts the middle of the text at the middle of
            // the cell.
            float y = cellHeight * i + (cellHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(WORDS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Same cell math as onDraw: y 100 in a 540-pixel view gives 100 / 540 * 27 = 5,
                // which is "F". A y slightly above the top truncates to 0, while a y at or past
                // the bottom gives 27 or more and is ignored.
                int index = (int) (event.getY() / getHeight() * WORDS.length);
                if (index >= 0 && index < WORDS.length && index != touchIndex) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.onWordChange(WORDS[index]);
                    }
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action clear the highlight; returning true keeps the
                // view receiving the rest of the gesture.
                touchIndex = -1;
                invalidate();
                return true;
        }
    }
}

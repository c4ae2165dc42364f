/*
 * Rotates a stock SeekBar a quarter turn. Width and height are swapped when measuring and on size
 * changes, and the canvas is rotated before drawing, so the base class lays out a horizontal bar
 * along the view's height. Touches are handled here and not by the base class: the finger's y
 * position maps to progress, and start, progress and stop reach the listener in the same order as
 * on a normal SeekBar.
 */
package com.zennofen.zither.bluetoothbox.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the top is the maximum, the bottom 0. A drag reports start,
 * progress and stop to the OnSeekBarChangeListener as a SeekBar does.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept here as well because onTouchEvent calls the start and stop callbacks itself. The base
     * class still gets the listener so it reports onProgressChanged when setProgress changes the
     * value.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes height as width and the other way round, so the base class sizes its track to the
        // view's tall side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured with swapped specs, so its measured width and height are swapped
        // back for the real layout.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After turning -90°, the drawing would sit above the view. Shifting by the height brings
        // it back, with the bar's start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The release point is tracked first, then the case falls through so an UP also
                // unpresses and sends onStopTrackingTouch, as a CANCEL does.
                trackTouch(event.getY());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every event is consumed, including ones this switch ignores, so the base class never
        // handles touches with its horizontal mapping.
        return true;
    }

    private void trackTouch(float y) {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        // The distance from the bottom, as a share of the height, scaled to max. For example, max
        // 100, height 200 and y 50 give round(100*150/200) = 75. A drag above or below the view
        // lands outside 0..max and is clamped on the next line.
        int progress = Math.round(getMax() * (height - y) / height);
        setProgressAndThumb(Math.max(0, Math.min(getMax(), progress)));
    }

    public void setMaximum(int max) {
        setMax(max);
    }

    /** Sets the progress and moves the thumb to it. */
    public void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Re-running the size pass with the current dimensions makes the base class place the
        // thumb again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}

package com.zennofen.zither.ui.tools.opemLibrary.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Score page that zooms with two fingers (1x to 4x), pans with one finger while zoomed and returns
 * to its fitted size on a double tap. While zoomed it keeps the touches from the page's pager.
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private float scale = 1f;
    private float dx, dy;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(1f);
                return true;
            }
        });
    }

    /** Sets the zoom (kept within 1x–4x) about the centre. */
    private void zoomTo(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        panBy(0, 0);
    }

    /** Moves the zoomed page, no further than its edges. */
    private void panBy(float x, float y) {
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        dx = Math.max(-maxX, Math.min(maxX, dx + x));
        dy = Math.max(-maxY, Math.min(maxY, dy + y));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2f + dx, getHeight() / 2f + dy);
        canvas.scale(scale, scale);
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

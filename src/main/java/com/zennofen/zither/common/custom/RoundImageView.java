/*
 * Clips the normal image drawing to the view's bounds with corners of 8dp. The dp value is turned
 * into pixels with the screen density once, in the constructor.
 */
package com.zennofen.zither.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose picture has rounded corners (radius 8dp).
 */
public class RoundImageView extends AppCompatImageView {
    private final Path mClip = new Path();
    private final RectF mBounds = new RectF();
    private final float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, a density of 2 gives a corner radius of 16 pixels.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt from the current size on each draw, so it follows resizing.
        mBounds.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // Restoring removes the clip so it does not apply to drawing after this view.
        canvas.restore();
    }
}

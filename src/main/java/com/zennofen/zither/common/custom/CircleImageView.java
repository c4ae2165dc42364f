/*
 * Clips the normal image drawing to a circle centred in the view, with a radius of half the
 * shorter side. For example, a 100x60 view shows its picture inside a circle of radius 30 centred
 * at (50, 30).
 */
package com.zennofen.zither.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose picture shows inside the largest circle centred in the view (round avatars).
 */
public class CircleImageView extends AppCompatImageView {
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // Rebuilt on each draw, so the circle follows any change of size.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // Restoring removes the clip so drawing after this view is not cut to the circle.
        canvas.restore();
    }
}

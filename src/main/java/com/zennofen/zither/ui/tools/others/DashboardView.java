/*
 * Draws, in order, coloured stripes on the outer ring, a thin arc just inside them, labels from
 * -50 to 50 every 25 units, and a needle from the centre out to the radius. A value v lands at
 * canvas angle 270 + 2v.
 */
package com.zennofen.zither.ui.tools.others;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tuners' dial: a scale from -50 to 50 (cents off the target) over the arc from 170 to 370
 * degrees, 0 at the top, drawn in the highlight stretches, with a needle at the current value.
 * The tuners pin readings beyond the scale at -60 or 60, which puts the needle past its ends.
 */
public class DashboardView extends View {
    /**
     * Gives degrees of arc per unit: 50 units on each side of 270 give 170 to 370, and the pinned
     * 60 gives 150 or 390, twenty degrees past the scale.
     */
    private static final float DEGREES_PER_UNIT = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<HighlightCR> stripes = new ArrayList<HighlightCR>();
    private int arcColor = 0xFF000000;
    private int textColor = 0xFF000000;
    /**
     * Starts at -60, so before the first reading the needle rests past the left end of the scale.
     */
    private float realTimeValue = -60f;
    private ValueAnimator animator;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStripeHighlightColorAndRange(List<HighlightCR> stripes) {
        this.stripes = stripes;
        invalidate();
    }

    public void setArcColor(int color) {
        arcColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** Turns the needle from where it stands to value. */
    public void setRealTimeValueWithAnim(float value) {
        // Cancelling first stops an older animation from writing its values over the new one, and
        // the new one starts from wherever the needle then stands.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(realTimeValue, value);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                realTimeValue = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        // The pivot sits below the middle, at 60% of the height, and the radius is 40% of the
        // smaller side.
        float cy = getHeight() * 0.6f;
        float r = Math.min(getWidth(), getHeight()) * 0.4f;
        float band = r * 0.08f;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(band);
        for (HighlightCR s : stripes) {
            paint.setColor(s.color);
            canvas.drawArc(oval, s.startAngle, s.sweepAngle, false, paint);
        }
        paint.setColor(arcColor);
        paint.setStrokeWidth(band / 4);
        // The thin arc is inset by one band width so it runs just inside the stripes, which were
        // drawn on the full oval.
        oval.inset(band, band);
        canvas.drawArc(oval, 170, 200, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(r * 0.12f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int v = -50; v <= 50; v += 25) {
            double a = Math.toRadians(270 + v * DEGREES_PER_UNIT);
            // Labels sit three band widths inside the radius, at the same angles the needle uses,
            // so 0 lands at 270 degrees, straight up.
            float tr = r - band * 3;
            canvas.drawText(String.valueOf(v), cx + (float) (tr * Math.cos(a)), cy + (float) (tr * Math.sin(a)), paint);
        }

        double a = Math.toRadians(270 + realTimeValue * DEGREES_PER_UNIT);
        paint.setColor(arcColor);
        paint.setStrokeWidth(band / 2);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), paint);
        canvas.drawCircle(cx, cy, band, paint);
    }
}

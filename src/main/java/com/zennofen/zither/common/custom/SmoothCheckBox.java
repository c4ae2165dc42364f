/*
 * Keeps a checked flag and a fraction that an animator moves toward 1 or 0 whenever the flag
 * changes. Each frame redraws the view from that fraction: a grey ring always, then a green disc
 * that grows with the fraction and a white tick that fades in with it. Clicks and callers both go
 * through setChecked, which notifies the listener once per real change.
 */
package com.zennofen.zither.common.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: a grey ring when unchecked, a green disc with a white tick when checked. A tap
 * toggles it; the change animates and is told to the listener.
 */
public class SmoothCheckBox extends View {
    private static final int COLOR_CHECKED = Color.parseColor("#2E9E4F");
    private static final int COLOR_UNCHECKED = Color.parseColor("#9E9E9E");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;
    /** 0 unchecked … 1 checked, animated between the two. */
    private float mFraction;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so each tap reaches the click listener, which flips the current state.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (checked == mChecked) {
            // Setting the current value again does nothing: no animation and no listener call.
            return;
        }
        mChecked = checked;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current fraction and not from 0 or 1, so reversing during a running
        // animation continues from where the disc is.
        mAnimator = ValueAnimator.ofFloat(mFraction, checked ? 1f : 0f);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        if (mListener != null) {
            // Called right away, before the animation ends, both for taps and for calls from code.
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24dp is the default size; resolveSize keeps it unless the parent gives an exact size or
        // a smaller limit. For example, at density 2 the default is 48px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 90% of the smaller half-size leaves room for the ring's stroke. For example, a 48px view
        // gives centre 24 and radius 21.6.
        float radius = Math.min(cx, cy) * 0.9f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius * 0.12f);
        mPaint.setColor(COLOR_UNCHECKED);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mFraction <= 0f) {
            // When fully unchecked, only the ring is drawn.
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_CHECKED);
        // The disc's radius scales with the fraction, so it grows from the centre while checking
        // and shrinks while unchecking.
        canvas.drawCircle(cx, cy, radius * mFraction, mPaint);
        mTick.reset();
        // The tick's points are fractions of the radius, so it scales with the view.
        mTick.moveTo(cx - radius * 0.45f, cy);
        mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        mTick.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius * 0.18f);
        mPaint.setColor(Color.WHITE);
        // The tick's opacity follows the fraction: for example, 0.5 gives alpha 127.
        mPaint.setAlpha((int) (255 * mFraction));
        canvas.drawPath(mTick, mPaint);
        mPaint.setAlpha(255);
    }
}

/*
 * Counts the shown number from 0 to the given value over one second. Text that is not a whole
 * number is shown as it is.
 */
package com.zennofen.zither.common.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that counts up from 0 to the whole number it is given; other text shows as it is.
 */
public class NumberRunningTextView extends AppCompatTextView {
    private ValueAnimator mAnimator;

    public NumberRunningTextView(Context context) {
        super(context);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        if (mAnimator != null) {
            // A new value stops a count still running, so two animations never write the text at
            // the same time.
            mAnimator.cancel();
        }
        int target;
        try {
            // Spaces around the number are ignored: " 250 " counts to 250. Null, empty text, or a
            // number too big for an int throws here and is shown without counting. A negative
            // number counts down from 0.
            target = Integer.parseInt(content == null ? "" : content.trim());
        } catch (NumberFormatException e) {
            setText(content);
            return;
        }
        mAnimator = ValueAnimator.ofInt(0, target);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        mAnimator.start();
    }
}

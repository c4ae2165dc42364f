// Stand-in for the FlycoAnimation library (not served by any registry): the view slides down out
// of sight while fading.
package com.flyco.animation.SlideExit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    public SlideBottomExit() {
        duration = 300;
    }

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        float to = 250 * view.getResources().getDisplayMetrics().density;
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, to),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}

// Stand-in for the FlycoAnimation library (not served by any registry): the view drops in from
// above and bounces into place.
package com.flyco.animation.BounceEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        float from = -250 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator drop = ObjectAnimator.ofFloat(view, "translationY", from, 0);
        drop.setInterpolator(new BounceInterpolator());
        set.playTogether(drop, ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}

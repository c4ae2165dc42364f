// Stand-in for the FlycoAnimation library (not served by any registry): a view animation that a
// dialog plays when it shows or before it goes; subclasses say how the view moves.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected long duration = 500;

    /** Fills the set with the animators that move the given view. */
    protected abstract void setAnimation(AnimatorSet set, View view);

    /** Plays on the view; onEnd (may be null) runs when the animation is over. */
    public void playOn(View view, final Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        setAnimation(set, view);
        set.setDuration(duration);
        if (onEnd != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        set.start();
    }
}

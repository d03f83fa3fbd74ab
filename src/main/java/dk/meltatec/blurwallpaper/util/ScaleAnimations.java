package dk.meltatec.blurwallpaper.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimations {

    /**
     * Creates a scale animation
     * @param targetView the view to animate
     * @param from the start state
     * @param to the end state
     * @return the created animator set
     */
    public static AnimatorSet createScaleAnimator(View targetView, float from, float to) {
        // Both axes share the same from/to values, so the view scales uniformly; for example 0 to
        // 1 grows it from nothing to full size.
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, from, to);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, View.SCALE_X, from, to);

        // No duration or interpolator is set here, and the set is not started; the caller does
        // both.
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(scaleXAnimator, scaleYAnimator);

        return animator;
    }
}

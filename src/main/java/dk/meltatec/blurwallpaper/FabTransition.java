/*
 * Animates a floating button turning into a card and back. createShowAnimator first measures the
 * laid-out views to get the button's scale factor and the card's offset to its anchor. It then
 * shrinks and fades the button while sliding the card. createHideAnimator runs the same stored
 * values in reverse, so it only works correctly after at least one createShowAnimator call.
 * Listeners on both sets keep the shown and animating flags, and the button's clickability and
 * visibility, in step. Callers read the flags through isShown and isAnimating.
 */
package dk.meltatec.blurwallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import dk.meltatec.blurwallpaper.util.ScaleAnimations;

public class FabTransition {
    protected final View anchor;
    protected View fab;
    protected View card;

    /**
     * scale, margin, deltaX and deltaY are filled only by computeOffsets and stay 0 until the
     * first show animator is built.
     */
    protected float scale;
    protected float margin;
    protected float deltaX;
    protected float deltaY;

    private boolean shown;
    private boolean animating;

    public AnimatorSet createShowAnimator() {
        computeOffsets();

        AnimatorSet set = new AnimatorSet();

        AnimatorSet scaleAnimator = ScaleAnimations.createScaleAnimator(fab, 1f, scale);

        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(fab, View.ALPHA, 1f, 0f);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(card, View.TRANSLATION_X, 0, deltaX);
        // The card stops one margin short of the anchor's centre on the vertical axis, but reaches
        // it exactly on the horizontal axis.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, 0, deltaY - margin);

        // Delay the disappearing animation
        fadeAnimation.setStartDelay(100);

        set.playTogether(fadeAnimation, scaleAnimator, translationX, translationY);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The button stops taking clicks as soon as the show starts, so it cannot be
                // tapped mid-animation.
                fab.setClickable(false);
                animating = true;
                // shown becomes true when the animation starts, not when it ends.
                shown = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE at the end takes the faded button out of layout and touch handling.
                fab.setVisibility(View.GONE);
                animating = false;
            }
        });
        return set;
    }

    public AnimatorSet createHideAnimator() {
        AnimatorSet set = new AnimatorSet();

        AnimatorSet scaleAnimator = ScaleAnimations.createScaleAnimator(fab, scale, 1f);

        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(fab, View.ALPHA, 0f, 1f);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(card, View.TRANSLATION_X, deltaX, 0);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, deltaY - margin, 0);

        // Delay the appearing animation
        fadeAnimation.setStartDelay(100);

        set.playTogether(fadeAnimation, scaleAnimator, translationX, translationY);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The button must be VISIBLE before the fade-in, or its alpha change would not be
                // seen.
                fab.setVisibility(View.VISIBLE);
                animating = true;
                shown = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clicks come back only after the hide finishes.
                fab.setClickable(true);
                animating = false;
            }
        });
        return set;
    }

    /**
     * Needs laid-out views, since widths are 0 before layout. Example: fab_size 56 px and a button
     * width of 168 give scale 0.333 and margin 78.4. An anchor centred at x 540 and a card centred
     * at x 300 give deltaX 240.
     */
    private void computeOffsets() {
        Context context = MainApplication.getAppContext();

        float fabWidth = fab.getWidth();
        float fabSize = context.getResources().getDimensionPixelSize(R.dimen.fab_size);
        // Half-widths use integer division, and centres are cast to int, so the deltas are whole
        // pixels.
        int cardCenterX = (int) (card.getX() + card.getWidth() / 2);
        int anchorCenterX = (int) anchor.getX() + anchor.getWidth() / 2;
        int cardCenterY = (int) card.getY() + card.getHeight() / 2;
        int anchorCenterY = (int) anchor.getY() + anchor.getHeight() / 2;

        scale = fabSize / fabWidth;
        margin = fabSize * 1.4f;
        deltaX = anchorCenterX - cardCenterX;
        deltaY = anchorCenterY - cardCenterY;
    }

    public FabTransition(View fab, View card, View anchor) {
        this.fab = fab;
        this.card = card;
        this.anchor = anchor;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isShown() {
        return shown;
    }
}

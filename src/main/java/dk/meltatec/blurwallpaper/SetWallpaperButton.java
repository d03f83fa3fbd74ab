/*
 * Controls the set-wallpaper button. The first tap asks the activity to save the blurred wallpaper
 * and flips a flag. Later taps send the task to the background until reset clears the flag. The
 * class also owns the button's cross-fading icon and the progress spinner shown during work.
 */
package dk.meltatec.blurwallpaper;

import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class SetWallpaperButton {
    protected final CircularProgressView progress;
    protected TransitionDrawable icon;
    protected MainActivity activity;

    private boolean flipped = false;

    public SetWallpaperButton(MainActivity activity, FloatingActionButton fab, CircularProgressView progress) {
        this.activity = activity;
        this.progress = progress;

        setupIcon(fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flipped is set as soon as the save is requested, whatever its outcome. The icon
                // changes only when morph is called.
                if (!flipped) {
                    activity.saveBlurredWallpaper();
                    flipped = true;
                } else {
                    activity.moveTaskToBack(true);
                }
            }
        });
    }

    private void setupIcon(FloatingActionButton button) {
        // The icon is a two-layer transition drawable, tinted with the accent colour using
        // MULTIPLY.
        icon = (TransitionDrawable) activity.getResources().getDrawable(R.drawable.set_wallpaper_transition_drawable);

        int color = activity.getResources().getColor(R.color.accent);
        icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // With cross-fade on, the first layer fades out while the second fades in, instead of the
        // second being drawn over the first.
        icon.setCrossFadeEnabled(true);
        button.setIconDrawable(icon);
    }

    public void reset() {
        if (flipped) {
            // Reverses over 200 ms only when flipped, so a reset with nothing to undo leaves the
            // icon as it is.
            icon.reverseTransition(200);
            flipped = false;
        }
    }

    public void morph() {
        // Does not check or change flipped, so reset reverses it only when a tap has set flipped.
        icon.startTransition(200);
    }

    public void hideProgress() {
        progress.stopAnimation();
        progress.setVisibility(View.GONE);
    }

    public void showProgress() {
        progress.startAnimation();
        progress.setVisibility(View.VISIBLE);
    }
}

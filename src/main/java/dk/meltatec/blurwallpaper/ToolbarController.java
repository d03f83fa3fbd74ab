/*
 * Wires up the main screen's toolbar: it sends menu clicks to the activity, to external links, to
 * dialogs and to one preference, and it tints the overflow button with the primary color. The
 * activity creates it and then calls setUpMenu, which installs the click listener and registers a
 * global layout listener on the window's decor view. That listener looks up the overflow view by
 * its content description, tints the first match and then removes itself. Most menu actions also
 * report the click through ActivityEffects.
 */
package dk.meltatec.blurwallpaper;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import dk.meltatec.appoverview.ExternalLinks;
import dk.meltatec.rating.dialog.RateDialog;
import dk.meltatec.rating.dialog.RateDialogTitle;

import java.util.ArrayList;

public class ToolbarController {

    protected final MainActivity activity;
    protected final Toolbar toolbar;
    private AppCompatImageView overflowButton;

    /**
     * Boxed so the tint step can check for null. The constructor always assigns it from the color
     * resource.
     */
    private Integer primaryColor = null;
    /**
     * Default shared preferences, used only to store the lock-screen toggle.
     */
    private SharedPreferences preferences;

    public ToolbarController(MainActivity activity) {
        this.activity = activity;
        this.toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        primaryColor = activity.getResources().getColor(R.color.primary);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }


    public Toolbar getToolbar() {
        return toolbar;
    }


    /**
     * Package-private. Each call adds another click listener setup and another layout listener for
     * the overflow tint.
     */
    void setUpMenu() {
        toolbar.setOnMenuItemClickListener(createMenuListener());
        tintOverflowButton();
    }

    private void tintOverflowButton() {
        // The overflow button is found by its content description once the layout is ready.
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<View>();
                // Collects the views under the decor view whose content description matches the
                // overflow description.
                decorView.findViewsWithText(outViews, overflowDescription,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

                // The overflow button may not be laid out yet. Returning without removing the
                // listener lets a later layout pass try again.
                if (outViews.isEmpty()) {
                    return;
                }

                // Only the first match is used. The cast requires that match to be an
                // AppCompatImageView.
                overflowButton = (AppCompatImageView) outViews.get(0);
                if (primaryColor != null) {
                    overflowButton.setColorFilter(primaryColor);
                }
                // Removing the listener after the tint stops the search from running on every
                // later layout pass.
                removeLayoutListener(decorView, this);
            }
        });
    }

    private Toolbar.OnMenuItemClickListener createMenuListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.action_iab:
                        activity.onUnlockClicked();
                        break;

                    case R.id.action_meltatec:
                        ExternalLinks.openAppOverview(activity);
                        ActivityEffects.onMoreAppsClicked(activity);
                        break;

                    // Shows a dialog that recommends another app. Only the positive button opens
                    // its store page; Cancel just dismisses it.
                    case R.id.action_save_wallpaper:
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Autosave wallpapers")
                                .setMessage("We (Examplesoft) have developed another app for automatically saving new wallpapers and keeping a gallery of old wallpapers, so you can always find them again. It's called Wallpaper Saver and you can find it on Google Play.")
                                .setPositiveButton("Open Play", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ExternalLinks.openPlayStore(activity, "dk.examplesoft.apps.WallpaperSaverFree");
                                    }
                                })
                                .setNegativeButton("Cancel", null);

                        dialogBuilder.create().show();
                        ActivityEffects.onSaveWallpaperClicked(activity);
                        break;

                    case R.id.action_rate:
                        createRateDialog().show();
                        ActivityEffects.onRateClicked(activity);
                        break;

                    case R.id.action_faq:
                        String faqLink = activity.getString(R.string.link_faq);
                        ExternalLinks.openUrl(activity, faqLink);
                        ActivityEffects.onFaqClicked(activity);
                        break;

                    case R.id.action_reload_wallpaper:
                        activity.reloadAfterPurchase();
                        ActivityEffects.onReloadWallpaperClicked(activity);
                        break;

                    // Locked users are sent to the unlock flow. Unlocked users flip the check
                    // mark, and the new state is written with commit under
                    // PREF_KEY_SET_LOCK_SCREEN. For example, an unchecked item becomes checked and
                    // true is stored.
                    case R.id.action_set_lock_screen:
                        if (activity.isUnlocked()) {
                            boolean isChecked = item.isChecked();
                            item.setChecked(!isChecked);
                            preferences.edit().putBoolean("PREF_KEY_SET_LOCK_SCREEN", !isChecked).commit();
                        } else {
                            activity.onUnlockClicked();
                        }
                        break;
                }
                // Every id, including ones not listed, reports the click as consumed.
                return true;
            }
        };
    }

    /**
     * A new dialog is built on each rate click. Its title comes from two string resources, and
     * FeedbackActions handles the user's answer.
     */
    private RateDialog createRateDialog() {
        FeedbackActions actions = new FeedbackActions(activity);
        String firstPart = activity.getString(R.string.rate_dialog_title_first_part);
        String secondPart = activity.getString(R.string.rate_dialog_title_second_part);
        RateDialogTitle title = new RateDialogTitle(firstPart, secondPart);
        return new RateDialog(activity, title, actions);
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean). Older versions use
     * removeGlobalOnLayoutListener instead.
     */
    private void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

}

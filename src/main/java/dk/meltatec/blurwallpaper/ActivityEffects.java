/*
 * Writes one info-level log line per user action, tagged "ActivityEffects" and prefixed with the
 * calling activity's simple class name. Each public method passes its own fixed event phrase to
 * logEvent, so the methods keep no state and can be called in any order.
 */
package dk.meltatec.blurwallpaper;

import android.app.Activity;
import android.util.Log;

/**
 * Records the user's actions in the app's event log.
 */
public class ActivityEffects {

    /**
     * Builds messages such as "MainActivity: rate clicked"; the activity must not be null, since
     * its class name is read.
     */
    private static void logEvent(Activity activity, String event) {
        Log.i("ActivityEffects", activity.getClass().getSimpleName() + ": " + event);
    }

    public static void onMoreAppsClicked(Activity activity) {
        logEvent(activity, "more apps clicked");
    }

    public static void onSaveWallpaperClicked(Activity activity) {
        logEvent(activity, "save wallpaper clicked");
    }

    public static void onRateClicked(Activity activity) {
        logEvent(activity, "rate clicked");
    }

    public static void onFaqClicked(Activity activity) {
        logEvent(activity, "faq clicked");
    }

    public static void onReloadWallpaperClicked(Activity activity) {
        logEvent(activity, "reload wallpaper clicked");
    }

    public static void onRateAppChosen(Activity activity) {
        logEvent(activity, "rate app chosen");
    }

    public static void onEmailFeedbackChosen(Activity activity) {
        logEvent(activity, "email feedback chosen");
    }
}

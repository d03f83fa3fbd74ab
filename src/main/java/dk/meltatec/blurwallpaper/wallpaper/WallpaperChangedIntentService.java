/*
 * Decides, once per wallpaper change, whether to show a new-wallpaper notification, using a
 * counter kept in the default shared preferences. A change while the counter is above zero uses up
 * one count and shows nothing. A change with the counter at zero shows the notification only when
 * a static image wallpaper is present. IntentService runs onHandleIntent on one worker thread, one
 * intent at a time.
 */
package dk.meltatec.blurwallpaper.wallpaper;

import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import dk.meltatec.blurwallpaper.util.NotificationHelper;

public class WallpaperChangedIntentService extends IntentService {

    private static final String TAG = "WpChangedIntentService";
    private static final String PREFS_KEY_WP_SET_FROM_APP = "PREFS_KEY_WP_SET_FROM_APP";

    private SharedPreferences preferences;

    public WallpaperChangedIntentService() {
        super(WallpaperChangedIntentService.class.getSimpleName());
        Log.d(TAG, "Created wallpaper changed intent service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Handling intent for wallpaper changed intent service");
        int wallpapersSetFromApp = preferences.getInt(PREFS_KEY_WP_SET_FROM_APP, 0);

        // A change that gets no notification uses up one from the counter, which stops at 0. commit
        // writes the value synchronously, before IntentService handles the next intent.
        if (isStaticWallpaperSet() && wallpapersSetFromApp == 0) {
            NotificationHelper.showNewWallpaperNotification();
        } else if (wallpapersSetFromApp > 0) {
            preferences.edit().putInt(PREFS_KEY_WP_SET_FROM_APP, --wallpapersSetFromApp).commit();
        }
    }

    /**
     * getWallpaperInfo returns null when no live wallpaper is active; peekDrawable then gives the
     * static image or null, and any exception while reading it counts as not static.
     */
    private boolean isStaticWallpaperSet() {
        boolean isStatic = false;
        WallpaperManager wpm = WallpaperManager.getInstance(this);
        if (wpm != null && wpm.getWallpaperInfo() == null) {
            try {
                isStatic = wpm.peekDrawable() != null;
            } catch (Exception e) {
                Log.e(TAG, "Could not read the wallpaper", e);
            }
        }
        return isStatic;
    }
}

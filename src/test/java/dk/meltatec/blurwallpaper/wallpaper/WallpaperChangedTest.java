/*
 * Tests the path from a wallpaper-changed broadcast, through the receiver declared in the
 * manifest, to WallpaperChangedIntentService, and whether that service posts the new-wallpaper
 * notification. A live wallpaper, which has no picture, must post nothing. A picture set by
 * another app must post a notification that opens MainActivity, and opening the activity must
 * clear it. A wallpaper the app set itself is marked by a preference flag; it must post nothing,
 * and the flag must be reset.
 */
package dk.meltatec.blurwallpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import dk.meltatec.blurwallpaper.MainActivity;
import dk.meltatec.blurwallpaper.R;

@RunWith(RobolectricTestRunner.class)
public class WallpaperChangedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager, used to count and look up notifications by tag
     * and id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Another app sets a wallpaper (a live one has no picture): the broadcast goes to the manifest's receiver, which starts the service. */
    private void wallpaperChanged(boolean live) throws Exception {
        // For a live wallpaper no bitmap is stored, so the service finds no picture.
        if (!live) {
            WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Running the main looper lets the receiver handle the broadcast and start the service
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WallpaperChangedIntentService.class.getName(), started.getComponent().getClassName());
        // Calling onHandleIntent directly on the test thread makes the service's work finish
        // before the asserts that follow.
        Robolectric.buildIntentService(WallpaperChangedIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void aWallpaperFromAnotherAppPostsTheNotificationThatOpensTheApp() throws Exception {
        wallpaperChanged(true);
        // The live case must post nothing; the picture case that follows is then checked on its
        // own.
        assertEquals(0, notifications.size());
        wallpaperChanged(false);

        Notification notification = notifications.getNotification("NOTIFICATION_TAG_NEW_WALLPAPER", 0);
        assertEquals(app.getString(R.string.notif_new_wallpaper_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notif_new_wallpaper_desc),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // setup() runs the activity through creation to resume; by then the notification must be
        // gone.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, notifications.size());
    }

    @Test
    public void theAppsOwnWallpaperPostsNothing() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // A value of 1 marks the next wallpaper change as made by the app.
        preferences.edit().putInt("PREFS_KEY_WP_SET_FROM_APP", 1).commit();

        wallpaperChanged(false);

        assertNull(notifications.getNotification("NOTIFICATION_TAG_NEW_WALLPAPER", 0));
        // The default of -1 tells a removed key apart from a reset: the service must leave the
        // flag at 0.
        assertEquals(0, preferences.getInt("PREFS_KEY_WP_SET_FROM_APP", -1));
    }
}

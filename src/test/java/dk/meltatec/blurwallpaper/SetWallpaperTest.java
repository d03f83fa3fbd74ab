/*
 * Robolectric tests of saving. With the halves wallpaper loaded, a tap on the set-wallpaper button
 * saves with the current settings, and the tests read the system and lock wallpapers back from
 * Robolectric's wallpaper manager shadow. They check the blur, dim and desaturation in the saved
 * pixels, the lock-screen preference, the saved-count preference, the progress view and the error
 * dialog shown under low memory.
 */
package dk.meltatec.blurwallpaper;

import static dk.meltatec.blurwallpaper.OpenApp.halves;
import static dk.meltatec.blurwallpaper.OpenApp.open;
import static dk.meltatec.blurwallpaper.OpenApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {

    private static ShadowWallpaperManager wallpapers() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void fabSetsTheAdjustedWallpaperThenMovesToBack() throws Exception {
        MainActivity activity = open(halves(), true);
        // The listener setters are called directly, without opening any effect fragment.
        activity.setBlur(0.3f);
        activity.setDim(0.5f);
        activity.setSaturation(0.5f);

        activity.findViewById(R.id.set_wallpaper_fab).performClick();
        settle();

        Bitmap set = wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM);
        // x = 40 is the first blue column, so blur mixes red and blue there.
        int edge = set.getPixel(40, 30);
        assertTrue(Color.red(edge) > 30 && Color.blue(edge) > 30);
        // Half desaturated red, (155, 27, 27), then halved by the dim.
        int left = set.getPixel(2, 30);
        // A delta of 3 leaves room for rounding in the two steps.
        assertEquals(77, Color.red(left), 3);
        assertEquals(14, Color.green(left), 3);
        // Without the lock-screen preference, the lock wallpaper keeps the unedited red.
        assertEquals(Color.RED, wallpapers().getBitmap(WallpaperManager.FLAG_LOCK).getPixel(2, 30));
        // One successful save raises PREFS_KEY_WP_SET_FROM_APP from 0 to 1, and the progress view
        // is hidden again.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("PREFS_KEY_WP_SET_FROM_APP", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // A second tap, after the button has morphed, moves the task to the back instead of saving
        // again.
        activity.findViewById(R.id.set_wallpaper_fab).performClick();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void lockScreenSettingSetsTheLockWallpaperToo() throws Exception {
        // Committed before the activity starts, so the saved setting is in place when the save
        // runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREF_KEY_SET_LOCK_SCREEN", true).commit();
        MainActivity activity = open(halves(), true);
        activity.setDim(0.5f);

        activity.findViewById(R.id.set_wallpaper_fab).performClick();
        settle();

        // Dim 0.5 halves full red, 255, to about 128 on the lock wallpaper too.
        assertEquals(128, Color.red(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK).getPixel(2, 30)), 2);
    }

    @Test
    public void lowMemoryShowsTheErrorDialogWithFeedback() throws Exception {
        MainActivity activity = open(halves(), true);
        ActivityManager.MemoryInfo lowMemory = new ActivityManager.MemoryInfo();
        lowMemory.lowMemory = true;
        // With low memory reported, the save fails: nothing is counted and the failure dialog
        // appears.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(lowMemory);

        activity.findViewById(R.id.set_wallpaper_fab).performClick();
        settle();

        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("PREFS_KEY_WP_SET_FROM_APP", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.set_wallpaper_failed_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // The negative button starts a chooser wrapping a SENDTO email whose data carries the
        // encoded failure message.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getData().toString().contains(
                android.net.Uri.encode(activity.getString(R.string.set_wallpaper_failed_message))));
    }
}

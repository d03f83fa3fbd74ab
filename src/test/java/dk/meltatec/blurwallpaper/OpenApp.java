package dk.meltatec.blurwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;

/** Opens the app as a user would, after the device's wallpaper and permission are set up. */
final class OpenApp {

    /** A wallpaper of a red left half and a blue right half. */
    static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas right = new Canvas(bitmap);
        right.clipRect(40, 0, 80, 60);
        right.drawColor(Color.BLUE);
        return bitmap;
    }

    static MainActivity open(Bitmap wallpaper, boolean permissionGranted) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        if (wallpaper != null) {
            WallpaperManager.getInstance(app).setBitmap(wallpaper);
        }
        if (permissionGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The tasks' background work runs at once, its results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger at (x, y) of the view: the window hands the event down to whichever view takes it. */
    private static void touch(View view, long now, long delay, int action, float x, float y) {
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + delay, action, origin[0] + x, origin[1] + y, 0));
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, now, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(view, now, 50, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    static void drag(View view, float x, float y, float down) {
        long now = SystemClock.uptimeMillis();
        touch(view, now, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(view, now, 50, MotionEvent.ACTION_MOVE, x, y + down);
        touch(view, now, 100, MotionEvent.ACTION_UP, x, y + down);
        settle();
    }

    static Toolbar clickMenuItem(MainActivity activity, int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        settle();
        return toolbar;
    }

    static Bitmap screenshot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }
}

package dk.meltatec.blurwallpaper.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that listens for a change in the devices wallpaper.
 */
public class WallpaperChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Start intent service
        Intent intentService = new Intent(context, WallpaperChangedIntentService.class);
        // onReceive runs on the main thread and must return quickly, so the work is handed to the
        // service.
        context.startService(intentService);
    }
}

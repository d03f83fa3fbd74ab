/*
 * Posts and cancels one "new wallpaper" notification using the application context. Posting and
 * cancelling use the same tag and id, so a repeat post replaces the existing notification and
 * cancel removes it. The two pairs must stay equal. Tapping the notification opens MainActivity,
 * and auto-cancel then removes it.
 */
package dk.meltatec.blurwallpaper.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import dk.meltatec.blurwallpaper.MainActivity;
import dk.meltatec.blurwallpaper.MainApplication;
import dk.meltatec.blurwallpaper.R;

public class NotificationHelper {

    public static void showNewWallpaperNotification() {
        Context context = MainApplication.getAppContext();
        Resources resources = context.getResources();

        Intent resultIntent = new Intent(context, MainActivity.class);
        int requestID = 0;
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent for MainActivity
        // is reused and its extras are updated rather than a new one being created.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationTitle = resources.getString(R.string.notif_new_wallpaper_title);
        String notificationDesc = resources.getString(R.string.notif_new_wallpaper_desc);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_landscape)
                .setContentTitle(notificationTitle)
                .setContentText(notificationDesc)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);

        // setColor exists only from Lollipop onward, so older releases skip the accent tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(context.getResources().getColor(R.color.accent));
        }

        Notification notification = notificationBuilder.build();
        // This tag and id must match those in cancelNewWallpaperNotification, or the notification
        // could not be cancelled.
        String tag = "NOTIFICATION_TAG_NEW_WALLPAPER";
        int id = 0;

        postNotification(notification, tag, id);
    }

    private static void postNotification(Notification notification, String tag, int id) {
        Context context = MainApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(tag, id, notification);
    }

    public static void cancelNewWallpaperNotification() {
        Context context = MainApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String tag = "NOTIFICATION_TAG_NEW_WALLPAPER";
        int id = 0;
        // Only a notification posted with exactly this tag and id is removed. If none is showing,
        // nothing happens.
        notificationManager.cancel(tag, id);
    }
}

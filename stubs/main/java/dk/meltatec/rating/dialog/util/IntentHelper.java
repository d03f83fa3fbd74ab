/*
 * Stand-in for the maker's rating dialog library, which no registry serves: starts the e-mail app
 * and the app's store page.
 */
package dk.meltatec.rating.dialog.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import dk.meltatec.rating.dialog.model.EmailData;

public class IntentHelper {

    public static void sendEmail(Activity activity, EmailData email) {
        Uri uri = Uri.parse("mailto:" + email.getAddress()
                + "?subject=" + Uri.encode(email.getSubject())
                + "&body=" + Uri.encode(email.getBody()));
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
    }

    public static void openRatingPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}

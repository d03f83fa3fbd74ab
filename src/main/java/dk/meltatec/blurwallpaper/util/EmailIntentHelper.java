package dk.meltatec.blurwallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dk.meltatec.blurwallpaper.R;

import java.io.File;

public class EmailIntentHelper {

    /**
     * Create generic email intent
     * @param context the current context
     * @param subject the subject of the email
     * @param body the body of the email
     * @param attachment the file to attach, or null
     * @param chooserTitle the title of the chooser
     * @return the intent
     */
    public static Intent createEmailIntent(Context context,
                                           String subject,
                                           String body,
                                           File attachment,
                                           String chooserTitle) {

        // Subject and body are encoded so that characters such as &, ? or # in them cannot break
        // the mailto query.
        Uri uri = Uri.parse("mailto:" + context.getString(R.string.developer_email_address) +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body));

        // ACTION_SENDTO with a mailto URI limits the choices to mail apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);

        if (attachment != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
        }

        // The chooser wraps the intent, so the user picks a mail app each time.
        return Intent.createChooser(emailIntent, chooserTitle);
    }
}

/*
 * Stand-in for the maker's app overview library, which no registry serves: opens the store and
 * web links.
 */
package dk.meltatec.appoverview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ExternalLinks {

    public static void openAppOverview(Activity activity) {
        openUrl(activity, "market://search?q=pub:Examplesoft");
    }

    public static void openPlayStore(Activity activity, String packageName) {
        openUrl(activity, "market://details?id=" + packageName);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

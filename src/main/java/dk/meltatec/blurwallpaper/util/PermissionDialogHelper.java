package dk.meltatec.blurwallpaper.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class PermissionDialogHelper {

    /**
     * Shows a missing permission dialog
     * @param context the current context
     * @param onClickListener the listener to invoke when the user clicks OK
     */
    public static void showMissingPermissionDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Missing permission");
        builder.setMessage("Please grant read external storage permission to be able to retrieve the wallpaper.");

        builder.setPositiveButton(context.getString(android.R.string.ok), onClickListener);

        // Back or an outside tap dismisses without calling the listener, so nothing is requested
        // then.
        builder.setCancelable(true);

        builder.show();
    }
}

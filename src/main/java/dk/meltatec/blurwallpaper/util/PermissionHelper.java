package dk.meltatec.blurwallpaper.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import dk.meltatec.blurwallpaper.MainApplication;

import java.util.ArrayList;

public class PermissionHelper {

    /**
     * Checks whether the storage read permission has already been granted
     * If not, request the permission
     * @return true if permission was already granted, otherwise false
     */
    public static boolean requestStoragePermission(final Activity activity) {
        final ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Results for this request arrive in the activity's onRequestPermissionsResult with
        // request code 1.
        int requestCode = 1;

        return requestPermissions(permissions, requestCode, activity);
    }

    public static boolean isPermissionGranted(String permission) {
        Context context = MainApplication.getAppContext();
        boolean permissionGranted = true;

        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {

            Log.e("PermissionHelper", permission + " not granted");
            permissionGranted = false;
        }

        return permissionGranted;
    }

    /**
     * Request a set of permissions if they are not already granted
     * @param permissions the permissions to check and request
     * @param requestCode the request code passed to the system
     * @return true if all permissions were already granted, otherwise false
     */
    private static boolean requestPermissions(final ArrayList<String> permissions,
                                              final int requestCode,
                                              final Activity activity) {

        for (final String permission : permissions) {
            if (isPermissionGranted(permission)) {
                Log.d("PermissionHelper", permission + " was already granted");
                continue;
            }

            // True when the user has denied before. The dialog is shown first, and the request is
            // made only if OK is tapped.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Show an explanation to the user
                // After the user sees the explanation, try again to request the permission
                PermissionDialogHelper.showMissingPermissionDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("PermissionHelper", "Requesting " + permission + " permission");
                        requestPermissionsFromSystem(permissions, requestCode, activity);
                    }
                });
            }
            else {
                // No explanation needed, we can request the permission.
                Log.d("PermissionHelper", "Requesting " + permission + " permission");
                requestPermissionsFromSystem(permissions, requestCode, activity);
            }

            // Returning here means at most one dialog or system request is made per call, even
            // with several missing permissions.
            return false;
        }

        // All permission have been granted
        return true;
    }

    private static void requestPermissionsFromSystem(ArrayList<String> permissions, int requestCode, Activity activity) {
        // Already granted entries are passed too. The system handles them without asking the user
        // again.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }
}

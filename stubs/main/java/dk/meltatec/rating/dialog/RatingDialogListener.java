/*
 * Stand-in for the maker's rating dialog library, which no registry serves: what the rate dialog
 * reports back to the app.
 */
package dk.meltatec.rating.dialog;

import android.content.DialogInterface;

public interface RatingDialogListener {
    void onEmailFeedback();

    boolean isThresholdReached(int useCount);

    void onDismiss(DialogInterface dialog);

    void onRateApp();
}

/*
 * Stand-in for the maker's rating dialog library, which no registry serves: a dialog that asks
 * the user to rate the app or to send feedback, and tells the listener what was chosen.
 */
package dk.meltatec.rating.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class RateDialog extends AlertDialog {

    public RateDialog(Activity activity, RateDialogTitle title, final RatingDialogListener listener) {
        super(activity);
        setTitle(title.toString());
        setButton(BUTTON_POSITIVE, "Rate", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onRateApp();
            }
        });
        setButton(BUTTON_NEGATIVE, "Feedback", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onEmailFeedback();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(dialog);
            }
        });
    }
}

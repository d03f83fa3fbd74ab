/*
 * Handles the rating dialog's outcomes: it opens an email with a fixed address, subject and body,
 * or the rating page, then tells ActivityEffects which was chosen. It also sets the usage count at
 * which the dialog becomes due.
 */
package dk.meltatec.blurwallpaper;

import android.app.Activity;
import android.content.DialogInterface;

import dk.meltatec.rating.dialog.RatingDialogListener;
import dk.meltatec.rating.dialog.model.EmailData;
import dk.meltatec.rating.dialog.util.IntentHelper;

class FeedbackActions implements RatingDialogListener {
    protected Activity activity;

    FeedbackActions(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmailFeedback() {
        IntentHelper.sendEmail(this.activity,
                new EmailData(
                        this.activity.getString(R.string.developer_email_address),
                        this.activity.getString(R.string.email_feedback_subject),
                        this.activity.getString(R.string.email_feedback_message)));

        ActivityEffects.onEmailFeedbackChosen(activity);
    }

    @Override
    public boolean isThresholdReached(int useCount) {
        // The count must be strictly above 50, so 51 is the first count that qualifies.
        return useCount > 50;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onRateApp() {
        IntentHelper.openRatingPage(activity);
        ActivityEffects.onRateAppChosen(activity);
    }
}

/*
 * Builds and shows dialogs themed with MaterialThemeDialog. One kind is a two-button Exit or Set
 * new choice. The other is a text dialog with an OK button and an optional Feedback button, both
 * set up in createTextDialog. The resource and text variants resolve or pass their strings and all
 * go through showTextDialogWithDetails, which creates the dialog and then shows it. Feedback
 * builds an email body from the title, message and any details, and opens the error report chooser
 * that EmailIntentHelper produces.
 */
package dk.meltatec.blurwallpaper.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import dk.meltatec.blurwallpaper.R;

import java.io.File;

public class DialogHelper {

    public static void showSetNewWallpaperDialog(final Context context,
                                                 int title,
                                                 int message,
                                                 DialogInterface.OnClickListener onExitClickListener,
                                                 DialogInterface.OnClickListener onSetNewClickListener) {

        // Wrapping the context in a ContextThemeWrapper applies the dialog style without changing
        // the caller's own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.MaterialThemeDialog));

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton("Exit", onExitClickListener);
        builder.setPositiveButton("Set new", onSetNewClickListener);

        // Back presses and outside touches cannot dismiss this dialog, so it closes only through
        // the Exit or Set new button.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Show dialog with localized message.
     * @param context the current context
     * @param title the dialog title
     * @param message the dialog message
     * @param onClickListener handler called on click
     */
    public static void showResourceDialog(Context context,
                                          int title,
                                          int message,
                                          DialogInterface.OnClickListener onClickListener) {

        // The resource ids are turned into strings here. Feedback is off and details are empty, so
        // no Details block can appear.
        showTextDialogWithDetails(context,
                context.getString(title),
                context.getString(message),
                false, "", onClickListener);
    }

    /**
     * Shows dialog
     * @param context the current context
     * @param title the dialog title
     * @param message the dialog message
     */
    public static void showTextDialog(Context context,
                                        String title,
                                        String message,
                                        boolean showFeedback,
                                        DialogInterface.OnClickListener onClickListener) {

        // Passing empty details means the Feedback email, if enabled, leaves out the Details
        // section.
        showTextDialogWithDetails(context, title, message, showFeedback, "", onClickListener);
    }

    /**
     * Shows dialog
     * @param context the current context
     * @param title the dialog title
     * @param message the dialog message
     */
    public static void showTextDialogWithDetails(Context context,
                                      String title,
                                      String message,
                                      boolean showFeedback,
                                      String details,
                                      DialogInterface.OnClickListener onClickListener) {


        createTextDialog(context,
                title,
                message,
                showFeedback,
                details,
                onClickListener).show();
    }

    /**
     * Creates dialog with specified text
     * @param context the current context
     * @param title the dialog title
     * @param message the dialog message
     */
    public static AlertDialog createTextDialog(final Context context,
                                      final String title,
                                      final String message,
                                      boolean showFeedback,
                                      final String details,
                                      DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.MaterialThemeDialog));

        builder.setTitle(title);
        builder.setMessage(message);

        // A null listener is replaced by a no-op listener, so OK still shows and still closes the
        // dialog.
        if (onClickListener == null) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        else {
            builder.setPositiveButton("OK", onClickListener);
        }

        // The dialog is not cancelable, so OK (or Feedback) is the only way to close it.
        builder.setCancelable(false);

        if (showFeedback) {
            builder.setNegativeButton("Feedback", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The title and message are captured as finals, so the email reflects the text
                    // shown when the dialog was built.
                    String contents = context.getString(R.string.email_error_introcuding_content) + title + "\n" + message;

                    // details must not be null here. An empty string skips the Details block.
                    if (!details.equals("")) {
                        contents += "\n\n" + "Details:" + "\n" + details;
                    }

                    // A null attachment means the email has no EXTRA_STREAM.
                    Intent emailIntent = DialogHelper.createErrorReportIntent(
                            context,
                            context.getString(R.string.email_error_subject),
                            contents,
                            null);

                    context.startActivity(emailIntent);
                }
            });
        }

        // The dialog is returned without being shown, so callers decide when to display it.
        // showTextDialogWithDetails shows it immediately.
        return builder.create();
    }

    /**
     * Creates generic error report intent
     * @param context the current context
     * @param subject the subject
     * @param body the body
     * @return the created intent
     */
    public static Intent createErrorReportIntent(Context context,
                                                 String subject,
                                                 String body,
                                                 File attachment) {

        // The chooser title comes from resources, and the user picks the mail app from the
        // chooser.
        return EmailIntentHelper.createEmailIntent(context, subject, body, attachment, context.getString(R.string.errorReportIntentChooserTitle));
    }
}

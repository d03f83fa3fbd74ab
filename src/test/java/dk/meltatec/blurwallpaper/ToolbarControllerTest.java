/*
 * Robolectric tests that open MainActivity through the OpenApp helpers, click its toolbar menu
 * items and check what follows: the intents started, the dialogs shown, the preview image and the
 * tint of the overflow button. Each test gets a fresh activity from open(halves(), true). Intents
 * are read one at a time from the activity shadow's queue of started activities, so each read must
 * follow the click that caused it. Where a dialog button starts the intent, settle() runs after
 * the click and before the read.
 */
package dk.meltatec.blurwallpaper;

import static dk.meltatec.blurwallpaper.OpenApp.clickMenuItem;
import static dk.meltatec.blurwallpaper.OpenApp.halves;
import static dk.meltatec.blurwallpaper.OpenApp.open;
import static dk.meltatec.blurwallpaper.OpenApp.screenshot;
import static dk.meltatec.blurwallpaper.OpenApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ToolbarControllerTest {

    /**
     * Takes the oldest started intent off the queue, so each call consumes one and returns null
     * when nothing was started.
     */
    private static Intent started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linkItemsOpenTheirPages() throws Exception {
        MainActivity activity = open(halves(), true);

        clickMenuItem(activity, R.id.action_meltatec);
        // Only the action is checked for this item, not the link it opens.
        assertEquals(Intent.ACTION_VIEW, started(activity).getAction());

        clickMenuItem(activity, R.id.action_faq);
        assertEquals(activity.getString(R.string.link_faq), started(activity).getDataString());

        clickMenuItem(activity, R.id.action_save_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=dk.examplesoft.apps.WallpaperSaverFree", started(activity).getDataString());
    }

    @Test
    public void rateDialogRatesOrSendsFeedback() throws Exception {
        MainActivity activity = open(halves(), true);
        clickMenuItem(activity, R.id.action_rate);
        // RateDialog extends android.app.AlertDialog, which is why the AlertDialog shadow finds
        // it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected title joins the two parts with one space, as RateDialogTitle.toString does.
        assertEquals(activity.getString(R.string.rate_dialog_title_first_part) + " "
                + activity.getString(R.string.rate_dialog_title_second_part), shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Rate calls onRateApp, and the expected link carries the app's own package, as
        // IntentHelper.openRatingPage builds it from getPackageName().
        assertEquals("market://details?id=dk.meltatec.blurwallpaper", started(activity).getDataString());

        clickMenuItem(activity, R.id.action_rate);
        // The dialog is reopened because the first choice already used it; the negative button is
        // Feedback.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        Intent email = started(activity);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:" + activity.getString(R.string.developer_email_address)));
        // getQuery() returns the decoded query, so the subject that IntentHelper.sendEmail encoded
        // is matched as plain text.
        assertTrue(email.getData().getQuery().contains(activity.getString(R.string.email_feedback_subject)));
    }

    @Test
    public void reloadShowsTheNewWallpaper() throws Exception {
        MainActivity activity = open(halves(), true);
        Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // PeekableWallpaperShadow serves this stored bitmap back through peekDrawable and
        // getDrawable, so the reload can read it.
        WallpaperManager.getInstance(activity).setBitmap(green);

        clickMenuItem(activity, R.id.action_reload_wallpaper);

        ImageView preview = (ImageView) activity.findViewById(R.id.preview);
        // (5, 5) lies inside the 10 by 10 bitmap; its colour only matches if the preview shows the
        // new wallpaper.
        assertEquals(Color.GREEN, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void lockScreenItemAsksALockedUserToUnlock() throws Exception {
        MainActivity activity = open(halves(), true);

        Toolbar toolbar = clickMenuItem(activity, R.id.action_set_lock_screen);

        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        // The click must leave the item unchecked and never write the preference; the default of
        // false makes a missing key count as off.
        assertFalse(toolbar.getMenu().findItem(R.id.action_set_lock_screen).isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREF_KEY_SET_LOCK_SCREEN", false));
    }

    @Test
    public void overflowButtonIsTintedPrimary() throws Exception {
        MainActivity activity = open(halves(), true);
        ArrayList<View> found = new ArrayList<View>();
        // The overflow button has no text, so it is found by its content description; get(0)
        // throws if no view matches.
        activity.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View overflow = found.get(0);

        Bitmap shot = screenshot(overflow);
        int primary = activity.getResources().getColor(R.color.primary);
        boolean tinted = false;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                // The test passes if any single pixel equals the primary colour exactly, so edge
                // pixels that are only partly tinted do not count.
                tinted |= shot.getPixel(x, y) == primary;
            }
        }
        assertTrue(tinted);
    }
}

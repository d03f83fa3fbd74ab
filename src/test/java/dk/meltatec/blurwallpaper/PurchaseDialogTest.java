/*
 * Robolectric tests of the unlock flow. The toolbar's unlock item opens PurchaseDialog, and its
 * header, buy and close buttons, purchase listener and price field are checked against the
 * activity's unlock state and the lock-screen preference. Each test opens MainActivity with the
 * halves wallpaper through OpenApp and takes the dialog as the latest one shown.
 */
package dk.meltatec.blurwallpaper;

import static dk.meltatec.blurwallpaper.OpenApp.clickMenuItem;
import static dk.meltatec.blurwallpaper.OpenApp.halves;
import static dk.meltatec.blurwallpaper.OpenApp.open;
import static dk.meltatec.blurwallpaper.OpenApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dk.meltatec.blurwallpaper.b.BillingResult;
import dk.meltatec.blurwallpaper.b.Inventory;
import dk.meltatec.blurwallpaper.b.Purchase;
import dk.meltatec.blurwallpaper.b.SkuDetails;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogTest {

    private static PurchaseDialog unlock(MainActivity activity) {
        clickMenuItem(activity, R.id.action_iab);
        // The cast assumes no other dialog opened between the click and this read.
        return (PurchaseDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void unlockShowsTheDialogAndBuyingGetsTheUnpaidAnswer() throws Exception {
        MainActivity activity = open(halves(), true);
        PurchaseDialog dialog = unlock(activity);
        String header = ((TextView) dialog.findViewById(R.id.rate_text_header)).getText().toString();
        // The header joins its two string parts with one space.
        assertEquals(activity.getString(R.string.iab_dialog_header_first_part) + " "
                + activity.getString(R.string.iab_dialog_header_second_part), header);

        dialog.findViewById(R.id.iab_button_buy).performClick();
        settle();
        // Here, buying ends in the failure toast and leaves iab_unlock_bought false.
        assertEquals("Could not complete the purchase, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isUnlocked());

        // The close button dismisses the dialog.
        dialog.findViewById(R.id.rate_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPurchaseUnlocksTheLockScreenSetting() throws Exception {
        MainActivity activity = open(halves(), true);
        PurchaseDialog dialog = unlock(activity);

        // Gives the listener response code 0 with the app's own SKU, which closes the dialog and
        // marks the app unlocked.
        dialog.purchaseListener.onPurchaseFinished(new BillingResult(0, "OK"),
                new Purchase(activity.getString(R.string.ITEM_SKU)));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isUnlocked());

        // Once the app is unlocked, the lock-screen item is checked when clicked and its
        // preference is stored as true.
        Toolbar toolbar = clickMenuItem(activity, R.id.action_set_lock_screen);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_set_lock_screen);
        assertTrue(item.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREF_KEY_SET_LOCK_SCREEN", false));
    }

    @Test
    public void updatePriceShowsTheInventoryPrice() throws Exception {
        MainActivity activity = open(halves(), true);
        PurchaseDialog dialog = unlock(activity);
        Inventory inventory = new Inventory();
        // The price string is expected to appear as given, with no reformatting.
        inventory.addSkuDetails(new SkuDetails(activity.getString(R.string.ITEM_SKU), "12,00 kr."));

        dialog.updatePrice(inventory);

        assertEquals("12,00 kr.", ((TextView) dialog.findViewById(R.id.pricing_text)).getText().toString());
    }
}

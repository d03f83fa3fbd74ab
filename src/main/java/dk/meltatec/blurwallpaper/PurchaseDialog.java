/*
 * Offers a single in-app item. onCreate inflates the layout, fills in the price, styles the header
 * and wires up the buy and close buttons. The price can arrive before or after onCreate:
 * updatePrice writes it to the view if the view exists, or else keeps it in pendingPrice for
 * onCreate to use. Buying runs the BillingHelper purchase flow. A successful purchase of this
 * dialog's item stores an unlock flag and closes the dialog.
 */
package dk.meltatec.blurwallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dk.meltatec.blurwallpaper.b.BillingHelper;
import dk.meltatec.blurwallpaper.b.BillingResult;
import dk.meltatec.blurwallpaper.b.Inventory;
import dk.meltatec.blurwallpaper.b.Purchase;
import dk.meltatec.blurwallpaper.b.SkuDetails;
import dk.meltatec.blurwallpaper.util.CustomTypefaceSpan;

public class PurchaseDialog extends Dialog {
    /**
     * The item id comes from a string resource. It is used both to look up the price and to match
     * finished purchases.
     */
    private final String sku;
    public Activity activity;
    private BillingHelper helper;
    /**
     * Defaults to empty, so the price text is blank if no price arrived before onCreate.
     */
    private String pendingPrice = "";
    private TextView headerText;
    private TextView priceText;

    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {

            // purchase may be null here; it is logged only when present.
            if (purchase != null) {
                Log.d("iab dialog", "Purchase finished: " + result.getMessage() + " : " + purchase.getSku());
            }

            // A failure shows a toast and returns before purchase is touched. The success branch
            // calls purchase.getSku(), so a non-failure result must come with a purchase.
            if (result.isFailure()) {
                Log.d("iab dialog", "Could not complete the purchase");
                Toast.makeText(activity, "Could not complete the purchase, please try again.", Toast.LENGTH_LONG).show();
                return;
            } else if (purchase.getSku().equals(sku)) {
                Log.d("iab dialog", "Purchased the item");
                onPurchased(purchase);
                dismiss();
            }
        }
    };

    public PurchaseDialog(Activity activity, BillingHelper helper) {
        super(activity);
        this.sku = activity.getString(R.string.ITEM_SKU);
        this.activity = activity;
        this.helper = helper;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iab_dialog);

        headerText = (TextView) findViewById(R.id.rate_text_header);

        priceText = (TextView) findViewById(R.id.pricing_text);
        // Applies a price that updatePrice stored before the view existed.
        priceText.setText(pendingPrice);

        setupHeader();
        setupBuyButton();
        setupCloseButton();

        Log.d("iab dialog", "Dialog on created");
    }

    public void updatePrice(Inventory inventory) {
        Log.d("iab dialog", "Helper initialized");
        if (inventory != null) {
            //  Get the dynamic price
            SkuDetails skuDetails = inventory.getSkuDetails(sku);
            if (skuDetails != null) {
                Log.d("iab dialog", "" + priceText + " : " + skuDetails);
                // priceText is null until onCreate has run; that is why the price is kept in
                // pendingPrice.
                if (priceText != null) {
                    priceText.setText("" + skuDetails.getPrice());
                } else {
                    pendingPrice = skuDetails.getPrice();
                }
            }
        }
    }

    private void setupBuyButton() {
        RelativeLayout btnBuy = (RelativeLayout) findViewById(R.id.iab_button_buy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (helper != null) {
                    int RC_REQUEST = 10001;

                    helper.launchPurchaseFlow(activity, sku, RC_REQUEST, purchaseListener, "mypurchasetoken");
                }
            }
        });
    }

    public void onPurchased(Purchase purchase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = preferences.edit();
        // commit writes the unlock flag synchronously before the dialog is dismissed.
        edit.putBoolean("iab_unlock_bought", true).commit();
    }

    private void setupCloseButton() {
        ImageView imgClose = (ImageView) findViewById(R.id.rate_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setupHeader() {
        // Needs priceText and headerText from onCreate, which calls this after looking them up.
        // The three fonts are loaded from assets on each call.
        Typeface condensedBoldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        Typeface condensedRegularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        Typeface priceTextFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
        priceText.setTypeface(priceTextFont);

        SpannableStringBuilder header = new SpannableStringBuilder();
        String firstPart = activity.getString(R.string.iab_dialog_header_first_part) + " ";
        String secondPart = activity.getString(R.string.iab_dialog_header_second_part);
        header.append(firstPart + secondPart);
        // The first part includes its trailing space and is set regular; the rest is set bold. For
        // example, "Get " has length 4, so [0,4) is regular and [4,end) is bold.
        header.setSpan(new CustomTypefaceSpan("", condensedRegularFont), 0, firstPart.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        header.setSpan(new CustomTypefaceSpan("", condensedBoldFont), firstPart.length(), (firstPart + secondPart).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        headerText.setText(header);
    }
}

/*
 * Loads the current wallpaper once storage access is granted, shows it in a preview and
 * precomputes downscaled blur keyframes, so blur changes swap images instead of blurring live. The
 * effect fragments call the EffectListener setters, which record values in one shared BlurSettings
 * and update the preview: blur picks the nearest keyframe, dim sets an overlay's alpha and
 * desaturation applies a color matrix. Saving runs a background task on the full-size original
 * with those settings and drives the set-wallpaper button through progress, then morph or reset.
 * Without a wallpaper, a dialog offers to set one or to close.
 */
package dk.meltatec.blurwallpaper;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import dk.meltatec.blurwallpaper.a.BlurCallback;
import dk.meltatec.blurwallpaper.a.BlurKeyframesTask;
import dk.meltatec.blurwallpaper.b.BillingHelper;
import dk.meltatec.blurwallpaper.util.DialogHelper;
import dk.meltatec.blurwallpaper.util.NotificationHelper;
import dk.meltatec.blurwallpaper.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current wallpaper as a preview, lets the effect fragments edit it and sets the result.
 */
public class MainActivity extends AppCompatActivity implements EffectListener {

    // The preview keyframes are made from a downscaled copy, blurred at 0, 0.1, ... 1.
    private static final float PREVIEW_SCALE = 0.5f;
    /**
     * Must be at least 2, because showWallpaper divides by KEYFRAME_COUNT - 1 to spread the blur
     * values over [0, 1].
     */
    private static final int KEYFRAME_COUNT = 11;

    /**
     * One instance for the activity's life, shared with the fragments through getSettings and
     * passed to the saving task, so the slider values in place at save time are the ones applied.
     */
    private final BlurSettings settings = new BlurSettings();
    private final BillingHelper billingHelper = new BillingHelper();
    private ImageView preview;
    private View dimOverlay;
    private SetWallpaperButton setWallpaperButton;
    private FabTransition fabTransition;
    /**
     * Full-size bitmap that saving works on; the keyframes below are only for the preview.
     */
    private Bitmap original;
    /**
     * Null until BlurKeyframesTask delivers; setBlur leaves the preview as it is while this is
     * null.
     */
    private List<Bitmap> keyframes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preview = (ImageView) findViewById(R.id.preview);
        dimOverlay = findViewById(R.id.dim_overlay);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_main);
        // Shows the stored lock-screen preference as the menu check mark before the toolbar
        // controller wires up the menu actions.
        toolbar.getMenu().findItem(R.id.action_set_lock_screen).setChecked(PreferenceManager
                .getDefaultSharedPreferences(this).getBoolean("PREF_KEY_SET_LOCK_SCREEN", false));
        new ToolbarController(this).setUpMenu();

        setWallpaperButton = new SetWallpaperButton(this,
                (FloatingActionButton) findViewById(R.id.set_wallpaper_fab),
                (CircularProgressView) findViewById(R.id.progress));

        // Only a fresh start adds a BlurFragment; after recreation the fragment manager restores
        // the previous fragment, and adding one here would replace it.
        setUpEffects(savedInstanceState == null);

        NotificationHelper.cancelNewWallpaperNotification();
        loadWallpaperWithPermission();
    }

    private void setUpEffects(boolean firstStart) {
        View effectsFab = findViewById(R.id.effects_fab);
        fabTransition = new FabTransition(effectsFab, findViewById(R.id.effects_card), findViewById(R.id.effects_anchor));
        effectsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabTransition.createShowAnimator().start();
            }
        });

        showEffectOnClick(R.id.blur_button, BlurFragment.class);
        showEffectOnClick(R.id.dim_button, DimFragment.class);
        showEffectOnClick(R.id.desaturate_button, DesaturateFragment.class);
        if (firstStart) {
            showEffect(new BlurFragment());
        }
    }

    private void showEffectOnClick(int buttonId, final Class<? extends Fragment> effect) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment.instantiate makes a new instance on every click, so tapping the shown
                // effect's button again replaces it with a fresh one.
                showEffect(Fragment.instantiate(MainActivity.this, effect.getName()));
            }
        });
    }

    private void showEffect(Fragment fragment) {
        // replace keeps at most one effect fragment in the container, and nothing goes on the back
        // stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.effect_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the effects card and only falls through to the activity once the card
        // is hidden; presses during the card's animation are ignored, so a second hide animator
        // never starts.
        if (!fabTransition.isShown()) {
            super.onBackPressed();
        } else if (!fabTransition.isAnimating()) {
            fabTransition.createHideAnimator().start();
        }
    }

    private void loadWallpaperWithPermission() {
        // A true result means access is already there; otherwise loading waits for
        // onRequestPermissionsResult.
        if (PermissionHelper.requestStoragePermission(this)) {
            loadWallpaper();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the storage request; a denial or an empty result, as for an interrupted
        // request, leaves the preview empty.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadWallpaper();
        }
    }

    private void loadWallpaper() {
        new CurrentWallpaperTask(new DrawableCallback() {
            @Override
            public void onDrawable(Drawable result) {
                // A null drawable means there is no wallpaper to show; any other result is cast to
                // BitmapDrawable.
                if (result == null) {
                    showSetNewWallpaperDialog();
                } else {
                    showWallpaper(((BitmapDrawable) result).getBitmap());
                }
            }
        }).execute();
    }

    private void showWallpaper(Bitmap wallpaper) {
        original = wallpaper;
        // Clearing the old keyframes first keeps setBlur from showing frames of a previous
        // wallpaper before the new ones arrive.
        keyframes = null;
        preview.setImageBitmap(wallpaper);

        List<Float> blurValues = new ArrayList<Float>();
        for (int i = 0; i < KEYFRAME_COUNT; i++) {
            // Float division: with 11 keyframes, i = 4 gives 4 / 10f = 0.4.
            blurValues.add(i / (KEYFRAME_COUNT - 1f));
        }
        // At scale 0.5, an 80x60 wallpaper yields keyframes 40 pixels wide.
        new BlurKeyframesTask(wallpaper, PREVIEW_SCALE, blurValues, new BlurCallback() {
            @Override
            public void onKeyframesReady(List<Bitmap> images) {
                keyframes = images;
            }
        }).execute();
    }

    private void showSetNewWallpaperDialog() {
        DialogHelper.showSetNewWallpaperDialog(this, R.string.no_wallpaper_title, R.string.no_wallpaper_message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                        startActivity(Intent.createChooser(intent, getString(R.string.set_wallpaper_chooser_title)));
                    }
                });
    }

    void saveBlurredWallpaper() {
        setWallpaperButton.showProgress();
        // The full-size original is processed, not a keyframe, together with the live settings
        // object.
        new BlurWallpaperTask(original, new BooleanCallback() {
            @Override
            public void onToggle(boolean applied) {
                setWallpaperButton.hideProgress();
                if (applied) {
                    setWallpaperButton.morph();
                } else {
                    setWallpaperButton.reset();
                    DialogHelper.showTextDialog(MainActivity.this, getString(R.string.set_wallpaper_failed_title),
                            getString(R.string.set_wallpaper_failed_message), true, null);
                }
            }
        }, settings).execute();
    }

    void reloadAfterPurchase() {
        setWallpaperButton.reset();
        loadWallpaperWithPermission();
    }

    boolean isUnlocked() {
        // The unlock state lives only in the default shared preferences under iab_unlock_bought
        // and reads false until a purchase sets it.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("iab_unlock_bought", false);
    }

    void onUnlockClicked() {
        PurchaseDialog dialog = new PurchaseDialog(this, billingHelper);
        dialog.show();
        // The dialog is shown first, then its price is filled in from the inventory query.
        dialog.updatePrice(billingHelper.queryInventory());
    }

    @Override
    public BlurSettings getSettings() {
        return settings;
    }

    @Override
    public void setBlur(float blur) {
        settings.setBlur(blur);
        if (keyframes != null && !keyframes.isEmpty()) {
            // Maps blur to the nearest keyframe index: with 11 frames, blur 0.34 gives round(3.4)
            // = 3, which shows the frame blurred at 0.3.
            preview.setImageBitmap(keyframes.get(Math.round(blur * (keyframes.size() - 1))));
        }
    }

    @Override
    public void setDim(float dim) {
        settings.setDim(dim);
        // The overlay's alpha equals the dim amount, so 0 leaves the wallpaper untouched and 1
        // shows the overlay fully opaque.
        dimOverlay.setAlpha(dim);
    }

    @Override
    public void setSaturation(float saturation) {
        settings.setDesaturation(saturation);
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation takes 1 for the original colors and 0 for grey, so desaturation 0.25
        // becomes saturation 0.75.
        matrix.setSaturation(1f - saturation);
        preview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}

/*
 * Robolectric tests that drive MainActivity as a user would, through OpenApp's helpers: open
 * stores a wallpaper, optionally grants storage and starts the activity with the tasks' background
 * work run inline, and settle flushes the main looper. Most tests use the 80x60 red and blue
 * halves wallpaper and read preview pixels to check loading, keyframe blurring, the permission
 * flow, each effect slider and the effects card's show and hide. Two tests call RenderScriptBlur
 * and CustomSlider directly, without an activity.
 */
package dk.meltatec.blurwallpaper;

import static dk.meltatec.blurwallpaper.OpenApp.drag;
import static dk.meltatec.blurwallpaper.OpenApp.halves;
import static dk.meltatec.blurwallpaper.OpenApp.open;
import static dk.meltatec.blurwallpaper.OpenApp.screenshot;
import static dk.meltatec.blurwallpaper.OpenApp.settle;
import static dk.meltatec.blurwallpaper.OpenApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dk.meltatec.blurwallpaper.slider.CustomSlider;
import dk.meltatec.blurwallpaper.util.RenderScriptBlur;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Bitmap previewBitmap(MainActivity activity) {
        // Relies on the preview holding a BitmapDrawable, which setImageBitmap provides.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview)).getDrawable()).getBitmap();
    }

    /** Opens the effects card, then taps the bottom end of a slider, which moves it to its top value. */
    private static CustomSlider tapBottom(MainActivity activity, int sliderId) {
        // The card is opened and its animation settled first, so the slider has its laid-out size
        // and receives the touch.
        activity.findViewById(R.id.effects_fab).performClick();
        settle();
        CustomSlider slider = (CustomSlider) activity.findViewById(sliderId);
        // One pixel above the bottom edge falls inside the view, which a tap at the full height
        // would not.
        tap(slider, slider.getWidth() / 2f, slider.getHeight() - 1);
        return slider;
    }

    @Test
    public void openingShowsTheWallpaperAndMakesBlurKeyframes() throws Exception {
        // Storage is granted before start, so loading begins in onCreate.
        MainActivity activity = open(halves(), true);

        Bitmap shown = previewBitmap(activity);
        // x = 5 lies in the red half and x = 75 in the blue half, which starts at x = 40.
        assertEquals(Color.RED, shown.getPixel(5, 30));
        assertEquals(Color.BLUE, shown.getPixel(75, 30));

        activity.setBlur(0f);
        // Keyframes are made at scale 0.5, so blur 0 shows a 40-wide keyframe rather than the
        // 80-wide original.
        assertEquals(40, previewBitmap(activity).getWidth());
        activity.setBlur(1f);
        // At full blur, the middle column of the 40-wide frame, x = 20, mixes both halves, so its
        // red and blue both rise above 40.
        int edge = previewBitmap(activity).getPixel(previewBitmap(activity).getWidth() / 2, 5);
        assertTrue(Color.red(edge) > 40 && Color.blue(edge) > 40);
    }

    @Test
    public void noWallpaperOffersToSetANewOne() throws Exception {
        // With no wallpaper stored, the load delivers null and the activity shows its dialog.
        MainActivity activity = open(null, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The positive button is tried first, because the negative one finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SET_WALLPAPER intent.
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWallpaperLoadsOnlyOnceStorageIsGranted() throws Exception {
        MainActivity activity = open(halves(), false);
        ImageView preview = (ImageView) activity.findViewById(R.id.preview);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Until access is granted, nothing is loaded and the preview has no drawable.
        assertNull(preview.getDrawable());

        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        // A denial leaves the preview empty as well.
        assertNull(preview.getDrawable());

        // The grant is recorded on the application and also reported in the result, as after a
        // real Allow tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(Color.RED, previewBitmap(activity).getPixel(5, 30));
    }

    @Test
    public void aUserWhoDeniedBeforeSeesTheRationaleFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MainActivity activity = open(halves(), false);
        // With the rationale flag set, no request is made until the rationale dialog is accepted.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void blurSliderBlursThePreview() throws Exception {
        MainActivity activity = open(halves(), true);

        CustomSlider slider = tapBottom(activity, R.id.slider);

        // round(value * 10) is then 9 or 10, both strongly blurred frames, and the settings hold
        // exactly the slider's value.
        assertTrue(slider.getSliderValue() > 0.9f);
        assertEquals(slider.getSliderValue(), activity.getSettings().getBlur(), 0f);
        Bitmap blurred = previewBitmap(activity);
        int edge = blurred.getPixel(blurred.getWidth() / 2, 5);
        assertTrue(Color.red(edge) > 40 && Color.blue(edge) > 40);
    }

    @Test
    public void blurringLeavesAnImmutableInputAsItWas() {
        // An immutable input checks that the blur writes a new bitmap: x = 39, the last red
        // column, stays red in the input but takes on blue in the output at radius 10.
        Bitmap input = halves().copy(Bitmap.Config.ARGB_8888, false);
        Bitmap blurred = new RenderScriptBlur(RuntimeEnvironment.getApplication()).blur(input, 10);
        assertEquals(Color.RED, input.getPixel(39, 30));
        assertTrue(Color.blue(blurred.getPixel(39, 30)) > 40);
    }

    @Test
    public void aSliderMadeWithAPathMeasuresIt() {
        Path line = new Path();
        // A vertical path from (0, 0) to (0, 100).
        line.lineTo(0, 100);
        CustomSlider slider = new CustomSlider(RuntimeEnvironment.getApplication(), line);
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        slider.measure(exactly, exactly);
        slider.setSliderValue(1f);
        // At value 1 the thumb sits at the horizontal centre of the 200x200 view and in its lower
        // quarter.
        assertEquals(100, slider.getThumbPoint().x);
        assertTrue(slider.getThumbPoint().y > 150);
    }

    @Test
    public void aDragMovesTheSliderOnlyWhenItStartsOnTheThumb() throws Exception {
        MainActivity activity = open(halves(), true);
        activity.findViewById(R.id.effects_fab).performClick();
        settle();
        CustomSlider slider = (CustomSlider) activity.findViewById(R.id.slider);
        Point thumb = slider.getThumbPoint();

        // A drag that starts at the right edge, away from the thumb, leaves the value at 0.
        drag(slider, slider.getWidth() - 1, thumb.y, 60);
        assertEquals(0f, slider.getSliderValue(), 0f);

        drag(slider, thumb.x, thumb.y, 60);
        float value = slider.getSliderValue();
        // Starting on the thumb, a 60-pixel drag moves it partway, and setBlur received the same
        // value.
        assertTrue(value > 0.05f && value < 0.5f);
        assertEquals(value, activity.getSettings().getBlur(), 0f);
    }

    @Test
    public void dimSliderDarkensThePreview() throws Exception {
        MainActivity activity = open(halves(), true);
        // The dim fragment reuses the slider id, so tapBottom reaches its slider.
        activity.findViewById(R.id.dim_button).performClick();
        settle();

        CustomSlider slider = tapBottom(activity, R.id.slider);

        float dim = activity.getSettings().getDim();
        assertTrue(dim > 0.9f);
        assertEquals(slider.getSliderValue(), dim, 0f);
        assertEquals(dim, activity.findViewById(R.id.dim_overlay).getAlpha(), 0f);
        // The indicator's level is (1 - dim) * 99 truncated: dim 0.95 gives (int) 4.95 = 4.
        assertEquals((int) ((1f - dim) * 99f),
                ((ImageView) activity.findViewById(R.id.indicator)).getDrawable().getLevel());
    }

    @Test
    public void desaturateSlidersMoveTogetherAndGreyThePreview() throws Exception {
        MainActivity activity = open(halves(), true);
        activity.findViewById(R.id.desaturate_button).performClick();
        settle();

        // Tapping only the middle slider must move the other two to the same value.
        float value = tapBottom(activity, R.id.slider2).getSliderValue();

        assertTrue(value > 0.9f);
        assertEquals(value, ((CustomSlider) activity.findViewById(R.id.slider1)).getSliderValue(), 0f);
        assertEquals(value, ((CustomSlider) activity.findViewById(R.id.slider3)).getSliderValue(), 0f);
        assertEquals(value, activity.getSettings().getDesaturation(), 0f);
        View preview = activity.findViewById(R.id.preview);
        // A screenshot includes the color filter, which the bitmap itself lacks; x = 2 shows the
        // red half, and near full desaturation its channels come within 8 of one another.
        int pixel = screenshot(preview).getPixel(2, preview.getHeight() / 2);
        assertEquals(Color.red(pixel), Color.green(pixel), 8);
        assertEquals(Color.red(pixel), Color.blue(pixel), 8);
    }

    @Test
    public void effectsFabShowsTheCardAndBackHidesIt() throws Exception {
        MainActivity activity = open(halves(), true);
        View fab = activity.findViewById(R.id.effects_fab);
        View card = activity.findViewById(R.id.effects_card);
        View content = (View) card.getParent();

        fab.performClick();
        settle();
        assertEquals(View.GONE, fab.getVisibility());
        // Once shown, the card lies fully inside its parent.
        assertTrue(card.getY() >= 0 && card.getY() + card.getHeight() <= content.getHeight());

        // This first back press only hides the card, so the activity must not finish.
        activity.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        // After hiding, the translation is back at 0 and the card sits below the parent's bottom
        // edge.
        assertEquals(0f, card.getTranslationY(), 0f);
        assertTrue(card.getY() >= content.getHeight());
        assertTrue(!activity.isFinishing());
    }
}

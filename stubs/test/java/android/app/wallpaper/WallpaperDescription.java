/*
 * Host piece for the tests: an empty placeholder of an SDK 36 class that Robolectric 4.18.1's
 * wallpaper shadow names, which android-all 15 lacks.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}

/*
 * Plain checked exception with an optional detail message and no other state.
 */
package dk.meltatec.blurwallpaper.b;

public class WallpaperException extends Exception {

    public WallpaperException() {
        super();
    }

    public WallpaperException(String detailMessage) {
        super(detailMessage);
    }
}

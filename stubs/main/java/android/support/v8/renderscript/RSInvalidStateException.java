/*
 * Stand-in for the support library's RenderScript exception for objects in an invalid state
 * (see RenderScript).
 */
package android.support.v8.renderscript;

public class RSInvalidStateException extends RuntimeException {

    public RSInvalidStateException(String message) {
        super(message);
    }
}

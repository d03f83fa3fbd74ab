/*
 * Stand-in for the support library's RenderScript, which no registry serves. Only the members
 * that RenderScriptBlur calls; the blur itself runs on the CPU (see ScriptIntrinsicBlur).
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}

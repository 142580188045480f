// Stand-in for android.support.v8.renderscript.RenderScript (the RenderScript support library ships
// with the SDK build tools, not on Maven): a context object; the scripts here run in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private boolean destroyed;

    private RenderScript() {
    }

    public static RenderScript create(Context ctx) {
        return new RenderScript();
    }

    public void destroy() {
        destroyed = true;
    }

    void validate() {
        if (destroyed) {
            throw new IllegalStateException("Calling RS with no Context active.");
        }
    }
}

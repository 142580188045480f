/*
 * Adds and removes a plain black overlay view through the WindowManager, using layout params that
 * are fetched once from WindowParams.getOverlayParams at construction. The view reference itself
 * tells whether the overlay is attached: non-null while shown, null otherwise.
 */
package com.caldano.lockscreentemplate.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.caldano.lockscreentemplate.notifications.WindowParams;

public class WindowOverlay {
    private WindowManager windowManager;
    private WindowManager.LayoutParams lp;
    private View view;
    private boolean shown = false;
    private Context context;

    public WindowOverlay(Context context) {
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.lp = WindowParams.getOverlayParams();
    }

    /**
     * Covers the screen with a plain black view until hide(); safe to call repeatedly.
     */
    public void show() {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(Color.BLACK);
            windowManager.addView(view, lp);
            shown = true;
        }
    }

    /**
     * Removes the view synchronously and clears the reference, so a later show() builds a fresh
     * view; does nothing when no overlay is attached.
     */
    public void hide() {
        if (view != null) {
            windowManager.removeViewImmediate(view);
            shown = false;
            view = null;
        }
    }
}

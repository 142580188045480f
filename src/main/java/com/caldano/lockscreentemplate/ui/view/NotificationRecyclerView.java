/*
 * RecyclerView subclass that only forwards the three standard view constructors, so it can be
 * built in code or inflated from XML with attributes and a default style.
 */
package com.caldano.lockscreentemplate.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NotificationRecyclerView extends RecyclerView {
    public NotificationRecyclerView(Context context) {
        super(context);
    }

    public NotificationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

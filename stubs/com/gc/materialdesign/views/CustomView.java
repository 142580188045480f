// Stand-in for com.gc.materialdesign.views.CustomView (navasmdc MaterialDesignLibrary, not on Maven
// Central): the RelativeLayout base of its widgets, with the isLastTouch flag they set while touched.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    public boolean isLastTouch = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for com.gc.materialdesign.utils.Utils (navasmdc MaterialDesignLibrary, not on Maven
// Central): dp to pixel conversion.
package com.gc.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}

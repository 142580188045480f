/*
 * Converts pixels to density-independent pixels; at densityDpi 320, 100 px gives 100 / (320 / 160)
 * = 50 dp.
 */
package caldano.com.adslibrary.helperviews;

import android.content.Context;

public class DensityUtils {

    public static float pxToDp(Context context, float px) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return px / (densityDpi / 160f);
    }

}

/*
 * Draws banner bitmaps in code: a rounded rectangle holding one line of bold text, or a plain
 * 100x100 square of one color. Sizes given in dp go through dpToPx first.
 */
package caldano.com.adslibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;

public class BannerBitmapFactory {

    public static Bitmap createBannerBitmap(Context context, String text, String bgColor,
                                            String textColor, float textSize, float height) {

        // punto
        int textSizePx = dpToPx(context, textSize);

        // 1/9 of the text size
        int xSpace = textSizePx/9;
        // The height argument acts as padding on all four sides, not as the bitmap height.
        int ySpace = dpToPx(context, height);

        Paint bgPaint = new Paint();
        Paint textPaint = new Paint();

        // parseColor throws IllegalArgumentException on a string it cannot parse.
        bgPaint.setColor(Color.parseColor(bgColor));
        bgPaint.setAntiAlias(true);

        // text srite

        Typeface roboto;

        // The font is loaded from assets again on every call.
        roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

        // text srite
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(roboto);
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextSize(textSizePx);

        // Text width plus xSpace twice; at density 2, textSize 18 dp gives 36 px, so xSpace is 4
        // and the width is the text width plus 8.
        int width = xSpace + (int)(textPaint.measureText(text) + xSpace);
        // The background is a third taller than the text: 36 px gives 48.
        int bgHeight = (int) (textSizePx / 0.75);

        //Create empty bitmap
        Bitmap bm = Bitmap.createBitmap(2 * ySpace + width, 2 * ySpace + bgHeight, Bitmap.Config.ARGB_8888);

        //Draw something in the bitmap
        Canvas canvas = new Canvas(bm);

        RectF rectF = new RectF(0, 0, 2 * ySpace + width, 2 * ySpace + bgHeight);

        // The corner radius is 20 px regardless of screen density.
        canvas.drawRoundRect(rectF, 20, 20, bgPaint);

        // Text starts ySpace from the left and its baseline sits ySpace + textSizePx down, so the
        // right margin is ySpace + 2·xSpace.
        canvas.drawText(text, ySpace, ySpace + textSizePx, textPaint);

        //Return the bitmap
        return bm;
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates, so 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The color string goes through Color.parseColor, so the same format rules apply.
     */
    public static Bitmap createColorBitmap(String color) {
        //Create empty bitmap
        Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        //Draw something in the bitmap
        Canvas canvas = new Canvas(bm);

        // background color
        canvas.drawColor(Color.parseColor(color));

        //Return the bitmap
        return bm;
    }
}

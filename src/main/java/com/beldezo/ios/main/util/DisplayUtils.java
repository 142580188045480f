/*
 * Measures the screen, crops bitmaps to fill a target, loads the bundled fonts, and sizes the
 * lock-screen clock and date text to fit. initFontSizes loads each typeface, finds the largest
 * size at which a sample string fits a fraction of the screen width, and stores both sizes through
 * the package's AppPreferences. All screen sizes come from the default display of the window
 * service. getNavigationBarHeight compares the size available to the app with the real size of the
 * display.
 */
package com.beldezo.ios.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;

public class DisplayUtils {

    public enum FontType {
        ROBOTO_THIN, ROBOTO_LIGHT, ROBOTO_CONDENSED_LIGHT, ROBOTO_MEDIUM, WEATHERICONS
    }

    /**
     * This is the same query as getWindowSize, getScreenWidth and getScreenHeight: it gives the
     * size available to the app, which can leave out system bars.
     */
    public static Point getDisplaySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }


    /**
     * Note the argument order: height comes before width. The larger of the two ratios is used so
     * that the image covers the whole target, and the overflow is split evenly off both sides. For
     * example, a 100x200 source into 300x300 gives scale max(3, 1.5) = 3, so the image is 300x600
     * at top -150, and the middle 300 rows are kept.
     */
    public static Bitmap centerCropBitmap(Bitmap sourceBitmap, final int height, final int width) {
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();

        float scale = Math.max((float) width / sourceWidth, (float) height / sourceHeight);

        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap dest = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(sourceBitmap, null, targetRect, null);
        return dest;
    }

    /**
     * A narrower window means the bar is at the side, so the width difference is returned; a
     * shorter window means it is at the bottom, so the height difference is returned. For example,
     * real 1080x1920 with window 1080x1794 returns 126. Below API 14 the real size stays 0x0, so 0
     * is returned.
     */
    public static int getNavigationBarHeight(Context context) {
        Point window = getWindowSize(context);
        Point display = getRealDisplaySize(context);
        if (window.x < display.x) {
            Point navigationSize = new Point(display.x - window.x, window.y);
            return navigationSize.x;
        } else if (window.y < display.y) {
            Point navigationSize = new Point(window.x, display.y - window.y);
            return navigationSize.y;
        }
        return 0;
    }

    /**
     * return the window area size available for application
     */
    public static Point getWindowSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * return the device display real physical size, including system decoration like the navigation bar
     */
    public static Point getRealDisplaySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        final int APILEVEL_ICE_CREAM_SANDWICH = 14;
        final int APILEVEL_JELLY_BEAN_MR1 = 17;
        if (Build.VERSION.SDK_INT >= APILEVEL_JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= APILEVEL_ICE_CREAM_SANDWICH) {
            // On API 14 to 16 the raw size comes from getRawWidth and getRawHeight, called by
            // reflection. Any failure is swallowed and leaves that coordinate at 0.
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }
        return size;
    }

    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static int getScreenWidthFraction(Context context, float fraction) {
        // The cast truncates toward zero; for example, width 1080 and fraction 0.5 give 540.
        return (int) (getScreenWidth(context) * fraction);
    }

    /**
     * The enum-to-asset mapping is repeated in loadTypeface, so an asset renamed in one switch
     * must be renamed in the other.
     */
    public static void applyFont(Context context, TextView textView, FontType fontType) {
        String fontPath = "";
        switch (fontType) {
            case ROBOTO_THIN:
                fontPath = "fonts/RobotoThin.ttf";
                break;
            case ROBOTO_LIGHT:
                fontPath = "fonts/RobotoLight.ttf";
                break;
            case ROBOTO_CONDENSED_LIGHT:
                fontPath = "fonts/RobotoCondensedLight.ttf";
                break;
            case ROBOTO_MEDIUM:
                fontPath = "fonts/RobotoMedium.ttf";
                break;
            case WEATHERICONS:
                fontPath = "fonts/WeatherIcons.otf";
        }
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    public static Typeface loadTypeface(Context context, FontType fontType) {
        String fontPath = "";
        switch (fontType) {
            case ROBOTO_THIN:
                fontPath = "fonts/RobotoThin.ttf";
                break;
            case ROBOTO_LIGHT:
                fontPath = "fonts/RobotoLight.ttf";
                break;
            case ROBOTO_CONDENSED_LIGHT:
                fontPath = "fonts/RobotoCondensedLight.ttf";
                break;
            case ROBOTO_MEDIUM:
                fontPath = "fonts/RobotoMedium.ttf";
                break;
            case WEATHERICONS:
                fontPath = "fonts/WeatherIcons.otf";
        }
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }


    /**
     * The size is in pixels, and context is used only to get the screen width. For example, if
     * every size up to 70 fits and 72 is too wide, the method returns 70.
     */
    public static float computeMaxTextSize(Context context, String textToUse, Typeface typefaceToMeasure, float screenWidthFraction) {
        Paint paint = new Paint();
        boolean canFitOnScreen = true;
        float fontSize = 20.f;
        final int maxWidth = DisplayUtils.getScreenWidthFraction(context, screenWidthFraction);

        paint.setTypeface(typefaceToMeasure);
        paint.setTextSize(fontSize);

        // The size grows in steps of 2 px from 22 upward until the text is too wide; the last size
        // that fits is returned. An empty text never exceeds the width and the loop never ends.
        while (canFitOnScreen) {
            fontSize += 2;
            paint.setTextSize(fontSize);
            float width = paint.measureText(textToUse);
            if (width > maxWidth) {
                canFitOnScreen = false;
            }
        }

        // If even the first size tried, 22, is too wide, this returns 20, a size that was never
        // measured.
        return fontSize - 2;
    }

    public static void initFontSizes(Context context) {
        Typeface timeFont = DisplayUtils.loadTypeface(context, DisplayUtils.FontType.ROBOTO_THIN);
        // A fixed sample string is measured rather than the live time, so the stored size does not
        // change with the current digits. The time may take half the screen width, and the date 52
        // percent.
        float timeFontSizePx = DisplayUtils.computeMaxTextSize(context, "88:88", timeFont, 0.50f);
        Typeface dateFont = DisplayUtils.loadTypeface(context, DisplayUtils.FontType.ROBOTO_LIGHT);
        float dateFontSizePx = DisplayUtils.computeMaxTextSize(
                context, "MMM MMM 30 MM 88", dateFont, 0.52f);

        // These are the values that getTimeTextSize and getDateTextSize return; until this runs
        // they return 0.
        AppPreferences.setTimeTextSize(context, timeFontSizePx);
        AppPreferences.setDateTextSize(context, dateFontSizePx);
    }
}

package com.beldezo.ios.main.util;

/**
 * The font half of DisplayUtils under the name the views call: FontType, applyFont, loadTypeface
 * and initFontSizes are DisplayUtils' own.
 */
public class FontUtils extends DisplayUtils {
}

/*
 * Sets one of six bundled Roboto-family or hans font files on a TextView, chosen by the robotoFont
 * XML attribute. All constructors lead to the three-argument one, which reads that attribute and
 * loads the matching asset. The loaded Typeface sits in a static field shared by every instance,
 * so each new view replaces the one the previous view stored.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.moon.ios10.lockscreen.R;

public class TextViewWithFont extends TextView {


    /**
     * Shared across all instances; it holds whatever font the most recently constructed view
     * loaded.
     */
    private static Typeface typeface;

    public TextViewWithFont(Context context) {
        this(context,null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFont(context,attrs);
    }

    private void loadFont(Context context, AttributeSet attrs) {
        // The styleable array is read through the theme with no default style attribute or
        // resource, and it is recycled as soon as the value is read.
        TypedArray themedAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RobotoTextView, 0, 0);

        // Index 0 is the first attribute of R.styleable.RobotoTextView; when it is absent the
        // default 0 selects the thin font, so an unset attribute never leaves the view without a
        // custom typeface.
        int fontId = themedAttributes.getInt(R.styleable.RobotoTextView_robotoFont,0);
        themedAttributes.recycle();

        // Values 0 to 5 each load one asset file. Any other value loads nothing and reuses the
        // static typeface left by an earlier view.
        switch (fontId) {
            case 0:{
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoThin.ttf");
                break;
            }
            case 1:{
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoLight.ttf");
                break;}
            case 2:{
               typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensedLight.ttf");

                break;}
            case 3:{
                //regular
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");

                break;}
            case 4:{
                 //medium
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoMedium.ttf");

                break;}

            case 5:{
                 //hans
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hans.otf");

                break;}

        }

        // The typeface can only be null when no view has loaded a font yet and the value is
        // outside 0 to 5; in that case the default font stays.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }



}

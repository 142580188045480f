/*
 * A TextView that reads a font index from the TextViewWithFont styleable in its layout attributes
 * and applies the matching typeface loaded from the app's assets. The one- and two-argument
 * constructors chain to the three-argument one, so applyFont runs exactly once per view, right
 * after the superclass is set up.
 */
package caldano.com.adslibrary.helperviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.moon.ios10.lockscreen.R;

public class TextWithFont extends TextView {

    /**
     * Static, so it is shared by every instance and keeps the last typeface loaded by any of them;
     * an index outside 0–5 leaves it unchanged, so such a view takes that earlier typeface, or
     * none if nothing has been loaded yet.
     */
    private static Typeface typeface;

    public TextWithFont(Context context) {
        this(context, null);
    }

    public TextWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TextWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewWithFont, 0, 0);

        // A missing attribute yields the default 0, which selects the thin font.
        int fontIndex = a.getInt(R.styleable.TextViewWithFont_fontt, 0);
        // Recycled right away because only the single int is needed from the array.
        a.recycle();

        // Each case builds a new Typeface from the asset file on every view creation.
        switch (fontIndex) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoThin.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoLight.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensedLight.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoMedium.ttf");
                break;
            case 5:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hans.otf");
                break;
        }

        if (typeface != null) {
            setTypeface(typeface);
        }
    }


}

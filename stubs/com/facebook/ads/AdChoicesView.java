// Stand-in for com.facebook.ads.AdChoicesView (Facebook Audience Network SDK; the real AAR is not
// used): the small "AdChoices" mark of a native ad; a click logs what the real one would open.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdChoicesView extends RelativeLayout {

    private final NativeAd nativeAd;

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
        this.nativeAd = nativeAd;
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        label.setTextColor(Color.GRAY);
        addView(label);
    }

    @Override
    public boolean performClick() {
        Log.d("AdChoicesView", "would open the AdChoices page for placement " + nativeAd.getPlacementId());
        return super.performClick();
    }
}

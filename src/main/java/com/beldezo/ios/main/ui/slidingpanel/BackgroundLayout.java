/*
 * LinearLayout that paints the areas left of its first child and right of its last child in a
 * light colour, on top of its own background. init() turns drawing on, since a ViewGroup skips
 * onDraw() by default, and prepares the paint.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.notifications.DisplayUtils;
import com.moon.ios10.lockscreen.R;

public class BackgroundLayout extends LinearLayout {

    Paint paint;

    private final float cornerRadius = 0;
    private int offsetPx;
    private boolean needsRedraw = false;

    public BackgroundLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strips are drawn after the normal background so they cover it in those areas.
        drawBackgroundStrips(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void init() {
        setWillNotDraw(false);
        offsetPx = (int) DisplayUtils.dpToPixels(0, this.getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.sliding_layout_light));
    }

    // Fills the space left of the first child and right of the last child
    private void drawBackgroundStrips(Canvas canvas) {
        // Expects at least one child; getChildAt(0) is read without a check, and the strips follow
        // the children's positions from the last layout.
        canvas.drawRect(0, 0, getChildAt(0).getLeft(), getMeasuredHeight(), paint);
        canvas.drawRect(getChildAt(getChildCount() - 1).getRight(), 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }
}

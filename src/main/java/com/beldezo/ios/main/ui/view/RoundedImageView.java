/*
 * Clips the image to a rounded rectangle inset 10 px on every side, with a corner radius of 20 px.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Path myPath = new Path();
        RectF rect = new RectF();
        float strokeWidth = 20;
        // For a 100 by 100 view the clip runs from (10,10) to (90,90).
        rect.set(strokeWidth/2, strokeWidth/2, getWidth()-strokeWidth/2, getHeight()-strokeWidth/2);

        float radio = 20;

        myPath.addRoundRect(rect, radio, radio, Path.Direction.CW);
        canvas.clipPath(myPath);
        super.onDraw(canvas);
    }

}

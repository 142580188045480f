/*
 * Draws a horizontal slider whose child ThumbView marks an int value between min and max. The
 * constructor reads min, max, value, colour and number-indicator settings from XML attributes and
 * adds the thumb. On the first draw, layoutThumb fixes the thumb's travel range in minX and maxX,
 * and setValue, onTouchEvent and onDraw all map values to positions across that range. A touch
 * converts its x position to a value, tells the listener only when the value changes, and moves
 * the thumb. onDraw paints the track, the filled part and a touch circle, then asks for another
 * draw.
 */
package com.beldezo.ios.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gc.materialdesign.utils.Utils;
import com.gc.materialdesign.views.CustomView;
import com.moon.ios10.lockscreen.R;
import com.nineoldandroids.view.ViewHelper;

public class MaterialSlider extends CustomView {

    /**
     * Holds the colour given to setBackgroundColor rather than a real view background; the filled
     * track, the thumb tint and the touch circle all use it.
     */
    private int sliderColor = Color.parseColor("#ffffff");
    private int max = 100;
    private int min = 0;
    private OnValueChangedListener valueChangedListener;

    private ThumbView thumb;
    private boolean layoutDone = false;
    private boolean touched = false;
    private boolean showNumberIndicator = false;
    private int value = 0;

    /**
     * These drawing objects are used only when value equals min. The bitmap is sized from the
     * canvas on the first such draw and reused after that.
     */
    private Canvas drawCanvas;
    private Paint paint;
    private Bitmap cacheBitmap;
    private Paint clearPaint;
    private PorterDuffXfermode clearXfermode;


    public MaterialSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAttributes(attrs);

    }

    public int getMax() {
        return max;
    }

    /**
     * Neither setMax nor setMin moves the thumb or asks for a redraw.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public MaterialSlider.OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    public void setOnValueChangedListener(MaterialSlider.OnValueChangedListener onValueChangedListener) {
        valueChangedListener = onValueChangedListener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(final int newValue) {
        value = newValue;
        // Before the first onDraw the thumb bounds minX and maxX are still zero: layoutThumb
        // places the thumb at the stored value once it has run.
        if (layoutDone) {

            float barWidth = (thumb.maxX - thumb.minX);
            // The offset follows the touch mapping over min..max. For example, with a bar width of
            // 200 over 0..100, value 50 gives an offset of 100 before centring.
            float posX = (barWidth / (max - min)) * (newValue - min) + this.getHeight() / 2 - thumb.getWidth() / 2;
            ViewHelper.setX(thumb, posX);
            thumb.updateThumbState();
        }
    }

    @Override
    public void invalidate() {
        thumb.invalidate();
        super.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // isLastTouch is inherited from CustomView. It is set for each touch event here and
        // cleared on up, on cancel, or when the finger leaves the view horizontally.
        isLastTouch = true;

        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {

                // A touch outside the view's width changes nothing, but the event is still
                // consumed.
                if (event.getX() > this.getWidth() || event.getX() < 0) {
                    touched = false;
                    isLastTouch = false;
                } else {

                    touched = true;

                    float barWidth = (thumb.maxX - thumb.minX);
                    // With max equal to min this divides by zero, and partWidth becomes infinite.
                    float partWidth = barWidth / (max - min);

                    int newValue = 0;
                    if (event.getX() > thumb.maxX) {
                        newValue = max;
                    } else if (event.getX() < thumb.minX) {
                        newValue = min;
                    } else {
                        // The value is truncated. For example, with minX 20, maxX 220 and range
                        // 0..100, partWidth is 2, so a touch at x 121 gives (101 / 2) = 50.
                        newValue = (int) ((event.getX() - thumb.minX) / partWidth) + min;
                    }
                    if (value != newValue) {
                        value = newValue;
                        if (valueChangedListener != null) {
                            valueChangedListener.onValueChanged(newValue);
                        }

                    }

                    // The thumb's left edge follows the touch, clamped to the travel range.
                    float keyPosition = event.getX();
                    if (event.getX() < thumb.minX) {
                        keyPosition = thumb.minX;
                    }
                    if (event.getX() > thumb.maxX) {
                        keyPosition = thumb.maxX;
                    }

                    ViewHelper.setX(thumb, keyPosition);

                    thumb.updateThumbState();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touched = false;
                isLastTouch = false;
            }
        }

        // Returns true even when the view is disabled, so every event is consumed.
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour is kept for drawing and not applied as the view's background; setAttributes
        // routes XML background colours here too.
        this.sliderColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Placement waits for the first draw because width and height are known only after layout.
        if (!layoutDone) {
            layoutThumb();
        }

        if (paint == null)
            paint = new Paint();
        // At min the track is drawn onto the cached bitmap, and a thumb-sized circle is erased
        // from it with CLEAR mode, which leaves a gap in the line under the thumb. Doing this on
        // the separate bitmap limits the erase to the cached line and leaves the view's own canvas
        // untouched.
        if (value == min) {

            if (cacheBitmap == null)
                cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);

            if (drawCanvas == null)
                drawCanvas = new Canvas(cacheBitmap);

            paint.setColor(Color.parseColor("#000000"));
            paint.setStrokeWidth(Utils.dpToPx(1.5f, this.getResources()));

            drawCanvas.drawLine(this.getHeight() / 2, this.getHeight() / 2, this.getWidth() - this.getHeight() / 2, this.getHeight() / 2, paint);

            if (clearPaint == null)
                clearPaint = new Paint();

            clearPaint.setColor(0xffffffff);
            if (clearXfermode == null)
                clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

            clearPaint.setXfermode(clearXfermode);

            drawCanvas.drawCircle(ViewHelper.getX(thumb) + thumb.getWidth() / 2, ViewHelper.getY(thumb) + thumb.getHeight() / 2, thumb.getWidth() / 2, clearPaint);

            canvas.drawBitmap(cacheBitmap, 0, 0, paint);

        } else {
            paint.setColor(Color.parseColor("#000000"));
            paint.setStrokeWidth(Utils.dpToPx(1.5f, this.getResources()));

            canvas.drawLine(this.getHeight() / 2, this.getHeight() / 2, this.getWidth() - this.getHeight() / 2, this.getHeight() / 2, paint);

            paint.setColor(sliderColor);

            // The filled length is partWidth times (value - min), starting at the track's left
            // inset. For example, partWidth 3.5 with value 40 over min 0 fills 140 px.
            float barWidth = (thumb.maxX - thumb.minX);
            float partWidth = barWidth / (max - min);

            int partValue = value - min;

            canvas.drawLine(this.getHeight() / 2, this.getHeight() / 2, this.getHeight() / 2 + (partWidth * partValue), this.getHeight() / 2, paint);
        }

        // tactile feedback
        if (touched && !showNumberIndicator) {
            paint.setColor(sliderColor);
            paint.setAntiAlias(true);
            canvas.drawCircle(ViewHelper.getX(thumb) + thumb.getWidth() / 2, this.getHeight() / 2, this.getHeight() / 3, paint);
        }

        // Calling invalidate at the end of every draw schedules another draw, so the view keeps
        // redrawing while it is shown.
        invalidate();

    }

    protected void setAttributes(AttributeSet attrs) {

        // Set attributes
        this.setBackgroundResource(R.drawable.background_transparent);
        this.setMinimumHeight(Utils.dpToPx(48f, this.getResources()));
        this.setMinimumWidth(Utils.dpToPx(80f, this.getResources()));

        // android:background is tried first as a resource reference and then as a raw int, with -1
        // meaning absent. An opaque white colour int is also -1, so it is treated as absent, which
        // leaves sliderColor at its initial white.
        int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);

        if (resourceId != -1)
            this.setBackgroundColor(getResources().getColor(resourceId));
        else {
            int bgColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
            if (bgColor != -1)
                this.setBackgroundColor(bgColor);
        }

        showNumberIndicator = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "showNumberIndicator", false);

        this.min = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "min", 0);
        // max defaults to the field's initial 100 when it is missing from XML.
        this.max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "max", max);
        // value defaults to the min just read, so a slider without a value attribute starts at its
        // lowest point.
        this.value = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "value", min);

        // Thumb
        thumb = new ThumbView(this.getContext());
        // The thumb is a 15dp square, centred vertically in this view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dpToPx(15f, this.getResources()), Utils.dpToPx(15f, this.getResources()));
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        thumb.setLayoutParams(params);
        this.addView(thumb);


    }

    /**
     * The track is inset by half the view's height at each end, and minX and maxX are the thumb's
     * left-edge positions at those ends. For example, width 400, height 48 and thumb 30 give minX
     * 9 and maxX 361. setValue then moves the thumb to the stored value.
     */
    private void layoutThumb() {
        ViewHelper.setX(thumb, this.getHeight() / 2 - thumb.getWidth() / 2);

        thumb.minX = ViewHelper.getX(thumb);
        thumb.maxX = this.getWidth() - this.getHeight() / 2 - thumb.getWidth() / 2;
        thumb.centerX = this.getWidth() / 2 - thumb.getWidth() / 2;

        layoutDone = true;
        setValue(value);
    }

    public static interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    // Thumb
    class ThumbView extends View {


        float minX;
        float maxX;
        float centerX;

        public ThumbView(Context context) {
            super(context);

            this.setBackgroundResource(R.drawable.background_switch_ball_uncheck);
        }

        /**
         * At min the thumb shows the unchecked ball. Otherwise it shows the checkbox drawable,
         * which must be a LayerDrawable with a GradientDrawable layer of id shape_bacground, and
         * that layer is tinted with sliderColor.
         */
        public void updateThumbState() {

            if (value != min) {
                this.setBackgroundResource(R.drawable.background_checkbox);
                LayerDrawable layer = (LayerDrawable) getBackground();
                GradientDrawable shape = (GradientDrawable) layer.findDrawableByLayerId(R.id.shape_bacground);
                shape.setColor(sliderColor);
            } else {
                this.setBackgroundResource(R.drawable.background_switch_ball_uncheck);
            }

        }
    }
}

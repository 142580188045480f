package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.moon.ios10.lockscreen.R;

/**
 * Square toolbar button that paints a frame around a rounded inner rectangle, tints the inside by
 * state, and handles its own touches.
 */
public class SlidingToolbarAppsButton extends ImageView implements View.OnTouchListener {
	private int iconResId;
	private Path outlinePath;
	private RectF innerBounds, outerBounds;
	public ButtonState state = ButtonState.DISABLED;
	int cornerRadius;
	private Bitmap icon;
	Paint fillPaint;
	Paint overlayPaint;

	public SlidingToolbarAppsButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SlidingToolbarAppsButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(final AttributeSet attrs) {
		readIconAttributes(attrs);
		initPaints();
		setOnTouchListener(this);
	}

	
	/**
	 * The EVEN_ODD fill leaves the overlap of the full rectangle and the rounded inner rectangle
	 * unpainted, so only the border ring is filled. For a width of 100 the border is 5 and the
	 * corner radius is 20. This also sets innerBounds and cornerRadius, which onDraw uses.
	 */
	private Path createPath() {  
		
		int border = (int) (getWidth() * 0.05);
		cornerRadius = (int) (getWidth() * 0.2);
		
		outerBounds = new RectF(0, 0, getWidth(), getHeight());
		
		innerBounds = new RectF(border, 
				border, 
				getWidth() - border, 
				getHeight() - border);
		
	    Path outline = new Path();
		outline.addRect(outerBounds, Path.Direction.CCW);
		outline.close();
		
		outline.addRoundRect(innerBounds, cornerRadius, cornerRadius, Path.Direction.CCW);
		outline.setFillType(Path.FillType.EVEN_ODD);
		return outline;
	}

	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setColor(getResources().getColor(R.color.sliding_layout_light));
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		overlayPaint = new Paint();
		overlayPaint.setColor(Color.WHITE);
		overlayPaint.setAlpha(215);
		overlayPaint.setAntiAlias(true);
	}

	private void readIconAttributes(AttributeSet attrs) {
		// The icon id comes from the standard android:src attribute and is 0 when it is absent.
		iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		icon = BitmapFactory.decodeResource(this.getContext().getResources(), iconResId);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The path is built on the first draw, once the view has a size, and rebuilt when the size
		// changes.
		if (outlinePath == null || outerBounds.width() != getWidth() || outerBounds.height() != getHeight())
			outlinePath = createPath();
		
		canvas.drawPath(this.outlinePath, this.fillPaint);

		if (state == ButtonState.ENABLED) {
			overlayPaint.setColor(Color.rgb(250, 250, 250));
			overlayPaint.setAlpha(215);
		}
		
		if (state == ButtonState.TOUCH) {
			overlayPaint.setColor(Color.rgb(194, 194, 194));
			overlayPaint.setAlpha(170);
		}

		if (state == ButtonState.DISABLED) {
			overlayPaint.setColor(getResources().getColor(R.color.sliding_layout_dark));
		}

		canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, overlayPaint);
		// The icon is drawn last so it sits above the frame and the overlay.
		super.onDraw(canvas);
	}
	
	/**
	 * A press shows ENABLED and a release returns to DISABLED and fires the click; a cancel, as
	 * when a parent takes over the gesture, returns to DISABLED without a click. Returning true
	 * consumes the gesture, so clicks reach listeners only through performClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("SlidingApps", "down");
			state = ButtonState.ENABLED;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			Log.e("SlidingApps", "up");
			state = ButtonState.DISABLED;
			performClick();
			invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
			state = ButtonState.DISABLED;
			invalidate();
			break;
		}
		return true;
	}
	
}

package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.moon.ios10.lockscreen.R;

/**
 * Round toolbar toggle that paints a frame around an inner oval and fills the oval with a state
 * colour. The state is normally set through setButtonState.
 */
public class SlidingToolbarOvalButton extends ImageView implements View.OnTouchListener {
	private int iconResId, enabledIconResId;
	private Path outlinePath;
	private RectF innerBounds;
	public ButtonState state = ButtonState.ENABLED;
	Paint fillPaint;
	Paint overlayPaint;
	int enabledColor = Color.BLUE;

	public SlidingToolbarOvalButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SlidingToolbarOvalButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(final AttributeSet attrs) {
		readAttributes(attrs);
		initPaints();
		setOnTouchListener(this);
	}

	/**
	 * The oval hole is inset by 10% of the width on each side. A view 100 px wide gets an 80 px
	 * oval running from 10 to 90.
	 */
	private Path createPath() {  
		
		int border = (int) (getWidth() * 0.1);
		
		RectF outerBounds = new RectF(0, 0, getWidth(), getHeight());
		
		innerBounds = new RectF(border,
				border,
				getWidth() - border,
				getHeight() - border);
		
	    Path outline = new Path();
		outline.addRect(outerBounds, Path.Direction.CCW);
		outline.close();
		
		
		outline.addOval(innerBounds, Path.Direction.CCW);
		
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

	private void readAttributes(AttributeSet attrs) {
		iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		enabledIconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "src_enabled", 0);
		// This is 0, fully transparent, when the attribute is absent.
		enabledColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "background_enabled", 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The path is built on the first draw, once the size is known. It also fills innerBounds.
		if (outlinePath == null)
			outlinePath = createPath();
		
		canvas.drawPath(this.outlinePath, this.fillPaint);

		// TOUCH and any other state keep whatever colour the overlay paint last had.
		if (state == ButtonState.ENABLED) {
			overlayPaint.setColor(enabledColor);
		}

		if (state == ButtonState.DISABLED) {
			overlayPaint.setColor(getResources().getColor(R.color.sliding_layout_dark));
		}
		
		canvas.drawOval(innerBounds, overlayPaint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			state = ButtonState.TOUCH;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			invalidate();
			break;

		}
		// Returning false lets the view's own touch handling run, so click listeners fire
		// normally. TOUCH remains until setButtonState replaces it.
		return false;
	}

	/**
	 * ENABLED shows the src_enabled icon. Every other state shows the android:src icon.
	 */
	public void setButtonState(ButtonState buttonState) {
		this.state = buttonState;
		
		if (buttonState == ButtonState.ENABLED)
			setImageResource(enabledIconResId);
		else
			setImageResource(iconResId);
		
		invalidate();
	}

}

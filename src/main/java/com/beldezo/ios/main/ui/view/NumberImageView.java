package com.beldezo.ios.main.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.beldezo.ios.main.util.DisplayUtils;
import com.moon.ios10.lockscreen.R;

/**
 * Square keypad key that draws a one-character label or a back arrow and animates a translucent
 * circle while pressed.
 */
public class NumberImageView extends ImageView {
	private Paint textPaint, circlePaint;
	private Rect textBounds = new Rect();
	private String text;
	private float textSize;
	private ValueAnimator showAnimator, hideAnimator;
	private float circleRadius = 0;
	private boolean releasePending;

	private int circleAlpha;
	private int diameter;
	boolean animationDone = false;
	boolean showBackButton = false;

	private Bitmap backIcon;

	/**
	 * This constructor reads no attributes and creates no animators, so it has neither text nor
	 * touch animation.
	 */
	public NumberImageView(Context context) {
		super(context);
	}

	public NumberImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public NumberImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textWidth, textHeight;

		// Paints are created on the first draw because textSize is known only after onMeasure. The
		// paint keeps that first size afterwards.
		if (text != null || showBackButton) {
			if (textPaint == null)
				initPaints(this.getContext());

			if (!showBackButton) {
				// Bounds are taken from the first character only, so the text must be at least one
				// character long.
				textPaint.getTextBounds(text, 0, 1, textBounds);

				textWidth = textPaint.measureText(text);

				circlePaint.setAlpha(circleAlpha);
				canvas.drawCircle(diameter / 2f, diameter / 2f, circleRadius, circlePaint);

				textHeight = textBounds.height();
				// Placing the baseline at the centre plus half the glyph height centres the glyph
				// vertically.
				canvas.drawText(text, diameter / 2 - textWidth / 2, diameter / 2 + textHeight / 2, textPaint);
			}

			if (showBackButton) {
				circlePaint.setAlpha(circleAlpha);
				canvas.drawCircle(diameter / 2f, diameter / 2f, circleRadius, circlePaint);

				canvas.drawBitmap(backIcon, diameter / 2f - backIcon.getWidth() / 2,
						diameter / 2f - backIcon.getHeight() / 2, null);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// AT_MOST is capped at 500 px, and UNSPECIFIED gives 0, which makes the key zero-sized.
		final int MAX_SIZE = 500;

		int widthSize = 0, heightSize = 0;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		heightSize = MeasureSpec.getSize(heightMeasureSpec);
		widthSize = MeasureSpec.getSize(widthMeasureSpec);

		switch (heightMode) {
		case MeasureSpec.UNSPECIFIED:
			heightSize = 0;
			break;
		case MeasureSpec.AT_MOST:
			heightSize = Math.min(MAX_SIZE, heightSize);
			break;
		case MeasureSpec.EXACTLY:
			break;
		}

		switch (widthMode) {
		case MeasureSpec.UNSPECIFIED:
			widthSize = 0;
			break;
		case MeasureSpec.AT_MOST:
			widthSize = Math.min(MAX_SIZE, widthSize);
			break;
		case MeasureSpec.EXACTLY:
			break;
		}

		// The key is always square and uses the smaller side. For 200x240 the side is 200, the
		// diameter 196 and the text size 137.2.
		int finalDimension = Math.min(widthSize, heightSize);
		this.diameter = (int) (finalDimension * 0.98f);
		this.textSize = diameter * 0.7f;
		setMeasuredDimension(finalDimension, finalDimension);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A release that arrives before the circle finishes growing waits for onAnimationEnd, so
		// the full press always shows.
		case MotionEvent.ACTION_DOWN:
			animationDone = false;
			releasePending = false;
			showAnimator.start();
			performClick();
			break;
		// A cancel is handled the same way as a release.
		case MotionEvent.ACTION_CANCEL:
			if (animationDone) {
				hideAnimator.start();
			} else {
				releasePending = true;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (animationDone) {
				hideAnimator.start();
			} else {
				releasePending = true;
			}

			break;
		}

		return true;
	}

	/**
	 * Attribute 0 is the label. Attribute 1 draws the back arrow instead of the label.
	 */
	protected void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberImageView, 0, 0);
		text = typedArray.getString(R.styleable.NumberImageView_numberText);
		showBackButton = typedArray.getBoolean(R.styleable.NumberImageView_showBackButton, false);

		Log.e("numberImageView", "BACK BUTTON" + showBackButton);
		typedArray.recycle();

		if (showBackButton) {
			backIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_white_24dp);
		}

		createAnimators();
	}

	protected void createAnimators() {
		// The value ends at 0.8, so the radius reaches 80% of half the diameter and the alpha
		// reaches 192. For a diameter of 196 the radius is 78.4.
		showAnimator = ValueAnimator.ofFloat(0f, 0.8f);
		// setFrameDelay is a static setting and affects every animator in the process.
		ObjectAnimator.setFrameDelay(5);
		showAnimator.setDuration(150);
		showAnimator.setInterpolator(new LinearInterpolator());
		showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				circleRadius = (diameter / 2f) * value;
				circleAlpha = (int) (240 * value);
				invalidate();
			}
		});

		showAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Marks the growth as finished so a later release hides the circle at once.
				animationDone = true;
				if (releasePending)
					hideAnimator.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// The hide animation fades alpha from 144 to 0 and leaves the radius at its full value.
		hideAnimator = ValueAnimator.ofFloat(0.8f, 0f);
		hideAnimator.setDuration(150);
		hideAnimator.setInterpolator(new LinearInterpolator());
		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();

				circleAlpha = (int) (180 * value);
				invalidate();
			}
		});
	}

	private void initPaints(Context context) {
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(this.textSize);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(DisplayUtils.loadTypeface(context, DisplayUtils.FontType.ROBOTO_THIN));

		circlePaint = new Paint();
		// This alpha is replaced by circleAlpha before each circle is drawn.
		circlePaint.setColor(Color.argb(180, 255, 255, 255)); // translucent
																// white
		circlePaint.setAntiAlias(true);
		circlePaint.setDither(true);
	}
}

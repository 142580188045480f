package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle centred in the canvas.
 */
public class CircularImageView extends ImageView {

	private Path circlePath;

	public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPath();
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPath();
	}

	public CircularImageView(Context context) {
		super(context);
		initPath();
	}

	private void initPath() {
		if (circlePath == null)
			circlePath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle is rebuilt on each draw so it tracks the size. The radius is half the width
		// only, whatever the height.
		circlePath.reset();
		circlePath.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, this.getWidth() / 2, Path.Direction.CCW);
		canvas.clipPath(circlePath);
		super.onDraw(canvas);
	}

}

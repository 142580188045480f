package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.notifications.DisplayUtils;
import com.moon.ios10.lockscreen.R;

/**
 * RelativeLayout that paints a downsampled, RenderScript-blurred copy of another view in its own
 * onDraw. The copy is aligned by screen position, clipped to rounded top and bottom corners, and
 * tinted with an overlay colour.
 */
public class BlurringRelaltiveLayout extends RelativeLayout {
	private View blurredView;

	private RenderScript renderScript;
	private ScriptIntrinsicBlur blurScript;

	private Bitmap inputBitmap;
	private Bitmap blurredBitmap;
	private Canvas inputCanvas;
	private Allocation inputAllocation;
	private Allocation outputAllocation;

	private int overlayColor;
	private int blurRadius;
	private int downsampleFactor;
	private boolean dirty;

	float cornerRadii[];
	
	private int lastWidth;
	private int lastHeight;
	
	private Path clipPath;
	private RectF clipBounds;

	/**
	 * 00 is an octal literal and equals 0.
	 */
	private int bottomCornerRadius = 00;
	private int topCornerRadius = 0;

	public BlurringRelaltiveLayout(Context context) {
		this(context, null);

		updateCornerRadii();

	}

	/**
	 * The order follows Path.addRoundRect, which takes x/y pairs for top-left, top-right,
	 * bottom-right and bottom-left. The first four values round the top edge and the last four the
	 * bottom. Call this again after setCornerRadiiDp.
	 */
	private void updateCornerRadii() {
		cornerRadii = new float[] { topCornerRadius, topCornerRadius, topCornerRadius, topCornerRadius,
				bottomCornerRadius, bottomCornerRadius, bottomCornerRadius, bottomCornerRadius };
	}

	public BlurringRelaltiveLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources resources = getResources();
		int defaultRadius = resources.getInteger(R.integer.default_blur_radius);
		int defaultDownSampleFactor = resources.getInteger(R.integer.default_downsample_factor);
		int defaultOverlayColor = resources.getColor(R.color.default_overlay_color);

		// This must run before setBlurRadius, which uses blurScript.
		initRenderScript(context);

		// Attributes are read by index: 0 is the blur radius, 1 the downsample factor, 2 the
		// overlay colour, 3 the bottom corner radius in dp and 4 the top corner radius in dp.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PxBlurringView);
		setBlurRadius(typedArray.getInt(R.styleable.PxBlurringView_blurRadius, defaultRadius));
		setDownsampleFactor(typedArray.getInt(R.styleable.PxBlurringView_downsampleFactor, defaultDownSampleFactor));
		setOverlayColor(typedArray.getColor(R.styleable.PxBlurringView_overlayColor, defaultOverlayColor));
		setCornerRadiiDp(typedArray.getInt(R.styleable.PxBlurringView_bottomCornerRadius, 0),
				typedArray.getInt(R.styleable.PxBlurringView_topCornerRadius, 0));

		typedArray.recycle();
		updateCornerRadii();

	}

	public void setBlurredView(View blurredView) {
		this.blurredView = blurredView;
	}

	/**
	 * These buffers are reused so each frame avoids allocating screen-location arrays.
	 */
	int[] blurredViewLocation = new int[] {0,0};
	int[] ownLocation =  new int[] {0,0};
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The clip is rebuilt on every frame so it follows size changes.
		if (clipPath == null)
			clipPath = new Path();
		
		if (clipBounds == null)
			clipBounds = new RectF(0, 0, getWidth(), getHeight());
		else 
			clipBounds.set(0, 0, getWidth(), getHeight());
		
		clipPath.reset();
		clipPath.addRoundRect(clipBounds, cornerRadii, Path.Direction.CW);
		if (blurredView != null) {
			if (prepareBuffers()) {
				
				// skip drawing if either bitmap has been recycled
				if (!inputBitmap.isRecycled() && !blurredBitmap.isRecycled()) {

					// erase the input bitmap
					if (blurredView.getBackground() != null && blurredView.getBackground() instanceof ColorDrawable) {
						inputBitmap.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
						
					} else {
						inputBitmap.eraseColor(Color.TRANSPARENT);
					}

					
					// draw blurredView into the input bitmap
					blurredView.draw(inputCanvas);

					// blur the input bitmap
					blur();
					
					blurredView.getLocationOnScreen(blurredViewLocation);
					getLocationOnScreen(ownLocation);
					
					// The clip is applied before save(), so it survives restore() and also limits
					// the overlay colour.
					if (clipPath != null)
						canvas.clipPath(clipPath);
					
					canvas.save();
					
					// Offsetting by the difference in screen positions lines the copy up with what
					// lies beneath. For example, the blurred view at y=0 and this layout at y=800
					// give a shift of -800. The scale enlarges the small bitmap back to full size.
					canvas.translate(blurredViewLocation[0] - ownLocation[0], blurredViewLocation[1] - ownLocation[1]);

					// draw blurred bitmap to screen
					canvas.scale(downsampleFactor, downsampleFactor);
					canvas.drawBitmap(blurredBitmap, 0, 0, null);

					canvas.restore();
				}
				// The overlay is drawn whenever the buffers are ready, even if the blur step was
				// skipped.
				canvas.drawColor(overlayColor);
			}
		}

	}

	public void setBlurRadius(int blurRadius) {
		// No RenderScript exists in the layout editor. ScriptIntrinsicBlur accepts radii greater
		// than 0 and up to 25.
		this.blurRadius = blurRadius;
		if (!isInEditMode())
			blurScript.setRadius(blurRadius);
	}

	/** The value must be at least one */
	public void setDownsampleFactor(int factor) {
		if (factor <= 0) {
			throw new IllegalArgumentException("Downsample factor must be greater than 0.");
		}

		if (downsampleFactor != factor) {
			downsampleFactor = factor;
			
			// requires reallocating bitmaps
			dirty = true;
		}
	}

	/** Color painted on top of the blurred view */
	public void setOverlayColor(int overlayColor) {
		this.overlayColor = overlayColor;
	}

	private void initRenderScript(Context context) {
		if (!isInEditMode()) {
			renderScript = RenderScript.create(context);
			blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		}
	}

	/**
	 * Buffers are reallocated only on the first call, after a factor change, or when the blurred
	 * view's size changes. Scaled sizes are rounded down to a multiple of 4 and then raised by 4.
	 * For example, 1080/4 = 270 becomes 272, and a zero size becomes 4.
	 */
	protected boolean prepareBuffers() {

		int viewWidth = blurredView.getWidth();
		int viewHeight = blurredView.getHeight();

		if (inputCanvas == null || dirty || lastWidth != viewWidth || lastHeight != viewHeight) {
			dirty = false;

			lastWidth = viewWidth;
			lastHeight = viewHeight;
			
			int scaledWidth = viewWidth / downsampleFactor;
			int scaledHeight = viewHeight / downsampleFactor;
			
			// ensure that our width/height are divisible by 4.
			scaledWidth = scaledWidth - scaledWidth % 4 + 4;
			scaledHeight = scaledHeight - scaledHeight % 4 + 4;

			// Bitmaps of unchanged size are kept. The canvas and allocations below are always
			// rebuilt because the factor may have changed.
			if (blurredBitmap == null || blurredBitmap.getWidth() != scaledWidth
					|| blurredBitmap.getHeight() != scaledHeight) {

				inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
						Bitmap.Config.ARGB_8888);

				if (inputBitmap == null) {
					return false;
				}

				blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
						Bitmap.Config.ARGB_8888);

				if (blurredBitmap == null) {
					return false;
				}
			}


			inputCanvas = new Canvas(inputBitmap);
			// This shrinks full-size drawing into the small bitmap. onDraw scales back up by the
			// same factor.
			inputCanvas.scale(1 / (float) downsampleFactor, 1 / (float) downsampleFactor);

			inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap,
					Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

			// The output shares the input's type, so copyTo fills a bitmap of equal size.
			outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
		} 

		return true;
	}

	/**
	 * The redrawn bitmap is copied into the input allocation on every frame before the blur runs.
	 */
	protected void blur() {
		inputAllocation.copyFrom(inputBitmap);
		blurScript.setInput(inputAllocation);
		blurScript.forEach(outputAllocation);
		outputAllocation.copyTo(blurredBitmap);
	}

	/**
	 * A detach destroys the RenderScript context, so attaching again makes a new one with the same
	 * radius, and the buffers are rebuilt on it at the next draw.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (renderScript == null) {
			initRenderScript(getContext());
			setBlurRadius(blurRadius);
			dirty = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// This is null in edit mode.
		if (renderScript != null) {
			renderScript.destroy();
			renderScript = null;
		}
	}

	/**
	 * Converts dp to pixels. The first argument sets the bottom corners and the second sets the
	 * top corners. The change takes effect only after updateCornerRadii.
	 */
	public void setCornerRadiiDp(int bottomRadiusDp, int topRadiusDp) {
		if (!isInEditMode()) {
			this.bottomCornerRadius = (int) DisplayUtils.dpToPixels(bottomRadiusDp,
					getResources().getDisplayMetrics());
			this.topCornerRadius = (int) DisplayUtils.dpToPixels(topRadiusDp,
					getResources().getDisplayMetrics());
		}
	}
}

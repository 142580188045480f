/*
 * A drag-up control panel that moves itself by rewriting its own top and bottom margins between
 * three stops: collapsedTop below the screen, anchoredTop and expandedTop. Touch moves follow the
 * finger directly. On release it either snaps open with a spring or slides shut with a
 * ValueAnimator, and every step reports an open factor to the PanelActionListener. onDraw paints
 * the slice of a screen-sized background bitmap that lies behind the panel, clipped to a rounded
 * rectangle. The panel also hosts wifi, bluetooth, ringer, brightness and flashlight toggles, kept
 * in sync by broadcast receivers, plus app shortcuts that hand an Intent to the listener.
 * onGlobalLayout must run before drawing or animating, since it first assigns panelLayoutParams
 * and computes expandedTop and slideRange.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.OverlayPermissions;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.util.DisplayUtils;
import com.beldezo.ios.main.util.MaterialSlider;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Implements Picasso's Target so an image request can deliver the panel background straight into
 * setBackground.
 */
public class SlidingLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, Target {
	/**
	 * Receives what the panel reports: an open factor on each drag step and animation frame, a
	 * height and alpha on each draw, and a state when an animation settles or a drag ends above
	 * expandedTop.
	 */
	public static interface PanelCallback {
		/**
		 * The panel has been expanded or collapsed
		 * @param openFactor 0.0 for the collapsed state, 1.0 for the expanded state
		 *                   and the gradual change of this value between [0.0-1.0]
		 */
		void onOffsetChanged(float openFactor);

		/**
		 * The background below must be resized
		 * @param height the new height of the underlying background
		 */
		void onHeightChanged(final int height, float alpha);

		/**
		 * The state of the panel has changed
		 * @param state the new state of the panel
		 */
		void onStateChanged(PanelState state);
	}
	/**
	 * Shortcut clicks only build an Intent and pass it here; the panel never starts an activity
	 * itself.
	 */
	public static interface PanelActionListener extends PanelCallback {
		void onAppLaunch(final Intent appIntent);

	}
	/**
	 * panelState starts as ANCHORED and changes only through setPanelState.
	 */
	public enum PanelState {
		EXPANDED, ANCHORED, COLLAPSED
	}

	/**
	 * Durations are in milliseconds, passed to ValueAnimator.setDuration by anchorPanel and
	 * collapsePanel.
	 */
	private static final int ANCHORED_STATE_DURATION = 50;
	private static final int COLLAPSED_STATE_DURATION = 100;
	/**
	 * Top margin when fully open, set in onGlobalLayout. Example: screen height 1920 and
	 * navigation bar 144 give collapsedTop 2064 and anchoredTop 1920; a measured height of 800
	 * gives 2064 - 800 + 144 = 1408.
	 */
	private int expandedTop;
	/**
	 * Screen height, plus the navigation bar height on KitKat and later, so a collapsed panel sits
	 * just below the visible area.
	 */
	private int collapsedTop;
	private int anchoredTop;
	/**
	 * Equals the navigation bar height; it shifts anchoredTop and expandedTop and is subtracted
	 * from the height reported to the listener.
	 */
	private int buttonsSpaceHeight;
	/**
	 * collapsedTop - expandedTop, the divisor of every alpha computation; 656 in the example
	 * above.
	 */
	private int slideRange;
	/**
	 * One shared margins object, written by onTouch, onGlobalLayout and both animations, and read
	 * by onDraw.
	 */
	private RelativeLayout.LayoutParams panelLayoutParams;
	private PanelActionListener panelListener;
	/**
	 * Raw Y of the last handled event. It is reset after each move, so dragDelta is the change
	 * since the previous event, not since the touch began.
	 */
	private float touchStartY;
	private int offsetY;
	/**
	 * Both rects are reused on every onDraw call rather than allocated per frame.
	 */
	private Rect canvasBounds = new Rect();
	private Rect bitmapSrcRect = new Rect();
	private Paint paint = new Paint();
	private float cornerRadius;
	private Path clipPath;
	private RectF clipRect;
	private float horizontalInset;
	private float bottomInset;
	/**
	 * Recycled and cleared in onDetachedFromWindow.
	 */
	private Bitmap backgroundBitmap;

	/**
	 * Static, so it is shared by all instances; non-null means the torch is on.
	 */
	private static Camera flashCamera;
	private AudioManager audioManager;
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;
	private SlidingToolbarOvalButton wifiButton;
	private SlidingToolbarOvalButton bluetoothButton;

	private SlidingToolbarOvalButton ringerButton;
	private SlidingToolbarOvalButton brightnessButton;
	private SlidingToolbarOvalButton flashlightButton;
	private MaterialSlider brightnessSlider;
	private SlidingToolbarAppsButton calculatorButton, cameraButton, calendarButton, settingsButton, alarmButton;
	private int targetTop;
	private int targetBottom;
	float dragDelta;
	float alpha;
	PanelState panelState = PanelState.ANCHORED;
	public SlidingLayout(Context context) {
		super(context);
		// In the layout editor's preview mode, setup is skipped because it needs system services
		// and inflated children.
		if (!isInEditMode()) {
			initViews();
		}
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initViews();
		}
	}

	public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			initViews();
		}
	}

	private void initViews() {
		if(!isInEditMode()) {
			// A ViewGroup skips onDraw by default; without this line the background bitmap would
			// never be painted.
			setWillNotDraw(false);

			final Resources res = getResources();
			final DisplayMetrics metrics = res.getDisplayMetrics();
			// Insets and the corner radius are converted from dp to pixels once, for use in
			// onDraw's clip shape.
			this.horizontalInset = com.caldano.lockscreentemplate.notifications.DisplayUtils.dpToPixels(10f, metrics);
			this.cornerRadius = com.caldano.lockscreentemplate.notifications.DisplayUtils.dpToPixels(20f, metrics);
			this.bottomInset = com.caldano.lockscreentemplate.notifications.DisplayUtils.dpToPixels(20f, metrics);

			this.collapsedTop = DisplayUtils.getScreenHeight(getContext());
			final int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getContext());
			if (AndroidVersion.isKitKatOrLater()) {
				this.collapsedTop += navigationBarHeight;
			}
			this.buttonsSpaceHeight = navigationBarHeight;
			this.anchoredTop = this.collapsedTop - this.buttonsSpaceHeight;

			// The children must be inflated first, because the findViewById calls in initControls
			// depend on them.
			inflate(this.getContext(), R.layout.slide_root, this);

			final View nexusButtonSpace = findViewById(R.id.physicalButtonsSpace);
			// The reserved space is made visible only when a navigation bar exists; it matches
			// buttonsSpaceHeight.
			if (navigationBarHeight > 0) {
				nexusButtonSpace.setVisibility(View.VISIBLE);
			}

			initClipPath();

			// onGlobalLayout removes itself after its first call, so positions are computed only
			// once.
			getViewTreeObserver().addOnGlobalLayoutListener(this);
			this.setOnTouchListener(this);
			initControls();
		}
	}

	private void initClipPath() {
		this.clipPath = new Path();
		this.clipRect = new RectF();
		this.clipPath.setFillType(Path.FillType.EVEN_ODD);
	}

	/**
	 * The brightness controls are not set up here; initBrightnessSlider does that and then calls
	 * initBrightness.
	 */
	private void initControls() {
		initWifi();
		initBluetooth();
		initRinger();
		initFlashlight();
		bindAppButtons();
	}

	/**
	 * All five shortcuts share this class's onClick, which tells them apart by view id.
	 */
	private void bindAppButtons() {
		alarmButton = (SlidingToolbarAppsButton) findViewById(R.id.l_sliding_apps_alarm);
		calculatorButton = (SlidingToolbarAppsButton) findViewById(R.id.l_sliding_apps_calculator);
		cameraButton = (SlidingToolbarAppsButton) findViewById(R.id.l_sliding_apps_camera);
		calendarButton = (SlidingToolbarAppsButton) findViewById(R.id.l_sliding_apps_calendar);
		settingsButton = (SlidingToolbarAppsButton) findViewById(R.id.l_sliding_apps_settings);

		alarmButton.setOnClickListener(this);
		calculatorButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
	}

	public void setPanelExpansionListener(final PanelActionListener callback) {
		this.panelListener = callback;
	}
	public PanelState getPanelState() {
		return this.panelState;
	}

	/**
	 * Null or recycled bitmaps are ignored, so a failed Picasso load keeps the current background.
	 * With resize, the image is center-cropped to screen width by collapsedTop, so bitmap rows
	 * line up with screen Y coordinates, which onDraw relies on.
	 */
	public synchronized void setBackground(final Bitmap contentBitmap, final boolean resize) {
		if (contentBitmap == null || contentBitmap.isRecycled()) {
			return;
		}

		if (resize) {
			this.backgroundBitmap = DisplayUtils.centerCropBitmap(contentBitmap, this.collapsedTop, DisplayUtils.getScreenWidth(getContext()));
		} else {
			this.backgroundBitmap = contentBitmap;
		}

		invalidate();
	}

	/**
	 * Called at the end of each animation and on a drag released above expandedTop.
	 */
	private synchronized void setPanelState(final PanelState state) {
		this.panelState = state;
		if (this.panelListener != null) {
			this.panelListener.onStateChanged(state);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// When setBackground was called with resize false, the bitmap recycled here is the very
		// object the caller passed in.
		if (this.backgroundBitmap != null) {
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
		// The wifi and bluetooth receivers registered by initViews go with the view.
		getContext().unregisterReceiver(wifiStateReceiver);
		getContext().unregisterReceiver(bluetoothStateReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Source rows run from the panel's top margin down to collapsedTop, which is the part of
		// the screen-aligned bitmap behind the panel. The destination starts at the canvas top
		// with the same height.
		canvas.getClipBounds(this.canvasBounds);
		this.bitmapSrcRect.top = this.panelLayoutParams.topMargin;
		this.bitmapSrcRect.bottom = this.collapsedTop;
		this.canvasBounds.bottom = this.canvasBounds.top + this.bitmapSrcRect.height();

		this.bitmapSrcRect.left = this.canvasBounds.left;
		this.bitmapSrcRect.right = this.canvasBounds.right;

		// The open factor runs from 1 at expandedTop to 0 at collapsedTop. Example: topMargin 1736
		// gives 1 - (1736 - 1408) / 656 = 0.5, and the reported height is (2064 - 1736) - 144 =
		// 184.
		alpha = 1f - ((float) (this.panelLayoutParams.topMargin - this.expandedTop)) / this.slideRange;
		if (alpha < 0f) {
			alpha = 0f;
		}
		// update alpha
		if (this.panelListener != null) {
			this.panelListener.onHeightChanged(this.bitmapSrcRect.height() - this.buttonsSpaceHeight, alpha);
		}
		this.clipRect.set(this.canvasBounds);
		this.clipRect.left = this.horizontalInset;
		this.clipRect.right -= this.horizontalInset;
		// offsetY is the panel's distance below expandedTop. Adding it to the bottoms of the clip
		// and of the destination makes source and destination heights differ, so the bitmap is
		// scaled vertically.
		offsetY = panelLayoutParams.topMargin - expandedTop;
		this.clipRect.bottom += offsetY - this.cornerRadius;
		// Moves the clip's top edge down by 50 pixels.
		this.clipRect.top += 50.0f;

		this.clipPath.reset();
		this.clipPath.addRoundRect(this.clipRect, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
		this.canvasBounds.bottom += offsetY - this.bottomInset;
		if (this.backgroundBitmap != null) {
			// The clip is applied only when there is a bitmap; with none, nothing is clipped or
			// drawn.
			canvas.clipPath(this.clipPath);
			canvas.drawBitmap(this.backgroundBitmap, this.bitmapSrcRect, this.canvasBounds, null);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == this) {
			// Layout params are fetched again on each event because setLayoutParams is called
			// during the drag.
			panelLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used because the view itself moves under the
					// finger, which would distort view-relative Y.
					touchStartY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					dragDelta = event.getRawY() - touchStartY;
					// Top and bottom margins move in opposite directions by the same amount, so
					// the panel's height stays fixed while it slides.
					targetTop = (int) (panelLayoutParams.topMargin + dragDelta);
					targetBottom = (int) (panelLayoutParams.bottomMargin - dragDelta);

					// The drag is clamped at expandedTop only; there is no lower bound. The
					// listener is not notified while clamped.
					if (targetTop < expandedTop) {
						targetTop = expandedTop;
						targetBottom = -expandedTop;
					} else {
						alpha = 1f - ((float) (targetTop - expandedTop)) / slideRange;
						if (alpha < 0f) {
							alpha = 0f;
						}
						// Called without a null check, so a listener must be set before touches
						// arrive.
						panelListener.onOffsetChanged(alpha);
					}

					panelLayoutParams.topMargin = targetTop;
					panelLayoutParams.bottomMargin = targetBottom;
					setLayoutParams(panelLayoutParams);
					touchStartY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// A finger released at or above expandedTop leaves the margin already clamped
					// there, so the state is set without animating.
					if (event.getRawY() <= expandedTop) {
						setPanelState(PanelState.EXPANDED);
					} else {
						// From a non-expanded state, a top above anchoredTop (for example 1900 <
						// 1920) springs open. An expanded panel stays open only if it was dragged
						// down less than buttonsSpaceHeight (below 1408 + 144 = 1552). Any other
						// release collapses, and a release never anchors.
						if (panelState != PanelState.EXPANDED && panelLayoutParams.topMargin < anchoredTop) {
							expandPanel();
						} else if (panelState == PanelState.EXPANDED && panelLayoutParams.topMargin < expandedTop + buttonsSpaceHeight) {
							expandPanel();
						} else {
							collapsePanel();
							panelListener.onOffsetChanged(0);
						}
					}
					break;
			}
		}

		return true;
	}

	/**
	 * A spring moving from 0 to 1 is mapped linearly onto from..to, so any overshoot of the spring
	 * past 1 carries the panel past `to` before it settles.
	 */
	private void springPanel(final int from, final int to, final PanelState state) {
		// Each call creates its own SpringSystem and spring.
		final Spring spring = SpringSystem.create().createSpring();
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(80, 6));
		spring.setCurrentValue(0);
		// Resting at 0 with no velocity means the motion begins only when setEndValue(1) is called
		// below.
		spring.setAtRest();

		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringAtRest(final Spring spring) {
				// The new state is reported only when the spring comes to rest, not when it first
				// reaches `to`.
				setPanelState(state);
			}

			@Override
			public void onSpringUpdate(final Spring spring) {
				final int topY = (int) (spring.getCurrentValue() * (to - from)) + from;
				panelLayoutParams.topMargin = topY;
				// bottomMargin is tied to topMargin so the panel keeps its height as it moves.
				panelLayoutParams.bottomMargin = -getHeight() - topY;
				setLayoutParams(panelLayoutParams);

				float alpha = 1f - ((float) (topY - SlidingLayout.this.expandedTop)) / SlidingLayout.this.slideRange;
				if (alpha < 0f) {
					alpha = 0f;
				}
				panelListener.onOffsetChanged(alpha);
			}
		});

		spring.setEndValue(1);
	}

	/**
	 * Same mapping as springPanel, but over a fixed duration with ease-in-out timing. The state is
	 * set in onAnimationEnd.
	 */
	private void animatePanel(final int from, final int to, final int duration, final PanelState newstate) {
		final ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				final int topY = (Integer) animation.getAnimatedValue();
				panelLayoutParams.topMargin = topY;
				panelLayoutParams.bottomMargin = -getHeight() - topY;
				setLayoutParams(panelLayoutParams);

				float alpha = 1f - ((float) (topY - SlidingLayout.this.expandedTop)) / SlidingLayout.this.slideRange;
				if (alpha < 0f) {
					alpha = 0f;
				}
				panelListener.onOffsetChanged(alpha);
			}
		});

		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				setPanelState(newstate);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});

		animator.start();
	}

	/**
	 * All three public moves start from panelLayoutParams, so they need onGlobalLayout to have
	 * run.
	 */
	public void anchorPanel() {
		animatePanel(panelLayoutParams.topMargin, anchoredTop, ANCHORED_STATE_DURATION, PanelState.ANCHORED);
	}

	public void expandPanel() {
		springPanel(panelLayoutParams.topMargin, expandedTop, PanelState.EXPANDED);
	}

	public void collapsePanel() {
		animatePanel(panelLayoutParams.topMargin, collapsedTop, COLLAPSED_STATE_DURATION, PanelState.COLLAPSED);
	}

	private void initWifi() {
		wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);

		final IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.EXTRA_WIFI_STATE);

		// Registered here and unregistered in onDetachedFromWindow.
		getContext().registerReceiver(wifiStateReceiver, filter);

		wifiButton = (SlidingToolbarOvalButton) findViewById(R.id.sliding_l_wifi);
		if(wifiButton != null) {
			wifiButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("TOUCH", "ON CLICK");
					// Toggles from the current state; the button updates later, when the resulting
					// broadcast reaches wifiStateReceiver.
					boolean enabled = wifiManager.isWifiEnabled();
					wifiManager.setWifiEnabled(!enabled);
				}
			});
			setWifiIcon(wifiManager.getWifiState());
		}
	}

	/**
	 * Transitional states are shown as their end state. UNKNOWN, or any other value, leaves the
	 * button unchanged.
	 */
	private void setWifiIcon(final int wifistate) {
		if(wifiButton == null) {
			return;
		}
		switch(wifistate) {
			case WifiManager.WIFI_STATE_DISABLING:
				wifiButton.setButtonState(ButtonState.DISABLED);
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				wifiButton.setButtonState(ButtonState.DISABLED);
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				wifiButton.setButtonState(ButtonState.ENABLED);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				wifiButton.setButtonState(ButtonState.ENABLED);
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				break;
		}

	}

	private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without EXTRA_WIFI_STATE fall back to UNKNOWN, which setWifiIcon ignores.
			int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			int numberOfLevels = 4;
			try {
				WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), numberOfLevels);
			}catch(Exception e) {
				e.printStackTrace();
			}
			setWifiIcon(extraWifiState);
		}

	};


	private void initBluetooth() {
		// Exceptions anywhere in setup are printed and swallowed, so initControls goes on to the
		// ringer and flashlight.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			getContext().registerReceiver(bluetoothStateReceiver, filter);
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			bluetoothButton = (SlidingToolbarOvalButton) findViewById(R.id.sliding_l_bluetooth);
			bluetoothButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bluetoothAdapter.isEnabled()) {
						bluetoothAdapter.disable();
					}else{
						bluetoothAdapter.enable();
					}
				}
			});
			setBluetoothIcon(bluetoothAdapter.getState());
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike wifi, bluetooth shows its transitional states with their own button states.
	 */
	private void setBluetoothIcon(int state) {
		if(bluetoothButton == null) {
			return;
		}
		switch(state) {
			case BluetoothAdapter.STATE_OFF:
				bluetoothButton.setButtonState(ButtonState.DISABLED);
				break;
			case BluetoothAdapter.STATE_ON:
				bluetoothButton.setButtonState(ButtonState.ENABLED);
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				bluetoothButton.setButtonState(ButtonState.ENABLING);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				bluetoothButton.setButtonState(ButtonState.DISABLING);
				break;
			default:
				break;
		}
	}

	private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A broadcast missing the extra is treated as STATE_OFF.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				setBluetoothIcon(state);
			}
		}
	};

	private void initRinger() {
		audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		ringerButton = (SlidingToolbarOvalButton) findViewById(R.id.sliding_l_ringer);
		// Each click cycles the ringer: normal to silent, silent to vibrate, vibrate back to
		// normal.
		ringerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}else if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}else if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
				// The mode is read back, so the icon shows what the system actually applied.
				setRingerModeIcon(audioManager.getRingerMode());
			}
		});
		setRingerModeIcon(audioManager.getRingerMode());
	}

	/**
	 * ENABLED marks a muted ringer (silent or vibrate); normal ringing is DISABLED. Unknown modes
	 * change nothing.
	 */
	public void setRingerModeIcon(final int ringerMode) {
		switch(ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				ringerButton.setButtonState(ButtonState.ENABLED);
				ringerButton.setImageResource(R.drawable.toolbar_icon_sound_silent);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				ringerButton.setButtonState(ButtonState.ENABLED);
				ringerButton.setImageResource(R.drawable.toolbar_icon_sound_vibration);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				ringerButton.setButtonState(ButtonState.DISABLED);
				ringerButton.setImageResource(R.drawable.toolbar_icon_sound_on);
				break;
			default:
				break;
		}
	}

	private void initBrightness() {
		brightnessButton = (SlidingToolbarOvalButton) findViewById(R.id.action_l_brightness);
		brightnessButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing setting reads as automatic. Switching to manual also sets brightness
				// to 127, the middle of the 0-255 range. Without write-settings access, nothing is
				// changed.
				if(Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
					if(OverlayPermissions.hasWriteSettings(getContext())) {
						Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
						updateBrightnessIcon();
					}
				}else{
					if (OverlayPermissions.hasWriteSettings(getContext())) {
						Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
						Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
					}
					updateBrightnessIcon();
				}
			}
		});
		updateBrightnessIcon();
	}

	/**
	 * ENABLED means automatic brightness, and the slider is reset to 127. It reads
	 * brightnessSlider, so it must not run before initBrightnessSlider assigns it, and without
	 * write access it does nothing.
	 */
	private void updateBrightnessIcon() {
		if(OverlayPermissions.hasWriteSettings(getContext())) {
			if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				brightnessButton.setButtonState(ButtonState.ENABLED);
				brightnessSlider.setValue(127);
			} else {
				brightnessButton.setButtonState(ButtonState.DISABLED);
			}
		}
	}

	private void initFlashlight() {
		flashlightButton = (SlidingToolbarOvalButton) findViewById(R.id.sliding_l_flashlight);
		flashlightButton.setButtonState(ButtonState.DISABLED);
		flashlightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null flashCamera means the torch is off. A click opens the camera in torch
				// mode; starting the preview is what lights the torch.
				if(flashCamera == null) {
					try {
						flashCamera = Camera.open();
						Camera.Parameters params = flashCamera.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						flashCamera.setParameters(params);
						flashCamera.startPreview();
						flashlightButton.setButtonState(ButtonState.ENABLED);

					}catch(Exception e) {
						e.printStackTrace();
					}
				}else{
					// The button is switched off even if releasing the camera throws.
					releaseCamera();

					flashlightButton.setButtonState(ButtonState.DISABLED);
				}
			}
		});
	}
	private void releaseCamera() {
		try {
			if (flashCamera != null) {
				flashCamera.stopPreview();
				flashCamera.release();
				// Clearing the static field lets the next click open the camera again.
				flashCamera = null;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void initBrightnessSlider() {
		brightnessSlider = (MaterialSlider) findViewById(R.id.sliding_l__brightness_seekBar);
		// The maximum of 255 matches the SCREEN_BRIGHTNESS value range, so slider values are
		// written without conversion.
		brightnessSlider.setMax(255);
		if(Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			// In automatic mode the slider shows the midpoint instead of the stored brightness.
			brightnessSlider.setValue(127);
		}else{
			if(OverlayPermissions.hasWriteSettings(getContext())) {
				brightnessSlider.setValue(Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127));
			}
		}

		brightnessSlider.setOnValueChangedListener(new MaterialSlider.OnValueChangedListener() {
			@Override
			public void onValueChanged(final int value) {
				Log.e("MaterialSlider", "onValueChanged: " + Integer.toString(value));
				if(OverlayPermissions.hasWriteSettings(getContext())) {
					// Every value change is written straight to the system setting, so brightness
					// follows the drag.
					Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
				}
			}
		});

		brightnessSlider.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(MotionEventCompat.getActionMasked(event)) {
					case MotionEvent.ACTION_DOWN:
						if(OverlayPermissions.hasWriteSettings(getContext())) {
							// Touching the slider switches to manual mode, because a brightness
							// value has no visible effect while automatic mode is on.
							Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
						}

						break;
					case MotionEvent.ACTION_UP:
						updateBrightnessIcon();
						break;
					case MotionEvent.ACTION_CANCEL:
						updateBrightnessIcon();
						break;
					case MotionEvent.ACTION_OUTSIDE:
						break;
				}

				// Returning false lets the slider still handle the event itself.
				return false;
			}
		});
		initBrightness();
	}

	@Override
	public void onClick(final View v) {
		Intent intent;
		switch(v.getId()) {
			case R.id.l_sliding_apps_alarm:
				intent = new Intent(AlarmClock.ACTION_SET_ALARM);
				panelListener.onAppLaunch(intent);
				break;
			case R.id.l_sliding_apps_calculator:
				intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
				panelListener.onAppLaunch(intent);
				break;
			case R.id.l_sliding_apps_camera:
				intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				panelListener.onAppLaunch(intent);
				break;
			case R.id.l_sliding_apps_calendar:
				// Builds CalendarContract's time URI with the current milliseconds, which asks a
				// calendar app to open at the present moment.
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, System.currentTimeMillis());
				intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
				panelListener.onAppLaunch(intent);
				break;
			case R.id.l_sliding_apps_settings:
				// An explicit intent for the app's own settings screen; the other shortcuts use
				// implicit actions.
				intent = new Intent(getContext(), SettingsActivity.class);
				panelListener.onAppLaunch(intent);
				break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		final int panelHeight = getMeasuredHeight();
		// The panel's height, minus the reserved button space, is how far it rises above
		// collapsedTop; see the example at expandedTop.
		expandedTop = collapsedTop - panelHeight + this.buttonsSpaceHeight;
		panelLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// The panel starts hidden below the screen, whatever panelState holds.
		panelLayoutParams.topMargin = collapsedTop;
		panelLayoutParams.bottomMargin = collapsedTop;
		slideRange = collapsedTop - expandedTop;

		setLayoutParams(panelLayoutParams);

		// Removal uses the method name that exists on the running API level; the older one is
		// deprecated from Jelly Bean on.
		if (AndroidVersion.isJellyBeanOrLater()) {
			getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
		// Loaded images are always cropped to the screen.
		setBackground(bitmap, true);
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		// A null bitmap is ignored by setBackground, so both failure and placeholder keep the
		// current background.
		setBackground(null, false);
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
		setBackground(null, false);
	}
}

package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Picasso;

/**
 * Lets the user pick the PIN keypad style by paging between two previews. Saving keeps the stored
 * PIN and closes the screen.
 */
public class KeypadStyleActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager pager;
	private boolean pageEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keypad_style);
		
		setupViews();
	} 

	private void setupViews() {
		pager = (ViewPager) findViewById(R.id.wallpapers_view_pager);
		pager.setAdapter(new StylePagerAdapter(this));
		pager.addOnPageChangeListener(this);

		TextViewWithFont saveButton = (TextViewWithFont) findViewById(R.id.activity_keypad_set_style_button);
		saveButton.setOnClickListener(this);

		loadWallpaper();

		pager.invalidate();
	}

	private void loadWallpaper() {
		ImageView blurredWallpaperView = (ImageView) findViewById(R.id.activity_keypad_style_wallpaper);

		// The stored blurred wallpaper is fitted and centre-cropped. The placeholder shows until
		// it loads.
		Uri uri = Uri.parse(AppPreferences.getBlurredWallpaperImage(this));
		Picasso.with(this).load(uri).placeholder(R.drawable.wallpaper_placeholder).fit().centerCrop()
				.into(blurredWallpaperView);
	}

	/**
	 * Two fixed pages, each backed by a preview created once. A preview is added to the pager when
	 * its page is instantiated and removed when it is destroyed.
	 */
	private static class StylePagerAdapter extends PagerAdapter {
		private final int pageCount = 2;

		private final PinView iosPreview;
		private final PinView lollipopPreview;

		public StylePagerAdapter(Context context) {
			iosPreview = new PinView(context, PinStyle.IOS_STYLE, true);
			iosPreview.setStyleActivity(true);

			lollipopPreview = new PinView(context, PinStyle.LOLLIPOP_STYLE, true);
			lollipopPreview.setStyleActivity(true);

			// Both previews share this one LayoutParams object.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.activity_keypad_set_style_button);

			iosPreview.setLayoutParams(layoutParams);
			lollipopPreview.setLayoutParams(layoutParams);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PinView newView;

			// Position 0 is the iOS preview and every other position is the Lollipop preview.
			// onClick relies on the same mapping.
			if (position == 0) {
				newView = iosPreview;
				container.addView(iosPreview);
			} else {
				newView = lollipopPreview;
				container.addView(lollipopPreview);
			}

			return newView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same preview instance is added again when the page returns, so here it is only
			// detached.
			container.removeView((View) object);
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_keypad_set_style_button:
			// Pages other than 0 and 1 fall back to the iOS style.
			PinStyle style = PinStyle.IOS_STYLE;
			style = pager.getCurrentItem() == 0 ? PinStyle.IOS_STYLE : style;
			style = pager.getCurrentItem() == 1 ? PinStyle.LOLLIPOP_STYLE : style;
			
			// Only the style changes. The stored PIN is carried into the new credentials.
			LockCredentials settings = AppPreferences.getSecuritySettings(this);
			String pin = settings.getPin();
			settings = LockCredentials.createForPin(pin, style);
			AppPreferences.setSecuritySettings(this, settings);
			finish();
			break;
		}
	}
}

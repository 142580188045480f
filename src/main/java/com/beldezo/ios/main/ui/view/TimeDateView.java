/*
 * Shows the lock-screen clock and date and, in 12-hour mode, a smaller AM/PM label beside the
 * hour. setup inflates the layout, reads the 24-hour preference, sizes the three texts from the
 * stored preferences and keeps the default display for measuring. updateTime writes either the
 * plain 24-hour time or the split time and period, and on the first 12-hour update it pads the
 * period so its glyphs line up with the hour's. The order in setup matters because the text sizes
 * depend on the format flag read just before them.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.callbacks.StateCallback;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.DisplayUtils;
import com.caldano.lockscreentemplate.notifications.StringPair;
import com.caldano.lockscreentemplate.notifications.TimeFormatter;
import com.beldezo.ios.main.util.PreferenceUtils;
import com.moon.ios10.lockscreen.R;

public class TimeDateView extends RelativeLayout implements StateCallback {

    private TextViewWithFont hourText;
    private TextViewWithFont dateText;
    private TextViewWithFont periodText;
    private boolean use24HourFormat;
    /**
     * Makes the period alignment run once; later updates with different text keep the first
     * padding.
     */
    private boolean adjusted = false;
    private Display display;

    public TimeDateView(Context context) {
        super(context);
        setup();
    }

    public TimeDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public TimeDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }


    private void inflateViews() {
        View.inflate(getContext(), R.layout.view_time_date, this);
        hourText = (TextViewWithFont) findViewById(R.id.v_time_date_hour_text);
        dateText = (TextViewWithFont) findViewById(R.id.v_time_date_date_text);
        periodText = (TextViewWithFont) findViewById(R.id.v_time_date_pmam_text);
    }

    private void setup() {
        inflateViews();
        updatePeriodVisibility();
        updateTextSizes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

    }

    private void updatePeriodVisibility() {
        use24HourFormat = AppPreferences.is24HourFormat(getContext());
        if(use24HourFormat) {
            periodText.setVisibility(View.GONE);
        } else {
            periodText.setVisibility(View.VISIBLE);
        }

    }

    private void updateTextSizes() {
        float timeSize = PreferenceUtils.getTimeTextSize(getContext());
        float dateSize = PreferenceUtils.getDateTextSize(getContext());
        // Sizes are in pixels. With timeSize 100 and dateSize 40, 24-hour mode gives 100, 40 and
        // 20; 12-hour mode shrinks them to 90, 36 and 18, the period always being a fifth of the
        // final time size.
        float periodeSize = timeSize / 5f;

        if(!use24HourFormat) {
            timeSize *= 0.9f;
            dateSize *= 0.9f;
            periodeSize = timeSize / 5f;
        }

        hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
        periodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, periodeSize);
    }

    private void updateSimpleTime() {
        String currentTime24 = TimeFormatter.getCurrentTime24();

        if(hourText != null) {
            hourText.setText(currentTime24);
        }
    }

    private void updateTimeWithPeriod() {
        StringPair timePair = TimeFormatter.splitCurrentTime();

        if(hourText != null) {
            hourText.setText(timePair.getFirst());
            periodText.setText(timePair.getSecond());
        }

    }


    private void adjustPeriodPadding() {
        if (!adjusted) {
            // Each view's measured height minus its tight glyph height is the blank space around
            // its glyphs. With hour 120 minus 90 (diff 30) and period 30 minus 20 (diff 10), the
            // top padding is 30/2 - 10/2 = 10 px, which lines up the two blank bands. Integer
            // division drops halves.
            int periodeHeight = measureHeight(periodText);
            int periodeTextHeight = textHeight(periodText);
            int periodeHeightDiff = periodeHeight - periodeTextHeight;

            int hourHeight = measureHeight(hourText);
            int hourTextHeight = textHeight(hourText);
            int hourHeightDiff = hourHeight - hourTextHeight;
            periodText.setPaddingRelative(0, (hourHeightDiff / 2 - periodeHeightDiff / 2), 0, 0);
            adjusted = true;
        }
    }



    private int measureHeight(TextViewWithFont textView) {
        // The width may grow up to the display width and the height is unconstrained, so the
        // result is the text's natural height at its current size.
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.getDisplayWidth(display), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return textView.getMeasuredHeight();
    }

    private int textHeight(TextViewWithFont textView) {
        Rect rect = new Rect();
        // The cast requires plain String text; styled text held as another CharSequence would
        // throw ClassCastException.
        String text = (String) textView.getText();
        Paint textPaint = textView.getPaint();
        // getTextBounds returns only the glyphs' ink box, which is shorter than the measured line
        // height because that also includes font padding.
        textPaint.getTextBounds(text, 0, textView.getText().length(), rect);
        return rect.height();
    }



    @Override
    public void updateTime() {
        // The format flag is only read in setup, so a changed 24-hour preference takes effect only
        // in a newly built view.
        if(use24HourFormat) {
            updateSimpleTime();
        } else {
            updateTimeWithPeriod();
            adjustPeriodPadding();
        }
    }

    @Override
    public void updateDate() {
        String currentDate = TimeFormatter.getCurrentDate();

        if(dateText != null) {
            dateText.setText(currentDate);
        }
    }
}

/*
 * The tutorial's introduction page, which only inflates a static layout.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moon.ios10.lockscreen.R;

public class StartSlideFragment extends Fragment{
    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public StartSlideFragment() {

    }

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.f_tutorial_start_slide, container, false);
    }
}

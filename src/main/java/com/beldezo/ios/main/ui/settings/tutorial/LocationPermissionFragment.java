/*
 * One tutorial page whose button asks the host listener to request fine location access.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.moon.ios10.lockscreen.R;

public class LocationPermissionFragment extends PermissionFragment implements View.OnClickListener{

    Button grantButton;

    public LocationPermissionFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.f_tutorial_location, container, false);
        grantButton = (Button) rootView.findViewById(R.id.f_button_location_grant);
        grantButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A location grant makes TutorialActivity unlock swiping and turn the lockscreen on. A
        // missing listener makes the click throw a NullPointerException.
        listener.onLocationRequested();
    }
}

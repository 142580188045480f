/*
 * The tutorial's last page, whose button asks the host listener to request the camera permission.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.moon.ios10.lockscreen.R;

public class CameraPermissionFragment extends PermissionFragment implements View.OnClickListener {

    Button grantButton;

    public CameraPermissionFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.f_tutorial_camera, container, false);
        grantButton = (Button) rootView.findViewById(R.id.f_button_camera_grant);
        grantButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A camera grant makes TutorialActivity open the settings screen and finish. A listener
        // must have been set before the first click, or this throws a NullPointerException.
        listener.onCameraRequested();
    }
}

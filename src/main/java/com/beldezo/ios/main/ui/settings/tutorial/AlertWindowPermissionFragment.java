/*
 * One tutorial page whose button asks the host listener to request the draw-over-other-apps
 * permission.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.moon.ios10.lockscreen.R;

public class AlertWindowPermissionFragment extends PermissionFragment implements View.OnClickListener{

    Button grantButton;

    public AlertWindowPermissionFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.f_tutorial_system_alert_window, container, false);
        grantButton = (Button) rootView.findViewById(R.id.f_button_alert_grant);
        grantButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Calls the listener set through PermissionFragment; if none was set, the click throws a
        // NullPointerException. The host activity checks the permission itself and skips the
        // request when it is already held.
        listener.onOverlayRequested();
    }
}

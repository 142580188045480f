/*
 * Shows the camera request layout and immediately asks for the CAMERA runtime permission as soon
 * as the activity is created.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.moon.ios10.lockscreen.R;

public class CameraRequestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_request);


        requestCameraPermission();
    }

    private void requestCameraPermission() {

        // 1111 is only the request code echoed back to onRequestPermissionsResult, which this
        // activity does not override.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1111);
    }
}

/*
 * Shows the location request layout and immediately asks for the fine location runtime
 * permission when the activity is created.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.moon.ios10.lockscreen.R;

public class LocationRequestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_request);

        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // Fine location, which the weather client needs; 1111 is just the request code echoed back
        // to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1111);
    }
}

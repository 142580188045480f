/*
 * Shows the configuration-method selection layout and adds no behavior of its own.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.moon.ios10.lockscreen.R;

public class ConfigurationMethodSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration_method_select);
    }
}

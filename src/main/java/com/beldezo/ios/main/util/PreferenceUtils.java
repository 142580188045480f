package com.beldezo.ios.main.util;

/**
 * AppPreferences under the name the lock screen views read it by: the custom unlock text and the
 * clock and date text sizes come from AppPreferences' keys.
 */
public class PreferenceUtils extends AppPreferences {
}

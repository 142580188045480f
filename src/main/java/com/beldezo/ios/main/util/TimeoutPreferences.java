package com.beldezo.ios.main.util;

/**
 * AppPreferences under the name the lock screen keeps the phone's screen-off timeout by; the value
 * lives under AppPreferences' phone_off key.
 */
public class TimeoutPreferences extends AppPreferences {
}

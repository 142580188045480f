// Stand-in for com.facebook.LoggingBehavior (Facebook Android SDK; the real AAR is not used): kinds
// of SDK debug logging.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}

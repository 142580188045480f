// Stand-in for com.firebase.jobdispatcher.Lifetime (Firebase JobDispatcher, not on Maven Central).
package com.firebase.jobdispatcher;

public final class Lifetime {

    public static final int UNTIL_NEXT_BOOT = 1;
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}

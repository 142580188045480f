package com.caldano.lockscreentemplate.notifications;

/**
 * Two strings kept together, e.g. a time and its AM/PM suffix.
 */
public class StringPair {
    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}

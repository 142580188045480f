/*
 * Base for response objects that records when a response was fixed, on two clocks: setFixTimeNow
 * stamps elapsed time since boot and wall-clock millis together, while setFixTimeElapsed sets only
 * the first.
 */
package com.caldano.owm.schema;

import android.os.SystemClock;

/**
 * base class for serializable objects from openweathermap server
 */
public abstract class AbstractResponse {
    protected long fixTimeElapsed;
    protected long fixTimeMillis;

    public long getFixTimeElapsed() {
        return fixTimeElapsed;
    }

    public long getFixTimeMillis() {
        return fixTimeMillis;
    }

    public void setFixTimeElapsed(long fixTimeElapsed) {
        this.fixTimeElapsed = fixTimeElapsed;
    }

    public void setFixTimeNow() {
        this.fixTimeElapsed = SystemClock.elapsedRealtime();
        this.fixTimeMillis = System.currentTimeMillis();
    }
}

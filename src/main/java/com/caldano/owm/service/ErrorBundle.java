/*
 * Immutable record of a failed weather request: what was asked, why it failed, and which source
 * started it. The source is translated from the intent's source string into a RequestSource.
 */
package com.caldano.owm.service;

public class ErrorBundle {

    private final RequestType requestType;
    private final RequestFailureCause failureCause;
    private final RequestSource requestSource;

    public ErrorBundle(String requestSource, RequestType requestType, RequestFailureCause failureCause) {
        this.failureCause = failureCause;
        this.requestType = requestType;
        // a missing source maps to no source instead of failing the switch
        switch (requestSource == null ? "" : requestSource) {
            case OpenWeatherMapClient.EXTRA_SOURCE_ALARM_MANAGER:
                this.requestSource = RequestSource.ALARM_MANAGER;
                break;
            case OpenWeatherMapClient.EXTRA_SOURCE_CLIENT:
                this.requestSource = RequestSource.CLIENT;
                break;
            // An unrecognised string also gives a null source, so callers of getRequestSource must
            // handle null.
            default:
                this.requestSource = null;
        }
    }

    public RequestSource getRequestSource() {
        return requestSource;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public RequestFailureCause getFailureCause() {
        return failureCause;
    }
}

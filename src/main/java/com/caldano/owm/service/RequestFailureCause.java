/*
 * Reasons a weather request can fail, reported to listeners through error bundles.
 */
package com.caldano.owm.service;

public enum RequestFailureCause {
    REFRACTORY_PERIOD,
    NETWORK,
    GOOGLE_PLAY_SERVICES,
    LOCATION,
    NO_CITY_ID
}

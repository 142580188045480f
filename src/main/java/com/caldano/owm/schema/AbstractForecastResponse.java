package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;

/**
 * base class for the forecast responses: cod + message + city info + cnt
 */
public abstract class AbstractForecastResponse extends AbstractResponse {
    /**
     * Strings, since the server sends cod and message as a string or a number.
     */
    @Expose
    protected String cod;
    @Expose
    protected String message;
    @Expose
    protected City city;
    @Expose
    protected Integer cnt;

    public City getCity() {
        return city;
    }
}

/*
 * Base location listener for the weather services: it holds its service only through a weak
 * reference, so a pending listener does not keep a finished service alive, and on a fix it removes
 * updates and stops that service.
 */
package com.caldano.owm.service;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

import java.lang.ref.WeakReference;

public abstract class RequestLocationListener<T extends AbstractOWMService> implements LocationListener {

    protected final WeakReference<T> serviceContext;
    protected String requestSourceExtra;

    protected RequestLocationListener(WeakReference<T> serviceContext) {
        this.serviceContext = serviceContext;
    }

    public void setRequestSourceExtra(String requestSourceExtra) {
        this.requestSourceExtra = requestSourceExtra;
    }


    @Override
    public void onLocationChanged(Location location) {
        if (serviceContext.get() != null) {
            serviceContext.get().removeUpdates();
            serviceContext.get().stopSelf();
        }
    }
}

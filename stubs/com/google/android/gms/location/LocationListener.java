// Stand-in for com.google.android.gms.location.LocationListener (Play services location; Play
// services clients get a stand-in).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

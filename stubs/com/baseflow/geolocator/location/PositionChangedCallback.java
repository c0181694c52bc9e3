/* Stand-in for the geolocator plug-in's position callback. */
package com.baseflow.geolocator.location;

import android.location.Location;

public interface PositionChangedCallback {
    void onPositionChanged(Location location);
}

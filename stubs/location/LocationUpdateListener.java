/* Stand-in for the geolocator plug-in's location listener. */
package location;

public interface LocationUpdateListener {
    void onLocationUpdated(Object location);
}

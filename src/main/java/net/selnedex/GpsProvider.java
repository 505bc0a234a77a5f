/*
 * Wraps the JSR-179 LocationProvider in a lazily created singleton. The constructor asks for any
 * provider and registers itself for updates. Each update is stored as lastLocation and fanned out
 * to the registered GpsListeners: first locationChanged to all of them, then gpsTick to all of
 * them. Provider state changes and proximity events are forwarded in the same way. If no provider
 * is obtained, no callbacks arrive and lastLocation stays null.
 */
package net.selnedex;

import java.util.Vector;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.ProximityListener;

/**
 * Listens to the phone's LocationProvider and hands its updates on to the GpsListeners. Without a GPS it stays
 * silent.
 */
public class GpsProvider implements LocationListener, ProximityListener {
    /** Metres around a proximity point within which a fix raises proximityEvent. */
    public static final float PROXIMITY_RADIUS = 50;
    private static GpsProvider instance;
    private final Vector listeners = new Vector();
    Location lastLocation;

    /**
     * Creates the instance on first use, without locking; that first call also starts location
     * listening.
     */
    public static GpsProvider getInstance() {
        if (instance == null) {
            instance = new GpsProvider();
        }
        return instance;
    }

    private GpsProvider() {
        try {
            LocationProvider provider = LocationProvider.getInstance(new Criteria());
            if (provider != null) {
                // Asks for an update every 1 second; -1 for the timeout and the maximum age
                // requests the provider's defaults.
                provider.setLocationListener(this, 1, -1, -1);
            }
        } catch (Exception ex) {
            // A failure to get a provider is only logged; the instance still exists and simply
            // never receives updates.
            ex.printStackTrace();
        }
    }

    public void addListener(GpsListener listener) {
        listeners.addElement(listener);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Satellites in use, from the GGA sentence of the last location's NMEA extra info; 0 when unknown.
     */
    public int getSatellites() {
        // NMEA extra info is optional under JSR-179, so a null string or a missing GGA sentence
        // yields 0.
        String nmea = lastLocation == null ? null : lastLocation.getExtraInfo("application/X-jsr179-location-nmea");
        int gga = nmea == null ? -1 : nmea.indexOf("GGA,");
        if (gga < 0) {
            return 0;
        }
        int start = gga;
        // Moves past seven commas from "GGA,", which lands on the satellites-in-use field; e.g.
        // "GGA,123519,4807.038,N,01131.000,E,1,08,0.9,..." leaves start at "08", which parses to
        // 8.
        for (int field = 0; field < 7; field++) {
            start = nmea.indexOf(',', start) + 1;
        }
        try {
            // An empty or truncated field throws NumberFormatException or
            // StringIndexOutOfBoundsException; both are RuntimeExceptions and map to 0.
            return Integer.parseInt(nmea.substring(start, nmea.indexOf(',', start)));
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    public void addProximityPoint(Coordinates coordinates) {
        if (coordinates == null) {
            return;
        }
        try {
            // Each call registers one more point with the static LocationProvider registry, using
            // a 50 m radius.
            LocationProvider.addProximityListener(this, coordinates, PROXIMITY_RADIUS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void locationUpdated(LocationProvider provider, Location location) {
        // The location is stored before any listener is notified, so a listener that calls
        // getLastLocation sees the new fix.
        lastLocation = location;
        for (int i = 0; i < listeners.size(); i++) {
            ((GpsListener) listeners.elementAt(i)).locationChanged(location);
        }
        // Runs as a second pass so that every listener has received locationChanged before any
        // listener gets gpsTick.
        for (int i = 0; i < listeners.size(); i++) {
            ((GpsListener) listeners.elementAt(i)).gpsTick();
        }
    }

    public void providerStateChanged(LocationProvider provider, int newState) {
        for (int i = 0; i < listeners.size(); i++) {
            ((GpsListener) listeners.elementAt(i)).stateChanged(newState);
        }
    }

    public void proximityEvent(Coordinates coordinates, Location location) {
        for (int i = 0; i < listeners.size(); i++) {
            ((GpsListener) listeners.elementAt(i)).proximityEvent(coordinates);
        }
    }

    public void monitoringStateChanged(boolean isMonitoringActive) {
    }
}

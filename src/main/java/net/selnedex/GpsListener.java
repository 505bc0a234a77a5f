package net.selnedex;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;

/**
 * Receives what GpsProvider hands on from the phone's GPS.
 */
public interface GpsListener {

    void locationChanged(Location location);

    void stateChanged(int newState);

    void gpsTick();

    void proximityEvent(Coordinates coordinates);
}

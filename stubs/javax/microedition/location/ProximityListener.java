/* JSR-179 stand-in (the phone's GPS): the members the project calls. */
package javax.microedition.location;

public interface ProximityListener {
    void proximityEvent(Coordinates coordinates, Location location);

    void monitoringStateChanged(boolean isMonitoringActive);
}

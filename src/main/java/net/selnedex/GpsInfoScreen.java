/*
 * Shows the GPS status and the last fix as label/value rows. The whole form is rebuilt from
 * GpsProvider's last location on every location or provider-state callback. Subclasses reuse the
 * constructor, show and callbacks and override only refresh. The main-menu command returns to the
 * main screen.
 */
package net.selnedex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.QualifiedCoordinates;

/**
 * The GPS state and the last location, refreshed on each GPS update; Back returns to the main menu.
 */
public class GpsInfoScreen extends Form implements GpsListener, CommandListener {
    final HotSpotNavigatorMIDlet midlet;

    public GpsInfoScreen(HotSpotNavigatorMIDlet midlet) {
        this(midlet, "GPS Info");
    }

    GpsInfoScreen(HotSpotNavigatorMIDlet midlet, String title) {
        super(title);
        this.midlet = midlet;
        addCommand(midlet.getMainMenuCommand());
        setCommandListener(this);
        // Registers with the shared GpsProvider so that locationChanged and stateChanged drive
        // refresh.
        GpsProvider.getInstance().addListener(this);
        // midlet is assigned before this call because refresh, including any subclass override,
        // reads it.
        refresh();
    }

    void refresh() {
        GpsProvider gps = GpsProvider.getInstance();
        Location location = gps.getLastLocation();
        QualifiedCoordinates c = location == null ? null : location.getQualifiedCoordinates();
        int units = midlet.getMeasurementUnits();
        // Clears every item first, so each refresh replaces the previous rows instead of appending
        // to them.
        deleteAll();
        // "No GPS" takes precedence over the fix state; with a connection, a missing location or
        // missing coordinates counts as "No fix".
        show("GPS", !HotSpotNavigatorMIDlet.gpsConnection ? "No GPS" : c == null ? "No fix" : "Fix");
        show("Satellites", String.valueOf(gps.getSatellites()));
        // The detail rows appear only with coordinates; location is non-null here because c was
        // taken from it.
        if (c != null) {
            show("Latitude", String.valueOf(c.getLatitude()));
            show("Longitude", String.valueOf(c.getLongitude()));
            show("Altitude", Units.height(c.getAltitude(), units));
            show("Speed", Units.speed(location.getSpeed(), units));
            show("Course", String.valueOf(location.getCourse()));
            show("Accuracy", Units.height(c.getHorizontalAccuracy(), units));
        }
    }

    void show(String label, String value) {
        append(new StringItem(label + ": ", value + "\n"));
    }

    public void locationChanged(Location location) {
        refresh();
    }

    public void stateChanged(int newState) {
        refresh();
    }

    public void gpsTick() {
    }

    public void proximityEvent(Coordinates coordinates) {
    }

    public void commandAction(Command c, Displayable d) {
        midlet.getDisplay().setCurrent(midlet.getMainScreen());
    }
}

/*
 * Exercises GPS behaviour on the emulated phone: the title and GPS Info under a replayed NMEA
 * file, a fix set straight on GpsProvider shown in imperial units, the Activity summary and GPX
 * file of a hand-built track, and a proximity event at a destination. text opens a main-menu item
 * and joins the form's labels and texts into one string.
 */
package net.selnedex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.*;
import javax.microedition.location.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import net.selnedex.settings.Settings;
import net.selnedex.tracks.GpsPoint;

@RunWith(Phone.class)
public class GpsTest {

    static String text(HotSpotNavigatorMIDlet midlet, int item, String title) {
        Hand.press(((Form) midlet.getMainScreen()).get(item));
        Form form = (Form) Phone.shown(midlet, title);
        String text = "";
        for (int i = 0; i < form.size(); i++) {
            // Every item is cast to StringItem, so any other item type fails the test.
            text += form.get(i).getLabel() + ((StringItem) form.get(i)).getText();
        }
        return text;
    }

    @Test
    public void titleAndGpsInfoFollowAReceiverWithoutFix() {
        HotSpotNavigatorMIDlet midlet = Phone.menu("nofix.nmea");
        // While the feed reports satellites but no fix, the title reads NoSig 3, and after Back it
        // is expected to read NoGPS.
        Phone.shown(midlet, "|NoSig 3| HotSpot Navigator v0.5.2");
        assertEquals("GPS: No fix\nSatellites: 3\n", text(midlet, 0, "GPS Info"));
        Hand.press(Phone.shown(midlet, "GPS Info"), "Back");
        Phone.shown(midlet, "|NoGPS| HotSpot Navigator v0.5.2");
    }

    @Test
    public void firstFixAfterTheTrialEndsTheApp() {
        assertTrue(Phone.ended(Phone.menu("fix.nmea")));
    }

    @Test
    public void gpsInfoShowsTheFixInChosenUnits() {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        // Setting 1 selects feet and mph: altitude 100 m shows as 328.1 ft, accuracy 10 m as 32.8
        // ft and speed 10 m/s as 22.4 mph.
        Settings.getInstance().putValue("measurementUnits", "1");
        GpsProvider.getInstance().lastLocation = new Location(new QualifiedCoordinates(55.75, 37.62, 100, 10, 0), 10, 45,
                "$GPGGA,,,,,,1,07,");
        // Set by hand because no NMEA file is replayed here. The 07 in the GGA sentence gives the
        // satellite count 7.
        HotSpotNavigatorMIDlet.gpsConnection = HotSpotNavigatorMIDlet.gpsFixed = true;
        assertEquals("|GPS 7| HotSpot Navigator v0.5.2", midlet.getTitleString());
        assertEquals("GPS: Fix\nSatellites: 7\nLatitude: 55.75\nLongitude: 37.62\nAltitude: 328.1 ft\n"
                + "Speed: 22.4 mph\nCourse: 45.0\nAccuracy: 32.8 ft\n", text(midlet, 0, "GPS Info"));
    }

    @Test
    public void activityAndGpxFileHoldTheTrack() throws Exception {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        for (int i = 0; i < 3; i++) {
            // Three fixes a minute apart, each 0.009 degrees (about 1 km) further north: 2.0 km in
            // 2:00 gives 60.0 km/h.
            midlet.getGpsTrack().addPoint(new GpsPoint(1800000000000L + i * 60000, 55.75 + i * 0.009, 37.62, 150, 5, 5, 0, 2));
        }
        assertEquals("Points: 3\nDistance: 2.0 km\nTime: 0:02:00\nAverage speed: 60.0 km/h\n", text(midlet, 3, "Activity"));
        Hand.press(midlet.getMainScreen(), "Exit");
        assertTrue(Phone.ended(midlet));
        // Exit is expected to save the track under a name from the first timestamp, on the host
        // path that Phone.file maps the URL to.
        File gpx = new File(Phone.file(HotSpotNavigatorMIDlet.DEFAULT_TRACKS_PATH), "2027-01-15T08-00-00Z.gpx");
        assertTrue(new String(Files.readAllBytes(gpx.toPath())).contains(
                "<trkpt lat=\"55.768\" lon=\"37.62\"><ele>150.0</ele><time>2027-01-15T08:02:00Z</time></trkpt>\n</trkseg>"));
    }

    @Test
    public void destinationRaisesProximityAtFirstFixWithinRadius() throws Exception {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        final Vector reached = new Vector();
        new GpsInfoScreen(midlet) { // a GpsListener, to which GpsProvider hands its events
            public void proximityEvent(Coordinates coordinates) {
                reached.addElement(coordinates);
            }
        };
        midlet.getOsmMap().setDestinationLandmark(new Landmark("Cafe", "", new QualifiedCoordinates(55.7516, 37.619, 0, 0, 0), null));
        System.setProperty("location.nmea", "stubs/fix.nmea");
        LocationProvider.getInstance(null).setLocationListener(new LocationListener() {
            public void locationUpdated(LocationProvider provider, Location location) {
            }

            public void providerStateChanged(LocationProvider provider, int newState) {
            }
        }, 1, -1, -1);
        // Waits for the replay to reach a fix inside the radius. Exactly one event is expected,
        // carrying the destination's latitude.
        Phone.pause(6500);
        assertEquals(1, reached.size());
        assertEquals(55.7516, ((Coordinates) reached.elementAt(0)).getLatitude(), 0);
    }
}

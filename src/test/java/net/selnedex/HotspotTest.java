/*
 * Tests hotspot storage and the landmark chooser. Hotspots enter WiFiLandmarkStorage either
 * directly at a fixed position or through the Add HotSpot dialog. One test adds through the
 * dialog, exits, and checks in a restarted run on the same phone what was kept.
 */
package net.selnedex;

import static org.junit.Assert.*;

import javax.microedition.lcdui.*;
import javax.microedition.location.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import net.selnedex.settings.Settings;

@RunWith(Phone.class)
public class HotspotTest {

    static void add(HotSpotNavigatorMIDlet midlet, String name, String category) {
        midlet.getWiFiLandmarkStorage().addHotSpot(new Landmark(name, category, new QualifiedCoordinates(55.77, 37.62, 0, 0, 0), null));
    }

    static void addHotSpot(HotSpotNavigatorMIDlet midlet, String answer) {
        Hand.press(midlet.getMainScreen(), "Add HotSpot");
        Hand.press(Phone.shown(midlet, "Add WiFi Spot"), answer);
        Phone.shown(midlet, midlet.getMainScreen());
    }

    @Test
    public void yesWithAFixStoresAHotSpotForGood() throws Throwable {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        // Yes without a fix, then No with one: only the final Yes with a fix should store a
        // hotspot.
        addHotSpot(midlet, "Yes");
        GpsProvider.getInstance().lastLocation = new Location(new QualifiedCoordinates(55.75, 37.62, 150, 5, 5), 0, 0, null);
        HotSpotNavigatorMIDlet.gpsFixed = true;
        addHotSpot(midlet, "No");
        addHotSpot(midlet, "Yes");
        Hand.press(midlet.getMainScreen(), "Exit");
        // Runs oneHotSpotKept on a fresh emulator over the same home folder, so only stored data
        // survives.
        Phone.restart(this, "oneHotSpotKept");
    }

    public void oneHotSpotKept() {
        WiFiLandmarkStorage storage = Phone.start(null).getWiFiLandmarkStorage();
        assertEquals(1, storage.size());
        assertEquals("WiFi HotSpot", storage.get(0).getCategory());
        assertEquals(55.75, storage.get(0).getLandmark().getQualifiedCoordinates().getLatitude(), 0);
    }

    @Test
    public void selectedLandmarkBecomesTheMapsDestination() {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        add(midlet, "CafeNet", "Open");
        add(midlet, "Home", "Closed");
        add(midlet, "Bar", "Open");
        Settings.getInstance().setBoolean("category.Closed", false);
        Hand.press(((Form) midlet.getMainScreen()).get(2));
        List categories = (List) Phone.shown(midlet, "Categories");
        // Three hotspots give two categories. The entry at index 1 starts unchecked, matching
        // category.Closed set to false.
        assertEquals(2, categories.size());
        assertFalse(categories.isSelected(1));
        // Unchecking index 0 as well and pressing OK leaves Bar, the third hotspot, not visible.
        categories.setSelectedIndex(0, false);
        Hand.press(categories, "OK");
        assertFalse(midlet.getWiFiLandmarkStorage().get(2).isVisible());
        List landmarks = (List) Phone.shown(midlet, "Landmarks");
        // The list still shows hidden landmarks in insertion order, so index 2 selects Bar.
        assertEquals("Home", landmarks.getString(1));
        Hand.select(landmarks, 2);
        Phone.shown(midlet, midlet.getOsmMap());
        // assertSame: the destination must be Bar's own coordinates object, not an equal copy.
        assertSame(midlet.getWiFiLandmarkStorage().get(2).getLandmark().getQualifiedCoordinates(), midlet.getDestinationPoint());
    }

    @Test
    public void settingsButtonShowsTheCategories() {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        add(midlet, "CafeNet", "");
        Hand.press(midlet.getMainScreen(), "Settings");
        Hand.press(((Form) Phone.shown(midlet, "Settings: ")).get(4));
        // With an empty category, the only entry is expected to read CafeNet, the hotspot's name.
        assertEquals("CafeNet", ((List) Phone.shown(midlet, "Categories")).getString(0));
    }
}

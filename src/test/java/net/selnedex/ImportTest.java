/*
 * Tests the two import paths from files placed in the emulated phone's storage. Parse logs reads
 * an XML network log into open and closed hotspots. The spot import lists a folder, reads
 * comma-separated lines and reports a count. write puts a file named spots in the host folder
 * behind a phone URL, and hotSpot renders a stored hotspot as name, category and latitude.
 */
package net.selnedex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.class)
public class ImportTest {

    static void write(String folder, String text) throws Exception {
        File file = new File(Phone.file(folder), "spots");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    static String hotSpot(HotSpotNavigatorMIDlet midlet, int i) {
        WiFiLandmark hotSpot = midlet.getWiFiLandmarkStorage().get(i);
        return hotSpot.getLandmark().getName() + " " + hotSpot.getCategory() + " " + hotSpot.getLandmark().getQualifiedCoordinates().getLatitude();
    }

    @Test
    public void parseLogsAddsOpenAndClosedNetworks() throws Exception {
        // Encryption none is expected to map to category Open and WPA2 to Closed.
        write(HotSpotNavigatorMIDlet.DEFAULT_LOG_PATH, "<log><network ssid=\"CafeNet\" encryption=\"none\" lat=\"55.7512\" lon=\"37.6184\"/>"
                + "<network ssid=\"Home\" encryption=\"WPA2\" lat=\"55.76\" lon=\"37.62\"/></log>");
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        Hand.press(midlet.getMainScreen(), "Parse logs...");
        assertEquals("CafeNet Open 55.7512", hotSpot(midlet, 0));
        assertEquals("Home Closed 55.76", hotSpot(midlet, 1));
        assertEquals(4, ((Form) midlet.getMainScreen()).size());
    }

    @Test
    public void logThatIsNotXmlShowsAnError() throws Exception {
        write(HotSpotNavigatorMIDlet.DEFAULT_LOG_PATH, "CafeNet none");
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        Hand.press(midlet.getMainScreen(), "Parse logs...");
        Phone.shown(midlet, "Error");
    }

    @Test
    public void fonImportSkipsBadLines() throws Exception {
        // Lines hold longitude, latitude and a quoted or bare name. The middle line has no numbers
        // and is skipped, so 2 spots import and the quotes are stripped from the name.
        write(HotSpotNavigatorMIDlet.DEFAULT_FON_PATH, "37.6184,55.7512,\"Fon Cafe\"\nno spot here\n37.62,55.76,FON_Home\n");
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        Hand.press(midlet.getMainScreen(), "Import FON Spots");
        List files = (List) Phone.shown(midlet, "Import FON Spots");
        Phone.pause(300);
        Hand.select(files, 0);
        Alert done = (Alert) Phone.shown(midlet, "Alert : ");
        assertEquals("Message: 2 FON spots imported", done.getString());
        assertEquals("Fon Cafe FON 55.7512", hotSpot(midlet, 0));
        Hand.press(done, "OK");
        Phone.shown(midlet, midlet.getMainScreen());
    }

    @Test
    public void missingFonFolderShowsAnError() {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        Hand.press(midlet.getMainScreen(), "Import FON Spots");
        // No file was written, so the folder does not exist and an Error screen is expected.
        Phone.shown(midlet, "Error");
    }
}

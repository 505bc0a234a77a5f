/*
 * Maps a screen number to a screen built for the MIDlet singleton: 4 gives one ActivityScreen kept
 * across calls, 5 a fresh FonImportScreen each call, and any other number null. A static slot
 * holds whichever screen a caller stores to come back to.
 */
package net.selnedex.screens;

import javax.microedition.lcdui.Displayable;

import net.selnedex.ActivityScreen;
import net.selnedex.HotSpotNavigatorMIDlet;

/**
 * Builds the screens by number (4 Activity, 5 FON import) and keeps the screen they return to.
 */
public class ScreenFactory {
    private static Displayable prevScreen;
    private static ActivityScreen activityScreen;

    public static void setPrevScreen(Displayable screen) {
        prevScreen = screen;
    }

    public static Displayable getPrevScreen() {
        return prevScreen;
    }

    public static Displayable getScreen(int id) {
        HotSpotNavigatorMIDlet midlet = HotSpotNavigatorMIDlet.getInstance();
        switch (id) {
            case 4:
                if (activityScreen == null) {
                    activityScreen = new ActivityScreen(midlet);
                }
                return activityScreen;
            case 5:
                return new FonImportScreen(midlet);
            default:
                return null;
        }
    }
}

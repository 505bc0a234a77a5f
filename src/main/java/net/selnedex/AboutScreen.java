/*
 * Builds a read-only "About" form whose single text block joins the MIDlet's version constants,
 * adding " beta" when BETA is set, then the build date, website and forum.
 */
package net.selnedex;

import javax.microedition.lcdui.Form;

/**
 * The program's name, version, build date, website and forum.
 */
public class AboutScreen extends Form {

    public AboutScreen(HotSpotNavigatorMIDlet midlet) {
        super("About");
        append("HotSpot Navigator\nVersion " + HotSpotNavigatorMIDlet.VERSION + (HotSpotNavigatorMIDlet.BETA ? " beta" : "")
                + "\nBuild " + HotSpotNavigatorMIDlet.BUILD_DATE + "\n" + HotSpotNavigatorMIDlet.WEBSITE
                + "\n" + HotSpotNavigatorMIDlet.FORUM);
    }
}

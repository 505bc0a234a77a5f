/*
 * Stand-in for the Vserv ad SDK, an ad service that is not rebuilt: it shows no ad. At the start it runs the
 * main app as the SDK does after its ad; at the end it ends the MIDlet.
 */
package net.selnedex;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    public static boolean startMainApp;
    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        HotSpotNavigatorMIDlet main = (HotSpotNavigatorMIDlet) midlet;
        main.constructorMainApp();
        main.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}

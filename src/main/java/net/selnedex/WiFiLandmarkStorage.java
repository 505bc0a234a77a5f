/*
 * Wraps landmarks in WiFiLandmark objects. All stored landmarks are loaded once at construction.
 * addHotSpot then writes each new one through to the landmark store and the in-memory list, so
 * indices follow insertion order.
 */
package net.selnedex;

import java.util.Vector;

import javax.microedition.location.Landmark;

/**
 * The hotspots, kept in the MIDlet's landmark store.
 */
public class WiFiLandmarkStorage {
    private final HotSpotNavigatorMIDlet midlet;
    private final Vector hotSpots = new Vector();

    public WiFiLandmarkStorage(HotSpotNavigatorMIDlet midlet) {
        this.midlet = midlet;
        Vector landmarks = midlet.getLandmarkProvider().getLandmarks();
        for (int i = 0; i < landmarks.size(); i++) {
            hotSpots.addElement(new WiFiLandmark((Landmark) landmarks.elementAt(i)));
        }
    }

    public void addHotSpot(Landmark landmark) {
        // The hotspot is persisted first, then added in memory; the provider logs failures rather
        // than throwing, so the hotspot is listed even when it was not stored.
        midlet.getLandmarkProvider().addLandmark(landmark);
        hotSpots.addElement(new WiFiLandmark(landmark));
    }

    public WiFiLandmark get(int index) {
        return (WiFiLandmark) hotSpots.elementAt(index);
    }

    public int size() {
        return hotSpots.size();
    }
}

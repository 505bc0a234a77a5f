package net.selnedex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Landmark;
import javax.microedition.location.Location;

/**
 * A canvas that points from the current fix to the destination landmark and tells how far it is.
 */
public abstract class DirectionCompass extends Canvas {
    final HotSpotNavigatorMIDlet midlet;
    Landmark destination;

    DirectionCompass(HotSpotNavigatorMIDlet midlet) {
        this.midlet = midlet;
    }

    /** A null landmark clears the destination. */
    public void setDestinationLandmark(Landmark landmark) {
        destination = landmark;
        midlet.setDestinationPoint(landmark == null ? null : landmark.getQualifiedCoordinates());
        repaint();
    }

    /** Draws the compass in a circle of radius r around (x, y), with the destination's name and distance below. */
    void drawCompass(Graphics g, int x, int y, int r) {
        if (destination == null) {
            return;
        }
        g.setColor(0xFFFFFF);
        g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
        g.setColor(0x000000);
        g.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
        String distance = "no fix";
        Location fix = GpsProvider.getInstance().getLastLocation();
        if (fix != null && fix.isValid()) {
            Coordinates from = fix.getQualifiedCoordinates(), to = destination.getQualifiedCoordinates();
            double azimuth = Math.toRadians(from.azimuthTo(to));
            int dx = (int) (Math.sin(azimuth) * r), dy = (int) (-Math.cos(azimuth) * r);
            g.setColor(0xCC0000);
            g.fillTriangle(x + dx, y + dy, x - dy / 3, y + dx / 3, x + dy / 3, y - dx / 3);
            g.drawLine(x, y, x - dx, y - dy);
            distance = Units.distance(from.distance(to), midlet.getMeasurementUnits());
        }
        g.setColor(0x000000);
        g.drawString(destination.getName() + " " + distance, x, y + r + 2, Graphics.TOP | Graphics.HCENTER);
    }
}

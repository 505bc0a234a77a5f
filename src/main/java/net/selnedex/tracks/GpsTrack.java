/*
 * Holds recorded GpsPoint fixes in arrival order and derives totals from them: distance sums the
 * legs between neighbouring points, duration is the last timestamp minus the first, and average
 * speed divides the two. saveToFile builds a whole GPX 1.1 document in memory, then writes it
 * under the tracks path from Settings through create, which makes any missing folders.
 */
package net.selnedex.tracks;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.location.Coordinates;

import net.selnedex.HotSpotNavigatorMIDlet;
import net.selnedex.settings.Settings;

/**
 * The points recorded since the start; saveToFile writes them as a GPX 1.1 track.
 */
public class GpsTrack {
    private final Vector points = new Vector();

    public void addPoint(GpsPoint point) {
        points.addElement(point);
    }

    public int size() {
        return points.size();
    }

    /** Metres along the track. */
    public double getDistance() {
        double distance = 0;
        // Starts at 1 so each pass adds the leg from the previous point, and with fewer than two
        // points the sum stays 0.
        for (int i = 1; i < points.size(); i++) {
            distance += coordinates(i - 1).distance(coordinates(i));
        }
        return distance;
    }

    /** Milliseconds from the first point to the last. */
    public long getDuration() {
        return points.isEmpty() ? 0 : point(points.size() - 1).timestamp - point(0).timestamp;
    }

    /** Metres per second over the whole track. */
    public double getAverageSpeed() {
        long duration = getDuration();
        // Metres over milliseconds, hence the factor 1000: 2000 m in 120000 ms gives 16.67 m/s.
        // Zero duration, from one point or none, returns 0 instead of dividing.
        return duration == 0 ? 0 : getDistance() * 1000 / duration;
    }

    /**
     * Writes the track into the tracks path as a GPX file named from the first point's time.
     */
    public void saveToFile() {
        String path = Settings.getInstance().getValue("tracksPath", HotSpotNavigatorMIDlet.DEFAULT_TRACKS_PATH);
        StringBuffer gpx = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gpx version=\"1.1\" creator=\"HotSpot Navigator\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n<trk><trkseg>\n");
        for (int i = 0; i < points.size(); i++) {
            GpsPoint p = point(i);
            gpx.append("<trkpt lat=\"").append(p.latitude).append("\" lon=\"").append(p.longitude).append("\">");
            // A NaN altitude means the height is unknown and leaves out the ele element.
            if (!Float.isNaN(p.altitude)) {
                gpx.append("<ele>").append(p.altitude).append("</ele>");
            }
            gpx.append("<time>").append(time(p.timestamp)).append("</time></trkpt>\n");
        }
        gpx.append("</trkseg></trk>\n</gpx>\n");
        try {
            // The name is the first point's UTC time with colons turned to hyphens, as in
            // YYYY-MM-DDTHH-MM-SSZ.gpx. An empty track throws ArrayIndexOutOfBoundsException here,
            // which the IOException handler does not catch.
            OutputStream out = create(path + time(point(0).timestamp).replace(':', '-') + ".gpx");
            out.write(gpx.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a new file for writing, making the folders on its way that are missing.
     */
    public static OutputStream create(String url) throws IOException {
        for (int slash = url.indexOf('/', "file:///".length()); slash > 0; slash = url.indexOf('/', slash + 1)) {
            FileConnection dir = (FileConnection) Connector.open(url.substring(0, slash + 1));
            if (!dir.exists()) {
                dir.mkdir();
            }
            dir.close();
        }
        FileConnection file = (FileConnection) Connector.open(url);
        if (file.exists()) {
            // Truncating lets shorter new content fully replace an old file.
            file.truncate(0);
        } else {
            file.create();
        }
        return file.openOutputStream();
    }

    /** ISO 8601 UTC time, as GPX writes it. */
    private static String time(long timestamp) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(new Date(timestamp));
        int[] fields = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        String separators = "--T::Z";
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            // Pads each field below 10 with a zero and appends its separator, so a month of 1
            // prints as 01 and the text ends with Z after the seconds. Calendar months count from
            // 0, hence the +1 above.
            s.append(fields[i] < 10 ? "0" : "").append(fields[i]).append(separators.charAt(i));
        }
        return s.toString();
    }

    private GpsPoint point(int i) {
        return (GpsPoint) points.elementAt(i);
    }

    private Coordinates coordinates(int i) {
        GpsPoint p = point(i);
        return new Coordinates(p.latitude, p.longitude, p.altitude);
    }
}

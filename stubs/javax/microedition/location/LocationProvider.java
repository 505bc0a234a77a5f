/*
 * JSR-179 stand-in (the phone's GPS receiver): replays the NMEA 0183 file named by the system property
 * "location.nmea", a Location per $GPGGA sentence each interval; without the property there is no GPS.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;
    private static final float KNOTS = 0.514444f;
    /** Each element is {ProximityListener, Coordinates, Float radius}; it is dropped once it has fired. */
    private static final Vector proximity = new Vector();
    private final String file;

    private LocationProvider(String file) {
        this.file = file;
    }

    /**
     * The criteria argument is ignored and only the system property decides, whereas JSR-179
     * matches the criteria against the available providers.
     */
    public static LocationProvider getInstance(Criteria criteria) {
        String file = System.getProperty("location.nmea");
        return file == null ? null : new LocationProvider(file);
    }

    /**
     * There are no argument checks here; JSR-179 throws on a null listener or null coordinates and
     * on a radius that is not positive.
     */
    public static void addProximityListener(ProximityListener listener, Coordinates coordinates, float radius) {
        proximity.addElement(new Object[]{listener, coordinates, new Float(radius)});
    }

    /**
     * Timeout and maxAge are ignored, and each call starts one more replay thread. JSR-179 instead
     * replaces the earlier listener, and a null listener removes it.
     */
    public void setLocationListener(final LocationListener listener, final int interval, int timeout, int maxAge) {
        Thread thread = new Thread() {
            public void run() {
                replay(listener, interval > 0 ? interval : 1);
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void replay(LocationListener listener, int interval) {
        int state = AVAILABLE;
        float speed = Float.NaN, course = Float.NaN;
        StringBuffer nmea = new StringBuffer();
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("[,*]", -1);
                nmea.append(line).append('\n');
                if (f[0].endsWith("RMC") && f.length > 8) {
                    speed = number(f[7]) * KNOTS;
                    course = number(f[8]);
                } else if (f[0].endsWith("GGA") && f.length > 9) {
                    Thread.sleep(interval * 1000L);
                    QualifiedCoordinates fix = number(f[6]) > 0
                            ? new QualifiedCoordinates(degrees(f[2], f[3]), degrees(f[4], f[5]), number(f[9]), number(f[8]) * 5, Float.NaN)
                            : null;
                    Location location = new Location(fix, speed, course, nmea.toString());
                    nmea.setLength(0);
                    listener.locationUpdated(this, location);
                    int now = fix == null ? TEMPORARILY_UNAVAILABLE : AVAILABLE;
                    if (now != state) {
                        listener.providerStateChanged(this, state = now);
                    }
                    if (fix != null) {
                        reached(location);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.providerStateChanged(this, OUT_OF_SERVICE);
    }

    private static void reached(Location location) {
        for (int i = proximity.size() - 1; i >= 0; i--) {
            Object[] point = (Object[]) proximity.elementAt(i);
            Coordinates target = (Coordinates) point[1];
            if (location.getQualifiedCoordinates().distance(target) <= ((Float) point[2]).floatValue()) {
                proximity.removeElementAt(i);
                ((ProximityListener) point[0]).proximityEvent(target, location);
            }
        }
    }

    private static float number(String field) {
        return field.length() == 0 ? Float.NaN : Float.parseFloat(field);
    }

    /** NMEA's ddmm.mmmm with its hemisphere letter, as signed degrees. */
    private static double degrees(String value, String hemisphere) {
        double v = Double.parseDouble(value), deg = Math.floor(v / 100);
        deg += (v - deg * 100) / 60;
        return hemisphere.equals("S") || hemisphere.equals("W") ? -deg : deg;
    }
}

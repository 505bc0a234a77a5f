/* JSR-179 stand-in (the phone's GPS): the members the project calls. */
package javax.microedition.location;

public class Coordinates {
    private static final double EARTH_RADIUS = 6371008.8;
    private final double latitude, longitude;
    private final float altitude;

    /**
     * No range check here, unlike JSR-179, whose constructor throws IllegalArgumentException for
     * latitude outside -90 to 90 or longitude outside -180 to 180.
     */
    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    /** Great-circle distance in metres (haversine). */
    public float distance(Coordinates to) {
        double dLat = Math.toRadians(to.latitude - latitude), dLon = Math.toRadians(to.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(to.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
    }

    /** Initial great-circle bearing to the other point, degrees clockwise from north. */
    public float azimuthTo(Coordinates to) {
        double f1 = Math.toRadians(latitude), f2 = Math.toRadians(to.latitude), dLon = Math.toRadians(to.longitude - longitude);
        double az = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(f2),
                Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dLon)));
        return (float) ((az + 360) % 360);
    }
}

package net.selnedex.tracks;

/**
 * One recorded fix: time in milliseconds since the epoch, degrees, metres, degrees and metres per second.
 */
public class GpsPoint {
    final long timestamp;
    final double latitude, longitude;
    final float altitude, horizontalAccuracy, verticalAccuracy, course, speed;

    public GpsPoint(long timestamp, double latitude, double longitude, float altitude, float horizontalAccuracy,
            float verticalAccuracy, float course, float speed) {
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.course = course;
        this.speed = speed;
    }
}

/* JSR-179 stand-in (the phone's GPS): the members the project calls. */
package javax.microedition.location;

public class Location {
    private final QualifiedCoordinates coordinates;
    private final float speed, course;
    private final String nmea;
    private final long timestamp = System.currentTimeMillis();

    /** A location without coordinates is one without a fix (not valid). */
    public Location(QualifiedCoordinates coordinates, float speed, float course, String nmea) {
        this.coordinates = coordinates;
        this.speed = speed;
        this.course = course;
        this.nmea = nmea;
    }

    public boolean isValid() {
        return coordinates != null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    public float getSpeed() {
        return speed;
    }

    public float getCourse() {
        return course;
    }

    public String getExtraInfo(String mimetype) {
        return "application/X-jsr179-location-nmea".equals(mimetype) ? nmea : null;
    }
}

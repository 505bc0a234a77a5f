/* JSR-179 stand-in (the phone's GPS): the members the project calls. */
package javax.microedition.location;

public class Landmark {
    private final String name, description;
    private final QualifiedCoordinates coordinates;

    /**
     * The address info is dropped here, while JSR-179's Landmark keeps it for getAddressInfo.
     */
    public Landmark(String name, String description, QualifiedCoordinates coordinates, AddressInfo addressInfo) {
        this.name = name;
        this.description = description;
        this.coordinates = coordinates;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }
}

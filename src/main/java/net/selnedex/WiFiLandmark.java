package net.selnedex;

import javax.microedition.lcdui.Image;
import javax.microedition.location.Landmark;

import net.selnedex.settings.Settings;

/**
 * A stored hotspot.
 */
public class WiFiLandmark {
    private final Landmark landmark;

    public WiFiLandmark(Landmark landmark) {
        this.landmark = landmark;
    }

    public Landmark getLandmark() {
        return landmark;
    }

    /** The landmark's description, or its name where the description is empty. */
    public String getCategory() {
        String description = landmark.getDescription();
        return description == null || description.length() == 0 ? landmark.getName() : description;
    }

    /** Whether the map and the lists show this hotspot's category (Settings "category.<name>"). */
    public boolean isVisible() {
        return Settings.getInstance().getBoolean("category." + getCategory(), true);
    }

    public Image getImage() {
        return ImageManager.getInstance().getImage("Closed".equals(getCategory()) ? "clsdspot" : "openspot");
    }
}

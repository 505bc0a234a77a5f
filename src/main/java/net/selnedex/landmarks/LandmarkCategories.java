/*
 * Builds a multiple-choice list of the distinct categories among the stored hotspots. OK writes
 * each check to Settings as "category.<name>", which WiFiLandmark.isVisible reads, and then shows
 * an implicit list of all hotspots. The same object listens to that list: a selection goes to the
 * MIDlet, and any other command returns to the main screen. getCategoriesListScreen must run
 * before OK arrives, because OK reads the categories and list it builds.
 */
package net.selnedex.landmarks;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import net.selnedex.HotSpotNavigatorMIDlet;
import net.selnedex.WiFiLandmark;
import net.selnedex.WiFiLandmarkStorage;
import net.selnedex.settings.Settings;

/**
 * The categories list, whose checks choose the visible categories, and the landmarks list it leads to.
 */
public class LandmarkCategories implements CommandListener {
    private final WiFiLandmarkStorage storage;
    private final Command okCommand = new Command("OK", Command.OK, 1);
    /**
     * Holds the distinct categories; each index matches the list entry for the same category.
     */
    private final Vector categories = new Vector();
    private List categoriesList;

    public LandmarkCategories(WiFiLandmarkStorage storage) {
        this.storage = storage;
    }

    /** The categories of the stored hotspots, each checked when visible. */
    public List getCategoriesListScreen() {
        categoriesList = new List("Categories", List.MULTIPLE);
        categories.removeAllElements();
        for (int i = 0; i < storage.size(); i++) {
            WiFiLandmark hotSpot = storage.get(i);
            // The first hotspot of a category creates its entry and supplies its icon; later
            // hotspots of that category add nothing.
            if (!categories.contains(hotSpot.getCategory())) {
                categories.addElement(hotSpot.getCategory());
                // append returns the new index, which is then checked according to the category's
                // stored visibility; categories are visible by default.
                categoriesList.setSelectedIndex(categoriesList.append(hotSpot.getCategory(), hotSpot.getImage()), hotSpot.isVisible());
            }
        }
        categoriesList.addCommand(okCommand);
        categoriesList.setCommandListener(this);
        return categoriesList;
    }

    /**
     * OK keeps the checks and opens the landmarks list; a landmark's select goes to the MIDlet, and Back to the
     * main menu.
     */
    public void commandAction(Command c, Displayable d) {
        HotSpotNavigatorMIDlet midlet = HotSpotNavigatorMIDlet.getInstance();
        if (c == okCommand) {
            for (int i = 0; i < categories.size(); i++) {
                // Index i names the same category in both categories and the list, because both
                // were filled together.
                Settings.getInstance().setBoolean("category." + categories.elementAt(i), categoriesList.isSelected(i));
            }
            List landmarksList = new List("Landmarks", List.IMPLICIT);
            for (int i = 0; i < storage.size(); i++) {
                // Lists every hotspot in storage order, whatever the visibility of its category.
                landmarksList.append(storage.get(i).getLandmark().getName(), storage.get(i).getImage());
            }
            landmarksList.addCommand(midlet.getMainMenuCommand());
            landmarksList.setCommandListener(this);
            midlet.getDisplay().setCurrent(landmarksList);
        } else if (c == List.SELECT_COMMAND) {
            midlet.commandAction(c, d);
        } else {
            // Any other command, here the main-menu command, returns to the main screen.
            midlet.getDisplay().setCurrent(midlet.getMainScreen());
        }
    }
}

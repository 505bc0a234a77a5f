package net.selnedex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Listener of the Settings form's "Set visible categories" button: shows the categories screen.
 */
public class CategoriesListener implements ItemCommandListener {
    private final HotSpotNavigatorMIDlet midlet;

    public CategoriesListener(HotSpotNavigatorMIDlet midlet) {
        this.midlet = midlet;
    }

    public void commandAction(Command command, Item item) {
        midlet.getDisplay().setCurrent(midlet.getLandmarkCategories().getCategoriesListScreen());
    }
}

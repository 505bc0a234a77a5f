/*
 * Lazily loads PNG resources from the jar root by name and keeps them in a Hashtable for reuse.
 * loadImagesCache only preloads a list of names by calling getImage for each one.
 */
package net.selnedex;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Cache of the images shipped in the jar as "/<name>.png".
 */
public class ImageManager {
    private static ImageManager instance;
    private final Hashtable images = new Hashtable();

    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public void loadImagesCache(String[] names) {
        for (int i = 0; i < names.length; i++) {
            getImage(names[i]);
        }
    }

    public Image getImage(String name) {
        Image image = (Image) images.get(name);
        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
                // Only successful loads are cached, so a missing resource is retried on every call
                // and returns null each time.
                images.put(name, image);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image;
    }
}

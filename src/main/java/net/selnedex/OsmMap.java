/*
 * Draws a slippy map. Centre and zoom select a pixel window into a world that is 256 << zoom
 * pixels wide. Visible tiles are looked up in tiles, and missing ones are queued in wanted for the
 * loader thread. The loader reads each one from the file cache or fetches it over HTTP into that
 * cache, stores it, then repaints. Hotspot markers, the fix dot, the destination compass and four
 * touch buttons are drawn over the tiles. saveSettings and the constructor carry zoom and centre
 * through Settings.
 */
package net.selnedex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;

import net.selnedex.settings.Settings;
import net.selnedex.tracks.GpsTrack;

/**
 * OpenStreetMap tiles around the centre, from the tile cache or downloaded into it, with the fix, the
 * hotspots of visible categories and the compass to the destination.
 */
public class OsmMap extends DirectionCompass implements CommandListener, Runnable {
    private static final String TILE_SERVER = "http://tile.openstreetmap.org/";
    /**
     * TILE is the tile edge in pixels, BUTTON the edge of each square touch button, and MAX_ZOOM
     * the highest level zoomBy allows.
     */
    private static final int TILE = 256, BUTTON = 64, MAX_ZOOM = 18;
    private final Settings settings = Settings.getInstance();
    private final ImageManager images;
    /** Tile images by "zoom/x/y", and the keys still to load. */
    private final Hashtable tiles = new Hashtable();
    private final Vector wanted = new Vector();
    private int zoom;
    /** The centre, as fractions of the width and height of the Mercator world. */
    private double centreX, centreY;
    private boolean fullScreen;

    public OsmMap(HotSpotNavigatorMIDlet midlet) {
        super(midlet);
        images = midlet.getImageManager();
        // The defaults give zoom 15 on the world's centre, latitude and longitude 0. A malformed
        // stored value throws NumberFormatException out of the constructor.
        zoom = Integer.parseInt(settings.getValue("map.zoom", "15"));
        centreX = Double.parseDouble(settings.getValue("map.x", "0.5"));
        centreY = Double.parseDouble(settings.getValue("map.y", "0.5"));
        addCommand(midlet.getMainMenuCommand());
        setCommandListener(this);
        // Starts the single loader thread that serves the wanted queue.
        new Thread(this).start();
    }

    public void saveSettings() {
        settings.putValue("map.zoom", String.valueOf(zoom));
        settings.putValue("map.x", String.valueOf(centreX));
        settings.putValue("map.y", String.valueOf(centreY));
    }

    /** Centres on the destination, else on the last fix, else stays where it was left. */
    protected void showNotify() {
        Location fix = GpsProvider.getInstance().getLastLocation();
        Coordinates c = destination != null ? destination.getQualifiedCoordinates()
                : fix != null && fix.isValid() ? fix.getQualifiedCoordinates() : null;
        if (c != null) {
            centreX = x(c);
            centreY = y(c);
        }
    }

    protected void paint(Graphics g) {
        // world is the map width in pixels at this zoom; e.g. 256 << 15 = 8388608, and even 256 <<
        // 18 fits in an int.
        int w = getWidth(), h = getHeight(), world = TILE << zoom;
        // World-pixel position of the screen's top-left corner; e.g. centre 0.5 at zoom 1 on a
        // 240-pixel-wide screen gives left = 256 - 120 = 136.
        int left = (int) (centreX * world) - w / 2, top = (int) (centreY * world) - h / 2;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        // Covers the tiles from the one under the left edge to the last one starting before the
        // right edge, kept within 0..2^zoom-1; e.g. left 136 and width 240 at zoom 1 give tx 0 and
        // 1.
        for (int tx = Math.max(0, left / TILE); tx * TILE < left + w && tx < 1 << zoom; tx++) {
            for (int ty = Math.max(0, top / TILE); ty * TILE < top + h && ty < 1 << zoom; ty++) {
                // Tile keys are "zoom/x/y", the same layout used for the server URL and the cache
                // path.
                g.drawImage(tile(zoom + "/" + tx + "/" + ty), tx * TILE - left, ty * TILE - top, Graphics.TOP | Graphics.LEFT);
            }
        }
        WiFiLandmarkStorage storage = midlet.getWiFiLandmarkStorage();
        for (int i = 0; i < storage.size(); i++) {
            WiFiLandmark hotSpot = storage.get(i);
            if (hotSpot.isVisible()) {
                Coordinates c = hotSpot.getLandmark().getQualifiedCoordinates();
                // Each marker is centred on its hotspot's world pixel; markers off the screen are
                // still drawn and simply clipped.
                g.drawImage(hotSpot.getImage(), (int) (x(c) * world) - left, (int) (y(c) * world) - top, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        Location fix = GpsProvider.getInstance().getLastLocation();
        if (fix != null && fix.isValid()) {
            Coordinates c = fix.getQualifiedCoordinates();
            g.setColor(0x0000FF);
            g.fillArc((int) (x(c) * world) - left - 5, (int) (y(c) * world) - top - 5, 10, 10, 0, 360);
        }
        // Places the compass at the lower left, centred 40 px from the left edge and 60 px above
        // the bottom, with radius 30.
        drawCompass(g, 40, h - 60, 30);
        g.drawImage(images.getImage(fullScreen ? "fs-off64" : "fs-on64"), 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(images.getImage("return64"), 0, BUTTON, Graphics.TOP | Graphics.LEFT);
        g.drawImage(images.getImage("plus64"), w, 0, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(images.getImage("minus64"), w, BUTTON, Graphics.TOP | Graphics.RIGHT);
    }

    /** The buttons: full screen and return at the top left, zoom in and out at the top right. */
    protected void pointerPressed(int x, int y) {
        boolean upper = y < BUTTON;
        // Taps below the two button rows return without repainting.
        if (y >= 2 * BUTTON) {
            return;
        } else if (x >= getWidth() - BUTTON) {
            // The right column is tested first; its upper button zooms in and its lower button
            // zooms out.
            zoomBy(upper ? 1 : -1);
        } else if (x < BUTTON && upper) {
            setFullScreenMode(fullScreen = !fullScreen);
        } else if (x < BUTTON) {
            commandAction(midlet.getMainMenuCommand(), this);
        }
        repaint();
    }

    /** Arrow keys move the centre by a quarter screen; # zooms in, * out, 0 switches full screen. */
    protected void keyPressed(int key) {
        // A quarter of the screen height as a fraction of the world; the same step is used
        // horizontally.
        double step = (double) getHeight() / 4 / (TILE << zoom);
        if (key == KEY_POUND || key == KEY_STAR) {
            zoomBy(key == KEY_POUND ? 1 : -1);
        } else if (key == KEY_NUM0) {
            setFullScreenMode(fullScreen = !fullScreen);
        } else {
            int action = getGameAction(key);
            // Any other key goes through its game action; a key that is not one of the four arrows
            // leaves the centre unchanged but still repaints.
            centreX += action == LEFT ? -step : action == RIGHT ? step : 0;
            centreY += action == UP ? -step : action == DOWN ? step : 0;
        }
        repaint();
    }

    private void zoomBy(int step) {
        // The centre is stored as a fraction of the world, so changing the zoom keeps the same
        // place in the middle of the screen.
        zoom = Math.max(0, Math.min(MAX_ZOOM, zoom + step));
    }

    public void commandAction(Command c, Displayable d) {
        midlet.getDisplay().setCurrent(midlet.getMainScreen());
    }

    /** The tile's image, or the "loading" image while the loader fetches it. */
    private Image tile(String key) {
        Image image = (Image) tiles.get(key);
        if (image != null) {
            return image;
        }
        // wanted is both the lock and the monitor the loader waits on; the contains check stops
        // repeated repaints from queuing the same tile twice.
        synchronized (wanted) {
            if (!wanted.contains(key)) {
                wanted.addElement(key);
                wanted.notify();
            }
        }
        // Returned until the loader stores the tile and repaints.
        return images.getImage("loading");
    }

    /** The loader: each wanted tile from the cache, else from the tile server into the cache. */
    public void run() {
        while (true) {
            String key;
            synchronized (wanted) {
                // Blocks until tile() queues a key; an interrupt ends the thread.
                while (wanted.isEmpty()) {
                    try {
                        wanted.wait();
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                // The key is read without being removed, so it stays in wanted while it loads and
                // tile() does not queue it again.
                key = (String) wanted.firstElement();
            }
            String cached = settings.getValue("tileCachePath", HotSpotNavigatorMIDlet.DEFAULT_TILE_CACHE_PATH) + key + ".png";
            // The default for any failure, so a tile that cannot be read or fetched is stored as
            // this image and not requested again.
            Image image = images.getImage("empty");
            try {
                FileConnection file = (FileConnection) Connector.open(cached, Connector.READ);
                if (file.exists()) {
                    InputStream in = file.openInputStream();
                    image = Image.createImage(in);
                    in.close();
                } else {
                    image = download(key, cached);
                }
                file.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The tile is stored before its key leaves wanted, so tile() never finds the key in
            // neither place and queues it again.
            tiles.put(key, image);
            wanted.removeElement(key);
            repaint();
        }
    }

    private Image download(String key, String cached) throws Exception {
        HttpConnection http = (HttpConnection) Connector.open(TILE_SERVER + key + ".png");
        // Any response other than 200 yields the empty image, which is not written to the cache
        // file.
        if (http.getResponseCode() != HttpConnection.HTTP_OK) {
            http.close();
            return images.getImage("empty");
        }
        InputStream in = http.openInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        http.close();
        HotSpotNavigatorMIDlet.internetConnection = true;
        byte[] png = bytes.toByteArray();
        // GpsTrack.create opens the cache file for writing; if that fails, the exception reaches
        // run and the tile shows as empty.
        OutputStream out = GpsTrack.create(cached);
        out.write(png);
        out.close();
        return Image.createImage(png, 0, png.length);
    }

    /** Longitude as a fraction of the Mercator world's width. */
    private static double x(Coordinates c) {
        // Maps longitude -180..180 linearly onto 0..1, so 0 gives 0.5.
        return (c.getLongitude() + 180) / 360;
    }

    /** Latitude as a fraction of the Mercator world's height. */
    private static double y(Coordinates c) {
        double lat = Math.toRadians(c.getLatitude());
        // Web Mercator, y = (1 - ln(tan φ + sec φ)/π)/2: latitude 0 gives 0.5, north gives smaller
        // values, and about ±85.05° reach 0 and 1.
        return (1 - ln(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    /** Natural logarithm, which CLDC 1.1's Math lacks: x = m * 2^k, ln m by the series of atanh. */
    private static double ln(double x) {
        int k = 0;
        // Brings x into [1, 2] by halving or doubling and counts the powers of two in k; x must be
        // positive, which tan + sec is for any latitude strictly between -90 and 90.
        for (; x > 2; k++) {
            x /= 2;
        }
        for (; x < 1; k--) {
            x *= 2;
        }
        // With t = (m-1)/(m+1), ln m = 2(t + t³/3 + t⁵/5 + …); since m is in [1, 2], t stays
        // within 0..1/3, so these 30 terms reach double precision.
        double t = (x - 1) / (x + 1), power = t, sum = 0;
        for (int i = 1; i < 60; i += 2) {
            sum += power / i;
            power *= t * t;
        }
        // Adds back k·ln 2; e.g. x = 8 halves to 2 with k = 2, t = 1/3 and sum ≈ 0.3466, giving
        // 0.6931 + 1.3863 ≈ 2.0794 = ln 8.
        return 2 * sum + k * 0.6931471805599453;
    }
}

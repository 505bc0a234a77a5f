/*
 * Tests map tile loading. Tiles come from a local TileServer reached through the HTTP proxy
 * properties and land in the tile cache as zoom/x/y.png files. A tile already cached must stay
 * byte-for-byte unchanged, and after a restart the map should reopen at the zoom and position
 * where it was left.
 */
package net.selnedex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import tileserver.TileServer;

@RunWith(Phone.class)
public class MapTest {

    static File tile(String key) {
        return new File(Phone.file(HotSpotNavigatorMIDlet.DEFAULT_TILE_CACHE_PATH), key + ".png");
    }

    static void await(File file) {
        // Polls up to 100 times at 50 ms, about 5 s, before failing with the file's path.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Phone.pause(50);
        }
        assertTrue(file.getPath(), file.exists());
    }

    @Test
    public void mapShowsCachedAndDownloadedTilesAndReopensWhereLeft() throws Throwable {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(TileServer.start(0).getAddress().getPort()));
        byte[] cached = Files.readAllBytes(new File("src/main/resources/empty.png").toPath());
        tile("15/16384/16384").getParentFile().mkdirs();
        Files.write(tile("15/16384/16384").toPath(), cached);
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        Hand.press(((Form) midlet.getMainScreen()).get(1));
        OsmMap map = (OsmMap) Phone.shown(midlet, midlet.getOsmMap());
        await(tile("15/16383/16383"));
        // Pound and then four LEFT presses are expected to need tile 16/32766/32767, one zoom
        // level deeper than the start.
        map.keyPressed(Canvas.KEY_POUND);
        for (int i = 0; i < 4; i++) {
            map.keyPressed(map.getKeyCode(Canvas.LEFT));
        }
        await(tile("16/32766/32767"));
        assertArrayEquals(cached, Files.readAllBytes(tile("15/16384/16384").toPath()));
        Hand.press(midlet.getMainScreen(), "Exit");
        // Deleting this tile makes the restarted run fetch it again, which shows that the map
        // reopened at that zoom and place.
        tile("16/32766/32767").delete();
        Phone.restart(this, "mapReopensWhereLeft");
    }

    public void mapReopensWhereLeft() {
        HotSpotNavigatorMIDlet midlet = Phone.start(null);
        Hand.press(Phone.shown(midlet, null), "OK");
        Hand.press(((Form) Phone.shown(midlet, midlet.getMainScreen())).get(1));
        await(tile("16/32766/32767"));
    }
}

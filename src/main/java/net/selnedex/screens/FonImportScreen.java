package net.selnedex.screens;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.location.Landmark;
import javax.microedition.location.QualifiedCoordinates;

import net.selnedex.HotSpotNavigatorMIDlet;

/**
 * Lists the files in the FON folder; the selected one is imported, each "longitude,latitude,name" line a
 * hotspot with the description "FON".
 */
public class FonImportScreen extends List implements CommandListener, Runnable {
    private final HotSpotNavigatorMIDlet midlet;
    private String fileName;

    public FonImportScreen(HotSpotNavigatorMIDlet midlet) {
        super("Import FON Spots", List.IMPLICIT);
        this.midlet = midlet;
        addCommand(new Command("Back", Command.BACK, 0));
        setCommandListener(this);
        midlet.getDisplay().callSerially(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == SELECT_COMMAND && getSelectedIndex() >= 0) {
            fileName = getString(getSelectedIndex());
            try {
                midlet.showGauge();
            } catch (IllegalArgumentException ex) {
                // MicroEmulator 2.0.4 refuses every Gauge as an Alert indicator; the import goes on without it.
            }
            new Thread(this).start();
        } else if (c != SELECT_COMMAND) {
            midlet.getDisplay().setCurrent(ScreenFactory.getPrevScreen());
        }
    }

    public void run() {
        if (fileName == null) {
            // Lists the folder on a later run, once the MIDlet has shown this screen, so an error shows over it.
            if (isShown()) {
                fileName = "";
            }
            midlet.getDisplay().callSerially(this);
            return;
        }
        try {
            FileConnection fc = (FileConnection) Connector.open(HotSpotNavigatorMIDlet.DEFAULT_FON_PATH + fileName, Connector.READ);
            if (fileName.length() == 0) {
                for (Enumeration files = fc.list(); files.hasMoreElements();) {
                    append((String) files.nextElement(), null);
                }
            } else {
                byte[] data = new byte[(int) fc.fileSize()];
                DataInputStream in = fc.openDataInputStream();
                in.readFully(data);
                in.close();
                midlet.showAlert(importSpots(new String(data, "UTF-8")) + " FON spots imported");
            }
            fc.close();
        } catch (IOException ex) {
            midlet.showError(ex.toString());
        }
    }

    /** Adds a hotspot for each line that holds two numbers and a name; returns how many. */
    private int importSpots(String text) {
        int count = 0;
        for (int start = 0, end; start < text.length(); start = end + 1) {
            end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int comma1 = line.indexOf(','), comma2 = line.indexOf(',', comma1 + 1);
            try {
                String name = line.substring(comma2 + 1).trim();
                if (name.length() > 1 && name.charAt(0) == '"' && name.endsWith("\"")) {
                    name = name.substring(1, name.length() - 1);
                }
                if (comma1 > 0 && comma2 > 0 && name.length() > 0) {
                    midlet.getWiFiLandmarkStorage().addHotSpot(new Landmark(name, "FON",
                            new QualifiedCoordinates(Double.parseDouble(line.substring(comma1 + 1, comma2)),
                                    Double.parseDouble(line.substring(0, comma1)), Float.NaN, Float.NaN, Float.NaN), null));
                    count++;
                }
            } catch (NumberFormatException ex) {
                // not two numbers and a name: skipped
            }
            midlet.setGaugeValue(100 * end / text.length());
        }
        return count;
    }
}

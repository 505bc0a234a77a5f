/*
 * Runs the application as a MIDlet and acts as the hub for its screens and GPS events. startApp
 * first hands control to a VservManager start screen and only calls startMainApp once
 * VservManager.startMainApp is set, while constructorMainApp builds the shared state: settings,
 * GPS provider registration, landmark storage, every command, the main form with four image
 * buttons and, last, the GPS track. Most other methods read fields set there, so it must run
 * before them. Two commandAction methods route menu and item commands to screens that are mostly
 * created lazily and kept in fields. GPS callbacks update static status flags, append fixes to the
 * track and refresh the main form title, and the track and settings are written on pause and
 * destroy.
 */
package net.selnedex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Landmark;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.midlet.MIDlet;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.selnedex.help.EULA;
import net.selnedex.landmarks.LandmarkCategories;
import net.selnedex.landmarks.LandmarkProvider;
import net.selnedex.screens.ScreenFactory;
import net.selnedex.settings.Settings;
import net.selnedex.tracks.GpsPoint;
import net.selnedex.tracks.GpsTrack;

/**
 * Main class
 */
public class HotSpotNavigatorMIDlet extends MIDlet implements CommandListener, ItemCommandListener, GpsListener {

    /**
     * Appears in the main form title built by getTitleString and in the fallback title built by
     * showScreen.
     */
    public static final String VERSION = "0.5.2";
    public static final String WEBSITE = "http://www.wifiguide.example";
    public static final String FORUM = "http://forum.wifiguide.example";
    public static final String PURCHASE_SECURE = "https://www.plimus.com/jsp/buynow.jsp?contractId=CONTRACT_ID";
    public static final String PURCHASE_UNSECURE = "http://www.plimus.com/jsp/buynow.jsp?contractId=CONTRACT_ID";
    /**
     * Compared in locationChanged against each valid fix's timestamp in milliseconds since the
     * epoch; a later fix takes the expiry path.
     */
    public static final long WORK_UNTIL_DATE = 1312142400000L; // 31.07.2011 20:00 UTC
    public static final String BUILD_DATE = "2011.04.25";

    public static final boolean BETA = true;

    /**
     * Fallback when no log path setting is stored; parseLogs appends each listed file name
     * straight onto this value, so it must end with a slash.
     */
    public static final String DEFAULT_LOG_PATH = "file:///E:/barbelo/logs/";
    /**
     * Fallback shown in the settings form when no tile cache path setting is stored.
     */
    public static final String DEFAULT_TILE_CACHE_PATH = "file:///E:/selnedex/tiles/";
    /**
     * Fallback shown in the settings form when no tracks path setting is stored.
     */
    public static final String DEFAULT_TRACKS_PATH = "file:///E:/selnedex/tracks/";

    public static final String DEFAULT_FON_PATH = "file:///E:/selnedex/import/fon/";

    /**
     * gpsConnection and gpsFixed are written by locationChanged and stateChanged and combined in
     * getTitleString; as statics they are shared by every instance of this class.
     */
    public static boolean internetConnection = false;
    public static boolean gpsConnection = false;
    public static boolean gpsFixed = false;

    //singleton
    private static HotSpotNavigatorMIDlet instance;
    /**
     * Set in constructorMainApp from ImageManager.getInstance and handed to other code through
     * getImageManager.
     */
    private ImageManager img;

    /**
     * Creates an instance only when none is stored yet; constructorMainApp later sets instance to
     * the running MIDlet, so calls after that return it.
     */
    public static HotSpotNavigatorMIDlet getInstance() {
        if (instance == null) {
            instance = new HotSpotNavigatorMIDlet();
        }
        return instance;
    }
    private WiFiLandmarkStorage wiFiLandmarkStorage;
    private LandmarkCategories landmarkCategories;
    private LandmarkProvider landmarkProvider;
    private Settings settings;
    private GpsProvider gpsProvider;
    private Display display;
    private Command addHotSpotCommand;
    private Command yesCommand, noCommand;
    private Command exitCommand;
    private Command backCommand;
    private Command mainMenuCommand;
    private Command parseLogsCommand;
    private Command importFonCommand;
    private Command settingsCommand, backSettingsCommand;
    private Command mapCommand;
    private Command gpsInfoCommand;
    private Command aboutCommand;
    private Command landmarksCommand;
    private Command activityCommand;
    private Command checkVersionCommand;
    private Command websiteCommand;
    private Command buyCommand;
    private GpsInfoScreen gpsInfoScreen;
    private OsmMap osmMap;
    private Form mainForm;
    private Form addLandmarkForm;
    private Form settingsForm;
    private Form aboutScreen;
    private Alert alert;
    private Alert waitAlert;
    private Gauge parseGauge;
    private ImageItem gpsInfoItem;
    private ImageItem mapItem;
    private ImageItem landmarksItem;
    private ImageItem activityItem;
    /**
     * Null until the final step of constructorMainApp; locationChanged appends a point for every
     * valid fix and saveCurrentTrack writes it out.
     */
    private GpsTrack gpsTrack;
    private Coordinates destinationPoint;
    private Gauge waitGauge;
    /**
     * Keeps the real main form while mainForm points at the EULA form; getMainScreenAfterEula
     * copies it back.
     */
    private Form previousMainForm;
    /**
     * Rebuilt from scratch before each VservManager is created, so start and end screens never
     * share entries.
     */
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Once set, startApp and the end-screen paths return early, so each screen manager is built at
     * most once while the flag stays set.
     */
    static boolean isStartInstanceRunning = false;
    static boolean isEndInstanceRunning = false;

    /**
     * Only makes sure an instance is stored through getInstance; none of the screens or GPS wiring
     * is built here.
     */
    public void startMainApp() {
        HotSpotNavigatorMIDlet.getInstance();
    }

    /**
     * Reached from pauseApp only once the main app has started, and saves just the track, not the
     * settings.
     */
    public void pauseMainApp() {
        saveCurrentTrack();
    }

    /**
     * Tracks of two points or fewer are not written: a size of 3 is saved, a size of 2 is skipped.
     */
    public void saveCurrentTrack() {
        if (gpsTrack != null && gpsTrack.size() > 2) {
            gpsTrack.saveToFile();
        }
    }

    /**
     * Saves the track first, then the map settings if the map was ever opened, then the settings;
     * settings is set only in constructorMainApp, so that must have run.
     */
    public void destroyApp(boolean unconditional) {
        saveCurrentTrack();
        if (osmMap != null) {
            osmMap.saveSettings();
        }
        settings.save();
    }

    /**
     * Dispatches by comparing command identity; apart from Exit, which returns early, the checks
     * are separate ifs and each command object matches only its own branch.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            //Vserv
            destroyApp(false);
            vservMidlet = this;
            if (isEndInstanceRunning) {
                return;
            }
            // The flag is set before the manager is built, so pressing Exit again returns at the
            // check above without showing a second end ad.
            isEndInstanceRunning = true;
            configHashTable = new Hashtable();
            //If the Static ad you want to display is OnlyOnFailure aka. If the advertisement does not have video resource
            configHashTable.put("staticAdOnlyOnFailure", "false");
            //Your Static Ad Template
            configHashTable.put("staticAdTemplate", "staticAd_end.txt");
            //Zone Key
            configHashTable.put("zoneId", "YOUR_ZONE_ID");
            //Replace with false to allow the user to click "Later" instead of being mandatory.
            configHashTable.put("viewMandatory", "true");
            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
            configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
            configHashTable.put("staticAdPosition", "0");
            //Flag to show ads if this flag is true ,you get ads in the application
            configHashTable.put("showAds", "true");
            VservManager mgr = new VservManager(vservMidlet, configHashTable);
            mgr.showAtEnd();
            return;
        }
        if (c == addHotSpotCommand) {
            showAddLandmarkScreen();
        }
        if (c == yesCommand) {
            // Adds a landmark only with a fix and non-null coordinates; otherwise Yes just returns
            // to mainForm with nothing stored.
            if (gpsFixed && gpsProvider.getLastLocation().getQualifiedCoordinates() != null) {
                Landmark l = new Landmark("WiFi HotSpot", "", gpsProvider.getLastLocation().getQualifiedCoordinates(), null);
                wiFiLandmarkStorage.addHotSpot(l);
            }
            display.setCurrent(mainForm);
        }
        if (c == noCommand) {
            display.setCurrent(mainForm);
        }
        if (c == backCommand) {
             // backCommand is the one attached to the About screen and returns to whatever
             // mainForm currently is, which may still be the EULA form.
             display.setCurrent(getMainScreen());
        }
         
        if (c == parseLogsCommand) {
            // The gauge is appended, parsing runs inside this callback, then the last item is
            // deleted, which removes the gauge only as long as parseLogs appends nothing to
            // mainForm.
            parseGauge = new Gauge("Parsing...", true, 100, 0);
            mainForm.append(parseGauge);
            parseLogs();
            mainForm.delete(mainForm.size() - 1);
        }
        if (c == importFonCommand) {
            // Records mainForm as the previous screen, so showAlert returns there after an alert.
            ScreenFactory.setPrevScreen(mainForm);
            display.setCurrent(ScreenFactory.getScreen(5));
        }
        if (c == aboutCommand) {
            showAboutScreen();
        }
        if (c == settingsCommand) {
            showSettings();
        }
        // Reads the settings form by position, so indexes 0 to 2 must stay the three path fields
        // and index 3 the units choice, in the order showSettings builds them; choosing the second
        // unit entry stores "1".
        if (c == backSettingsCommand) {
            settings.putValue("barbeloLogPath", ((TextField) settingsForm.get(0)).getString());
            settings.putValue("tileCachePath", ((TextField) settingsForm.get(1)).getString());
            settings.putValue("tracksPath", ((TextField) settingsForm.get(2)).getString());
            settings.putValue("measurementUnits", String.valueOf(((ChoiceGroup) settingsForm.get(3)).getSelectedIndex()));
            display.setCurrent(mainForm);
        }
        if (c == mapCommand) {
            display.setCurrent(getOsmMap());
        }
        // Assumes the current displayable is a List whose row indexes match the order of
        // wiFiLandmarkStorage entries.
        if (c == List.SELECT_COMMAND) {
            setDestination(getSelectedDestination());
            display.setCurrent(getOsmMap());
        }
        if (c == checkVersionCommand) {
            checkNewVersion();
        }
        // A ConnectionNotFoundException from platformRequest is swallowed, so a failed request
        // leaves the screen unchanged with no message.
        if (c == websiteCommand) {
            try {
                platformRequest(WEBSITE);
            } catch (ConnectionNotFoundException ex) {
            }
        }
        // Tries the secure purchase address first and falls back to the plain one only when the
        // first request throws ConnectionNotFoundException.
        if (c == buyCommand) {
            try {
                platformRequest(PURCHASE_SECURE);
            } catch (ConnectionNotFoundException ex) {
                try {
                    platformRequest(PURCHASE_UNSECURE);
                } catch (ConnectionNotFoundException ex1) {
                }
            }
        }
    }

    /**
     * Parses every file in the log directory with one SAX parser and a new handler per file,
     * updating the gauge to the percentage of bytes done. For example, with 400000 bytes in total
     * and a first file of 100000 bytes, the gauge goes to 25. Any exception ends the loop and
     * shows a single error, and the finally block closes the directory connection.
     */
    private void parseLogs() {
        FileConnection fc = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            String logPath = settings.getValue("barbeloLogPath", DEFAULT_LOG_PATH);
            fc = (FileConnection) Connector.open(logPath, Connector.READ);
            Enumeration files = fc.list();
            // directorySize(false) leaves out subdirectories; the long is cast to int before the
            // percentage arithmetic.
            int sizeTotal = (int) fc.directorySize(false);
            int sizeDone = 0;
            while (files.hasMoreElements()) {
                FileConnection file = (FileConnection) Connector.open(logPath + files.nextElement(), Connector.READ);
                InputStream in = file.openInputStream();
                // The inner finally closes the stream and the file connection even when a file
                // fails, before the exception reaches the outer catch.
                try {
                    parser.parse(in, new BarbeloLogHandler(this));
                    sizeDone += (int) file.fileSize();
                    parseGauge.setValue(100 * sizeDone / sizeTotal);
                } finally {
                    in.close();
                    file.close();
                }
            }
        } catch (Exception ex) {
            showError(ex.toString());
            ex.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * The form and its Yes and No commands are built once; later calls reuse them, and
     * commandAction picks them up by identity.
     */
    public void showAddLandmarkScreen() {
        if (addLandmarkForm == null) {
            Item items[] = new Item[1];
            items[0] = new StringItem(null, "Would you like to add current position as WiFi Spot?");
            addLandmarkForm = new Form("Add WiFi Spot", items);
            yesCommand = new Command("Yes", Command.OK, 0);
            noCommand = new Command("No", Command.BACK, 0);
            addLandmarkForm.addCommand(yesCommand);
            addLandmarkForm.addCommand(noCommand);
            addLandmarkForm.setCommandListener(this);
        }
        display.setCurrent(addLandmarkForm);
    }

    /**
     * The form is built only on the first call, so later visits show the fields as last edited
     * rather than values reloaded from settings.
     */
    public void showSettings() {
        CategoriesListener categoriesListener = new CategoriesListener(this);
        if (settingsForm == null) {
            String barbeloLogPath = settings.getValue("barbeloLogPath", DEFAULT_LOG_PATH);
            String tileCachePath = settings.getValue("tileCachePath", DEFAULT_TILE_CACHE_PATH);
            String tracksPath = settings.getValue("tracksPath", DEFAULT_TRACKS_PATH);
            ChoiceGroup measurementUnits = new ChoiceGroup("Measurement units", ChoiceGroup.POPUP, new String[]{"Metric (km, km/h, m)", "Imperial (mi, mph, ft)", "Nautical (nm, kn, m)"}, null);
            // The units setting holds the choice index as a string, so the stored value picks the
            // matching entry of the three-item list.
            measurementUnits.setSelectedIndex(Integer.parseInt(settings.getValue("measurementUnits", "0")), true);
            StringItem categories = new StringItem("", "Set visible categories", Item.BUTTON);
            categories.setDefaultCommand(new Command("Categories", Command.ITEM, 1));
            categories.setItemCommandListener(categoriesListener);
            Item items[] = new Item[5];
            // URL-constrained fields of at most 256 characters hold directory paths.
            items[0] = new TextField("Barbelo log path:", barbeloLogPath, 256, TextField.URL);
            items[1] = new TextField("Tile cache path:", tileCachePath, 256, TextField.URL);
            items[2] = new TextField("Tracks path:", tracksPath, 256, TextField.URL);
            items[3] = measurementUnits;
            items[4] = categories;
            settingsForm = new Form("Settings: ", items);
            backSettingsCommand = new Command("Back", Command.BACK, 0);
            settingsForm.addCommand(backSettingsCommand);
            settingsForm.setCommandListener(this);
        }
        display.setCurrent(settingsForm);
    }

    /**
     * Lazily creates the storage if it is missing, though constructorMainApp already builds one.
     */
    public WiFiLandmarkStorage getWiFiLandmarkStorage() {
        if (wiFiLandmarkStorage == null) {
            wiFiLandmarkStorage = new WiFiLandmarkStorage(this);
        }
        return wiFiLandmarkStorage;
    }

    /**
     * Built once with the shared backCommand, so Back from About is handled by the backCommand
     * branch of commandAction.
     */
    public void showAboutScreen() {
        if (aboutScreen == null) {
            aboutScreen = new AboutScreen(this);
            aboutScreen.addCommand(backCommand);
            aboutScreen.setCommandListener(this);
        }
        display.setCurrent(aboutScreen);
    }

    /**
     * Builds a minimal form holding only Exit when mainForm is null; otherwise it just shows the
     * existing form.
     */
    public void showScreen() {
        if (mainForm == null) {
            mainForm = new Form("HotSpot Navigator v" + VERSION);
            mainForm.addCommand(exitCommand);
            mainForm.setCommandListener(this);
        }
        display.setCurrent(mainForm);
    }

    /**
     * Reuses the single alert made in constructorMainApp with FOREVER timeout; after dismissal it
     * returns to ScreenFactory's previous screen when one is set, else to mainForm.
     */
    public void showAlert(String text) {
        alert.setString("Message: " + text);
        if (ScreenFactory.getPrevScreen() != null) {
            display.setCurrent(alert, ScreenFactory.getPrevScreen());
        } else {
            display.setCurrent(alert, mainForm);
        }
    }

    /**
     * A fresh alert each time; the error sound always plays, but when an alert is already on
     * screen the new one is not shown, so it does not replace the earlier one.
     */
    public void showError(String text) {
        Alert alert1 = new Alert("Error", text, null, AlertType.ERROR);
        alert1.setTimeout(Alert.FOREVER);
        AlertType.ERROR.playSound(Display.getDisplay(this));
        Displayable d = Display.getDisplay(this).getCurrent();
        if (!(d instanceof Alert)) {
            display.setCurrent(alert1, mainForm);
        }
    }

    public void setDestination(Landmark landmark) {
        getOsmMap().setDestinationLandmark(landmark);
    }

    /**
     * Returns null when the list has no selection (index -1); the current displayable must be a
     * List, or the cast throws ClassCastException.
     */
    public Landmark getSelectedDestination() {
        int index = ((List) display.getCurrent()).getSelectedIndex();
        if (index >= 0) {
            return wiFiLandmarkStorage.get(index).getLandmark();
        } else {
            return null;
        }
    }

    public Display getDisplay() {
        return display;
    }

    /**
     * Points mainForm back at the form saved in previousMainForm when the EULA form was put in its
     * place.
     */
    public Displayable getMainScreenAfterEula() {
        mainForm = previousMainForm;
        return mainForm;
    }

    public Displayable getMainScreen() {
        return mainForm;
    }

    /**
     * Each branch needs both the item and its command to match, so a command arriving from another
     * item is ignored.
     */
    public void commandAction(Command c, Item item) {
        if (item == gpsInfoItem && c == gpsInfoCommand) {
            if (gpsInfoScreen == null) {
                gpsInfoScreen = new GpsInfoScreen(this);
            }
            display.setCurrent(gpsInfoScreen);
        }
        if (item == mapItem && c == mapCommand) {
            display.setCurrent(getOsmMap());
        }
        if (item == landmarksItem && c == landmarksCommand) {
            // LandmarkCategories, built from wiFiLandmarkStorage in constructorMainApp, supplies
            // the categories list screen.
            display.setCurrent(landmarkCategories.getCategoriesListScreen());
        }
        if (item == activityItem && c == activityCommand) {
            display.setCurrent(ScreenFactory.getScreen(4));
        }
    }

    public OsmMap getOsmMap() {
        if (osmMap == null) {
            osmMap = new OsmMap(this);
        }
        return osmMap;
    }

    /**
     * Invalid locations are ignored entirely. The first valid fix while gpsFixed is false plays
     * the alert, and gpsFixed is not cleared anywhere in this class, so later fixes stay silent.
     */
    public void locationChanged(Location loc) {
        if (loc.isValid()) {
            gpsConnection = true;
            if (!gpsFixed) {
                playAlert();
            }
            gpsFixed = true;
            // Each valid fix becomes one track point holding its timestamp, latitude, longitude,
            // altitude, both accuracies, course and speed.
            gpsTrack.addPoint(new GpsPoint(
                    loc.getTimestamp(),
                    loc.getQualifiedCoordinates().getLatitude(),
                    loc.getQualifiedCoordinates().getLongitude(),
                    loc.getQualifiedCoordinates().getAltitude(),
                    loc.getQualifiedCoordinates().getHorizontalAccuracy(),
                    loc.getQualifiedCoordinates().getVerticalAccuracy(),
                    loc.getCourse(),
                    loc.getSpeed()));

            // Refreshes the title so it shows the GPS state and satellite count through
            // getTitleString.
            mainForm.setTitle(getTitleString());

            // Checked on every valid fix: a later timestamp shows the error, saves through
            // destroyApp, then shows the end screen unless one is already running.
            if (loc.getTimestamp() > WORK_UNTIL_DATE) {
                showError("Test period for this demo-version has been expired. You should purchase registered version of this application or stop using it. Visit our website http://www.wifiguide.example for purchasing.");
                //Vserv
                destroyApp(false);
                vservMidlet = this;
                if (isEndInstanceRunning) {
                    return;
                }
                isEndInstanceRunning = true;
                configHashTable = new Hashtable();
                //If the Static ad you want to display is OnlyOnFailure aka. If the advertisement does not have video resource
                configHashTable.put("staticAdOnlyOnFailure", "false");
                //Your Static Ad Template
                configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                //Zone Key
                configHashTable.put("zoneId", "YOUR_ZONE_ID");
                //Replace with false to allow the user to click "Later" instead of being mandatory.
                configHashTable.put("viewMandatory", "true");
                configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("staticAdPosition", "0");
                //Flag to show ads if this flag is true ,you get ads in the application
                configHashTable.put("showAds", "true");
                VservManager mgr = new VservManager(vservMidlet, configHashTable);
                mgr.showAtEnd();
                return;
            }
        }
    }

    /**
     * Vibrates for 1000 ms and plays the info sound on the shared display.
     */
    public void playAlert() {
        getDisplay().vibrate(1000);
        AlertType.INFO.playSound(getDisplay());
    }

    /**
     * AVAILABLE and TEMPORARILY_UNAVAILABLE both mark the GPS as connected and play the alert,
     * OUT_OF_SERVICE marks it disconnected, and any other value leaves the flag unchanged; the
     * title is refreshed in every case.
     */
    public void stateChanged(int newState) {
        switch (newState) {
            case LocationProvider.AVAILABLE:
                gpsConnection = true;
                playAlert();
                break;
            case LocationProvider.OUT_OF_SERVICE:
                gpsConnection = false;
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                gpsConnection = true;
                playAlert();
                break;
        }
        mainForm.setTitle(getTitleString());

    }

    /**
     * Builds the status title from the two flags; with a connection, no fix and the provider
     * reporting 4 satellites, the result is "|NoSig 4| HotSpot Navigator v" followed by VERSION.
     */
    public String getTitleString() {
        String gs;
        if (gpsConnection) {
            if (gpsFixed) {
                gs = "GPS " + gpsProvider.getSatellites();
            } else {
                gs = "NoSig " + gpsProvider.getSatellites();
            }
        } else {
            gs = "NoGPS";
        }
        return "|" + gs + "|" + " HotSpot Navigator v" + VERSION;
    }

    public void gpsTick() {
    }

    public ImageManager getImageManager() {
        return img;
    }

    final GpsTrack getGpsTrack() {
        return gpsTrack;
    }

    public LandmarkCategories getLandmarkCategories() {
        return landmarkCategories;
    }

    /**
     * Three vibrate-and-sound pairs in a row, against the single pair in playAlert, so arriving at
     * a proximity point stands out from a plain status change.
     */
    public void proximityEvent(Coordinates coordinates) {
        getDisplay().vibrate(1000);
        AlertType.INFO.playSound(getDisplay());
        getDisplay().vibrate(1000);
        AlertType.INFO.playSound(getDisplay());
        getDisplay().vibrate(1000);
        AlertType.INFO.playSound(getDisplay());
    }

    /**
     * Stores the point and registers it with the provider, which reports arrival through
     * proximityEvent.
     */
    public void setDestinationPoint(Coordinates destinationPoint) {
        this.destinationPoint = destinationPoint;
        gpsProvider.addProximityPoint(destinationPoint);
    }

    public Coordinates getDestinationPoint() {
        return destinationPoint;
    }

    /**
     * Hands the latest application descriptor address to the platform; a
     * ConnectionNotFoundException is ignored.
     */
    public void checkNewVersion() {
        try {
            platformRequest("http://www.wifiguide.example/files/latest/HotSpotNavigator.jad");
        } catch (ConnectionNotFoundException ex) {
        }
    }

    public Command getMainMenuCommand() {
        return mainMenuCommand;
    }

    /**
     * Lazily creates a single LandmarkProvider and returns the same one on later calls.
     */
    public LandmarkProvider getLandmarkProvider() {
        if (landmarkProvider == null) {
            landmarkProvider = new LandmarkProvider();
        }
        return landmarkProvider;
    }

    public void changeScreen(Screen screen) {
        display.setCurrent(screen);
    }

    /**
     * The wait alert and its 0 to 100 gauge are built on the first call; waitGauge stays null
     * until then, so setGaugeValue must come after showGauge.
     */
    public void showGauge() {
        if (waitAlert == null) {
            waitGauge = new Gauge(null, false, 100, 0);
            waitAlert = new Alert("Please wait...");
            waitAlert.setTimeout(Alert.FOREVER);
            waitGauge.setValue(0);
            waitAlert.setIndicator(waitGauge);
        }
        display.setCurrent(waitAlert);
    }

    public void setGaugeValue(int i) {
        waitGauge.setValue(i);
    }

    /**
     * Same stored index as the settings choice group: 0 for metric, 1 for imperial and 2 for
     * nautical, going by that group's labels.
     */
    public byte getMeasurementUnits() {
        return Byte.parseByte(settings.getValue("measurementUnits", "0"));
    }

    /**
     * Does nothing until VservManager.startMainApp is set, so no track is saved while the start
     * screen is running.
     */
    public void pauseApp() {
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }

    /**
     * Order matters: settings, the GPS provider with this object as listener, and the display are
     * set before any step that uses them, such as getTitleString or showAlert.
     */
    public void constructorMainApp() {
        gpsProvider = null;
        gpsTrack = null;
        settings = Settings.getInstance();
        gpsProvider = GpsProvider.getInstance();
        gpsProvider.addListener(this);
        display = Display.getDisplay(this);
        wiFiLandmarkStorage = new WiFiLandmarkStorage(this);
        landmarkCategories = new LandmarkCategories(wiFiLandmarkStorage);
        addHotSpotCommand = new Command("Add HotSpot", Command.SCREEN, 2);
        exitCommand = new Command("Exit", Command.EXIT, 2);
        backCommand = new Command("Back", Command.BACK, 0);
        settingsCommand = new Command("Settings", Command.SCREEN, 10);
        mapCommand = new Command("Compass", Command.SCREEN, 5);
        parseLogsCommand = new Command("Parse logs...", Command.OK, 11);
        importFonCommand = new Command("Import FON Spots", Command.OK, 12);
        aboutCommand = new Command("About", Command.SCREEN, 140);
        checkVersionCommand = new Command("Check for new version", Command.OK, 130);
        websiteCommand = new Command("Go to our Website", Command.OK, 120);
        mainMenuCommand = new Command("Back", "Back to Main Menu", Command.BACK, 1);
        // The one alert reused by showAlert; its FOREVER timeout keeps each message up until the
        // user dismisses it.
        alert = new Alert("Alert : ");
        alert.setTimeout(Alert.FOREVER);
        img = ImageManager.getInstance();
        // Loads the listed images into the ImageManager cache; the menu items below fetch their
        // images with getImage under other names.
        img.loadImagesCache(new String[]{"openspot", "clsdspot", "icon", "plus64", "minus64", "return64", "loading", "empty", "fs-on64", "fs-off64"});
        // getTitleString reads gpsProvider only when the static flags are set, and gpsProvider is
        // already assigned by this step.
        mainForm = new Form(getTitleString());
        mainForm.addCommand(addHotSpotCommand);
        mainForm.addCommand(parseLogsCommand);
        mainForm.addCommand(importFonCommand);
        mainForm.addCommand(settingsCommand);
        mainForm.addCommand(exitCommand);
        mainForm.addCommand(aboutCommand);
        mainForm.addCommand(checkVersionCommand);
        mainForm.addCommand(websiteCommand);
        buyCommand = new Command("Buy full version", Command.OK, 150);
        mainForm.addCommand(buyCommand);
        mainForm.setCommandListener(this);

        gpsInfoCommand = new Command("GPS Info", Command.ITEM, 0);
        // Setting the default command makes selecting the image fire gpsInfoCommand, which the
        // item commandAction matches together with gpsInfoItem.
        gpsInfoItem = new ImageItem("GPS Info", img.getImage("gpsMenuItem"), Item.LAYOUT_CENTER, "GPS Info", Item.BUTTON);
        gpsInfoItem.addCommand(gpsInfoCommand);
        gpsInfoItem.setDefaultCommand(gpsInfoCommand);
        gpsInfoItem.setItemCommandListener(this);
        mainForm.append(gpsInfoItem);

        // Replaces the Compass command made above, so both commandAction methods compare
        // against this Map item command.
        mapCommand = new Command("Map", Command.ITEM, 0);
        mapItem = new ImageItem("Map", img.getImage("compassMenuItem"), Item.LAYOUT_CENTER, "Map", Item.BUTTON);
        mapItem.addCommand(mapCommand);
        mapItem.setDefaultCommand(mapCommand);
        mapItem.setItemCommandListener(this);
        mainForm.append(mapItem);

        landmarksCommand = new Command("Landmarks", Command.ITEM, 0);
        landmarksItem = new ImageItem("Landmarks", img.getImage("landmarksMenuItem"), Item.LAYOUT_CENTER, "Landmarks", Item.BUTTON);
        landmarksItem.addCommand(landmarksCommand);
        landmarksItem.setDefaultCommand(landmarksCommand);
        landmarksItem.setItemCommandListener(this);
        mainForm.append(landmarksItem);

        activityCommand = new Command("Activity", Command.ITEM, 0);
        activityItem = new ImageItem("Activity", img.getImage("activityMenuItem"), Item.LAYOUT_CENTER, "Activity", Item.BUTTON);
        activityItem.addCommand(activityCommand);
        activityItem.setDefaultCommand(activityCommand);
        activityItem.setItemCommandListener(this);
        mainForm.append(activityItem);

        // From here on getInstance returns this running MIDlet instead of creating a new one.
        instance = this;


        // When the EULA is not accepted, mainForm points at the EULA form, so until
        // getMainScreenAfterEula restores it, title updates and other mainForm calls act on the
        // EULA form.
        boolean eulaAccepted = Settings.getInstance().getBoolean("eula.accepted", false);
        if (!eulaAccepted) {
            previousMainForm = mainForm;
            mainForm = new EULA().getForm();
        }
       
        
        // Shown over ScreenFactory's previous screen when one is set, otherwise over mainForm,
        // which may be the EULA form at this point.
        showAlert("This is a free trial version of HotSpot Navigator. It will expire 01.08.2011 after this date you should purchase full version or stop usage. Please visit our forum and website http://www.wifiguide.example for purchasing and any extra information.");
        
        // gpsTrack is created last, after this object has been registered as a GPS listener
        // above.
        gpsTrack = new GpsTrack();
    }

    /**
     * Goes straight to startMainApp once the start screen flow has set VservManager.startMainApp;
     * otherwise it sets up the start screen, with isStartInstanceRunning making repeat startApp
     * calls return early.
     */
    protected void startApp() {
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        if (isStartInstanceRunning) {
            return;
        }
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();
        //If the Static ad you want to display is OnlyOnFailure aka. If the advertisement does not have video resource
        configHashTable.put("staticAdOnlyOnFailure", "false");
        //Your Static Ad Template
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        //Zone Key
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        //Replace with false to allow the user to click "Later" instead of being mandatory.
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");
        //Flag to show ads if this flag is true ,you get ads in the application
        configHashTable.put("showAds", "true");
        // Unlike the end-screen paths, this passes the MIDlet directly and uses the start template
        // named above.
        VservManager mgr = new VservManager(this, configHashTable);
        mgr.showAtStart();
    }
}

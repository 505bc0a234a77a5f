package net.selnedex;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.microedition.lcdui.*;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.*;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs each test on a new phone (home folder) in a new emulator; restart() starts again on the same phone. */
public class Phone extends BlockJUnit4ClassRunner {

    public Phone(Class<?> test) throws InitializationError {
        super(test);
    }

    protected Statement methodInvoker(final FrameworkMethod method, Object test) {
        return new Statement() {
            public void evaluate() throws Throwable {
                File home = Files.createTempDirectory("phone").toFile();
                new File(home, ".microemulator/filesystem/E:").mkdirs();
                System.setProperty("user.home", home.getPath());
                restart(test, method.getName());
            }
        };
    }

    static void restart(Object test, String method) throws Throwable {
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[path.length];
        for (int i = 0; i < path.length; i++) {
            urls[i] = new File(path[i]).toURI().toURL();
        }
        // With the platform loader as parent, every class-path class is loaded anew here, so each
        // run gets its own copies of all statics. Reflection is needed because these classes
        // differ from the caller's.
        Class<?> k = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()).loadClass(test.getClass().getName());
        try {
            k.getMethod(method).invoke(k.getConstructor().newInstance());
        } catch (InvocationTargetException e) {
            // Unwraps the exception so that the test's own assertion error is reported.
            throw e.getCause();
        }
    }

    static File file(String url) {
        return new File(System.getProperty("user.home") + "/.microemulator/filesystem/" + url.substring(8));
    }

    /** Starts the MIDlet, its GPS replaying stubs/nmea (null: no GPS). */
    static HotSpotNavigatorMIDlet start(String nmea) {
        // Concatenating null yields stubs/null, so the null case is cleared just after.
        System.setProperty("location.nmea", "stubs/" + nmea);
        if (nmea == null) {
            System.clearProperty("location.nmea");
        }
        // --rms file keeps records in files, and the restart tests rely on this to find saved
        // settings and hotspots.
        Headless.main(new String[]{"--rms", "file", "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
            HotSpotNavigatorMIDlet.class.getName()});
        return HotSpotNavigatorMIDlet.getInstance();
    }

    /** Starts the MIDlet, dismisses the trial notice and accepts the EULA. */
    static HotSpotNavigatorMIDlet menu(String nmea) {
        HotSpotNavigatorMIDlet midlet = start(nmea);
        Hand.press(shown(midlet, null), "OK");
        Hand.press(shown(midlet, "License Agreement"), "ACCEPT");
        shown(midlet, midlet.getMainScreen());
        return midlet;
    }

    /** The screen shown once it is the given one or has the given title (null: any), waiting up to 5 s. */
    static Displayable shown(HotSpotNavigatorMIDlet midlet, Object screen) {
        Displayable d = null;
        // pause runs after each failed check: 100 checks 50 ms apart, about 5 s in all.
        for (int i = 0; i < 100; i++, pause(50)) {
            d = Display.getDisplay(midlet).getCurrent();
            if (d != null && (screen == null || screen == d || screen.equals(d.getTitle()))) {
                return d;
            }
        }
        throw new AssertionError(screen + " not shown but " + d.getTitle());
    }

    static boolean ended(HotSpotNavigatorMIDlet midlet) {
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            pause(50);
        }
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

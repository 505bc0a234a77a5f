/*
 * Tests the start-up flow and the menu's commands: the trial notice, the licence prompt and
 * whether its answer is remembered, settings surviving an exit, the About screen and the link
 * commands. Methods without @Test run only through Phone.restart, in a new emulator on the same
 * phone after the first part exits.
 */
package net.selnedex;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.ui.Message;

import net.selnedex.settings.Settings;

@RunWith(Phone.class)
public class StartTest {

    @Test
    public void acceptedEulaOpensMenuAndIsRemembered() throws Throwable {
        HotSpotNavigatorMIDlet midlet = Phone.start(null);
        // The first screen is an Alert mentioning the free trial, and OK dismisses it.
        assertTrue(((Alert) Phone.shown(midlet, null)).getString().contains("free trial"));
        Hand.press(Phone.shown(midlet, null), "OK");
        Hand.press(Phone.shown(midlet, "License Agreement"), "ACCEPT");
        // The title puts the GPS state tag, NoGPS with no feed, before the app name.
        Form menu = (Form) Phone.shown(midlet, "|NoGPS| HotSpot Navigator v0.5.2");
        assertEquals("Landmarks", menu.get(2).getLabel());
        assertEquals(4, menu.size());
        Hand.press(menu, "Exit");
        assertTrue(Phone.ended(midlet));
        // menuWithoutEula expects the main screen right after the trial notice, because the
        // acceptance was saved.
        Phone.restart(this, "menuWithoutEula");
    }

    public void menuWithoutEula() {
        HotSpotNavigatorMIDlet midlet = Phone.start(null);
        Hand.press(Phone.shown(midlet, null), "OK");
        Phone.shown(midlet, midlet.getMainScreen());
    }

    @Test
    public void declinedEulaEndsTheMidlet() {
        HotSpotNavigatorMIDlet midlet = Phone.start(null);
        Hand.press(Phone.shown(midlet, null), "OK");
        Hand.press(Phone.shown(midlet, "License Agreement"), "DECLINE");
        assertTrue(Phone.ended(midlet));
        // Declining must store eula.accepted as false, since the default true is what would show
        // if nothing were stored.
        assertFalse(Settings.getInstance().getBoolean("eula.accepted", true));
    }

    @Test
    public void settingsAreKeptAfterExit() throws Throwable {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        Hand.press(midlet.getMainScreen(), "Settings");
        Form settings = (Form) Phone.shown(midlet, "Settings: ");
        ((TextField) settings.get(2)).setString("file:///E:/mytracks/");
        ((ChoiceGroup) settings.get(3)).setSelectedIndex(2, true);
        // Item 2 is the tracks path field and item 3 a choice group, and leaving with Back is
        // expected to save both.
        Hand.press(settings, "Back");
        Hand.press(Phone.shown(midlet, midlet.getMainScreen()), "Exit");
        Phone.restart(this, "settingsShownAgain");
    }

    public void settingsShownAgain() {
        HotSpotNavigatorMIDlet midlet = Phone.start(null);
        Hand.press(Phone.shown(midlet, null), "OK");
        Hand.press(Phone.shown(midlet, midlet.getMainScreen()), "Settings");
        Form settings = (Form) Phone.shown(midlet, "Settings: ");
        assertEquals("file:///E:/mytracks/", ((TextField) settings.get(2)).getString());
        assertEquals(2, ((ChoiceGroup) settings.get(3)).getSelectedIndex());
    }

    @Test
    public void aboutTellsVersionAndGoesBack() {
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        Hand.press(midlet.getMainScreen(), "About");
        Form about = (Form) Phone.shown(midlet, "About");
        assertTrue(((StringItem) about.get(0)).getText().contains("0.5.2 beta\nBuild 2011.04.25"));
        Hand.press(about, "Back");
        Phone.shown(midlet, midlet.getMainScreen());
    }

    @Test
    public void linksGoToThePhone() {
        final Vector urls = new Vector();
        // Each link command is expected to post one emulator message whose text is the URL, and
        // the listener collects those texts.
        Message.addListener((level, title, text, cause) -> urls.add(text));
        HotSpotNavigatorMIDlet midlet = Phone.menu(null);
        Hand.press(midlet.getMainScreen(), "Check for new version");
        Hand.press(midlet.getMainScreen(), "Go to our Website");
        Hand.press(midlet.getMainScreen(), "Buy full version");
        // Gives the three requests time to arrive before they are counted.
        Phone.pause(500);
        assertEquals(3, urls.size());
        assertTrue(urls.toString().contains(HotSpotNavigatorMIDlet.PURCHASE_SECURE));
    }
}

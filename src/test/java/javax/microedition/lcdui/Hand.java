/*
 * Drives screens as a user would by calling their CommandListener directly. It can press a command
 * found by label, failing the test if none matches, press an item's default command, or select a
 * List entry and fire SELECT_COMMAND.
 */
package javax.microedition.lcdui;

/** Presses what a user presses: a command by its label, an item, a list entry. */
public class Hand {

    public static void press(Displayable screen, String label) {
        for (int i = 0; i < screen.getCommands().size(); i++) {
            Command c = (Command) screen.getCommands().elementAt(i);
            if (c.getLabel().equals(label)) {
                screen.getCommandListener().commandAction(c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    public static void press(Item item) {
        item.commandListener.commandAction(item.defaultCommand, item);
    }

    public static void select(List list, int index) {
        list.setSelectedIndex(index, true);
        list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
    }
}

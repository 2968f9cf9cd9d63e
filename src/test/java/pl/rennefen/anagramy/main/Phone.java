package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in this JVM under MicroEmulator's headless launcher and drives it through
 * MicroEmulator's display, as the phone's keys and screen would.
 */
public final class Phone {
    interface Check {
        boolean holds() throws Exception;
    }

    private Phone() {
    }

    /**
     * A fresh start with an empty record store; the MIDlet left running by an earlier test exits
     * first.
     */
    public static Main start(String... deviceArgs) throws Exception {
        System.setProperty("java.awt.headless", "true");
        stop();
        String[] args = new String[deviceArgs.length + 5];
        args[0] = "--rms";
        args[1] = "memory";
        args[2] = "--appclassloader";
        args[3] = "system";
        System.arraycopy(deviceArgs, 0, args, 4, deviceArgs.length);
        args[args.length - 1] = Main.class.getName();
        Headless.main(args);
        return main();
    }

    /**
     * Starts the MIDlet again in the same emulator, so it finds the records the last run saved.
     */
    static Main restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return main();
    }

    static void stop() {
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        if (current instanceof Main && ((Main) current).isRunning()) {
            ((Main) current).comExit();
        }
    }

    private static Main main() throws Exception {
        waitFor("the MIDlet shows a screen", new Check() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() instanceof Main && screen() != null;
            }
        });
        return (Main) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable screen() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void keys(int... codes) throws Exception {
        for (int i = 0; i < codes.length; ++i) {
            display().keyPressed(codes[i]);
            display().keyReleased(codes[i]);
            Thread.sleep(30);
        }
    }

    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        Thread.sleep(30);
    }

    static MenuCanvas menu() {
        return (MenuCanvas) screen();
    }

    /**
     * Waits until the menu shows the page, its items settled and taking input.
     */
    static MenuCanvas page(final int page) throws Exception {
        waitFor("menu page " + page + " shows", new Check() {
            public boolean holds() throws Exception {
                return screen() instanceof MenuCanvas && menu().getMenu().getPage() == page && !busy(menu());
            }
        });
        Thread.sleep(600);
        return menu();
    }

    private static boolean busy(MenuCanvas canvas) throws Exception {
        java.lang.reflect.Field field = MenuCanvas.class.getDeclaredField("busy");
        field.setAccessible(true);
        return field.getBoolean(canvas);
    }

    /**
     * Moves the selection down to the item at index on the page shown and fires it.
     */
    static void choose(int index) throws Exception {
        PagedMenu menu = menu().getMenu();
        while (menu.getSelectedIndex() != index) {
            keys(-2);
        }
        keys(-5);
    }

    /**
     * A fresh start, English chosen on the language screen, and the intro played to the main menu.
     */
    static Main toMainMenu() throws Exception {
        Main main = start();
        keys(-5);
        page(1);
        return main;
    }

    static AnagramCanvas game() throws Exception {
        waitFor("the game shows", new Check() {
            public boolean holds() {
                return screen() instanceof AnagramCanvas;
            }
        });
        Thread.sleep(300);
        return (AnagramCanvas) screen();
    }

    /**
     * Chooses letters by the keys that name them, capitals standing for the Polish letters, and
     * waits until the last one has been checked.
     */
    static void type(final AnagramCanvas game, String word) throws Exception {
        String polish = "\u0105\u0107\u0119\u0142\u0144\u00f3\u015b\u017a\u017c";
        for (int i = 0; i < word.length(); ++i) {
            int at = polish.indexOf(word.charAt(i));
            keys(at < 0 ? word.charAt(i) : "ACELNOSXZ".charAt(at));
        }
        awaitCheck(game);
    }

    static void awaitCheck(final AnagramCanvas game) throws Exception {
        waitFor("the answer is checked", new Check() {
            public boolean holds() {
                return AnagramCanvas.getChosenCount(game) == 0;
            }
        });
        Thread.sleep(100);
    }

    static String[] answers(AnagramCanvas game) throws Exception {
        return (String[]) get(game, "answers");
    }

    static Object get(Object target, String name) throws Exception {
        Class type = target.getClass();
        while (true) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    static int number(Object target, String name) throws Exception {
        return ((Integer) get(target, name)).intValue();
    }

    /**
     * The labels of a menu page, items and overlays, in the order they were added.
     */
    static java.util.List labels(int page) throws Exception {
        java.util.List labels = new java.util.ArrayList();
        PagedMenu menu = menu().getMenu();
        String[] lists = {"pageItems", "pageOverlays"};
        for (int l = 0; l < 2; ++l) {
            java.util.Vector items = ((java.util.Vector[]) get(menu, lists[l]))[page];
            for (int i = 0; i < items.size(); ++i) {
                labels.add(((unnamed.Sprite) items.elementAt(i)).label);
            }
        }
        return labels;
    }

    static String record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        String value = store.getNumRecords() > 0 ? new String(store.getRecord(1)) : "";
        store.closeRecordStore();
        return value;
    }
}

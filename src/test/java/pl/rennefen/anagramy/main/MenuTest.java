/*
 * Covers the MIDlet's starts, the main menu, help, options and exit by driving the emulated phone
 * and writing or reading its record stores. save() plants values before a restart so that a later
 * start reads them. stats() builds the 45-field statistics record. Its layout is that the plays
 * per mode come first, then per mode and word length a wrong count and a right count.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ButtonSprite;

/**
 * The starts, the main menu, help, options and exit.
 */
public class MenuTest {
    static void save(String name, String value) throws Exception {
        // The store is created when missing, and an empty record is added so that record 1 exists
        // before it is overwritten.
        RecordStore store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() == 0) {
            store.addRecord(null, 0, 0);
        }
        store.setRecord(1, value.getBytes(), 0, value.length());
        store.closeRecordStore();
    }

    /**
     * The stats record with every field 0 but those given as {index, value} pairs.
     */
    static String stats(int[][] fields) {
        // Every field, the last included, is followed by '|'; for example, {{1, 5}} gives "0|5|0|"
        // and then zeros.
        int[] values = new int[45];
        for (int i = 0; i < fields.length; ++i) {
            values[fields[i][0]] = fields[i][1];
        }
        String stats = "";
        for (int i = 0; i < values.length; ++i) {
            stats += values[i] + "|";
        }
        return stats;
    }

    @Test
    public void firstRunChoosesTheLanguageAndPlaysTheIntro() throws Exception {
        // The Italian locale makes the language chooser preselect index 2; the "lang" store stays
        // empty until a choice is confirmed.
        System.setProperty("microedition.locale", "it-IT");
        try {
            Phone.start();
        } finally {
            System.clearProperty("microedition.locale");
        }
        MenuCanvas2 languages = (MenuCanvas2) Phone.screen();
        PagedMenu menu = (PagedMenu) Phone.get(languages, "menu");
        assertEquals(2, menu.getSelectedIndex());
        assertEquals("", Phone.record("lang"));
        // Confirming the language plays the intro, which ends on the main menu and saves "2".
        Phone.keys(-5);
        Phone.waitFor("the intro", new Phone.Check() {
            public boolean holds() {
                return Phone.screen() instanceof MenuCanvas;
            }
        });
        assertEquals(0, Phone.menu().getMenu().getPage());
        assertEquals("2", Phone.record("lang"));
        Phone.page(1);
        assertEquals("Torneo", Phone.labels(1).get(0));
    }

    @Test
    public void laterStartReadsTheLanguageAndRecords() throws Exception {
        Phone.start();
        Phone.stop();
        save("lang", "1");
        save("rekord", "12");
        save("snakehi", "4");
        // plays 3, 5 and 7; tournament 4-letter wrong 2, right 6; easy 9-letter right 8
        save("stats", stats(new int[][] {{0, 3}, {1, 5}, {2, 7}, {5, 2}, {6, 6}, {3 + 28 + 12 + 1, 8}}));
        // The index for mode m, length L and right flag r is 3 + 14m + 2(L - 3) + r. Tournament
        // 4-letter wrong is 5, right is 6, and easy 9-letter right is 3 + 28 + 12 + 1 = 44.
        Main main = Phone.restart();
        assertTrue(Phone.screen() instanceof MenuCanvas);
        Phone.page(1);
        assertEquals("Turniej", Phone.labels(1).get(0));
        assertEquals(12, main.comGetHi());
        assertEquals(4, main.funSnakeGetHi());
        assertEquals(7, main.statsGetPlaysCount(2));
        assertEquals(2, main.statsGetWordCount(0, 4, 0));
        assertEquals(6, main.statsGetWordCount(0, 4, 1));
        assertEquals(8, main.statsGetWordCount(2, 9, 1));
        // Mode 3 is expected to total the other modes: 6 tournament plus 8 easy.
        assertEquals(14, main.statsGetWordCount(3, 4, 1) + main.statsGetWordCount(3, 9, 1));
        // The right answers of mode 0, summed over all lengths, are only the 6 planted for four
        // letters.
        assertEquals(6, main.statsGetWordCountAll(0, 1));
    }

    @Test
    public void starItemShowsTheBestScore() throws Exception {
        Phone.start();
        Phone.stop();
        save("lang", "0");
        save("rekord", "23");
        Phone.restart();
        Phone.page(1);
        // The star item on the main menu shows the stored best score as its label.
        assertEquals("23", ((ButtonSprite) Phone.get(Phone.menu(), "hiScoreItem")).label);
    }

    @Test
    public void helpPagesAndTheirBackItems() throws Exception {
        Phone.toMainMenu();
        Phone.choose(3);
        // Help is page 5, and its items 0, 1 and 2 open pages 6, 8 and 9. Going back with -6
        // returns to page 5 from pages 6 and 8.
        Phone.page(5);
        assertEquals("Controls", Phone.labels(5).get(2));
        int[][] pages = {{0, 6}, {1, 8}, {2, 9}};
        String[] firstLines = {"Main objective is", "Solve words", "Use touch-"};
        for (int i = 0; i < pages.length; ++i) {
            Phone.choose(pages[i][0]);
            Phone.page(pages[i][1]);
            assertTrue(Phone.labels(pages[i][1]).contains(firstLines[i]));
            if (pages[i][1] != 9) {
                Phone.keys(-6);
                Phone.page(5);
            }
        }
        // Item 0 of page 9 opens the key list on page 10. Going back leads to 9 and then 5, and
        // help item 3 returns to the main menu.
        Phone.choose(0);
        Phone.page(10);
        assertTrue(Phone.labels(10).contains("1-9,a-z: letters"));
        Phone.keys(-6);
        Phone.page(9);
        Phone.keys(-6);
        Phone.page(5);
        Phone.choose(3);
        Phone.page(1);
    }

    static boolean inFile(String path, String word) throws Exception {
        Reader reader = new InputStreamReader(MenuTest.class.getResourceAsStream(path), "UTF-8");
        StringBuffer text = new StringBuffer();
        for (int c = reader.read(); c >= 0; c = reader.read()) {
            text.append((char) c);
        }
        // This is true only for a line that begins with the word, followed by a comma or the end
        // of the line.
        return text.toString().indexOf("\n" + word + ",") >= 0 || text.toString().indexOf("\n" + word + "\n") >= 0;
    }

    @Test
    public void optionsShowTheVersionAndChangeTheLanguage() throws Exception {
        Main main = Phone.toMainMenu();
        Phone.choose(2);
        Phone.page(4);
        assertTrue(Phone.labels(4).contains("v1.51 15.04.2013"));
        assertTrue(Phone.labels(4).contains("By: Acme"));
        Phone.choose(0);
        // Options item 0 opens the language page 29 with English, index 0, selected; choosing 1
        // switches to Polish and saves "1".
        Phone.page(29);
        assertEquals(0, Phone.menu().getMenu().getSelectedIndex());
        Phone.choose(1);
        Phone.page(4);
        assertEquals("1", Phone.record("lang"));
        assertEquals("J\u0119zyk", Phone.labels(4).get(0));
        // After the switch, mode 0 draws on 140 base entries and a length-5 word comes from the
        // Polish list.
        assertEquals(140, main.statsGetBaseSize(0));
        assertTrue(inFile("/db/pl/db5.txt", main.dbGetWord(5)[0]));
        Phone.keys(-6);
        Phone.page(1);
        assertEquals("Turniej", Phone.labels(1).get(0));
    }

    @Test
    public void exitSavesTheStatisticsAndEnds() throws Exception {
        Main main = Phone.toMainMenu();
        // The play counted for mode 1 must reach the saved record when the exit item ends the
        // MIDlet.
        main.statsAddPlaysCount(1);
        Phone.choose(4);
        Phone.waitFor("the MIDlet ends", new Phone.Check() {
            public boolean holds() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof Main);
            }
        });
        assertFalse(main.isRunning());
        // The saved record begins with the plays of modes 0 to 2 and keeps all 45 fields.
        assertEquals("0|1|0|", Phone.record("stats").substring(0, 6));
        assertEquals(45, Phone.record("stats").split("\\|").length);
    }
}

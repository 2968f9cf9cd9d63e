/*
 * Plays a word or writes records directly, then reads the statistics pages and the Main counters.
 * It checks plays, guessed words by length and the database sizes. It also covers the Italian
 * training labels, deleting saved data, and counts read back after a restart. The helpers assume
 * main menu page 1 is showing.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The statistics pages, deleting saved data, and the counts kept over a restart.
 */
public class StatisticsTest {
    /**
     * Plays a tournament with one right 3-letter word, then leaves it from the pause page.
     */
    static void playOneWord() throws Exception {
        Phone.choose(0);
        AnagramCanvas game = Phone.game();
        // Types the word the game dealt, so the answer is right; three letters, by the method's
        // comment.
        Phone.type(game, AnagramCanvas.getWord(game));
        // -7 opens pause page 2, and its item 1 returns to the main menu.
        Phone.keys(-7);
        Phone.page(2);
        Phone.choose(1);
        Phone.page(1);
    }

    static void toStatistics() throws Exception {
        // Main menu item 2 leads to page 4, whose item 1 is statistics page 11.
        Phone.choose(2);
        Phone.page(4);
        Phone.choose(1);
        Phone.page(11);
    }

    @Test
    public void statisticsPagesShowPlaysGuessedWordsAndTheDatabase() throws Exception {
        Phone.toMainMenu();
        playOneWord();
        toStatistics();
        Phone.choose(0);
        Phone.page(14);
        // Page 14 counts plays: one tournament and the total.
        assertTrue(Phone.labels(14).containsAll(java.util.Arrays.asList("tournament: 1", "tr.norm: 0", "tr.easy: 0", "total: 1")));
        Phone.keys(-6);
        Phone.page(11);
        Phone.choose(1);
        Phone.page(15);
        assertTrue(Phone.labels(15).containsAll(java.util.Arrays.asList("tournament: 1", "tr.easy: 0", "tr.norm: 0", "total: 1")));
        // Each pair is an item on page 15 and the page it opens. The 3-letter counts show 1 only
        // on the first and last of these pages.
        int[][] pages = {{0, 16}, {1, 20}, {2, 18}, {3, 21}};
        String[] threeLetters = {"3let: 1", "3let: 0", "3let: 0", "3let: 1"};
        for (int i = 0; i < pages.length; ++i) {
            Phone.choose(pages[i][0]);
            Phone.page(pages[i][1]);
            assertTrue(Phone.labels(pages[i][1]).contains(threeLetters[i]));
            Phone.keys(-6);
            Phone.page(15);
        }
        Phone.keys(-6);
        Phone.page(11);
        Phone.choose(2);
        Phone.page(23);
        // The database pages: 140 words in all, 20 for each length.
        assertEquals("total: 140", Phone.labels(23).get(0));
        Phone.choose(0);
        Phone.page(24);
        assertTrue(Phone.labels(24).contains("3let:20"));
        Phone.choose(0);
        Phone.page(25);
        assertTrue(Phone.labels(25).contains("9let:20"));
    }

    @Test
    public void italianPagesCountEachTrainingModeUnderItsName() throws Exception {
        Phone.start();
        Phone.stop();
        // Writes the language and the statistics records while the MIDlet is stopped, so the
        // restart loads them.
        MenuTest.save("lang", "2");
        // plays: normal 5, easy 7; 3-letter words right: normal 4, easy 6
        MenuTest.save("stats", MenuTest.stats(new int[][] {{1, 5}, {2, 7}, {3 + 14 + 1, 4}, {3 + 28 + 1, 6}}));
        // restart reuses the emulator's record store, unlike start, which begins empty.
        Phone.restart();
        Phone.page(1);
        toStatistics();
        Phone.choose(0);
        Phone.page(14);
        assertTrue(Phone.labels(14).containsAll(java.util.Arrays.asList("fo.norm: 5", "fo.faci: 7")));
        Phone.keys(-6);
        Phone.page(11);
        Phone.choose(1);
        Phone.page(15);
        assertTrue(Phone.labels(15).containsAll(java.util.Arrays.asList("fo.norm: 4", "fo.faci: 6")));
    }

    @Test
    public void deletingSavedDataClearsTheBestAndTheStatistics() throws Exception {
        Main main = Phone.toMainMenu();
        // Sets a best of 5 first, so the delete has a nonzero value to clear.
        main.comSetHi(5);
        playOneWord();
        toStatistics();
        // Item 3 opens confirmation page 12; its item 1 deletes and returns to the main menu.
        Phone.choose(3);
        Phone.page(12);
        Phone.choose(1);
        Phone.page(1);
        assertEquals("0", Phone.record("rekord"));
        assertEquals(0, main.comGetHi());
        assertEquals(0, main.statsGetPlaysCount(0));
        assertEquals(0, main.statsGetWordCountAll(0, 1));
    }

    @Test
    public void statisticsAreKeptOverARestart() throws Exception {
        Phone.toMainMenu();
        playOneWord();
        Phone.choose(4);
        Main main = Phone.restart();
        assertEquals(1, main.statsGetPlaysCount(0));
        // The counts survive leaving by main menu item 4 and starting again from the same records.
        assertEquals(1, main.statsGetWordCount(0, 3, 1));
        assertEquals(1, main.statsGetWordCountAll(0, 1));
    }
}

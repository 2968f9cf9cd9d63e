/*
 * Drives the tournament and both trainings through the emulated phone. The tests check time
 * penalties and bonuses, the feedback flashes, stats and the saved best score. They also check
 * that four different keys undo chosen letters one at a time, and that pausing, whether from a key
 * or from another screen, resumes the same game. wrongOrder and answerWrong give any test a
 * guaranteed wrong answer on the current word.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.ColorSwatch;

/**
 * The tournament, both trainings, undo and pause.
 */
public class GameTest {
    /**
     * Scrambled indexes, as digit keys choose them, that spell no accepted answer.
     */
    static int[] wrongOrder(AnagramCanvas game) throws Exception {
        // The search starts from the unscrambled index order and walks the permutations in
        // lexicographic order until one spells no accepted answer.
        String scrambled = AnagramCanvas.getScrambled(game);
        int[] order = new int[scrambled.length()];
        for (int i = 0; i < order.length; ++i) {
            order[i] = i;
        }
        while (true) {
            String attempt = "";
            for (int i = 0; i < order.length; ++i) {
                attempt += scrambled.charAt(order[i]);
            }
            if (!Arrays.asList(Phone.answers(game)).contains(attempt)) {
                return order;
            }
            // the next permutation
            int i = order.length - 2;
            // From the right, the loop finds the first index lower than its right neighbour. It
            // swaps that index with the rightmost larger one, then reverses the tail. For example,
            // 0 2 1 gives i 0 and j 2, becomes 1 2 0, and ends as 1 0 2.
            while (order[i] > order[i + 1]) {
                --i;
            }
            int j = order.length - 1;
            while (order[j] < order[i]) {
                --j;
            }
            int swap = order[i];
            order[i] = order[j];
            order[j] = swap;
            for (int a = i + 1, b = order.length - 1; a < b; ++a, --b) {
                swap = order[a];
                order[a] = order[b];
                order[b] = swap;
            }
        }
    }

    /**
     * Key '1' plus an index picks the letter at that scrambled position; the wait lets the game
     * judge the full word.
     */
    static void answerWrong(AnagramCanvas game) throws Exception {
        int[] order = wrongOrder(game);
        for (int i = 0; i < order.length; ++i) {
            Phone.keys('1' + order[i]);
        }
        Phone.awaitCheck(game);
    }

    @Test
    public void tournamentScoresPenalisesAndEndsWithANewBest() throws Exception {
        Main main = Phone.toMainMenu();
        Phone.choose(0);
        AnagramCanvas game = Phone.game();
        // The tournament opens timed, on a 3-letter word, with over 45 s on the clock.
        assertTrue(AnagramCanvas.isTimed(game));
        assertEquals(3, AnagramCanvas.getWord(game).length());
        assertTrue(Phone.number(game, "timeLeft") > 45000);

        String word = AnagramCanvas.getWord(game);
        answerWrong(game);
        assertEquals("a wrong word keeps the word", word, AnagramCanvas.getWord(game));
        int afterWrong = Phone.number(game, "timeLeft");
        assertTrue("a wrong word costs 10 s", afterWrong < 41000);
        // The time-up banner's image is swapped for its wrongImage while it flashes.
        assertEquals("the red flash", Phone.get(game.timeUpBanner, "wrongImage"), Phone.get(game.timeUpBanner, "image"));

        // The wrong answer left the same word in play, so typing it now scores.
        Phone.type(game, word);
        assertEquals(1, Phone.number(game, "score"));
        assertTrue("a right word gives time back", Phone.number(game, "timeLeft") > afterWrong + 5000);
        assertEquals("the green flash", Phone.get(game.timeUpBanner, "correctImage"), Phone.get(game.timeUpBanner, "image"));
        // The arguments are mode 0, length 3 and the right-answer count (1), which MenuTest's
        // stats layout also uses.
        assertEquals(1, main.statsGetWordCount(0, 3, 1));

        // the next word by taps on its buttons, once they have flown in
        final AnagramCanvas shown = game;
        // Taps land only after all nine letter buttons have emptied their motion queues; before
        // that, the positions are still moving.
        Phone.waitFor("the letters settle", new Phone.Check() {
            public boolean holds() {
                for (int i = 0; i < 9; ++i) {
                    if (!AnagramCanvas.getButtons(shown)[i].isDone()) {
                        return false;
                    }
                }
                return true;
            }
        });
        word = AnagramCanvas.getWord(game);
        String scrambled = AnagramCanvas.getScrambled(game);
        boolean[] used = new boolean[scrambled.length()];
        // For each letter of the word, the first unused button showing that letter is taken, so
        // repeated letters go to separate buttons.
        for (int i = 0; i < word.length(); ++i) {
            int j = 0;
            while (used[j] || scrambled.charAt(j) != word.charAt(i)) {
                ++j;
            }
            used[j] = true;
            unnamed.Vector2 at = AnagramCanvas.getButtons(game)[j].position;
            Phone.tap((int) at.x, (int) at.y);
        }
        Phone.awaitCheck(game);
        assertEquals(2, Phone.number(game, "score"));

        // Each wrong answer costs time until none is left, which ends the game.
        while (Phone.number(game, "timeLeft") > 0) {
            answerWrong(game);
        }
        ColorSwatch banner = (ColorSwatch) Phone.get(game, "hiscoreBanner");
        // The score of 2 beats the empty best, so the banner announces it and the "rekord" store
        // holds "2".
        assertEquals("New hiscore!", banner.label);
        Phone.page(1);
        assertEquals("2", Phone.record("rekord"));
    }

    /**
     * From a fresh start, Training and its easy (0) or normal (1) item.
     */
    static AnagramCanvas training(int item) throws Exception {
        // Main menu item 1 opens the training menu on page 3.
        Phone.toMainMenu();
        Phone.choose(1);
        Phone.page(3);
        Phone.choose(item);
        return Phone.game();
    }

    @Test
    public void easyTrainingIsUntimedWithShortWordsAndFreeHints() throws Exception {
        AnagramCanvas game = training(0);
        assertFalse(AnagramCanvas.isTimed(game));
        int time = Phone.number(game, "timeLeft");
        // Three hint presses in easy training give three effects, with no score needed to earn
        // them.
        for (int i = 0; i < 3; ++i) {
            Phone.keys(-5);
        }
        assertEquals(3, ((java.util.Vector) Phone.get(game, "hintEffects")).size());
        for (int i = 1; i <= 2; ++i) {
            int length = AnagramCanvas.getWord(game).length();
            assertTrue(length >= 3 && length <= 6);
            Phone.type(game, AnagramCanvas.getWord(game));
            assertEquals(i, Phone.number(game, "score"));
        }
        // The clock did not move over two solved words, so easy training is untimed.
        assertEquals(time, Phone.number(game, "timeLeft"));
    }

    @Test
    public void normalTrainingDealsUpToEightLetters() throws Exception {
        AnagramCanvas game = training(1);
        assertFalse(AnagramCanvas.isTimed(game));
        // Entering normal training counts one play for mode 1.
        assertEquals(1, ((Main) game.midlet).statsGetPlaysCount(1));
        int length = AnagramCanvas.getWord(game).length();
        assertTrue(length >= 3 && length <= 8);
        Phone.type(game, AnagramCanvas.getWord(game));
        assertEquals(1, Phone.number(game, "score"));
        Phone.keys(-5, -5);
        assertEquals(2, ((java.util.Vector) Phone.get(game, "hintEffects")).size());
    }

    @Test
    public void undoTakesBackLettersAndPauseContinuesTheSameGame() throws Exception {
        Phone.toMainMenu();
        Phone.choose(0);
        final AnagramCanvas game = Phone.game();
        // Each of these keys must undo the last chosen letter. After two picks, one press leaves
        // one letter and frees answer slot 1 as -1, and a second press clears both.
        int[] undoKeys = {'*', '0', '#', -6, 8};
        for (int i = 0; i < undoKeys.length; ++i) {
            Phone.keys('1', '2');
            assertEquals(2, AnagramCanvas.getChosenCount(game));
            Phone.keys(undoKeys[i]);
            assertEquals(1, AnagramCanvas.getChosenCount(game));
            assertEquals(-1, AnagramCanvas.getAnswerOrder(game)[1]);
            Phone.keys(undoKeys[i]);
            assertEquals(0, AnagramCanvas.getChosenCount(game));
        }
        String word = AnagramCanvas.getWord(game);
        // Either pause key leads to the pause page 2, whose item 0 must return to the same canvas
        // with the same word.
        int[] pauseKeys = {-7, 10};
        for (int i = 0; i < pauseKeys.length; ++i) {
            Phone.keys(pauseKeys[i]);
            Phone.page(2);

            Phone.choose(0);
            assertEquals(game, Phone.game());
            assertEquals(word, AnagramCanvas.getWord(game));
        }
        // Showing another screen pauses the game in the same way, and resuming it keeps the
        // remaining time.
        Display.getDisplay((Main) game.midlet).setCurrent(new Form("call"));
        Phone.page(2);
        Phone.choose(0);
        assertEquals(game, Phone.game());
        assertNotEquals(0, Phone.number(game, "timeLeft"));
    }
}

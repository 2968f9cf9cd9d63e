/*
 * Plays the tournament and the trainings to check the rules beneath them. Tournament words follow
 * LENGTHS by score, every listed answer is accepted, and hints are earned and spent. Each training
 * mode deals its whole range of word lengths.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The answer check, word lengths and hints that the games rest on.
 */
public class GameRulesTest {
    /**
     * Tournament word length by score, wrapping after eleven words, so score 11 deals 3 letters
     * again.
     */
    static final int[] LENGTHS = {3, 3, 3, 4, 4, 5, 5, 6, 7, 8, 9};

    @Test
    public void tournamentAcceptsEveryAnswerFollowsTheScoreAndEarnsHints() throws Exception {
        Phone.toMainMenu();
        Phone.choose(0);
        AnagramCanvas game = Phone.game();
        boolean alternative = false;
        int score = 0;
        // Play goes on until at least four words are solved and one word had more than one
        // accepted answer, whose last entry is typed.
        while (score < 4 || !alternative) {
            assertEquals(LENGTHS[score % LENGTHS.length], AnagramCanvas.getWord(game).length());
            String[] answers = Phone.answers(game);
            alternative |= answers.length > 1;
            Phone.type(game, answers[answers.length - 1]);
            assertEquals(++score, Phone.number(game, "score"));
            // Stops the loop if no word with several answers shows up within 20 words.
            assertTrue(score < 20);
        }
        int hints = Phone.number(game, "hintsLeft");
        // One hint at the start plus one per four points: a score of 4 gives 2 and 8 gives 3.
        assertEquals(1 + score / 4, hints);
        // The press past the last hint must add no effect.
        for (int i = 0; i < hints + 1; ++i) {
            Phone.keys(-1);
        }
        assertEquals(0, Phone.number(game, "hintsLeft"));
        assertEquals(hints, ((java.util.Vector) Phone.get(game, "hintEffects")).size());
    }

    @Test
    public void trainingsDealTheirLengths() throws Exception {
        AnagramCanvas game = GameTest.training(0);
        Phone.keys(-7);
        Phone.page(2);
        // Each row holds a mode for modeOrSet, then its shortest and longest word. Across 150
        // rounds every length must fall in range and each one must appear, so mode 1 shows four
        // lengths and mode 0 six.
        int[][] ranges = {{1, 3, 6}, {0, 3, 8}};
        for (int r = 0; r < ranges.length; ++r) {
            game.modeOrSet(ranges[r][0]);
            Set lengths = new HashSet();
            for (int i = 0; i < 150; ++i) {
                game.startRound(false, false);
                int length = AnagramCanvas.getWord(game).length();
                assertTrue(length >= ranges[r][1] && length <= ranges[r][2]);
                lengths.add(new Integer(length));
            }
            assertEquals(ranges[r][2] - ranges[r][1] + 1, lengths.size());
        }
    }
}

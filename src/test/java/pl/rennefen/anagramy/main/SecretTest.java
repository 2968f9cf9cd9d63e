/*
 * Reaches hidden pages by typing digit codes on particular menu pages, then checks what they open.
 * It covers the memory page, the plasma, and the snake's turning, wrapping, pausing and best
 * score. Every test starts fresh through Phone, so the codes and pages are checked from a new run
 * each time.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The pages and games behind the secret codes, and the rules of the codes and the snake.
 */
public class SecretTest {
    /**
     * The memory code, typed on page 19. The same digits drive both the key test and the tap test.
     */
    static final int[] MEMORY = {'7', '6', '5', '5', '4', '5', '1', '3', '7', '9', '5'};

    /**
     * Path from the main menu: statistics page 11, then 15, then 18, then 19, where the memory
     * code is accepted.
     */
    static Main toPage19() throws Exception {
        Main main = Phone.toMainMenu();
        StatisticsTest.toStatistics();
        Phone.choose(1);
        Phone.page(15);
        Phone.choose(2);
        Phone.page(18);
        Phone.choose(0);
        Phone.page(19);
        return main;
    }

    /**
     * Returns the first label on the page that starts with prefix, or null if none does.
     */
    static String label(int page, String prefix) throws Exception {
        java.util.List labels = Phone.labels(page);
        for (int i = 0; i < labels.size(); ++i) {
            if (((String) labels.get(i)).startsWith(prefix)) {
                return (String) labels.get(i);
            }
        }
        return null;
    }

    @Test
    public void memoryCodeOpensThePerformancePage() throws Exception {
        final Main main = toPage19();
        Phone.keys(MEMORY);
        Phone.page(26);
        // Right after opening, the total ends in "KB". Choosing item 1 later refreshes it to "kB",
        // which is how the refresh is detected.
        assertTrue(label(26, "TOTAL:").endsWith("KB"));
        Phone.choose(0);
        Phone.waitFor("the frame-time overlay", new Phone.Check() {
            public boolean holds() {
                return main.debugGetBenchmark();
            }
        });
        Phone.page(26);
        Phone.choose(1);
        Phone.waitFor("fresh memory figures", new Phone.Check() {
            public boolean holds() throws Exception {
                return label(26, "TOTAL:").endsWith("kB");
            }
        });
        assertEquals(26, Phone.menu().getMenu().getPage());
    }

    @Test
    public void memoryCodeByTapsOnTheGrid() throws Exception {
        // Each row of digits holds the tap point for that digit; digits the code never uses are
        // left empty. The points follow a keypad layout: 5 at (88, 107) falls in column 88 / 58 =
        // 1 and row 107 / 73 = 1, the middle cell.
        toPage19();
        // on 176x220 the grid's cells are 58 x 73; these points miss the menu's rows
        int[][] digits = {{}, {5, 50}, {}, {170, 50}, {5, 107}, {88, 107}, {170, 107}, {5, 150}, {}, {170, 150}};
        for (int i = 0; i < MEMORY.length; ++i) {
            int[] at = digits[MEMORY[i] - '0'];
            Phone.tap(at[0], at[1]);
        }
        Phone.page(26);
    }

    @Test
    public void aWrongDigitRestartsTheCodeAndLeavingThePageForgetsIt() throws Exception {
        toPage19();
        // The fourth digit, 7, breaks the code but also starts a fresh attempt. The six digits
        // 765545 are then a correct start, until -6 leaves the page.
        Phone.keys('7', '6', '5', '7', '6', '5', '5', '4', '5');
        Phone.keys(-6);
        Phone.page(15);
        Phone.choose(2);
        Phone.page(18);
        Phone.choose(0);
        Phone.page(19);
        // Back on page 19, the last five digits alone open nothing, so leaving the page dropped
        // the progress.
        Phone.keys('1', '3', '7', '9', '5');
        Thread.sleep(500);
        assertEquals(19, Phone.menu().getMenu().getPage());
        // After the false start 765, the 7 that breaks it begins the full code, which opens page
        // 26.
        Phone.keys('7', '6', '5', '7', '6', '5', '5', '4', '5', '1', '3', '7', '9', '5');
        Phone.page(26);
    }

    @Test
    public void plasmaCodeShowsThePlasmaAndItsKeys() throws Exception {
        Phone.toMainMenu();
        Phone.choose(3);
        Phone.page(5);
        Phone.choose(2);
        Phone.page(9);
        Phone.keys('7', '5', '2', '9', '6', '2', '1', '3', '7', '9', '5');
        Phone.waitFor("the plasma", new Phone.Check() {
            public boolean holds() {
                return Phone.screen() instanceof PlasmaCanvas;
            }
        });
        PlasmaCanvas plasma = (PlasmaCanvas) Phone.screen();
        // Pairs each key with the value the matching field must take. 1 and 3 set zoom 1 and 2, 6
        // and 4 move the palette up and back, 7 and 9 set the shift to 4 and 5.
        int[][] keys = {{'1', 1}, {'3', 2}, {'6', 1}, {'4', 0}, {'7', 4}, {'9', 5}};
        String[] fields = {"zoomLevel", "zoomLevel", "palleteIndex", "palleteIndex", "shift", "shift"};
        for (int i = 0; i < keys.length; ++i) {
            Phone.keys(keys[i][0]);
            assertEquals(keys[i][1], Phone.number(plasma, fields[i]));
        }
        // Integer halving checks that cellSize is 4 or 5 at zoom level 2.
        assertEquals(2, Phone.number(plasma, "cellSize") / 2);
        // 0 leaves the plasma for main menu page 1.
        Phone.keys('0');
        Phone.page(1);
    }

    static SnakeCanvas toSnake() throws Exception {
        Phone.toMainMenu();
        Phone.choose(2);
        Phone.page(4);
        // The snake's code, typed on page 4.
        Phone.keys('7', '6', '2', '5', '3', '1', '3', '7', '9', '5');
        Phone.waitFor("the snake", new Phone.Check() {
            public boolean holds() {
                return Phone.screen() instanceof SnakeCanvas;
            }
        });
        return (SnakeCanvas) Phone.screen();
    }

    /**
     * Heads are element 0 of the snakeX and snakeY arrays.
     */
    static int head(SnakeCanvas snake, String axis) throws Exception {
        return ((int[]) Phone.get(snake, "snake" + axis))[0];
    }

    /**
     * Waits for the snake's next step and returns its head as x * 100 + y.
     */
    static int step(final SnakeCanvas snake) throws Exception {
        // Encodes the head as x * 100 + y, e.g. (8, 7) gives 807. The title also ends the wait, so
        // a fatal step cannot stall the test.
        final int at = head(snake, "X") * 100 + head(snake, "Y");
        Phone.waitFor("a step", new Phone.Check() {
            public boolean holds() throws Exception {
                return head(snake, "X") * 100 + head(snake, "Y") != at || Boolean.TRUE.equals(Phone.get(snake, "showingTitle"));
            }
        });
        return head(snake, "X") * 100 + head(snake, "Y");
    }

    @Test
    public void snakeEatsPausesQuitsAndKeepsItsBest() throws Exception {
        SnakeCanvas snake = toSnake();
        assertEquals(Boolean.TRUE, Phone.get(snake, "showingTitle"));
        Phone.keys('1');
        assertEquals(Boolean.FALSE, Phone.get(snake, "showingTitle"));
        // Steers toward the food until the score rises. Odd directions get a vertical turn until
        // the food's row is reached, then even ones turn left or right onto it.
        while (Phone.number(snake, "score") == 0) {
            assertEquals(Boolean.FALSE, Phone.get(snake, "showingTitle"));
            int direction = Phone.number(snake, "direction");
            if (head(snake, "Y") != Phone.number(snake, "foodY")) {
                if (direction % 2 == 1) {
                    Phone.keys(head(snake, "Y") > Phone.number(snake, "foodY") ? '2' : '8');
                }
            } else if (direction % 2 == 0) {
                Phone.keys(head(snake, "X") > Phone.number(snake, "foodX") ? '4' : '6');
            }
            step(snake);
        }
        // After one meal the snake is 6 long.
        assertEquals(6, Phone.number(snake, "snakeLength"));
        Phone.keys('5');
        int at = head(snake, "X") * 100 + head(snake, "Y");
        Thread.sleep(600);
        // Once paused, the head stays put for 600 ms; the second 5 resumes it.
        assertEquals("paused", at, head(snake, "X") * 100 + head(snake, "Y"));
        Phone.keys('5');
        assertNotEquals(at, step(snake));
        // Pausing and then pressing 3 returns to the title, and the best score, 1, has been saved
        // in "snakehi".
        Phone.keys('5', '3');
        assertEquals(Boolean.TRUE, Phone.get(snake, "showingTitle"));
        assertEquals("1", Phone.record("snakehi"));
        // 8 on the title resets the saved best to "0", and 3 leaves for the main menu.
        Phone.keys('8');
        assertEquals("0", Phone.record("snakehi"));
        Phone.keys('3');
        Phone.page(1);
    }

    @Test
    public void snakeTurnsWrapsAndDiesOnItself() throws Exception {
        SnakeCanvas snake = toSnake();
        Phone.keys('1');
        // right from (7,7); a reversal is refused
        Phone.keys('4');
        // The snake starts at (7, 7) heading right. 4 would reverse it, so it steps to (8, 7)
        // instead.
        assertEquals(807, step(snake));
        // 7 turns anticlockwise to up, and the top edge wraps to the bottom row
        Phone.keys('7');
        assertEquals(806, step(snake));
        for (int y = 5; y >= 0; --y) {
            assertEquals(800 + y, step(snake));
        }
        // Up from row 0 wraps to row 14.
        assertEquals(814, step(snake));
        // 9 thrice turns clockwise round a square into the body
        for (int i = 0; i < 3; ++i) {
            Phone.keys('9');
            step(snake);
        }
        // Three clockwise turns bring the head into its own body, and the game goes back to the
        // title.
        assertEquals(Boolean.TRUE, Phone.get(snake, "showingTitle"));
    }
}

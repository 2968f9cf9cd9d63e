/*
 * Starts the application and owns its shared state: the display, the game, menu and language
 * screens, the font, the word database, and the scores and statistics. It serves all AppController
 * calls from them. The constructor picks a graphics size, loads the language, high scores and
 * stats, opens the databases, builds the screens and then shows either the language screen or the
 * intro. Each persistent value lives in record 1 of its own record store, read by load and written
 * by save.
 */
package pl.rennefen.anagramy.main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.DataStore;
import unnamed.MotionPath;

public class Main extends MIDlet implements CommandListener, AppController {
    private Display display;
    private AnagramCanvas gameScreen;
    private MenuCanvas menuScreen;
    private MenuCanvas2 languageScreen;

    private DataStore font;

    private FullScreenCanvas sizeCanvas;

    private int hiScore = 0;
    /**
     * Plays per game mode: 0 counted by comStartTime, 1 by comStartFree, 2 by comStartFreeEasy.
     */
    private int[] playsCount = new int[3];
    /**
     * Per-mode totals over lengths 3 to 9, with second index 1 for correct and 0 for wrong;
     * rebuilt when stats load and kept in step by statsAddWordCount.
     */
    private int[][] wordCountAll = new int[3][2];
    /**
     * Words by mode, length and correctness. Mode row 3 is the sum of rows 0 to 2 and is never
     * saved; only lengths 3 to 9 are saved.
     */
    private int[][][] wordCount = new int[4][10][2];

    private int[] buffer = new int[9];
    private int lang = 0;

    /**
     * 0, 1 or 2 as set by recheckSize; gfxPatch maps it to the /lo/, /med/ or /hi/ folder.
     */
    private int gfxSize = 0;

    private boolean running = true;

    private WordDatabase database;

    private boolean benchmark = false;
    private int snakeHi = 0;

    public Main() {
        // The canvas only lets recheckSize read the full screen size; gfxSize must be set before
        // gfxPatch builds the font path below.
        sizeCanvas = new FullScreenCanvas();
        recheckSize();
        hiScore = 0;

        for (int i = 0; i < 3; i++) {
            playsCount[i] = 0;
        }

        for (int i = 0; i < 9; i++) {
            buffer[i] = 0;
        }

        int i;
        int i2;
        for (i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                for (int k = 0; k < 2; k++) {
                    wordCount[i][j][k] = 0;
                }
            }
        }

        for (i = 0; i < 3; i++) {
            for (i2 = 0; i2 < 2; i2++) {
                wordCountAll[i][i2] = 0;
            }
        }

        boolean guessLang = false;

        try {
            String data;
            // An empty lang record means no language was ever saved. The language is then guessed
            // from the first two characters of the locale and the language screen is shown at the
            // end: "pl-PL" gives 1, "it-IT" gives 2, "en-US" gives 0.
            if ((data = this.load("lang")).compareTo("") == 0) {
                guessLang = true;
                try {
                    String value = System.getProperty("microedition.locale");
                    this.lang = 0;
                    if (value.charAt(0) == 'p' && value.charAt(1) == 'l') {
                        this.lang = 1;
                    }
                    if (value.charAt(0) == 'i' && value.charAt(1) == 't') {
                        this.lang = 2;
                    }
                } catch (Exception ex) {
                    System.out.println("Can't get system language, " + ex);
                }
            } else {
                this.lang = Integer.parseInt(data);
            }
        } catch (Exception ex) {
            System.out.println("Loading language failed, " + ex);
            this.lang = 0;
            guessLang = false;
        }

        try {
            String data;
            // A missing record is first written as "0" so the parse after it succeeds on first
            // run.
            if (this.load("rekord").compareTo("") == 0) {
                this.save("rekord", "0");
            }
            this.hiScore = Integer.parseInt(this.load("rekord"));

            if (this.load("snakehi").compareTo("") == 0) {
                this.save("snakehi", "0");
            }
            this.snakeHi = Integer.parseInt(this.load("snakehi"));

            // On first run an all-zero stats string is written in the layout destroyApp uses: 3
            // play counts, then 42 word counts, mode by mode, length 3 to 9, wrong before correct.
            if ((data = this.load("stats")).compareTo("") == 0) {
                String stats = "";
                for (i = 0; i < 3; i++) {
                    stats = stats + this.playsCount[i] + "|";
                }
                for (i = 0; i < 3; i++) {
                    for (i2 = 3; i2 < 10; i2++) {
                        for (int j = 0; j < 2; j++) {
                            stats = stats + this.wordCount[i][i2][j] + "|";
                        }
                    }
                }
                this.save("stats", stats);
            }
            data = this.load("stats");
            String[] parts = MotionPath.split(data, "|");
            i = 0;
            // Fields are consumed in write order; i is the running field index, reaching 45.
            for (i2 = 0; i2 < 3; i2++) {
                this.playsCount[i2] = Integer.parseInt(parts[i++]);
            }
            for (i2 = 0; i2 < 3; i2++) {
                for (int k = 3; k < 10; k++) {
                    for (int l = 0; l < 2; l++) {
                        this.wordCount[i2][k][l] = Integer.parseInt(parts[i++]);
                        // Row 3 is built here because it is not stored.
                        this.wordCount[3][k][l] += this.wordCount[i2][k][l];
                    }
                }
            }

            // k is correctness and l the mode; each total sums lengths 3 to 9.
            for (int k = 0; k < 2; k++) {
                for (int l = 0; l < 3; l++) {
                    int sum = 0;
                    for (int m = 3; m < 10; m++) {
                        sum += this.wordCount[l][m][k];
                    }
                    this.wordCountAll[l][k] = sum;
                }
            }
        } catch (Exception ex) {
        }

        this.database = new WordDatabase(this);

        try {
            // The font comes from the size folder, for example "/med/font.png" when gfxSize is 1.
            // A failure leaves font null, and the screens are built with null.
            this.font = new DataStore(Image.createImage(this.gfxPatch() + "font.png"), 16, 6);
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.display = Display.getDisplay(this);
        this.gameScreen = new AnagramCanvas(this.display, this, this.font);
        this.languageScreen = new MenuCanvas2(this, this.font);
        // On the guessed-language path menuScreen stays null until initMenu runs, so comIntro,
        // comMenu, comPause and reloadLang need that call first.
        if (guessLang) {
            this.comLangSel();
        } else {
            this.menuScreen = new MenuCanvas(this, this.font);
            this.comIntro();
        }
    }

    public void commandAction(Command comm, Displayable disp) {
    }

    /**
     * Writes the stats in the layout the constructor reads. High scores need no saving here
     * because comSetHi and funSnakeSetHi save at once.
     */
    public void destroyApp(boolean flag) {
        String stats = "";
        for (int i = 0; i < 3; i++) {
            stats = stats + this.playsCount[i] + "|";
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 3; j < 10; j++) {
                for (int k = 0; k < 2; k++) {
                    stats = stats + this.wordCount[i][j][k] + "|";
                }
            }
        }
        this.save("stats", stats);
        this.display.setCurrent(null);
        this.running = false;
    }

    public void pauseApp() {
    }

    public void startApp() {
    }

    /**
     * The store is created if absent. An empty store or any error returns an empty string, which
     * the constructor reads as never saved. Bytes are decoded with the platform default encoding.
     */
    public String load(String name) {
        byte[] data = new byte[0];
        try {
            RecordStore rs;
            if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() > 0) {
                data = rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
        return new String(data);
    }

    /**
     * A new store gets an empty record 1 so setRecord has a record to overwrite; failures are
     * dropped.
     */
    public void save(String name, String value) {
        try {
            RecordStore rs;
            if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
                rs.addRecord(null, 0, 0);
            }
            byte[] data = value.getBytes();
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public int getLang() {
        return this.lang;
    }

    /**
     * Saved at once so the choice survives a restart; databases and menu are not reloaded here.
     */
    public void setLang(int l) {
        this.lang = l;
        this.save("lang", Integer.toString(this.lang));
    }

    /**
     * Reopening picks up the new dbPatch folder, then menu text and banners are rebuilt; needs
     * menuScreen to exist.
     */
    public void reloadLang() {
        this.database.closeAll();
        this.database.openAll();
        this.menuScreen.buildMenu();
        this.gameScreen.initBanners();
    }

    /**
     * Each start counts one play for its mode and sets the game screen's mode before starting the
     * round. Only the timed start passes true as the first startRound argument, and only
     * comStartFreeEasy passes 1 to modeOrSet.
     */
    public void comStartTime() {
        this.statsAddPlaysCount(0);
        this.gameScreen.setState(0);
        this.gameScreen.modeOrSet(0);
        this.gameScreen.startRound(true, true);
        this.display.setCurrent(this.gameScreen);
    }

    public void comStartFree() {
        this.statsAddPlaysCount(1);
        this.gameScreen.setState(1);
        this.gameScreen.modeOrSet(0);
        this.gameScreen.startRound(false, true);
        this.display.setCurrent(this.gameScreen);
    }

    public void comStartFreeEasy() {
        this.statsAddPlaysCount(2);
        this.gameScreen.setState(2);
        this.gameScreen.modeOrSet(1);
        this.gameScreen.startRound(false, true);
        this.display.setCurrent(this.gameScreen);
    }

    public void comContinue() {
        this.display.setCurrent(this.gameScreen);
    }

    public void comLangSel() {
        this.display.setCurrent(this.languageScreen);
    }

    /**
     * selectItem numbers used in this class: 0 intro, 1 menu, 2 pause, 27 low-memory page.
     */
    public void comIntro() {
        this.menuScreen.selectItem(0);
        this.display.setCurrent(this.menuScreen);
    }

    public void comMenu() {
        this.menuScreen.selectItem(1);
        this.display.setCurrent(this.menuScreen);
    }

    public void comExit() {
        this.database.closeAll();
        this.destroyApp(false);
        this.notifyDestroyed();
    }

    /**
     * A pause key pauses twice, by the key and by the game's hideNotify. MicroEmulator answers a
     * setCurrent of the screen already shown with showNotify and then hideNotify, which would stop
     * the menu's loop, so the second pause only switches the page.
     */
    public void comPause() {
        this.menuScreen.selectItem(2);
        if (this.display.getCurrent() != this.menuScreen) {
            this.display.setCurrent(this.menuScreen);
        }
    }

    public int comGetHi() {
        return this.hiScore;
    }

    /**
     * Only a strictly higher score is stored; a tie returns false.
     */
    public boolean comSetHi(int value) {
        if (this.hiScore < value) {
            this.hiScore = value;
            this.save("rekord", Integer.toString(value));
            return true;
        }
        return false;
    }

    /**
     * Both dimensions must pass: 240x320 gives 1 and 360x640 gives 2, while a 320x240 screen gives
     * 0 because its height is under 260.
     */
    public int recheckSize() {
        this.gfxSize = 0;
        if (this.sizeCanvas.getWidth() >= 230 && this.sizeCanvas.getHeight() >= 260) {
            this.gfxSize = 1;
        }
        if (this.sizeCanvas.getWidth() >= 330 && this.sizeCanvas.getHeight() >= 500) {
            this.gfxSize = 2;
        }
        return this.gfxSize;
    }

    public int gfxSize() {
        return this.gfxSize;
    }

    public String gfxPatch() {
        if (this.gfxSize() == 1) {
            return "/med/";
        }
        if (this.gfxSize() == 2) {
            return "/hi/";
        }
        return "/lo/";
    }

    /**
     * Language 1 maps to "/db/pl/", 2 to "/db/it/", and any other value to "/db/en/".
     */
    public String dbPatch() {
        String lang = "en";
        if (this.getLang() == 1) {
            lang = "pl";
        }
        if (this.getLang() == 2) {
            lang = "it";
        }
        return "/db/" + lang + "/";
    }

    /**
     * The argument is passed on as a word length, 3 to 9.
     */
    public String[] dbGetWord(int dbNumber) {
        return this.database.nextWord(dbNumber);
    }

    public void loadRes() {
        this.gameScreen.loadImages();
        this.gameScreen.startRound(true, true);
    }

    public void comResetHiScore() {
        this.hiScore = 0;
        this.save("rekord", Integer.toString(0));
    }

    /**
     * Clears counters in memory only, including row 3; the record store keeps old values until
     * destroyApp writes these zeros.
     */
    public void statsReset() {
        for (int i = 0; i < 3; i++) {
            this.playsCount[i] = 0;
        }
        for (int j = 0; j < 4; j++) {
            for (int k = 0; k < 10; k++) {
                for (int l = 0; l < 2; l++) {
                    this.wordCount[j][k][l] = 0;
                }
            }
        }

        for (int j = 0; j < 3; j++) {
            for (int l = 0; l < 2; l++) {
                this.wordCountAll[j][l] = 0;
            }
        }
    }

    public void statsAddPlaysCount(int n) {
        this.playsCount[n]++;
    }

    public int statsGetPlaysCount(int n) {
        return this.playsCount[n];
    }

    /**
     * All three counters move together. A correct 5-letter word in mode 1 increments
     * wordCount[1][5][1], wordCount[3][5][1] and wordCountAll[1][1].
     */
    public void statsAddWordCount(int state, int wordLength, int correct) {
        this.wordCount[state][wordLength][correct]++;
        this.wordCount[3][wordLength][correct]++;
        this.wordCountAll[state][correct]++;
    }

    public int statsGetWordCount(int state, int wordLength, int correct) {
        return this.wordCount[state][wordLength][correct];
    }

    public int statsGetWordCountAll(int state, int correct) {
        return this.wordCountAll[state][correct];
    }

    /**
     * 0 gives the total over all files; 1 to 7 give a single file, 1 being 3-letter words.
     */
    public int statsGetBaseSize(int n) {
        return this.database.getBaseSize(n);
    }

    /**
     * The language setup actions call this before comIntro, because the menu may not exist yet.
     */
    public void initMenu() {
        this.database.closeAll();
        this.database.openAll();
        this.menuScreen = new MenuCanvas(this, this.font);
        this.gameScreen.initBanners();
    }

    public void debugSetBenchmark(boolean flag) {
        this.benchmark = flag;
    }

    public boolean debugGetBenchmark() {
        return this.benchmark;
    }

    /**
     * Collects garbage before creating the canvas. An exception or an OutOfMemoryError while
     * creating it shows the low-memory page instead.
     */
    public void funPlazma() {
        try {
            System.gc();
            this.display.setCurrent(new PlasmaCanvas(this));
        } catch (Throwable ex) {
            this.comShowLowMemoryError();
        }
    }

    public void funSnake() {
        try {
            System.gc();
            this.display.setCurrent(new SnakeCanvas(this));
        } catch (Throwable ex) {
            this.comShowLowMemoryError();
        }
    }

    public int funSnakeGetHi() {
        return this.snakeHi;
    }

    /**
     * Saves whatever is passed; the caller decides whether it beats snakeHi.
     */
    public void funSnakeSetHi(int hiScore) {
        this.snakeHi = hiScore;
        this.save("snakehi", Integer.toString(hiScore));
    }

    public void comShowLowMemoryError() {
        this.menuScreen.selectItem(27);
        this.display.setCurrent(this.menuScreen);
    }

    public boolean isRunning() {
        return this.running;
    }

    public MIDlet getMidlet() {
        return this;
    }

    /**
     * A true result means the request is handled only after the MIDlet exits, so the app exits. A
     * false result or a ConnectionNotFoundException leaves it running.
     */
    public void comGotoUrl(String url) {
        boolean launched = false;
        try {
            launched = this.platformRequest(url);
        } catch (ConnectionNotFoundException ex) {
            System.out.println("gotourl ex");
            ex.printStackTrace();
        }
        if (launched) {
            this.comExit();
        }

    }
}

/*
 * Runs one anagram game screen: it loads a word and its accepted answers from the midlet, shuffles
 * the letters onto a 3x3 grid of buttons, and lets the player pick them one by one into a row of
 * answer slots. Key and pointer handlers only raise flags in pressed, and the thread started by
 * showNotify turns those flags into moves, advances the animations and timer, and requests
 * repaints. paint draws the state that thread keeps: answerOrder as a stack of chosen grid indices
 * with chosenCount as its top, plus score, timeLeft and hintsLeft. loadImages must run before the
 * first paint or resize, since it builds the soft keys, banners and background sprite those paths
 * use unchecked.
 */
package pl.rennefen.anagramy.main;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.ButtonWidget;
import unnamed.ColorSwatch;
import unnamed.DataStore;
import unnamed.Menu;
import unnamed.SparkEmitter;
import unnamed.Sprite;
import unnamed.TimingProfiler;
import unnamed.Vector2;

/**
 * Acts as both the displayed canvas and the Runnable whose loop owns game logic, so paint and the
 * input callbacks run on the platform's thread while run works on gameThread.
 */
public final class AnagramCanvas extends GameCanvas implements Runnable
{
    protected AppController midlet;
    private DataStore textRenderer;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Random random = new Random();
    private String scrambled = "Null :)";
    /**
     * Grid letters by button index; entries past the word's length hold '0', which no letter key
     * maps to, so typed letters only ever match real tiles.
     */
    private char[] letters = new char[9];
    private String word = "Null :)";
    private String[] answers = {"Null :)"};
    /**
     * Indexed by grid button index and set back to -1 on reset or undo.
     */
    private int[] slotUsed = new int[10];
    /**
     * Stack of grid indices in the order the player picked them, -1 where empty; ten entries cover
     * the longest word of nine letters with room to spare.
     */
    private int[] answerOrder = new int[10];
    /**
     * Number of letters placed so far, which is also the index of the next free answer slot.
     */
    private int chosenCount = 0;
    /**
     * Only read for untimed rounds: 0 lets loadWord pick a length of 3 to 8, any other value gives
     * 3 to 6; modeOrSet reads or writes it.
     */
    private int mode = 0;
    private static Image buttonImage;
    private static Image selButtonImage;
    private static Image unButtonImage;
    private static Image noButtonImage;
    private static Image sunImage;
    private static Image leafImage;
    private static Image timerImage;
    private static Image starImage;
    private static Image targetImage;
    private static Image redImage;
    private static Image helpKeyImage;
    private static Image backKeyImage;
    private static Image menuKeyImage;
    private static Image fallbackImage;
    private SparkEmitter sun;
    protected ColorSwatch timeUpBanner;
    private ColorSwatch hiscoreBanner;
    private WordCompleteAction buttonListener = new WordCompleteAction(this);
    /**
     * Press requests raised by input handlers and consumed by run; the array also serves as the
     * lock guarding the chosen-letter stack.
     */
    private boolean[] pressed = new boolean[11 + 1];
    /**
     * Stored by setState and read back through getState; nothing else here reacts to it.
     */
    private int state = 0;
    /**
     * Sprites updated every tick and drawn behind everything else; loadImages adds the sun emitter
     * here.
     */
    private Vector backgroundItems = new Vector();
    /**
     * Buttons from the previous word that still animate off screen; run drops each once isDone
     * reports true.
     */
    private Vector flyingButtons = new Vector();
    /**
     * Hint letter sprites, also removed by run once finished.
     */
    private Vector hintEffects = new Vector();
    private Thread gameThread;
    private Menu[] softKeys = new Menu[3];
    private ButtonWidget[] letterButtons = new ButtonWidget[9];
    /**
     * Slot 0 times paint and slot 1 times the logic tick, only while the midlet's benchmark flag
     * is on.
     */
    private TimingProfiler profiler = new TimingProfiler(25);
    private long lastTickTime = System.currentTimeMillis();
    /**
     * Re-entry guard so a paint request arriving during a paint returns at once instead of drawing
     * twice.
     */
    private boolean painting = false;
    private boolean timed = false;
    /**
     * Serves two roles: startRound reads it for the next timed word length and for the
     * seconds-scaled time bonus after a solved word; both wrap around its 11 entries.
     */
    private int[] timeBonuses = {3, 3, 3, 4, 4, 5, 5, 6, 7, 8, 9};
    private int score = 0;
    private int timeLeft = 0;
    /**
     * Milliseconds; timeLeft counts down from this and is capped at it.
     */
    private int timeLimit = 50000;
    /**
     * Set once the timer runs out so the end-of-game sequence runs once and hideNotify stops
     * pausing the midlet.
     */
    private boolean finished = false;
    private boolean inputEnabled = true;
    private int hintsLeft = 0;

    public AnagramCanvas(Display display, AppController midlet, DataStore drawer)
    {
        super(false);
        state = 0;
        setFullScreenMode(true);

        this.midlet = midlet;

        profiler.setLabel(0, "Grafika");
        profiler.setLabel(1, "Logika");

        // These sizes are provisional; loadImages and every paint replace them with getWidth and
        // getHeight.
        screenWidth = getHeight();
        screenHeight = getWidth();

        textRenderer = drawer;

        for (int i = 0; i < pressed.length; i++)
        {
            pressed[i] = false;
        }

        mode = 0;
    }

    public final void setState(int mode)
    {
        state = mode;
    }

    public final void loadImages()
    {
        try
        {
            // Every image name is prefixed with the midlet's graphics path, so the set chosen by
            // gfxPatch decides which resolution loads.
            buttonImage = Image.createImage(midlet.gfxPatch() + "button.png");
            selButtonImage = Image.createImage(midlet.gfxPatch() + "selbutton.png");
            unButtonImage = Image.createImage(midlet.gfxPatch() + "unbutton.png");
            noButtonImage = Image.createImage(midlet.gfxPatch() + "nobutton.png");
            backKeyImage = Image.createImage(midlet.gfxPatch() + "softkeyback.png");
            menuKeyImage = Image.createImage(midlet.gfxPatch() + "softkeymenu.png");
            timerImage = Image.createImage(midlet.gfxPatch() + "czas.png");
            helpKeyImage = Image.createImage(midlet.gfxPatch() + "softkeyhelp.png");
            redImage = Image.createImage(midlet.gfxPatch() + "czer.png");
            targetImage = Image.createImage(midlet.gfxPatch() + "ziel.png");
            starImage = Image.createImage(midlet.gfxPatch() + "star.png");
            leafImage = Image.createImage(midlet.gfxPatch() + "dolinka.png");
            sunImage = Image.createImage(midlet.gfxPatch() + "slonko.png");
        }
        catch (Exception e)
        {
            // On any load failure a single 1x1 image from PagedMenu.fadeImage fills in for
            // whichever of the sun, hill, star, target and red images are still null, so the
            // drawing calls on those five still have an image.
            System.gc();
            fallbackImage = PagedMenu.fadeImage(Image.createImage(1, 1), 0);
            if (sunImage == null)
            {
                sunImage = fallbackImage;
            }
            if (leafImage == null)
            {
                leafImage = fallbackImage;
            }
            if (starImage == null)
            {
                starImage = fallbackImage;
            }
            if (targetImage == null)
            {
                targetImage = fallbackImage;
            }
            if (redImage == null)
            {
                redImage = fallbackImage;
            }
        }

        for (int i = 0; i < pressed.length; i++)
        {
            pressed[i] = false;
        }

        // The sun emitter's six geometry arguments scale with gfxSize: size 2 gives 75, 75, 45,
        // 45, 105, 105; size 1 gives 50, 50, 30, 30, 70, 70; any other gives 37, 37, 22, 22, 52,
        // 52.
        int smallMoveMargin = 30;
        int largeMoveMargin = 75;
        double sparkRepeatTime = 0.01;

        if (midlet.gfxSize() == 2)
        {
            sun = new SparkEmitter("Slonce", sunImage, largeMoveMargin, largeMoveMargin, smallMoveMargin + 15, smallMoveMargin + 15, smallMoveMargin + largeMoveMargin, smallMoveMargin + largeMoveMargin, sparkRepeatTime);
        }
        else if (midlet.gfxSize() == 1)
        {
            sun = new SparkEmitter("Slonce", sunImage, smallMoveMargin + 20, smallMoveMargin + 20, smallMoveMargin, smallMoveMargin, smallMoveMargin * 2 + 10, smallMoveMargin * 2 + 10, sparkRepeatTime);
        }
        else
        {
            sun = new SparkEmitter("Slonce", sunImage, smallMoveMargin + 7, smallMoveMargin + 7, smallMoveMargin - 8, smallMoveMargin - 8, smallMoveMargin + largeMoveMargin - 53, smallMoveMargin + largeMoveMargin - 53, sparkRepeatTime);
        }

        backgroundItems.addElement(sun);

        // The soft keys and banners below are laid out from these dimensions, so they must be read
        // before initBanners and the Menu constructors.
        screenWidth = getWidth();
        screenHeight = getHeight();

        initBanners();

        // Back sits bottom-left, Menu bottom-right, and the hint key is centred using the menu
        // image width; paint repositions all three with the same formulas each frame.
        softKeys[0] = new Menu("Back", backKeyImage, textRenderer, 0, screenHeight - backKeyImage.getHeight(), false);
        softKeys[1] = new Menu("Menu", menuKeyImage, textRenderer, screenWidth - menuKeyImage.getWidth(), screenHeight - menuKeyImage.getHeight(), false);
        softKeys[2] = new Menu("0", helpKeyImage, textRenderer, screenWidth / 2 - menuKeyImage.getWidth() / 2, screenHeight - menuKeyImage.getHeight(), true);
    }

    public final void initBanners()
    {
        System.out.println("Bmp init");
        String[] timeUpStr = new String[3];

        timeUpStr[0] = "Time's up!";
        timeUpStr[1] = "Koniec czasu!";
        timeUpStr[2] = "Tempo scaduto!";

        String[] hiscoreStr = new String[3];

        hiscoreStr[0] = "New hiscore!";
        hiscoreStr[1] = "Nowy rekord!";
        hiscoreStr[2] = "Nuovo record!";

        // getLang must return 0, 1 or 2 to index these three-entry arrays.
        String message = timeUpStr[midlet.getLang()];
        String hiscore = hiscoreStr[midlet.getLang()];

        // Both banners are built with the same text pair and position; run decides which one shows
        // and how by calling showPositive or showNegative.
        timeUpBanner = new ColorSwatch(textRenderer, targetImage, redImage, message, hiscore, screenWidth / 2, screenHeight / 2);
        hiscoreBanner = new ColorSwatch(textRenderer, targetImage, redImage, message, hiscore, screenWidth / 2, screenHeight / 2);
    }

    public final int modeOrSet(int newMode)
    {
        // Passing -1 queries the current mode; any other value stores it and returns 1.
        if (newMode == -1)
        {
            return mode;
        }
        else
        {
            mode = newMode;
            return 1;
        }
    }

    public final void sizeChanged(int w, int h)
    {
        // An unchanged size returns early, keeping the current placement and any letters already
        // chosen.
        if (screenWidth == w && screenHeight == h)
        {
            return;
        }

        System.out.println("new x: " + w + ", new y: " + h);

        byte crudeButtonSize = 0;

        screenWidth = w;
        screenHeight = h;

        // resetSlots releases each of the nine buttons, so a resize is only handled once
        // startRound has filled letterButtons.
        resetSlots();
        initBanners();

        for (int j = 0; j < 9; j++)
        {
            Vector2 vec = getLetterPosition(j);

            // Word tiles are rebuilt with their respawn point equal to their grid position, so
            // after a resize they appear in place instead of flying in from off screen; positions
            // past the word length get plain filler tiles.
            if (j < scrambled.length())
            {
                Vector2 vec2 = getAnswerSlotPosition(j);

                int respX = (int) vec.x;
                int respY = (int) vec.y;

                letterButtons[j] = new ButtonWidget("Button" + j, buttonImage, noButtonImage, selButtonImage, textRenderer.glyph(scrambled.charAt(j)), (int) vec.x, (int) vec.y, (int) vec2.x, (int) vec2.y, respX, respY);
            }
            else
            {
                letterButtons[j] = new ButtonWidget("FakeButton" + j, unButtonImage, (int) vec.x, (int) vec.y, crudeButtonSize);
            }
        }

        // Soft keys follow the new bottom edge and right edge using the same formulas as in
        // loadImages.
        softKeys[0].setPosition(0, screenHeight - backKeyImage.getHeight(), 0);
        softKeys[1].setPosition(screenWidth - menuKeyImage.getWidth(), screenHeight - menuKeyImage.getHeight(), 0);
        softKeys[2].setPosition(screenWidth / 2 - menuKeyImage.getWidth() / 2, screenHeight - menuKeyImage.getHeight(), 0);
    }

    private Vector2 getLetterPosition(int i)
    {
        // Also refreshes the stored screen size as a side effect, since the grid is centred on the
        // current canvas.
        screenWidth = getWidth();
        screenHeight = getHeight();

        int middleX = screenWidth / 2;
        int middleY = screenHeight / 2;
        byte buttonVertSep = 9;
        int buttonVertSpacing = screenHeight / buttonVertSep;
        // Centres a 3x3 grid, shifted down by one ninth of the height; with a 240x320 screen and
        // 40x40 buttons, seekX is 120-60+20 = 80 and seekY is 35+160-60+20 = 155.
        int seekX = middleX - buttonImage.getWidth() * 3 / 2 + buttonImage.getWidth() / 2;
        int seekY = buttonVertSpacing + middleY - buttonImage.getHeight() * 3 / 2 + buttonImage.getHeight() / 2;

        // Column is i % 3 and row is i / 3, both stepped by the image width; in the example above
        // index 4 lands at (120, 195).
        return new Vector2(seekX + i % 3 * buttonImage.getWidth(), seekY + i / 3 * buttonImage.getWidth());
    }

    public final Vector2 getAnswerSlotPosition(int i)
    {
        screenWidth = getWidth();
        screenHeight = getHeight();

        int midX = screenWidth / 2;
        int midY = screenHeight / 2;
        byte verticalItemCount = 9;
        int buttonSpacingVert = screenHeight / verticalItemCount;
        // The slot row is centred for the current word length; with a 240x320 screen, 40x40 grid
        // buttons, 30x30 slot images and a 5-letter word, answerStartX is 120-75 = 45 and
        // answerStartY is 35+160-60+20-30-15 = 110.
        int answerStartX = midX - selButtonImage.getWidth() * scrambled.length() / 2;
        int answerStartY = buttonSpacingVert + midY - buttonImage.getHeight() * 3 / 2 + buttonImage.getHeight() / 2 - selButtonImage.getHeight() - selButtonImage.getHeight() / 2;

        // Slot i is offset by half a slot and 2 pixels, so slot 0 in that example is at x 62 and
        // slot 4 at x 182.
        return new Vector2(answerStartX + i * selButtonImage.getWidth() + selButtonImage.getWidth() / 2 + 2, answerStartY);
    }

    public final void paint(Graphics graphics)
    {
        // A paint that finds another in progress draws nothing; the finally block clears the flag
        // even when drawing throws.
        if (painting)
        {
            return;
        }
        painting = true;

        try
        {
            if (midlet.debugGetBenchmark())
            {
                profiler.begin(0);
            }

            // A size change noticed here is handled inline through sizeChanged before drawing, so
            // the layout never uses stale dimensions.
            if (screenWidth != getWidth() || screenHeight != getHeight())
            {
                sizeChanged(getWidth(), getHeight());
                screenWidth = getWidth();
                screenHeight = getHeight();
            }

            screenWidth = getWidth();
            screenHeight = getHeight();

            int iconX = screenWidth - 5;
            int iconY = 5;
            int textCenterX = screenWidth / 2;

            int textRightX = iconX - 3 - starImage.getWidth() / 2;
            int textY = iconY + starImage.getHeight() / 2 - 2;

            // Layers go back to front: sky fill, hill image anchored to the bottom centre,
            // background sprites, soft keys, score, timer bar, departing buttons, tile shadows,
            // tiles, hint sprites and finally the two banners.
            graphics.setColor(150, 200, 255);
            graphics.fillRect(0, 0, screenWidth, screenHeight);

            graphics.drawImage(leafImage, textCenterX, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);

            for (int i = 0; i < backgroundItems.size(); i++)
            {
                ((Sprite) backgroundItems.elementAt(i)).render(graphics);
            }

            // The hint key shows the remaining hint count only in timed games; untimed games have
            // unlimited hints, so it shows a blank.
            if (timed == true)
            {
                softKeys[2].setText(String.valueOf(hintsLeft));
            }
            else
            {
                softKeys[2].setText(" ");
            }

            softKeys[0].setPosition(0, screenHeight - backKeyImage.getHeight(), 0);
            softKeys[1].setPosition(screenWidth - menuKeyImage.getWidth(), screenHeight - menuKeyImage.getHeight(), 0);
            softKeys[2].setPosition(screenWidth / 2 - menuKeyImage.getWidth() / 2, screenHeight - menuKeyImage.getHeight(), 0);

            for (int i = 0; i < 3; i++)
            {
                softKeys[i].render(graphics);
            }

            graphics.drawImage(starImage, iconX, iconY, Graphics.TOP | Graphics.RIGHT);
            textRenderer.drawLabel(graphics, textRightX, textY, Integer.toString(score), 0.5, 0);

            if (timed)
            {
                // Bar bounds default to the gfxSize 1 layout; sizes 0 and 2 replace them with
                // smaller and larger pixel values.
                int meterBarLeft = 33;
                int meterBarRight = 148;
                int meterBarTop = 8;
                int meterBarHeight = 8;

                int meterShadowOffset = 2;

                if (midlet.gfxSize() == 0)
                {
                    meterBarLeft = 24;
                    meterBarRight = 103;
                    meterBarTop = 5;
                    meterBarHeight = 6;
                    meterShadowOffset = 1;
                }
                else if (midlet.gfxSize() == 2)
                {
                    meterBarLeft = 48;
                    meterBarRight = 215;
                    meterBarTop = 12;
                    meterBarHeight = 12;
                    meterShadowOffset = 3;
                }

                graphics.drawImage(timerImage, 5, 5, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 0, 0);
                graphics.fillRoundRect(meterBarLeft, meterBarTop + 5, meterBarRight - meterBarLeft - 1, meterBarHeight, 5, 5);
                graphics.setColor(255, 100, 100);
                graphics.fillRect(meterBarLeft, meterBarTop + 5 + meterShadowOffset, meterBarRight - meterBarLeft - 1, 2);

                graphics.setColor(100, 255, 100);
                // The green fill scales with the fraction of time left: at default bounds the full
                // width is 115, so 25000 of 50000 ms gives (int)(115 * 0.5) = 57 pixels over the
                // red background bar.
                graphics.fillRoundRect(meterBarLeft, meterBarTop + 5, (int) ((meterBarRight - meterBarLeft) * ((double) timeLeft / timeLimit)), meterBarHeight, 5, 5);
                graphics.setColor(150, 255, 150);
                graphics.fillRect(meterBarLeft, meterBarTop + 5 + meterShadowOffset, (int) ((meterBarRight - meterBarLeft) * ((double) timeLeft / timeLimit)), 2);
            }

            for (int i = 0; i < flyingButtons.size(); i++)
            {
                ((Sprite) flyingButtons.elementAt(i)).render(graphics);
                ((Sprite) flyingButtons.elementAt(i)).renderShadow(graphics);
            }

            // All nine shadows are drawn before any tile, so no shadow can fall on top of a
            // neighbouring tile.
            for (int j = 0; j < 9; j++)
            {
                letterButtons[j].renderShadow(graphics);
            }

            for (int j = 0; j < 9; j++)
            {
                letterButtons[j].render(graphics);
            }

            for (int i = 0; i < hintEffects.size(); i++)
            {
                ((Sprite) hintEffects.elementAt(i)).render(graphics);
                ((Sprite) hintEffects.elementAt(i)).renderShadow(graphics);
            }

            // Banners are drawn last so the end-of-game messages cover the board.
            timeUpBanner.render(graphics);
            hiscoreBanner.render(graphics);

            graphics.setColor(0, 0, 0);
            if (midlet.debugGetBenchmark())
            {
                profiler.end(0);
                profiler.draw(graphics, 5, 5);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Cleared here rather than after the try so a drawing exception cannot leave paint
            // blocked for good.
            painting = false;
        }
    }

    public final int isAnswerCorrect()
    {
        String attemptedAnswer = new String();
        int i;

        // Builds the player's word by reading scrambled through the picked order; every slot up to
        // the word length must be filled, as a -1 entry would make charAt throw.
        for (i = 0; i < scrambled.length(); i++)
        {
            attemptedAnswer += scrambled.charAt(answerOrder[i]);
        }

        // Any entry in answers counts, so a word with several valid anagrams accepts each of them;
        // 1 means correct and 0 means no match.
        for (i = 0; i < answers.length; i++)
        {
            if (attemptedAnswer.compareTo(answers[i]) == 0)
            {
                return 1;
            }
        }

        return 0;
    }

    private void loadWord(int forceLength)
    {
        int wordLength = forceLength;

        // A length of 0 asks for a random one: nextInt(6) + 3 gives 3 to 8.
        if (forceLength == 0)
        {
            wordLength = random.nextInt(6) + 3;
        }

        // The first returned answer becomes the reference word that the shuffle and the hints use.
        answers = midlet.dbGetWord(wordLength);

        word = answers[0];

        // shuffle the letters of the word
        String scrambleTemp = new String();
        int scrambledTempIndex;
        int[] usedTempIndex = new int[word.length()];

        for (int i = 0; i < word.length(); i++)
        {
            usedTempIndex[i] = 0;
        }

        for (int i = 0; i < word.length(); i++)
        {
            // Rejection sampling: draws random indices until it finds one not yet used, so each
            // letter of word is taken exactly once and the result is a permutation.
            do
            {
                scrambledTempIndex = Math.abs(random.nextInt() % word.length());
            }
            while (usedTempIndex[scrambledTempIndex] == 1);

            scrambleTemp += word.charAt(scrambledTempIndex);
            usedTempIndex[scrambledTempIndex] = 1;
        }

        scrambled = scrambleTemp;

        // Padding the nine-entry grid with '0' keeps letters left over from a longer previous word
        // from matching key presses.
        for (int i = 0; i < 9; i++)
        {
            letters[i] = '0';
        }

        for (int i = 0; i < scrambled.length(); i++)
        {
            letters[i] = scrambled.charAt(i);
        }
    }

    public final void keyPressed(int n)
    {
        // While the end-of-game sequence runs, every key is ignored.
        if (inputEnabled == false)
        {
            return;
        }

        //small letters
        if (n >= 97 && n <= 122)
        {
            // A lowercase key selects the first grid tile with that letter that is not already in
            // the chosen stack; with two 'a' tiles at indices 1 and 4, the first press flags 1
            // and, once 1 is placed, the next flags 4.
            char key = (char) n;
            baseKeys:
            for (int i = 0; i < 9; i++)
            {
                if (letters[i] == key)
                {
                    boolean available = true;
                    // Scans only the chosenCount filled entries of the stack to decide whether the
                    // tile is already placed.
                    for (int z = 0; z < chosenCount; z++)
                    {
                        if (answerOrder[z] == i)
                        {
                            available = false;
                            break;
                        }
                    }
                    if (available == true)
                    {
                        pressed[i] = true;
                        break baseKeys;
                    }
                }
            }
        }

        //capitals stand for Polish letters
        if (n >= 65 && n <= 90)
        {
            char tempKey = (char) n;
            // Uppercase codes stand in for Polish letters, so 'S' searches for 'ś' and 'X' for
            // 'ź'; any other capital is searched for unchanged.
            if (tempKey == 'A')
            {
                tempKey = 'ą';
            }
            else if (tempKey == 'C')
            {
                tempKey = 'ć';
            }
            else if (tempKey == 'E')
            {
                tempKey = 'ę';
            }
            else if (tempKey == 'L')
            {
                tempKey = 'ł';
            }
            else if (tempKey == 'N')
            {
                tempKey = 'ń';
            }
            else if (tempKey == 'O')
            {
                tempKey = 'ó';
            }
            else if (tempKey == 'S')
            {
                tempKey = 'ś';
            }
            else if (tempKey == 'X')
            {
                tempKey = 'ź';
            }
            else if (tempKey == 'Z')
            {
                tempKey = 'ż';
            }

            // Same first-free-tile search as for lowercase keys, using the mapped character.
            for (int i = 0; i < 9; i++)
            {
                if (letters[i] == tempKey)
                {
                    boolean available = true;
                    for (int z = 0; z < chosenCount; z++)
                    {
                        if (answerOrder[z] == i)
                        {
                            available = false;
                            break;
                        }
                    }
                    if (available == true)
                    {
                        pressed[i] = true;
                        break;
                    }
                }
            }
        }

        // Digit keys 1 to 9 flag grid index 0 to 8 directly, without checking whether that tile is
        // already placed.
        if (n >= Canvas.KEY_NUM1 && n <= Canvas.KEY_NUM9)
        {
            pressed[n - Canvas.KEY_NUM1] = true;
        }

        // The key groups below are separate checks, each releasing the matching soft key's visual
        // and running its action: undo, pause or hint.
        if (n == Canvas.KEY_POUND || n == Canvas.KEY_STAR || n == Canvas.KEY_NUM0 || n == -6 || n == 8)
        {
            softKeys[0].release();

            undoLastLetter();
        }
        if (n == -7 || n == 10)
        {
            softKeys[1].release();
            midlet.comPause();
        }
        if (n == -5 || n == -1 || n == 32)
        {
            softKeys[2].release();
            showHint();
        }

        // Repaints at once so soft key feedback shows; letter moves themselves appear after run
        // consumes the flag.
        repaint();
    }

    private void undoLastLetter()
    {
        // Holds the same lock as the press loop in run, so an undo cannot pop the stack while run
        // is pushing onto it.
        synchronized (pressed)
        {
        // Undo with no letters placed does nothing.
        if (chosenCount <= 0)
        {
            return;
        }

        --chosenCount;
        // Pops the top entry: decrements the count first so it points at the last placed tile,
        // releases that tile and clears its slot entries.
        letterButtons[answerOrder[chosenCount]].release();
        slotUsed[answerOrder[chosenCount]] = -1;
        answerOrder[chosenCount] = -1;
        }
    }

    public final void startRound(boolean useTimer, boolean resetGame)
    {
        finished = false;
        inputEnabled = true;

        timed = useTimer;

        // A timed new game starts with one hint, a score of 0 and a full bar of 50000 ms.
        if (useTimer == true)
        {
            if (resetGame == true)
            {
                letterButtons = new ButtonWidget[9];
                hintEffects = new Vector();
                hintsLeft = 1;

                score = 0;
                timeLeft = timeLimit;
            }
            else
            {
                score++;
                // A solved word adds half of a ninth of the limit times the bonus: for score 1
                // that is 50000 / 9 = 5555, times 3 = 16665, halved to 8332 ms, then capped at
                // timeLimit.
                timeLeft += (timeLimit / 9 * timeBonuses[(score - 1) % timeBonuses.length]) / 2;
                if (timeLeft > timeLimit)
                {
                    timeLeft = timeLimit;
                }

                // Every fourth solved word in a timed game grants one extra hint.
                if (score % 4 == 0)
                {
                    hintsLeft++;
                }
            }
        }
        else
        {
            if (resetGame == false)
            {
                score++;
            }
            else
            {
                // Recreating the array leaves every entry null, so the loop below builds all nine
                // tiles fresh with no departing animations.
                letterButtons = new ButtonWidget[9];
                hintEffects = new Vector();
                hintsLeft = 0;

                score = 0;
            }
        }

        // Timed words grow with the score through timeBonuses: score 0 gives 3 letters, score 10
        // gives 9 and score 11 wraps back to 3; untimed length comes from mode.
        loadWord(timed ? timeBonuses[score % timeBonuses.length] : ((mode == 0) ? 0 : (random.nextInt(4) + 3)));

        for (int j = 0; j < 9; j++)
        {
            Vector2 vec = getLetterPosition(j);
            byte crudeButtonSize = 0;

            if (j < scrambled.length())
            {
                // A previous tile whose simple flag is true is deactivated and handed to
                // flyingButtons, so it keeps animating while the new tile takes its place.
                if (letterButtons[j] != null)
                {
                    if (letterButtons[j].simple == true)
                    {
                        letterButtons[j].deactivate();
                        flyingButtons.addElement(letterButtons[j]);
                    }
                }

                Vector2 vec2 = getAnswerSlotPosition(j);
                int respX;
                int respY;
                // New tiles enter from alternating sides: odd indices start past the right edge
                // and even ones past the left, up to 49 pixels further out, with y jittered by -25
                // to +24; on a 240-wide screen with 40-wide buttons tile 1 starts at x 280 to 329.
                if (j % 2 == 1)
                {
                    respX = screenWidth + buttonImage.getWidth() + random.nextInt(50);
                }
                else
                {
                    respX = 0 - buttonImage.getWidth() - random.nextInt(50);
                }
                respY = (int) (vec.y) + random.nextInt(50) - 25;

                letterButtons[j] = new ButtonWidget("Button" + j, buttonImage, noButtonImage, selButtonImage, textRenderer.glyph(scrambled.charAt(j)), (int) vec.x, (int) vec.y, (int) vec2.x, (int) vec2.y, respX, respY);
            }
            else
            {
                // Unused grid positions become filler tiles, built with the four-argument
                // constructor only when the previous tile's simple flag is false.
                if (letterButtons[j] != null)
                {
                    if (letterButtons[j].simple == false)
                    {
                        letterButtons[j] = new ButtonWidget("FakeButton" + j, unButtonImage, (int) vec.x, (int) vec.y);
                    }
                    else
                    {
                        letterButtons[j] = new ButtonWidget("FakeButton" + j, unButtonImage, (int) vec.x, (int) vec.y, crudeButtonSize);
                    }
                }
                else
                {
                    letterButtons[j] = new ButtonWidget("FakeButton" + j, unButtonImage, (int) vec.x, (int) vec.y, crudeButtonSize);
                }
            }
        }

        // Clears the chosen stack only; the tiles are new, so none need releasing.
        resetChosen();
    }

    private void resetChosen()
    {
        // Clears all ten entries of both arrays and empties the stack without touching the
        // buttons.
        for (int i = 0; i < 10; i++)
        {
            slotUsed[i] = -1;
            answerOrder[i] = -1;
        }

        chosenCount = 0;
    }

    public final void resetSlots()
    {
        int i;
        for (i = 0; i < 10; i++)
        {
            slotUsed[i] = -1;
            answerOrder[i] = -1;
        }

        chosenCount = 0;

        // Unlike resetChosen this also releases every tile, so all nine entries of letterButtons
        // must be non-null.
        for (i = 0; i < 9; i++)
        {
            letterButtons[i].release();
        }

        repaint();
    }

    protected final void showNotify()
    {
        lastTickTime = System.currentTimeMillis();
        // Each time the canvas becomes visible a new thread starts; resetting lastTickTime first
        // keeps the hidden period out of the first delta.
        gameThread = new Thread(this);
        gameThread.start();
    }

    protected final void hideNotify()
    {
        lastTickTime = System.currentTimeMillis();
        // Clearing the reference ends the run loop, which continues only while gameThread is the
        // thread executing it.
        gameThread = null;

        // Leaving the screen mid-game pauses through the midlet; after time runs out it does not.
        if (finished == false)
        {
            midlet.comPause();
        }
    }

    /**
     * Synchronized on the canvas, so a thread started by a quick hide and show waits until the
     * previous loop has exited.
     */
    public final synchronized void run()
    {
        lastTickTime = System.currentTimeMillis();
        while (gameThread == Thread.currentThread() && midlet.isRunning())
        {
            try
            {
                int delta = (int) (System.currentTimeMillis() - lastTickTime);

                lastTickTime = System.currentTimeMillis();

                // Clamped to 1..2500 ms so a long stall costs at most 2.5 seconds of timer and
                // animation in one step.
                if (delta > 2500)
                {
                    delta = 2500;
                }
                if (delta <= 1)
                {
                    delta = 1;
                }

                if (isShown())
                {
                    int i;

                    if (midlet.debugGetBenchmark())
                    {
                        profiler.begin(1);
                    }

                    // Key and pointer handlers only set these flags. Presses are applied here, on
                    // the game thread. A flag is cleared even when press refuses the move. The lock
                    // on pressed keeps an undo from the key thread out of the chosen-letter stack
                    // meanwhile.
                    synchronized (pressed)
                    {
                    for (i = 0; i < 9; i++)
                    {
                        if (pressed[i] == true)
                        {
                            // The target is the next free slot, so buttons flagged in one tick go
                            // into consecutive slots in index order.
                            Vector2 vec2 = getAnswerSlotPosition(chosenCount);
                            if (letterButtons[i].press((int) vec2.x, (int) vec2.y) == true)
                            {
                                answerOrder[chosenCount] = i;
                                ++chosenCount;

                                // When the last slot fills, the word-complete action is attached
                                // to the tile that filled it rather than run immediately.
                                if (chosenCount >= scrambled.length())
                                {
                                    letterButtons[i].setTask(buttonListener, true);
                                }
                            }
                        }

                        pressed[i] = false;
                    }
                    }

                    // After a removal the index steps back, since removeElementAt shifts the next
                    // sprite into the current position.
                    for (i = 0; i < flyingButtons.size(); i++)
                    {
                        Sprite tempSprite = ((Sprite) flyingButtons.elementAt(i));
                        tempSprite.update(delta);
                        if (tempSprite.isDone() == true)
                        {
                            flyingButtons.removeElementAt(i);
                            i--;
                        }
                    }

                    for (i = 0; i < hintEffects.size(); i++)
                    {
                        Sprite tempSprite2 = ((Sprite) hintEffects.elementAt(i));
                        tempSprite2.update(delta);
                        if (tempSprite2.isDone() == true)
                        {
                            hintEffects.removeElementAt(i);
                            i--;
                        }
                    }

                    for (i = 0; i < backgroundItems.size(); i++)
                    {
                        ((Sprite) backgroundItems.elementAt(i)).update(delta);
                    }
                    for (i = 0; i < 9; i++)
                    {
                        letterButtons[i].update(delta);
                    }

                    // Only timed games count down; timeLeft may go negative, for example through
                    // penalizeTime, and is clamped to 0 here.
                    if (timed == true)
                    {
                        timeLeft -= delta;
                        if (timeLeft <= 0)
                        {
                            timeLeft = 0;
                            // The finished flag makes this block run once per game even though
                            // timeLeft stays at 0 on later ticks.
                            if (finished == false)
                            {
                                // comSetHi reports whether the score beat the stored record, which
                                // picks the banner sequence and its follow-up action below.
                                boolean hiscoreBroken = midlet.comSetHi(score);

                                finished = true;
                                inputEnabled = false;
                                timeUpBanner.showPositive();

                                if (hiscoreBroken == false)
                                {
                                    timeUpBanner.addStep(0.04, -1.0);
                                    timeUpBanner.setTask(new MenuReturnAction(this), true);
                                }
                                else
                                {
                                    hiscoreBanner.addStep(0.04, -1.0);
                                    hiscoreBanner.showNegative();
                                    hiscoreBanner.addStep(0.1, -1.0);
                                    hiscoreBanner.setTask(new GameMenuAction(this), true);
                                }

                                // Releases all tiles and attaches LetterMatchAction to tile 0
                                // while input stays disabled.
                                resetSlots();
                                letterButtons[0].setTask(new LetterMatchAction(this), true);
                            }
                        }
                    }

                    for (i = 0; i < 3; i++)
                    {
                        softKeys[i].update(delta);
                    }

                    timeUpBanner.update(delta);
                    hiscoreBanner.update(delta);

                    if (midlet.debugGetBenchmark())
                    {
                        profiler.end(1);
                    }

                    repaint();
                }
                // Each pass counts at least 1 ms, so it also lasts at least that long.
                Thread.sleep(1);
            }
            catch (Exception e)
            {
            }
            Thread.yield();
        }
    }

    public final void pointerPressed(int x, int y)
    {
        if (inputEnabled == false)
        {
            return;
        }

        int i;

        // Each soft key is hit-tested on its own and runs the same undo, pause or hint actions as
        // the matching keys.
        for (i = 0; i < 3; i++)
        {
            if (softKeys[i].contains(x, y) == true)
            {
                softKeys[i].release();

                if (i == 0)
                {
                    undoLastLetter();
                }
                else if (i == 1)
                {
                    midlet.comPause();
                }
                else if (i == 2)
                {
                    showHint();
                }
            }
        }

        // Touched tiles are only flagged; run applies them on its next tick and repaints then, so
        // no repaint happens here.
        for (i = 0; i < 9; i++)
        {
            if (letterButtons[i].contains(x, y) == true)
            {
                pressed[i] = true;
            }
        }
    }

    private void showHint()
    {
        try
        {
            // No hint once the player has placed as many letters as the reference word has.
            if (chosenCount >= word.length())
            {
                return;
            }

            // Timed games spend a hint and refuse when none are left; untimed games never count
            // them.
            if (timed == true)
            {
                if (hintsLeft <= 0)
                {
                    return;
                }
                hintsLeft--;
            }

            // The hint shows the reference word's next letter, taken from answers[0], even when
            // the player's letters so far fit a different accepted answer.
            Sprite hinter = new Sprite("pomoc", textRenderer.glyph(word.charAt(chosenCount)), screenWidth / 2, (int) (screenHeight - textRenderer.lineHeight() / 2.0), Graphics.HCENTER | Graphics.VCENTER, 0);

            hintEffects.addElement(hinter);
            Vector2 vec2 = getAnswerSlotPosition(chosenCount);

            // The sprite starts at the bottom centre, moves to the next free slot, then holds a
            // step and finishes so run removes it once isDone is true.
            hinter.moveTo(vec2.x, vec2.y, 0.1, 1.0);
            hinter.addStep(0.1, 0);
            hinter.finish();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * These static accessors give other classes in the package read access to private round state.
     */
    static String getWord(AnagramCanvas canvas)
    {
        return canvas.word;
    }

    static String getScrambled(AnagramCanvas canvas)
    {
        return canvas.scrambled;
    }

    static int getChosenCount(AnagramCanvas canvas)
    {
        return canvas.chosenCount;
    }

    static ButtonWidget[] getButtons(AnagramCanvas canvas)
    {
        return canvas.letterButtons;
    }

    static int[] getAnswerOrder(AnagramCanvas canvas)
    {
        return canvas.answerOrder;
    }

    /**
     * Returns the current count and then advances it, so the caller gets the slot index it is
     * filling.
     */
    static int nextChosenIndex(AnagramCanvas canvas)
    {
        return canvas.chosenCount++;
    }

    static int getState(AnagramCanvas canvas)
    {
        return canvas.state;
    }

    static boolean isTimed(AnagramCanvas canvas)
    {
        return canvas.timed;
    }

    /**
     * Subtracts from the remaining time and returns the new value; a result at or below zero ends
     * a timed game on run's next tick.
     */
    static int penalizeTime(AnagramCanvas canvas, int penaltyMs)
    {
        return canvas.timeLeft -= penaltyMs;
    }
}

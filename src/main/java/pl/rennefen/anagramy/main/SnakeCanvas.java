/*
 * Runs a snake game on a 15 by 15 board that wraps at its edges, drawn full screen in shades of
 * green. A thread started in showNotify moves the snake one cell every 250 ms while neither the
 * title nor the pause state is showing, and stops once hideNotify clears gameThread. keyPressed
 * and pointerPressed only change state flags and the queued turn, which the thread applies on its
 * next move. The high score is read from the app on construction. It is written back when a
 * finished game beats it, or cleared with key 8 on the title screen.
 */
package pl.rennefen.anagramy.main;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class SnakeCanvas extends GameCanvas implements Runnable
{
    private AppController midlet;
    private Thread gameThread;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Time of the last move; the thread moves again once 250 ms have passed since then.
     */
    private long lastMoveTime;
    private Random random;
    /**
     * True while the title hint is shown and the snake stands still; endGame sets it and resetGame
     * clears it.
     */
    private boolean showingTitle;
    /**
     * Blocks moves while true; every show and hide of the canvas sets it, so play resumes only
     * after key 5.
     */
    private boolean paused;
    private int gridCols;
    private int gridRows;
    private int cellSize;
    private int markerSize;
    private int offsetX;
    private int offsetY;
    /**
     * Cell coordinates of the snake with the head at index 0; only the first snakeLength entries
     * are in play, and the 256 entries cap the length at 255.
     */
    private int[] snakeX;
    private int[] snakeY;
    private int snakeLength;
    // 0 = up, 1 = right, 2 = down, 3 = left
    private int direction;
    /**
     * Turn queued by a key, applied at the next move and then set back to -1, which means keep the
     * current heading.
     */
    private int nextDirection;
    private int foodX;
    private int foodY;
    /**
     * Food eaten in the current game; placeFood adds one each time it places new food.
     */
    private int score;
    private int hiScore;
    private char[] titleHint;
    private char[] pauseHint;
    /**
     * The score/hiScore text drawn at the board's top-left, rebuilt whenever either value changes.
     */
    private char[] scoreText;

    public SnakeCanvas(AppController midlet)
    {
        super(false);
        this.random = new Random();
        this.showingTitle = true;
        this.paused = false;
        this.gridCols = 15;
        this.gridRows = 15;
        this.cellSize = 0;
        this.markerSize = this.cellSize / 6;
        this.offsetX = 0;
        this.offsetY = 0;
        this.snakeX = new int[256];
        this.snakeY = new int[256];
        this.snakeLength = 1;
        this.direction = 1;
        this.nextDirection = -1;
        this.foodX = 0;
        this.foodY = 0;
        this.score = 0;
        this.hiScore = 0;
        this.titleHint = "1:start, 3:koniec, 8:hi=0".toCharArray();
        this.pauseHint = "5:kontynuuj, 3:koniec".toCharArray();
        this.scoreText = "pkt:0/hi:0".toCharArray();
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.hiScore = this.midlet.funSnakeGetHi();

        this.showingTitle = true;
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();
        // Computes the cell size and board offsets before the first paint.
        this.sizeChanged(this.canvasWidth, this.canvasHeight);
        this.resetGame();
        // resetGame clears showingTitle, so it is set again to open on the title screen.
        this.showingTitle = true;
        this.lastMoveTime = System.currentTimeMillis();
        this.repaint();
    }

    /**
     * Starts a new game. A higher score from the last game first becomes hiScore, then a five-cell
     * snake is stacked on the centre cell (7, 7), heading right.
     */
    private void resetGame()
    {
        this.snakeLength = 5;
        if(this.score > this.hiScore)
        {
            this.hiScore = this.score;
        }

        for(int i = 0; i < this.snakeX.length; ++i)
        {
            this.snakeX[i] = 0;
            this.snakeY[i] = 0;
        }

        this.snakeX[0] = this.gridCols / 2;
        this.snakeY[0] = this.gridRows / 2;
        int i;
        for(i = 1; i < this.snakeLength; ++i)
        {
            this.snakeX[i] = this.snakeX[0];
            this.snakeY[i] = this.snakeY[0];
        }

        this.direction = 1;
        this.placeFood();
        // placeFood has just added one to score, so score is zeroed only after it and the new game
        // starts at 0.
        this.score = 0;
        this.scoreText = new StringBuffer().append(this.score).append("/").append(this.hiScore).toString().toCharArray();
        this.nextDirection = -1;
        this.paused = false;
        this.showingTitle = false;
    }

    private void placeFood()
    {
        // A snake covering all 225 cells leaves no place for food, so the game ends instead.
        if(this.snakeLength >= this.gridCols * this.gridRows)
        {
            this.endGame();
        }
        else
        {
            // Retry until the food lands on a cell free of the snake
            int occupied = 1;
            while(occupied == 1)
            {
                occupied = 0;
                this.foodX = this.random.nextInt(this.gridCols);
                this.foodY = this.random.nextInt(this.gridRows);

                for(int i = 0; i < this.snakeLength; ++i)
                {
                    if(this.foodX == this.snakeX[i] && this.foodY == this.snakeY[i])
                    {
                        occupied = 1;
                        break;
                    }
                }
            }

            ++this.score;
            this.scoreText = new StringBuffer().append(this.score).append("/").append(this.hiScore).toString().toCharArray();
        }
    }

    /**
     * Shows the title and saves score through the app when it beats hiScore; the hiScore field
     * itself is only raised in resetGame.
     */
    private void endGame()
    {
        this.showingTitle = true;
        this.paused = false;
        if(this.score > this.hiScore)
        {
            this.midlet.funSnakeSetHi(this.score);
        }

        this.repaint();
    }

    public final void run()
    {
        long now = System.currentTimeMillis();

        // Loops until hideNotify clears gameThread, a newer thread replaces it, or the app stops
        // running.
        while(this.gameThread == Thread.currentThread() && this.midlet.isRunning())
        {
            try
            {
                Thread.yield();
                if(!this.showingTitle && !this.paused && (now = System.currentTimeMillis()) - this.lastMoveTime >= 250L)
                {
                    this.lastMoveTime = now;

                    int i;
                    // Each body cell takes the place of the one ahead of it, working from the tail
                    // forward, before the head moves; the cell behind the head keeps the head's
                    // old place.
                    for(i = this.snakeLength - 1; i > 0; --i)
                    {
                        this.snakeX[i] = this.snakeX[i - 1];
                        this.snakeY[i] = this.snakeY[i - 1];
                    }

                    // A queued turn takes effect only here, so of several presses between two
                    // moves only the last one counts.
                    if(this.nextDirection != -1)
                    {
                        this.direction = this.nextDirection;
                        this.nextDirection = -1;
                    }

                    if(this.direction == 1)
                    {
                        ++this.snakeX[0];
                    }
                    else if(this.direction == 3)
                    {
                        --this.snakeX[0];
                    }
                    else if(this.direction == 2)
                    {
                        ++this.snakeY[0];
                    }
                    else if(this.direction == 0)
                    {
                        --this.snakeY[0];
                    }

                    // The board wraps around at its edges
                    if(this.snakeX[0] >= this.gridCols)
                    {
                        this.snakeX[0] = 0;
                    }
                    else if(this.snakeX[0] < 0)
                    {
                        this.snakeX[0] = this.gridCols - 1;
                    }
                    else if(this.snakeY[0] >= this.gridRows)
                    {
                        this.snakeY[0] = 0;
                    }
                    else if(this.snakeY[0] < 0)
                    {
                        this.snakeY[0] = this.gridRows - 1;
                    }

                    // The head landing on any body cell ends the game through endGame, which shows
                    // the title and stops further moves.
                    for(i = 1; i < this.snakeLength; ++i)
                    {
                        if(this.snakeX[0] == this.snakeX[i] && this.snakeY[0] == this.snakeY[i])
                        {
                            this.endGame();
                        }
                    }

                    if(this.snakeX[0] == this.foodX && this.snakeY[0] == this.foodY)
                    {
                        // Eating grows the snake by one. The new tail cell copies the old tail so
                        // it fills in on the next move; at the 255 cap the length stays the same.
                        ++this.snakeLength;
                        if(this.snakeLength >= this.snakeX.length)
                        {
                            this.snakeLength = this.snakeX.length - 1;
                        }
                        else
                        {
                            this.snakeX[this.snakeLength - 1] = this.snakeX[this.snakeLength - 2];
                            this.snakeY[this.snakeLength - 1] = this.snakeY[this.snakeLength - 2];
                        }

                        this.placeFood();
                    }

                    // The thread draws each move straight to the off-screen buffer and flushes it,
                    // rather than going through repaint.
                    this.paint(this.getGraphics());
                    this.flushGraphics();
                }
            }
            catch(Exception e)
            {
                ;
            }
        }
    }

    public final void paint(Graphics g)
    {
        try
        {
            // A size change that sizeChanged didn't report is caught here, and the layout is
            // recomputed.
            if(this.canvasWidth != this.getWidth() || this.canvasHeight != this.getHeight())
            {
                this.canvasWidth = this.getWidth();
                this.canvasHeight = this.getHeight();
                this.sizeChanged(this.canvasWidth, this.canvasHeight);
            }

            g.setColor(140, 172, 15);
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            g.setColor(15, 55, 15);

            int i;
            // Body cells are filled dark, then the head is redrawn lighter with a black square one
            // marker in from its top-left corner.
            for(i = 0; i < this.snakeLength; ++i)
            {
                g.fillRect(this.offsetX + this.snakeX[i] * this.cellSize, this.offsetY + this.snakeY[i] * this.cellSize, this.cellSize, this.cellSize);
            }

            g.setColor(45, 105, 45);
            g.fillRect(this.offsetX + this.snakeX[0] * this.cellSize, this.offsetY + this.snakeY[0] * this.cellSize, this.cellSize, this.cellSize);
            g.setColor(0, 0, 0);
            g.fillRect(this.offsetX + this.snakeX[0] * this.cellSize + this.markerSize, this.offsetY + this.snakeY[0] * this.cellSize + this.markerSize, this.markerSize, this.markerSize);
            // Food is a plus of four black marker squares around a lighter centre square, inside
            // the top-left three markers of its cell.
            g.fillRect(this.offsetX + this.foodX * this.cellSize + this.markerSize, this.offsetY + this.foodY * this.cellSize, this.markerSize, this.markerSize);
            g.fillRect(this.offsetX + this.foodX * this.cellSize, this.offsetY + this.foodY * this.cellSize + this.markerSize, this.markerSize, this.markerSize);
            g.fillRect(this.offsetX + this.foodX * this.cellSize + (this.markerSize << 1), this.offsetY + this.foodY * this.cellSize + this.markerSize, this.markerSize, this.markerSize);
            g.fillRect(this.offsetX + this.foodX * this.cellSize + this.markerSize, this.offsetY + this.foodY * this.cellSize + (this.markerSize << 1), this.markerSize, this.markerSize);
            g.setColor(45, 105, 45);
            g.fillRect(this.offsetX + this.foodX * this.cellSize + this.markerSize, this.offsetY + this.foodY * this.cellSize + this.markerSize, this.markerSize, this.markerSize);
            g.drawChars(this.scoreText, 0, this.scoreText.length, this.offsetX + 5, this.offsetY + 5, Graphics.TOP | Graphics.LEFT);
            // The title or pause hint is centred horizontally on the board and starts at its
            // vertical middle.
            if(this.showingTitle)
            {
                g.drawChars(this.titleHint, 0, this.titleHint.length, this.offsetX + this.gridCols * this.cellSize / 2, this.offsetY + this.gridRows * this.cellSize / 2, Graphics.TOP | Graphics.HCENTER);
            }
            else if(this.paused)
            {
                g.drawChars(this.pauseHint, 0, this.pauseHint.length, this.offsetX + this.gridCols * this.cellSize / 2, this.offsetY + this.gridRows * this.cellSize / 2, Graphics.TOP | Graphics.HCENTER);
            }

            g.setColor(15, 55, 15);
            g.drawRect(this.offsetX, this.offsetY, this.gridCols * this.cellSize - 1, this.gridRows * this.cellSize - 1);
        }
        catch(Exception e)
        {
            ;
        }
    }

    protected final void keyPressed(int keyCode)
    {
        // Digit keys of the keypad
        int digit = keyCode - Canvas.KEY_NUM0;
        // On the title screen, 1 starts a game, 3 returns to the app menu and 8 clears the high
        // score. While paused, 5 resumes and 3 ends the game. During play, 7 and 9 turn left and
        // right relative to the heading, 2, 8, 4 and 6 choose up, down, left and right unless that
        // is straight back, and 5 pauses.
        if(this.showingTitle)
        {
            if(digit == 1)
            {
                this.resetGame();
                return;
            }

            if(digit == 3)
            {
                this.midlet.comMenu();
                return;
            }

            if(digit == 8)
            {
                this.score = 0;
                this.hiScore = 0;
                this.scoreText = new StringBuffer().append(this.score).append("/").append(this.hiScore).toString().toCharArray();
                this.midlet.funSnakeSetHi(0);
                this.repaint();
            }
        }
        else if(this.paused)
        {
            if(digit == 5)
            {
                this.paused = false;
                this.repaint();
                return;
            }

            if(digit == 3)
            {
                this.endGame();
                return;
            }
        }
        else if(digit == 7)
        {
            // Example: heading up (0), key 7 queues 3, left; key 9 while heading left (3) wraps to
            // 0, up.
            this.nextDirection = this.direction - 1;
            if(this.nextDirection < 0)
            {
                this.nextDirection = 3;
            }
        }
        else if(digit == 9)
        {
            this.nextDirection = this.direction + 1;
            if(this.nextDirection > 3)
            {
                this.nextDirection = 0;
            }
        }
        else if(digit == 2 && this.direction != 2)
        {
            this.nextDirection = 0;
        }
        else if(digit == 8 && this.direction != 0)
        {
            this.nextDirection = 2;
        }
        else if(digit == 4 && this.direction != 1)
        {
            this.nextDirection = 3;
        }
        else if(digit == 6 && this.direction != 3)
        {
            this.nextDirection = 1;
        }
        else if(digit == 5)
        {
            this.paused = true;
            this.repaint();
        }
    }

    // Maps a touch on a 3x3 grid of the screen to the keypad digits 1-9
    public final void pointerPressed(int x, int y)
    {
        // Example on 240x320: a touch at (200,300) gives 600/240 + 900/320*3 + 1 = 9.
        this.keyPressed(x * 3 / this.getWidth() + y * 3 / this.getHeight() * 3 + 1 + Canvas.KEY_NUM0);
    }

    protected final void hideNotify()
    {
        // Clearing gameThread ends the running loop; the game is also paused.
        this.gameThread = null;
        this.paused = true;
    }

    protected final void showNotify()
    {
        // A new thread starts each time the canvas is shown, paused until key 5; lastMoveTime is
        // reset so there is no immediate move after resuming.
        this.lastMoveTime = System.currentTimeMillis();
        this.gameThread = new Thread(this);
        this.paused = true;
        this.repaint();
        this.gameThread.start();
    }

    /**
     * Fits the square board to the screen, using the smaller of width/15 and height/15 as the cell
     * size, and centres it. Example on 240x320: 16 against 21 gives a cell size of 16, offsets (0,
     * 40) and a marker size of 5.
     */
    public final void sizeChanged(int width, int height)
    {
        this.canvasWidth = width;
        this.canvasHeight = height;
        if(this.canvasWidth / this.gridCols > this.canvasHeight / this.gridRows)
        {
            this.cellSize = this.canvasHeight / this.gridRows;
        }
        else
        {
            this.cellSize = this.canvasWidth / this.gridCols;
        }

        this.offsetX = this.canvasWidth / 2 - this.gridCols * this.cellSize / 2;
        this.offsetY = this.canvasHeight / 2 - this.gridRows * this.cellSize / 2;
        this.markerSize = this.cellSize / 3;
    }
}

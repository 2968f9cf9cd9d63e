/*
 * Shows the language selection menu on a full-screen canvas. The constructor loads three menu
 * images and builds a one-page menu with English, Polski and Italiano entries, each bound to a
 * task that switches the application language. showNotify starts a render thread, and hideNotify
 * clears the thread field. This ends the loop in run, because the loop only continues while that
 * field still refers to the running thread. Each pass advances the menu by the elapsed
 * milliseconds, then paints and flushes. Key and pointer input go straight to the menu and request
 * a repaint.
 */
package pl.rennefen.anagramy.main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.DataStore;

/**
 * Canvas that shows the language selection menu.
 */
public final class MenuCanvas2 extends GameCanvas implements Runnable {
private PagedMenu menu;
private AppController midlet;
private int canvasWidth, canvasHeight = 240, frameTime = 0;
private long lastTime = 0;

private Thread thread;

private Image imgMenu, imgMenuSel, imgEmpty;
private DataStore dataStore;


public MenuCanvas2(AppController m, DataStore font) {
    super(false);
    setFullScreenMode(true);
    midlet = m;
    dataStore = font;

    canvasWidth = getWidth();
    canvasHeight = getHeight();
    // If an image fails to load, the stack trace is printed and that image field stays null; it is
    // still passed to the menu.
    try {
        imgMenu = Image.createImage(midlet.gfxPatch() + "menu.png");
        imgMenuSel = Image.createImage(midlet.gfxPatch() + "menusel.png");
        imgEmpty = Image.createImage(midlet.gfxPatch() + "pustka.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    lastTime = System.currentTimeMillis();


    {
        // The language index from getLang() is reused as the selected item index, so the item
        // order added below must match the language numbering; EnglishAction sets 0 for the first
        // item.
        int lastSelected = midlet.getLang();
        int lastPage = 0;
        if (this.menu != null) {
            lastSelected = this.menu.getSelectedIndex();
            lastPage = this.menu.getPage();
        }
        this.menu = new PagedMenu(1, dataStore, imgMenu, imgMenuSel, imgEmpty, canvasWidth, canvasHeight);
        this.menu.setRowCount(0, 3);
        this.menu.addItem("English", new EnglishAction(this));
        this.menu.addItem("Polski", new LangPolishSetupAction(this));
        this.menu.addItem("Italiano", new LangItalianSetupAction(this));
        this.menu.switchPage(lastPage);
        this.menu.setSelectedIndex(lastSelected);
    }
}

public final void run() {
    try {
        frameTime = 0;
        lastTime = System.currentTimeMillis();
        while ((thread == Thread.currentThread()) && midlet.isRunning()) {
            frameTime = (int) (System.currentTimeMillis() - lastTime);
            lastTime = System.currentTimeMillis();

            try {
                // A gap over 2500 ms, or a negative gap from a clock change, becomes 0 so the menu
                // does not jump ahead after a pause.
                if (frameTime > 2500 || frameTime < 0) {
                    frameTime = 0;
                }

                // While the canvas is hidden, nothing is updated or drawn, but the loop keeps
                // running until the thread field changes.
                if (isShown()) {
                    try {
                        menu.updateItems(frameTime);

                        paint(getGraphics());
                        flushGraphics();


                    } catch (Exception e) {
                        System.out.println("Go ex, " + e);
                    }

                }

            } catch (Exception e) {
            }

            // Yielding gives other threads, such as input handling, time between frames.
            Thread.yield();

        }
    } catch (Exception e) {
        System.out.println("Run ex, " + e);
    }


}


/* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#showNotify()
     */
protected final void showNotify() {
    lastTime = System.currentTimeMillis();
    // Each show starts a fresh thread; an older one exits at its next loop check because the
    // thread field no longer refers to it.
    thread = new Thread(this);
    thread.start();
}

/* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#hideNotify()
     */
protected final void hideNotify() {
    thread = null;
}

/**
 * Renders the background and the menu.
 *
 * @param g Graphics object used for drawing.
 */
public final void paint(Graphics g) {
    try {

        // The whole canvas is filled with the background colour before the menu draws over it.
        g.setColor(255, 128, 80);
        g.fillRect(0, 0, canvasWidth, canvasHeight);

        menu.paint(g);
    } catch (Exception e) {
        System.out.println("Paint ex, " + e);
    }
}

/* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#pointerPressed(int, int)
     */
public final void pointerPressed(int i, int j) {
    try {
        menu.selectAt(i, j);
        repaint();
    } catch (Exception e) {
    }
}

/* (non-Javadoc)
     * @see javax.microedition.lcdui.game.GameCanvas#keyPressed(int)
     */
public final void keyPressed(int keyCode) {
    try {

        menu.handleKey(keyCode);
        repaint();
    } catch (Exception e) {
    }
}

public AppController getMidlet() {
    return midlet;
}

/**
 * Static counterpart of getMidlet() for code that holds a canvas reference.
 */
static AppController getMidlet(MenuCanvas2 canvas) {
    return canvas.midlet;
}
}

/*
 * A sprite button. Reset moves it from its start point to its target. A press switches to the
 * pressed image and passes the listener to setTask. A release moves it back to the start. The
 * pressed flag makes a second press do nothing until release or reset. Paint draws the label over
 * the image through the DataStore.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonSprite
extends Sprite {
    private Task listener;
    private int startX;
    private int startY;
    private int targetX;
    private int targetY;
    private Image imageReleased;
    private Image imagePressed;
    private DataStore painter;
    private boolean pressed;
    /**
     * Passed to drawLabel on every paint; the constructor that takes labelSize replaces it.
     */
    private double labelSize = 0.5;
    /**
     * Used as the rate of the move to the target, the press step and the move back to the start.
     */
    private double rate = 0.25;

    /**
     * Start and target are stored so that reset and release can rebuild the same motions later.
     */
    public ButtonSprite(String name, Image imReleased, Image imPressed, DataStore storePainter, int startX, int startY, int targetX, int targetY, Task listener) {
        super(name, imReleased, startX, startY, Graphics.HCENTER | Graphics.VCENTER);
        this.imagePressed = imPressed;
        this.imageReleased = imReleased;
        this.painter = storePainter;
        this.listener = listener;
        this.startX = startX;
        this.startY = startY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.pressed = false;
        this.reset();
    }

    /**
     * Same as the other constructor, except that the label size, handed to drawLabel, is set by the
     * caller.
     */
    public ButtonSprite(String name, Image imReleased, Image imPressed, DataStore storePainter, int startX, int startY, int targetX, int targetY, Task listener, double labelSize) {
        super(name, imReleased, startX, startY, Graphics.HCENTER | Graphics.VCENTER);
        this.labelSize = labelSize;
        this.imagePressed = imPressed;
        this.imageReleased = imReleased;
        this.painter = storePainter;
        this.listener = listener;
        this.startX = startX;
        this.startY = startY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.pressed = false;
        this.reset();
    }

    /**
     * Queued actions are cleared so a half-done press or release stops. Then two moves to the
     * start point and a move to the target are queued. Pressed is cleared so the next press is
     * accepted.
     */
    public final void reset() {
        this.clearActions();
        this.moveTo(this.startX, this.startY, 0.0, 1.0);
        this.moveTo(this.startX, this.startY, 3.0, 1.0);
        this.moveTo(this.targetX, this.targetY, this.rate, 1.0);
        this.pressed = false;
    }

    public final void paint(Graphics g) {
        // The image is drawn first so the label lands on top of it, at the position truncated to
        // integers.
        super.paint(g);
        this.painter.drawLabel(g, (int)this.position.x, (int)this.position.y, this.label, this.labelSize, this.labelStyle);
    }

    public final boolean press() {
        // While already pressed, this returns false and queues nothing.
        if (!this.pressed) {
            this.clearActions();
            this.showPressedImage();
            this.addStep(this.rate, 0.0);
            if (this.listener != null) {
                this.setTask(this.listener, true);
            }
            this.pressed = true;
            return true;
        }
        return false;
    }

    public final void release() {
        this.clearActions();
        this.moveTo(this.startX, this.startY, this.startX, this.startY, this.rate, 1.0);
        this.pressed = false;
    }

    public final void showPressedImage() {
        this.setImage(this.imagePressed);
    }

    public final void showReleasedImage() {
        this.setImage(this.imageReleased);
    }
}

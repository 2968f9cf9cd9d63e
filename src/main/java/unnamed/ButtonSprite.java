package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonSprite
extends Sprite {
    private Task listener;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private Image imageReleased;
    private Image imagePressed;
    private DataStore painter;
    private boolean pressed;
    private double alpha = 0.5;
    private double scale = 0.25;

    /**
     * Position and size are stored so that reset and release can rebuild the same motions later.
     */
    public ButtonSprite(String name, Image imReleased, Image imPressed, DataStore storePainter, int x, int y, int w, int h, Task listener) {
        super(name, imReleased, x, y, Graphics.HCENTER | Graphics.VCENTER);
        this.imagePressed = imPressed;
        this.imageReleased = imReleased;
        this.painter = storePainter;
        this.listener = listener;
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
        this.pressed = false;
        this.reset();
    }

    /**
     * Same as the other constructor, except that alpha, the value passed when drawing the label,
     * is set by the caller.
     */
    public ButtonSprite(String name, Image imReleased, Image imPressed, DataStore storePainter, int x, int y, int w, int h, Task listener, double alpha) {
        super(name, imReleased, x, y, Graphics.HCENTER | Graphics.VCENTER);
        this.alpha = alpha;
        this.imagePressed = imPressed;
        this.imageReleased = imReleased;
        this.painter = storePainter;
        this.listener = listener;
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
        this.pressed = false;
        this.reset();
    }

    /**
     * Drops any queued actions before queueing the idle motions, and clears pressed so the next
     * press is accepted.
     */
    public final void reset() {
        this.clearActions();
        this.moveTo(this.posX, this.posY, 0.0, 1.0);
        this.moveTo(this.posX, this.posY, 3.0, 1.0);
        this.moveTo(this.width, this.height, this.scale, 1.0);
        this.pressed = false;
    }

    /**
     * The label is drawn after the sprite image, so it appears on top of it.
     */
    public final void paint(Graphics g) {
        super.paint(g);
        this.painter.drawLabel(g, (int)this.position.x, (int)this.position.y, this.label, this.alpha, this.labelStyle);
    }

    /**
     * Returns true only on the first press after a reset or release. Later calls return false and
     * queue nothing. With a null listener, no callback is queued.
     */
    public final boolean press() {
        if (!this.pressed) {
            this.clearActions();
            this.showPressedImage();
            this.addStep(this.scale, 0.0);
            if (this.listener != null) {
                this.setTask(this.listener, true);
            }
            this.pressed = true;
            return true;
        }
        return false;
    }

    /**
     * Replaces whatever press animation is queued and allows press to fire again.
     */
    public final void release() {
        this.clearActions();
        this.moveTo(this.posX, this.posY, this.posX, this.posY, this.scale, 1.0);
        this.pressed = false;
    }

    public final void showPressedImage() {
        this.setImage(this.imagePressed);
    }

    public final void showReleasedImage() {
        this.setImage(this.imageReleased);
    }
}

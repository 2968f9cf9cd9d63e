package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A soft-key button of the game screen: an image placed by its top left corner, with the label
 * drawn on it when showLabel is set.
 */
public final class Menu extends Sprite {
    public Menu(String label, Image image, DataStore store, int x, int y, boolean showLabel) {
        super(label, image, store, x, y, Graphics.TOP | Graphics.LEFT, 1);
        this.label = showLabel ? label : null;
    }

    public final void setPosition(int x, int y, int anchor) {
        this.position.x = x;
        this.position.y = y;
        this.anchor = anchor;
    }

    /**
     * Dips the key and brings it back, as it is let go.
     */
    public final void release() {
        this.clearActions();
        this.addStep(0.0, 0.8);
        this.addStep(0.3, 1.0);
    }
}

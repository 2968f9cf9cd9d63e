package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColorSwatch
extends Sprite {
    private Image normalImage;
    private Image hoverImage;
    private String positiveLabel;
    private String negativeLabel;

    /**
     * The sprite name is fixed for every swatch.
     */
    public ColorSwatch(DataStore storePainter, Image normalImg, Image hoverImg, String pos, String neg, int x, int y) {
        super("kolor", normalImg, storePainter, x, y, Graphics.HCENTER | Graphics.VCENTER, 0);
        this.normalImage = normalImg;
        this.hoverImage = hoverImg;
        this.positiveLabel = pos;
        this.negativeLabel = neg;
    }

    /**
     * Replaces queued actions before swapping the image and queueing the two steps.
     */
    public final void showNormal() {
        this.clearActions();
        this.setImage(this.normalImage);
        this.addStep(0.0, 0.8);
        this.addStep(0.1, 0.0);
    }

    public final void showHover() {
        this.clearActions();
        this.setImage(this.hoverImage);
        this.addStep(0.0, 0.8);
        this.addStep(0.1, 0.0);
    }

    public final void showPositive() {
        this.clearActions();
        this.showText(this.positiveLabel, 0.6, 0, 150, 0, 0);
        this.addStep(0.0, 1.0);
        this.addStep(0.2, 0.05);
        this.addStep(0.1, -1.0);
        this.addStep(0.0, 0.0);
    }

    /**
     * Unlike showPositive, this does not clear queued actions, so its steps are appended after any
     * already queued.
     */
    public final void showNegative() {
        this.showText(this.negativeLabel, 0.5, 0, 0, 100, 0);
        this.addStep(0.0, 1.0);
        this.addStep(0.2, 0.05);
        this.addStep(0.1, -1.0);
        this.addStep(0.0, 0.0);
    }
}

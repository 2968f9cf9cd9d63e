/*
 * A feedback sprite. showCorrect and showWrong swap in one of two images and queue two steps.
 * showPositive and showNegative show one of two texts and queue a four-step sequence.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColorSwatch
extends Sprite {
    private Image correctImage;
    private Image wrongImage;
    private String positiveLabel;
    private String negativeLabel;

    public ColorSwatch(DataStore storePainter, Image correctImg, Image wrongImg, String pos, String neg, int x, int y) {
        // The sprite's name is fixed and it is centred on x, y.
        super("kolor", correctImg, storePainter, x, y, Graphics.HCENTER | Graphics.VCENTER, 0);
        this.correctImage = correctImg;
        this.wrongImage = wrongImg;
        this.positiveLabel = pos;
        this.negativeLabel = neg;
    }

    public final void showCorrect() {
        // Queued actions are cleared first, so only this sequence runs.
        this.clearActions();
        this.setImage(this.correctImage);
        this.addStep(0.0, 0.8);
        this.addStep(0.1, 0.0);
    }

    public final void showWrong() {
        this.clearActions();
        this.setImage(this.wrongImage);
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

    public final void showNegative() {
        this.showText(this.negativeLabel, 0.5, 0, 0, 100, 0);
        this.addStep(0.0, 1.0);
        this.addStep(0.2, 0.05);
        this.addStep(0.1, -1.0);
        this.addStep(0.0, 0.0);
    }
}

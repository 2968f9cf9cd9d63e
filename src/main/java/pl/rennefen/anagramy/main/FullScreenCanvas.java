/*
 * Game canvas that passes false to its superclass and switches itself to full-screen mode.
 */
package pl.rennefen.anagramy.main;

import javax.microedition.lcdui.game.GameCanvas;

public final class FullScreenCanvas extends GameCanvas {
    public FullScreenCanvas() {
        super(false);
        setFullScreenMode(true);
    }
}

/*
 * Menu task that starts an easy free game by calling the application's comStartFreeEasy through
 * the menu canvas.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

/**
 * Starts an easy free game
 */
final class StartFreeEasyAction extends BaseTask {
    private final MenuCanvas menuCanvas;

    StartFreeEasyAction(MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
    }

    public final void run() {
        menuCanvas.app.comStartFreeEasy();
    }
}

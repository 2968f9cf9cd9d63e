/*
 * Menu task that resumes the paused game by calling the application's continue command, reached
 * through the menu canvas's app field.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

/**
 * Continues paused game
 */
final class ContinueAction extends BaseTask {
    private final MenuCanvas menuCanvas;

    ContinueAction(MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
    }

    public final void run() {
        menuCanvas.app.comContinue();
    }
}

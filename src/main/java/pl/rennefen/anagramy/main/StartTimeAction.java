/*
 * Menu task that starts a timed game by calling the application's comStartTime through the menu
 * canvas.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

/**
 * Starts a timed game
 */
final class StartTimeAction extends BaseTask {
    private final MenuCanvas menuCanvas;

    StartTimeAction(MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
    }

    public final void run() {
        menuCanvas.app.comStartTime();
    }
}

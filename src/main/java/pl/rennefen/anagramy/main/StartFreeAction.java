/*
 * Menu task that starts a free game by calling the application's comStartFree through the menu
 * canvas.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

/**
 * Starts a free game
 */
final class StartFreeAction extends BaseTask {
    private final MenuCanvas menuCanvas;

    StartFreeAction(MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
    }

    public final void run() {
        menuCanvas.app.comStartFree();
    }
}

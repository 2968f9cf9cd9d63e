/*
 * Menu task that asks the application, reached through the menu canvas, to run its exit command.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

/**
 * Triggers exit action
 */
final class ExitAction extends BaseTask {
    private final MenuCanvas menuCanvas;

    ExitAction(MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
    }

    public final void run() {
        menuCanvas.app.comExit();
    }
}

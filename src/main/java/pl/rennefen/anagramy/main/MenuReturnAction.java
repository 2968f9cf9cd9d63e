package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

/**
 * Leaves the game for the main menu, which comMenu opens at item 1.
 */
final class MenuReturnAction extends BaseTask {
    private final AnagramCanvas gameScreen;

    MenuReturnAction(AnagramCanvas anagramCanvas) {
        this.gameScreen = anagramCanvas;
    }

    public final void run() {
        this.gameScreen.midlet.comMenu();
    }
}

/*
 * Task that returns the app to the menu page through the game screen's midlet.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class GameMenuAction extends BaseTask {
    private final AnagramCanvas gameScreen;

    GameMenuAction(AnagramCanvas anagramCanvas) {
        this.gameScreen = anagramCanvas;
    }

    public final void run() {
        this.gameScreen.midlet.comMenu();
    }
}

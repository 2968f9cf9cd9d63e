/*
 * Language-menu task that sets language index 0, rebuilds the main menu, then shows the intro, in
 * exactly that order.
 */
package pl.rennefen.anagramy.main;

import unnamed.Task;

/**
 * Sets english app language
 */
final class EnglishAction implements Task {
    private final MenuCanvas2 canvas;

    EnglishAction(MenuCanvas2 menuCanvas2) {
        canvas = menuCanvas2;
    }

    public final void run() {
        // The language is set before initMenu so that the rebuilt menu uses it.
        canvas.getMidlet().setLang(0);
        canvas.getMidlet().initMenu();
        canvas.getMidlet().comIntro();
    }
}

/*
 * First-run language choice: stores language 1, then initMenu creates the menu that comIntro
 * needs, because Main builds no menu when the language was guessed.
 */
package pl.rennefen.anagramy.main;

import unnamed.Task;

final class LangPolishSetupAction implements Task {
    private final MenuCanvas2 langScreen;

    LangPolishSetupAction(MenuCanvas2 menuCanvas) {
        this.langScreen = menuCanvas;
    }

    public final void run() {
        MenuCanvas2.getMidlet(this.langScreen).setLang(1);
        MenuCanvas2.getMidlet(this.langScreen).initMenu();
        MenuCanvas2.getMidlet(this.langScreen).comIntro();
    }
}

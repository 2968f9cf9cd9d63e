/*
 * First-run language choice: stores language 2, then initMenu creates the menu that comIntro
 * needs, because Main builds no menu when the language was guessed.
 */
package pl.rennefen.anagramy.main;

import unnamed.Task;

final class LangItalianSetupAction implements Task {
    private final MenuCanvas2 langScreen;

    LangItalianSetupAction(MenuCanvas2 menuCanvas) {
        this.langScreen = menuCanvas;
    }

    public final void run() {
        MenuCanvas2.getMidlet(this.langScreen).setLang(2);
        MenuCanvas2.getMidlet(this.langScreen).initMenu();
        MenuCanvas2.getMidlet(this.langScreen).comIntro();
    }
}

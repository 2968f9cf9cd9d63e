/*
 * Task that stores language 0, switches the menu to page 4, then reloads databases, menu and
 * banners.
 */
package pl.rennefen.anagramy.main;

import unnamed.Task;

final class LangEnglishAction implements Task {
    private final MenuCanvas menuScreen;

    LangEnglishAction(MenuCanvas menuCanvas) {
        this.menuScreen = menuCanvas;
    }

    public final void run() {
        this.menuScreen.app.setLang(0);
        MenuCanvas.getMenu(this.menuScreen).switchPage(4);
        this.menuScreen.app.reloadLang();
    }
}

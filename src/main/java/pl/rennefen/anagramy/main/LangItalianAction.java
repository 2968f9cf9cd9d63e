/*
 * Task that stores language 2, switches the menu to page 4, then reloads databases, menu and
 * banners.
 */
package pl.rennefen.anagramy.main;

import unnamed.Task;

final class LangItalianAction implements Task {
    private final MenuCanvas menuScreen;

    LangItalianAction(MenuCanvas menuCanvas) {
        this.menuScreen = menuCanvas;
    }

    public final void run() {
        this.menuScreen.app.setLang(2);
        MenuCanvas.getMenu(this.menuScreen).switchPage(4);
        this.menuScreen.app.reloadLang();
    }
}

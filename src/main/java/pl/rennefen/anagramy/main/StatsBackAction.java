package pl.rennefen.anagramy.main;

import unnamed.Task;

/**
 * Switches the menu page and selects the entry of the current language
 */
final class StatsBackAction implements Task {
    private final MenuCanvas menuCanvas;

    StatsBackAction(MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
    }

    public final void run() {
        // The selection on page 29 uses the language index, so its items must follow language
        // order.
        menuCanvas.getMenu().switchPage(29);
        menuCanvas.getMenu().setSelectedIndex(menuCanvas.app.getLang());
    }
}

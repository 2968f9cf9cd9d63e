/*
 * Fills the four guessed-word statistic items of the menu canvas and then switches the menu to
 * page 15. Each item receives one text per language, in the order English, Polish, Italian,
 * together with the application's current language index. The first three items show
 * statsGetWordCountAll for modes 0, 1 and 2, each with second argument 1, and the fourth shows
 * their sum.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

/**
 * Shows numbers of guessed words
 */
final class WordCountStatsAction extends BaseTask {
    private final MenuCanvas menuCanvas;

    WordCountStatsAction(MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
    }

    public final void run() {
        menuCanvas.getGuessedItems()[0].setText(menuCanvas.app.getLang(), new String[]{
                "tournament: " + menuCanvas.app.statsGetWordCountAll(0, 1),
                "turniej: " + menuCanvas.app.statsGetWordCountAll(0, 1),
                "torneo: " + menuCanvas.app.statsGetWordCountAll(0, 1)});
        menuCanvas.getGuessedItems()[1].setText(menuCanvas.app.getLang(), new String[]{
                "tr.norm: " + menuCanvas.app.statsGetWordCountAll(1, 1),
                "tr.norm: " + menuCanvas.app.statsGetWordCountAll(1, 1),
                "fo.norm: " + menuCanvas.app.statsGetWordCountAll(1, 1)});
        menuCanvas.getGuessedItems()[2].setText(menuCanvas.app.getLang(), new String[]{
                "tr.easy: " + menuCanvas.app.statsGetWordCountAll(2, 1),
                "tr.łatw: " + menuCanvas.app.statsGetWordCountAll(2, 1),
                "fo.faci: " + menuCanvas.app.statsGetWordCountAll(2, 1)});
        // Example: word counts 4, 7 and 9 for modes 2, 1 and 0 give "total: 20". The parentheses
        // make the counts add as numbers before they are joined to the label.
        menuCanvas.getGuessedItems()[3].setText(menuCanvas.app.getLang(), new String[]{
                "total: " + (
                        menuCanvas.app.statsGetWordCountAll(2, 1)
                                + menuCanvas.app.statsGetWordCountAll(1, 1)
                                + menuCanvas.app.statsGetWordCountAll(0, 1)),
                "łącznie: " + (
                        menuCanvas.app.statsGetWordCountAll(2, 1)
                                + menuCanvas.app.statsGetWordCountAll(1, 1)
                                + menuCanvas.app.statsGetWordCountAll(0, 1)),
                "totale: " + (
                        menuCanvas.app.statsGetWordCountAll(2, 1)
                                + menuCanvas.app.statsGetWordCountAll(1, 1)
                                + menuCanvas.app.statsGetWordCountAll(0, 1))});
        // The page switch happens only after all four guessed-word texts have been set.
        menuCanvas.getMenu().switchPage(15);
    }
}

/*
 * Fills the four play-count statistic items of the menu canvas and then switches the menu to page
 * 14. Each item gets one text per language, in the order English, Polish, Italian, along with the
 * application's current language index. The first three items show statsGetPlaysCount for modes 0,
 * 1 and 2, and the fourth shows their sum.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

/**
 * Shows numbers of played games
 */
final class PlayCountStatsAction extends BaseTask {
    private final MenuCanvas menuCanvas;

    PlayCountStatsAction(MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
    }

    public final void run() {
        menuCanvas.getPlayCountItems()[0].setText(menuCanvas.app.getLang(), new String[]{
                "tournament: " + menuCanvas.app.statsGetPlaysCount(0),
                "turniej: " + menuCanvas.app.statsGetPlaysCount(0),
                "torneo: " + menuCanvas.app.statsGetPlaysCount(0)});
        menuCanvas.getPlayCountItems()[1].setText(menuCanvas.app.getLang(), new String[]{
                "tr.norm: " + menuCanvas.app.statsGetPlaysCount(1),
                "tr.norm: " + menuCanvas.app.statsGetPlaysCount(1),
                "fo.norm: " + menuCanvas.app.statsGetPlaysCount(1)});
        menuCanvas.getPlayCountItems()[2].setText(menuCanvas.app.getLang(), new String[]{
                "tr.easy: " + menuCanvas.app.statsGetPlaysCount(2),
                "tr.łatw: " + menuCanvas.app.statsGetPlaysCount(2),
                "fo.faci: " + menuCanvas.app.statsGetPlaysCount(2)});
        // Example: counts 3, 5 and 2 for modes 2, 1 and 0 give "total: 10". The parentheses make
        // the counts add as numbers before they are joined to the label.
        menuCanvas.getPlayCountItems()[3].setText(menuCanvas.app.getLang(), new String[]{
                "total: " + (
                        menuCanvas.app.statsGetPlaysCount(2)
                                + menuCanvas.app.statsGetPlaysCount(1)
                                + menuCanvas.app.statsGetPlaysCount(0)),
                "łącznie: " + (
                        menuCanvas.app.statsGetPlaysCount(2)
                                + menuCanvas.app.statsGetPlaysCount(1)
                                + menuCanvas.app.statsGetPlaysCount(0)),
                "totale: " + (
                        menuCanvas.app.statsGetPlaysCount(2)
                                + menuCanvas.app.statsGetPlaysCount(1)
                                + menuCanvas.app.statsGetPlaysCount(0))});
        // The page switch happens only after all four texts are set.
        menuCanvas.getMenu().switchPage(14);
    }
}

/*
 * Menu task that resets the statistics through the app and then switches the menu to page 1.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class ResetStatsCommand extends BaseTask
{
    private final MenuCanvas menuScreen;

    ResetStatsCommand(MenuCanvas menuScreen)
    {
        this.menuScreen = menuScreen;
    }

    public final void run()
    {
        this.menuScreen.app.statsReset();
        MenuCanvas.getMenu(this.menuScreen).switchPage(1);
    }
}

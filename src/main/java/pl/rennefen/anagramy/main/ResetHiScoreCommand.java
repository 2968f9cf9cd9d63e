/*
 * Menu task that resets the high score and the statistics through the app, then switches the menu
 * to page 1.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class ResetHiScoreCommand extends BaseTask
{
    private final MenuCanvas menuScreen;

    ResetHiScoreCommand(MenuCanvas menuScreen)
    {
        this.menuScreen = menuScreen;
    }

    public final void run()
    {
        this.menuScreen.app.comResetHiScore();
        this.menuScreen.app.statsReset();
        MenuCanvas.getMenu(this.menuScreen).switchPage(1);
    }
}

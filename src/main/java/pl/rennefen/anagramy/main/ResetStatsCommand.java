package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class ResetStatsCommand extends BaseTask
{
    private final MenuCanvas game;

    ResetStatsCommand(MenuCanvas game)
    {
        this.game = game;
    }

    public final void run()
    {
        // Statistics are cleared, then the menu returns to page 1 at its first item.
        this.game.app.statsReset();
        MenuCanvas.getMenu(this.game).switchPage(1);
    }
}

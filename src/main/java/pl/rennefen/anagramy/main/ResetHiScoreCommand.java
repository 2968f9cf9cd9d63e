package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class ResetHiScoreCommand extends BaseTask
{
    private final MenuCanvas game;

    ResetHiScoreCommand(MenuCanvas game)
    {
        this.game = game;
    }

    public final void run()
    {
        // Clears the high score and also the statistics before returning to page 1.
        this.game.app.comResetHiScore();
        this.game.app.statsReset();
        MenuCanvas.getMenu(this.game).switchPage(1);
    }
}

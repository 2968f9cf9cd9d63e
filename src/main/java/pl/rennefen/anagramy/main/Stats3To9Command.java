package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class Stats3To9Command extends BaseTask
{
    private final MenuCanvas game;

    Stats3To9Command(MenuCanvas game)
    {
        this.game = game;
    }

    public final void run()
    {
        // Labels for 3- to 9-letter words, with i + 3 as the length, from word-count group 0. Page
        // 16 is opened after every label is set.
        for(int i = 0; i < 7; ++i)
        {
            MenuCanvas.getWordCountItems(this.game)[0][i].setText(this.game.app.getLang(), new String[]
            {
                new StringBuffer().append(i + 3).append("let: ").append(this.game.app.statsGetWordCount(0, i + 3, 1)).toString(), new StringBuffer()
                    .append(i + 3)
                    .append("lit: ")
                    .append(this.game.app.statsGetWordCount(0, i + 3, 1))
                    .toString(), new StringBuffer().append(i + 3).append("let: ").append(this.game.app.statsGetWordCount(0, i + 3, 1)).toString()
            });
        }

        MenuCanvas.getMenu(this.game).switchPage(16);
    }
}

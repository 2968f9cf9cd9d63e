/*
 * Menu task that writes word counts for lengths 3 to 9 into the seven labels of row 0 of the
 * word-count labels, then shows page 16. Each count comes from statsGetWordCount(0, length, 1): i
 * = 0 gives length 3 and i = 6 gives length 9.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class Stats3To9Command extends BaseTask
{
    private final MenuCanvas menuScreen;

    Stats3To9Command(MenuCanvas menuScreen)
    {
        this.menuScreen = menuScreen;
    }

    public final void run()
    {
        for(int i = 0; i < 7; ++i)
        {
            // setText receives getLang() and three strings built from the same count.
            MenuCanvas.getWordCountItems(this.menuScreen)[0][i].setText(this.menuScreen.app.getLang(), new String[]
            {
                new StringBuffer().append(i + 3).append("let: ").append(this.menuScreen.app.statsGetWordCount(0, i + 3, 1)).toString(), new StringBuffer()
                    .append(i + 3)
                    .append("lit: ")
                    .append(this.menuScreen.app.statsGetWordCount(0, i + 3, 1))
                    .toString(), new StringBuffer().append(i + 3).append("let: ").append(this.menuScreen.app.statsGetWordCount(0, i + 3, 1)).toString()
            });
        }

        MenuCanvas.getMenu(this.menuScreen).switchPage(16);
    }
}

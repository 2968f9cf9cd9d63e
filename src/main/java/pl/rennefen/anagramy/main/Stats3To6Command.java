/*
 * Menu task that writes word counts for lengths 3 to 6 into the first four labels of row 2 of the
 * word-count labels, then shows page 20. Each count comes from statsGetWordCount(2, length, 1): i
 * = 0 gives length 3 and i = 3 gives length 6.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class Stats3To6Command extends BaseTask
{
    private final MenuCanvas menuScreen;

    Stats3To6Command(MenuCanvas menuScreen)
    {
        this.menuScreen = menuScreen;
    }

    public final void run()
    {
        for(int i = 0; i < 4; ++i)
        {
            // setText receives getLang() and three strings built from the same count.
            MenuCanvas.getWordCountItems(this.menuScreen)[2][i].setText(this.menuScreen.app.getLang(), new String[]
            {
                new StringBuffer().append(i + 3).append("let: ").append(this.menuScreen.app.statsGetWordCount(2, i + 3, 1)).toString(), new StringBuffer()
                    .append(i + 3)
                    .append("lit: ")
                    .append(this.menuScreen.app.statsGetWordCount(2, i + 3, 1))
                    .toString(), new StringBuffer().append(i + 3).append("let: ").append(this.menuScreen.app.statsGetWordCount(2, i + 3, 1)).toString()
            });
        }

        MenuCanvas.getMenu(this.menuScreen).switchPage(20);
    }
}

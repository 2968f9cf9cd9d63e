package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class WordStats1Task extends BaseTask
{

    /**
     * Keeps the menu whose word-count items and screen this task fills in.
     */
    WordStats1Task(MenuCanvas menucanvas)
    {
        owner = menucanvas;
    }

    /**
     * Fills the seven rows of word-count group 1 for word lengths 3 to 9; the row group index
     * matches the first argument to statsGetWordCount.
     */
    public final void run()
    {
        // The three strings are variants of the same label; getLang() is passed so setText can
        // choose among them.
        for(int i = 0; i < 7; i++)
            MenuCanvas.getWordCountItems(owner)[1][i].setText(owner.app.getLang(), new String[] {
                (new StringBuffer()).append(i + 3).append("let: ").append(owner.app.statsGetWordCount(1, i + 3, 1)).toString(), (new StringBuffer()).append(i + 3).append("lit: ").append(owner.app.statsGetWordCount(1, i + 3, 1)).toString(), (new StringBuffer()).append(i + 3).append("let: ").append(owner.app.statsGetWordCount(1, i + 3, 1)).toString()
            });

        // Shown only after all seven rows hold fresh counts.
        MenuCanvas.getMenu(owner).switchPage(18);
    }

    private final MenuCanvas owner;
}

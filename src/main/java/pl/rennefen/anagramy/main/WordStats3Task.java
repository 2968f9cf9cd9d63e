package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class WordStats3Task extends BaseTask
{

    /**
     * Keeps the menu whose word-count items and screen this task fills in.
     */
    WordStats3Task(MenuCanvas menucanvas)
    {
        owner = menucanvas;
    }

    /**
     * Fills the seven rows of word-count group 3 for word lengths 3 to 9; i = 0 gives a label like
     * "3let: " followed by the count for length 3.
     */
    public final void run()
    {
        // The three strings are variants of the same label and differ only in their suffix text;
        // getLang() is passed so setText can choose among them.
        for(int i = 0; i < 7; i++)
            MenuCanvas.getWordCountItems(owner)[3][i].setText(owner.app.getLang(), new String[] {
                (new StringBuffer()).append(i + 3).append("let: ").append(owner.app.statsGetWordCount(3, i + 3, 1)).toString(), (new StringBuffer()).append(i + 3).append("lit: ").append(owner.app.statsGetWordCount(3, i + 3, 1)).toString(), (new StringBuffer()).append(i + 3).append("let: ").append(owner.app.statsGetWordCount(3, i + 3, 1)).toString()
            });

        // Shown only after all seven rows hold fresh counts.
        MenuCanvas.getMenu(owner).switchPage(21);
    }

    private final MenuCanvas owner;
}

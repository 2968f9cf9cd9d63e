/*
 * Menu task that fills the total word-count labels from statsGetBaseSize and then shows page 23.
 * Label 0 gets the value at index 0, and labels 1 to 7 get statsGetBaseSize(i) under a length
 * prefix of i + 2. Each setText receives getLang() and three strings built from one value. If any
 * step throws, the message is printed and the page is not switched.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class StatsLabelsCommand extends BaseTask
{
    private final MenuCanvas menuScreen;

    StatsLabelsCommand(MenuCanvas menuScreen)
    {
        this.menuScreen = menuScreen;
    }

    public final void run()
    {
        try
        {
            MenuCanvas.getTotalWordCountItems(this.menuScreen)[0].setText(
                this.menuScreen.app.getLang(),
                new String[]
                {
                    new StringBuffer().append("total: ").append(this.menuScreen.app.statsGetBaseSize(0)).toString(),
                    new StringBuffer().append("\u0142\u0105cznie: ").append(this.menuScreen.app.statsGetBaseSize(0)).toString(),
                    new StringBuffer().append("totale: ").append(this.menuScreen.app.statsGetBaseSize(0)).toString()
                }
            );

            for(int i = 1; i < 8; ++i)
            {
                // Example: i = 1 builds the 3-letter label from statsGetBaseSize(1), and i = 7
                // builds the 9-letter label from statsGetBaseSize(7).
                MenuCanvas.getTotalWordCountItems(this.menuScreen)[i].setText(
                    this.menuScreen.app.getLang(),
                    new String[]
                    {
                        new StringBuffer().append(i + 2).append("let:").append(this.menuScreen.app.statsGetBaseSize(i)).toString(),
                        new StringBuffer().append(i + 2).append("lit:").append(this.menuScreen.app.statsGetBaseSize(i)).toString(),
                        new StringBuffer().append(i + 2).append("let:").append(this.menuScreen.app.statsGetBaseSize(i)).toString()
                    }
                );
            }
            MenuCanvas.getMenu(this.menuScreen).switchPage(23);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }
}

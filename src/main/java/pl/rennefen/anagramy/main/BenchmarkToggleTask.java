/*
 * When run, flips the app's benchmark flag and then restores page 26 of the owner's menu.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class BenchmarkToggleTask extends BaseTask
{

    BenchmarkToggleTask(MenuCanvas menucanvas)
    {
        owner = menucanvas;
    }

    public final void run()
    {
        if(owner.app.debugGetBenchmark())
            owner.app.debugSetBenchmark(false);
        else
            owner.app.debugSetBenchmark(true);
        MenuCanvas.getMenu(owner).restorePage(26);
    }

    private final MenuCanvas owner;
}

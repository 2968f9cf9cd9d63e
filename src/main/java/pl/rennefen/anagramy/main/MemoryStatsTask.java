/*
 * Refreshes the three memory lines of the owner's menu with total, free and used heap in
 * kilobytes, then restores menu page 26.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class MemoryStatsTask extends BaseTask
{

    MemoryStatsTask(MenuCanvas menucanvas)
    {
        owner = menucanvas;
    }

    public final void run()
    {
        // Garbage collection is requested first so that the free and used figures show memory
        // after collection.
        System.gc();
        // Integer division by 1024 truncates, so 2047 bytes shows as 1kB.
        MenuCanvas.getTotalMemItem(owner).setText((new StringBuffer()).append("TOTAL:").append(Runtime.getRuntime().totalMemory() / 1024L).append("kB").toString());
        MenuCanvas.getFreeMemItem(owner).setText((new StringBuffer()).append("FREE:").append(Runtime.getRuntime().freeMemory() / 1024L).append("kB").toString());
        MenuCanvas.getUsedMemItem(owner).setText((new StringBuffer()).append("USED:").append((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L).append("kB").toString());
        MenuCanvas.getMenu(owner).restorePage(26);
    }

    private final MenuCanvas owner;
}

/*
 * Menu task that moves the logo sprite to the top centre of the canvas and drops the intro image.
 * It then loads resources through the app while the menu is marked busy.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class LoadResourcesCommand extends BaseTask
{
   private final MenuCanvas menuScreen;

   LoadResourcesCommand(MenuCanvas menuScreen)
   {
      this.menuScreen = menuScreen;
   }

   @Override
   public final void run()
   {
      this.menuScreen.selectItem(1);
      MenuCanvas.getLogoUpSprite(this.menuScreen).moveTo(MenuCanvas.getCanvasWidth(this.menuScreen) / 2, MenuCanvas.logoImage.getHeight() / 2, 0.1d, 1.0d);
      MenuCanvas.setReady(this.menuScreen, true);
      MenuCanvas.clearLogoSprite(this.menuScreen, null);
      MenuCanvas.introImage = null;
      MenuCanvas.setBusy(this.menuScreen, true);
      System.gc();
      this.menuScreen.app.loadRes();
      // Frame timing restarts from the current time once loading has finished.
      MenuCanvas.resetFrameDelta(this.menuScreen, 0);
      MenuCanvas.setLastTime(this.menuScreen, System.currentTimeMillis());
      MenuCanvas.setBusy(this.menuScreen, false);
   }
}

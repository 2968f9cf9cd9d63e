package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class LoadResourcesCommand extends BaseTask
{
   private final MenuCanvas game;

   LoadResourcesCommand(MenuCanvas game)
   {
      this.game = game;
   }

   @Override
   public final void run()
   {
      // The intro image and logo sprite references are dropped and gc is run before loadRes,
      // freeing memory for the resources.
      this.game.selectItem(1);
      MenuCanvas.getLogoUpSprite(this.game).moveTo(MenuCanvas.getCanvasWidth(this.game) / 2, MenuCanvas.logoImage.getHeight() / 2, 0.1d, 1.0d);
      MenuCanvas.setReady(this.game, true);
      MenuCanvas.clearLogoSprite(this.game, null);
      MenuCanvas.introImage = null;
      MenuCanvas.setBusy(this.game, true);
      System.gc();
      this.game.app.loadRes();
      // Timing restarts after loading so the load's duration is not counted as frame time.
      MenuCanvas.resetFrameDelta(this.game, 0);
      MenuCanvas.setLastTime(this.game, System.currentTimeMillis());
      MenuCanvas.setBusy(this.game, false);
   }
}

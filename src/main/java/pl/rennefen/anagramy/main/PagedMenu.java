/*
 * Holds a fixed number of menu pages of ButtonSprite buttons and handles their layout, drawing,
 * and key or touch selection. Building and use have separate cursors: setRowCount picks the page
 * that every add method appends to, while switchPage and restorePage pick the page that paint,
 * updateItems, selectAt and handleKey work on. A button given a task joins the selectable list of
 * its page. A button without a task, and every image item, goes to an overlay list that is drawn
 * on top and never selected. A selection index equal to the selectable count means nothing is
 * selected, and fadeImage is a separate static helper.
 */
package pl.rennefen.anagramy.main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ButtonSprite;
import unnamed.DataStore;
import unnamed.Task;
import unnamed.Vector2;

public class PagedMenu
{
   /**
    * Per page, the selectable buttons in the order they were added; this order defines the
    * selection indices.
    */
   private Vector[] pageItems;
   /**
    * Per page, the buttons built without a task. They are painted and updated but never selected,
    * and are only released when a selectable button gets pressed.
    */
   private Vector[] pageOverlays;
   /**
    * Per page, the layout slots used so far, counting overlays and gaps left by advanceSlot, so it
    * can exceed the selectable count; it decides where the next button goes.
    */
   private int[] itemCounts;
   /**
    * Per page, the row total that computePosition centres the column of slots on.
    */
   private int[] rowCounts;
   /**
    * Per page, the edge the next button flies in from: false is the left edge, true the right.
    */
   private boolean[] sideFlags;
   /**
    * Per page, the selection left behind when the menu last switched away from that page;
    * restorePage reads it back.
    */
   private int[] savedSelections;
   /**
    * Per page, the index of the button that key code -6 jumps to and activates, or -1 when the
    * page has none.
    */
   private int[] focusIndices;
   private int currentPage = 0;
   private int selectedIndex = 0;
   /**
    * Page the add methods build on; only setRowCount changes it.
    */
   private int buildPage = 0;
   private DataStore font;
   private Vector2 anchorPoint;
   private Image itemImage;
   private Image shadowImage;
   private Image overlayImage;
   private int menuWidth = 0;
   private int menuHeight = 0;

   public PagedMenu(int pageCount, DataStore font, Image itemImage, Image shadowImage, Image overlayImage, int menuWidth, int menuHeight)
   {
      this.menuWidth = menuWidth;
      this.menuHeight = menuHeight;
      this.itemImage = itemImage;
      this.shadowImage = shadowImage;
      this.overlayImage = overlayImage;
      this.font = font;

      this.pageItems = new Vector[pageCount];
      this.pageOverlays = new Vector[pageCount];
      this.itemCounts = new int[pageCount];
      this.rowCounts = new int[pageCount];
      this.sideFlags = new boolean[pageCount];
      this.savedSelections = new int[pageCount];
      this.focusIndices = new int[pageCount];

      for(int p = 0; p < pageCount; ++p)
      {
         this.pageItems[p] = new Vector();
         this.pageOverlays[p] = new Vector();
         this.itemCounts[p] = 0;
         this.rowCounts[p] = 0;
         this.sideFlags[p] = false;
         this.savedSelections[p] = 0;
         this.focusIndices[p] = -1;
      }
   }

   public final void switchPage(int page)
   {
      // The selection of the page being left is saved first, so that restorePage can bring it back
      // later; with switchPage the new page always starts on its first button.
      this.savedSelections[this.currentPage] = this.selectedIndex;
      this.currentPage = page;
      this.selectedIndex = 0;

      // Every button of the new page, overlays included, is reset on entry.
      for(int i = 0; i < this.pageItems[this.currentPage].size(); ++i)
      {
         ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).reset();
      }

      for(int i = 0; i < this.pageOverlays[this.currentPage].size(); ++i)
      {
         ((ButtonSprite)this.pageOverlays[this.currentPage].elementAt(i)).reset();
      }
   }

   public final void restorePage(int page)
   {
      // Same as switchPage, except that the new page gets back the selection saved when it was
      // last left, or 0 if it was never left.
      this.savedSelections[this.currentPage] = this.selectedIndex;
      this.currentPage = page;
      this.selectedIndex = this.savedSelections[this.currentPage];

      for(int i = 0; i < this.pageItems[this.currentPage].size(); ++i)
      {
         ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).reset();
      }

      for(int i = 0; i < this.pageOverlays[this.currentPage].size(); ++i)
      {
         ((ButtonSprite)this.pageOverlays[this.currentPage].elementAt(i)).reset();
      }
   }

   public final void paint(Graphics g)
   {
      for(int i = 0; i < this.pageItems[this.currentPage].size(); ++i)
      {
         ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).paint(g);
      }

      // Overlays are painted after the selectable buttons, so they appear over them.
      for(int i = 0; i < this.pageOverlays[this.currentPage].size(); ++i)
      {
         ((ButtonSprite)this.pageOverlays[this.currentPage].elementAt(i)).paint(g);
      }
   }

   public final void updateItems(int step)
   {
      for(int i = 0; i < this.pageItems[this.currentPage].size(); ++i)
      {
         ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).update(step);
         // The selected button shows its pressed image and every other button its released image,
         // so the highlight follows selectedIndex on each update; with the index past the end, no
         // button is highlighted.
         if(this.selectedIndex == i)
         {
            if(i < this.pageItems[this.currentPage].size())
            {
               ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).showPressedImage();
            }
         }
         else if(i < this.pageItems[this.currentPage].size())
         {
            ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).showReleasedImage();
         }
      }

      for(int i = 0; i < this.pageOverlays[this.currentPage].size(); ++i)
      {
         ((ButtonSprite)this.pageOverlays[this.currentPage].elementAt(i)).update(step);
      }
   }

   public final boolean selectAt(int x, int y)
   {
      // Tests the selectable buttons in list order and takes the first one that contains the
      // point, so with overlapping buttons the earlier one wins; overlays are never tested. When
      // nothing is hit, the method returns false and the selection is unchanged.
      for(int i = 0; i < this.pageItems[this.currentPage].size(); ++i)
      {
         ButtonSprite item;
         if((item = (ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).contains(x, y))
         {
            // The hit button is pressed and becomes the selection, every other button on the page
            // is released and shown released, and all overlays are released as well.
            item.press();
            this.selectedIndex = i;

            for(int j = 0; j < this.pageItems[this.currentPage].size(); ++j)
            {
               if(i != j)
               {
                  ((ButtonSprite)this.pageItems[this.currentPage].elementAt(j)).release();
                  ((ButtonSprite)this.pageItems[this.currentPage].elementAt(j)).showReleasedImage();
               }
               else
               {
                  ((ButtonSprite)this.pageItems[this.currentPage].elementAt(j)).showPressedImage();
               }
            }

            for(int j = 0; j < this.pageOverlays[this.currentPage].size(); ++j)
            {
               ((ButtonSprite)this.pageOverlays[this.currentPage].elementAt(j)).release();
            }

            return true;
         }
      }

      return false;
   }

   // An index equal to the item count means that no item is selected
   public final boolean isPastEnd()
   {
      if(this.selectedIndex == this.pageItems[this.currentPage].size())
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public final void moveToEnd()
   {
      // Parks the selection on the no-selection index, so nothing is highlighted and key
      // activation does nothing.
      this.selectedIndex = this.pageItems[this.currentPage].size();
   }

   public final void handleKey(int keyCode)
   {
      int action = keyCode;
      // A page without selectable buttons ignores every key.
      if(this.pageItems[this.currentPage].size() <= 0)
      {
         return;
      }

      // Key codes -1 and -2 step through size + 1 positions, the extra one meaning no selection.
      // With three buttons, -2 goes 0, 1, 2, 3 and back to 0, and -1 from 0 lands on 3.
      if(keyCode == -1)
      {
         --this.selectedIndex;
         if(this.selectedIndex < 0)
         {
            this.selectedIndex = this.pageItems[this.currentPage].size();
         }
      }

      if(keyCode == -2)
      {
         ++this.selectedIndex;
         if(this.selectedIndex > this.pageItems[this.currentPage].size())
         {
            this.selectedIndex = 0;
         }
      }

      // This key jumps to the page's focus item and activates it
      if(keyCode == -6 && this.focusIndices[this.currentPage] != -1)
      {
         this.selectedIndex = this.focusIndices[this.currentPage];
         action = -5;
      }

      try
      {
         // A button is activated by -5, by -6 after the jump above, or by -7, and only while one
         // is selected. It is pressed and the rest of the page is released, the same way as in
         // selectAt.
         if(!this.isPastEnd() && (action == -5 || keyCode == -7))
         {
            ((ButtonSprite)this.pageItems[this.currentPage].elementAt(this.selectedIndex)).press();

            for(int i = 0; i < this.pageItems[this.currentPage].size(); ++i)
            {
               if(this.selectedIndex != i)
               {
                  ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).release();
                  ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).showReleasedImage();
               }
               else
               {
                  ((ButtonSprite)this.pageItems[this.currentPage].elementAt(i)).showPressedImage();
               }
            }

            for(int i = 0; i < this.pageOverlays[this.currentPage].size(); ++i)
            {
               ((ButtonSprite)this.pageOverlays[this.currentPage].elementAt(i)).release();
            }
            return;
         }
      }
      catch(Exception e)
      {
         // An exception thrown while pressing or releasing ends the key handling silently.
         ;
      }
   }

   public final int getPage()
   {
      return this.currentPage;
   }

   public final int getSelectedIndex()
   {
      return this.selectedIndex;
   }

   public final void setSelectedIndex(int index)
   {
      // A negative index counts back from the end of the current page: with four buttons, -1
      // selects 3 and -4 selects 0.
      if(index < 0)
      {
         this.selectedIndex = this.pageItems[this.currentPage].size() + index;
      }
      else
      {
         this.selectedIndex = index;
      }
   }

   /**
    * Returns the centre of a slot in one centred column, with items spaced by their height plus 5
    * pixels. Example: with menu height 320, item height 40 and 4 rows, slot 0 sits at 160 - 90 + 0
    * + 20 = 90 and slot 1 at 135. It reads the row count of buildPage, so setRowCount has to run
    * first.
    */
   private Vector2 computePosition(int slot)
   {
      int itemWidth = this.itemImage.getWidth();
      int itemHeight = this.itemImage.getHeight();
      int rows = this.rowCounts[this.buildPage];
      int x = this.menuWidth / 2;
      int y = this.menuHeight / 2 - (itemHeight + 5) * rows / 2 + (itemHeight + 5) * slot + itemHeight / 2;
      return new Vector2(x, y);
   }

   /**
    * Call this before adding to a page: it makes that page the target of every add method and sets
    * the row total used for centring.
    */
   public final void setRowCount(int page, int rows)
   {
      this.buildPage = page;
      this.rowCounts[page] = rows;
   }

   /**
    * Leaves an empty slot on the build page. The side flips only when a slot was already used, so
    * a gap ahead of the first button does not change which edge that button comes from.
    */
   public final void advanceSlot()
   {
      if(this.itemCounts[this.buildPage] > 0)
      {
         this.sideFlags[this.buildPage] = !this.sideFlags[this.buildPage];
      }

      ++this.itemCounts[this.buildPage];
   }

   public final ButtonSprite addLabeledItem(int index, String[] labels, Task task)
   {
      // The label is picked out of labels by index.
      return this.addItem(labels[index], task);
   }

   public final ButtonSprite addItem(String label, Task task)
   {
      // Each add rests the button on the centre of the next slot and starts it at the same height,
      // centred half an item width outside the chosen edge.
      this.anchorPoint = this.computePosition(this.itemCounts[this.buildPage]);
      // Items fly in alternately from the left and the right edge
      int startX = -this.itemImage.getWidth() / 2;
      if(this.sideFlags[this.buildPage])
      {
         startX = this.menuWidth + this.itemImage.getWidth() / 2;
      }

      this.sideFlags[this.buildPage] = !this.sideFlags[this.buildPage];
      ++this.itemCounts[this.buildPage];
      ButtonSprite item;
      // Without a task the button uses the overlay image and joins the overlay list, so it takes a
      // slot but can't be selected.
      if(task == null)
      {
         this.pageOverlays[this.buildPage]
            .addElement(
               item = new ButtonSprite(
                  label,
                  this.overlayImage,
                  this.shadowImage,
                  this.font,
                  startX,
                  (int)this.anchorPoint.y,
                  (int)this.anchorPoint.x,
                  (int)this.anchorPoint.y,
                  null
               )
            );
      }
      else
      {
         this.pageItems[this.buildPage]
            .addElement(
               item = new ButtonSprite(
                  label, this.itemImage, this.shadowImage, this.font, startX, (int)this.anchorPoint.y, (int)this.anchorPoint.x, (int)this.anchorPoint.y, task
               )
            );
      }

      return item;
   }

   public final ButtonSprite addLabeledSizedItem(int index, String[] labels, Task task, double labelSize)
   {
      return this.addSizedItem(labels[index], task, labelSize);
   }

   /**
    * Same placement rules as addItem; the label size is passed on to the button.
    */
   public final ButtonSprite addSizedItem(String label, Task task, double labelSize)
   {
      this.anchorPoint = this.computePosition(this.itemCounts[this.buildPage]);
      int startX = -this.itemImage.getWidth() / 2;
      if(this.sideFlags[this.buildPage])
      {
         startX = this.menuWidth + this.itemImage.getWidth() / 2;
      }

      this.sideFlags[this.buildPage] = !this.sideFlags[this.buildPage];
      ++this.itemCounts[this.buildPage];
      ButtonSprite item;
      if(task == null)
      {
         this.pageOverlays[this.buildPage]
            .addElement(
               item = new ButtonSprite(
                  label,
                  this.overlayImage,
                  this.shadowImage,
                  this.font,
                  startX,
                  (int)this.anchorPoint.y,
                  (int)this.anchorPoint.x,
                  (int)this.anchorPoint.y,
                  null,
                  labelSize
               )
            );
      }
      else
      {
         this.pageItems[this.buildPage]
            .addElement(
               item = new ButtonSprite(
                  label, this.itemImage, this.shadowImage, this.font, startX, (int)this.anchorPoint.y, (int)this.anchorPoint.x, (int)this.anchorPoint.y, task, labelSize
               )
            );
      }

      return item;
   }

   public final ButtonSprite addNumberedItem(int index, String[] labels, int choice)
   {
      // Adds a selectable button whose task is a ChoiceSelectAction built from this menu and
      // choice; the button always joins the selectable list.
      ButtonSprite item;
      this.anchorPoint = this.computePosition(this.itemCounts[this.buildPage]);
      int startX = -this.itemImage.getWidth() / 2;
      if(this.sideFlags[this.buildPage])
      {
         startX = this.menuWidth + this.itemImage.getWidth() / 2;
      }

      this.sideFlags[this.buildPage] = !this.sideFlags[this.buildPage];
      ++this.itemCounts[this.buildPage];
      this.pageItems[this.buildPage]
         .addElement(
            item = new ButtonSprite(
               labels[index],
               this.itemImage,
               this.shadowImage,
               this.font,
               startX,
               (int)this.anchorPoint.y,
               (int)this.anchorPoint.x,
               (int)this.anchorPoint.y,
               new ChoiceSelectAction(this, choice)
            )
         );
      return item;
   }

   /**
    * As addNumberedItem, but the task is a ChoiceSetAction and the button gets a label size.
    */
   public final ButtonSprite addNumberedSizedItem(int index, String[] labels, int choice, double labelSize)
   {
      ButtonSprite item;
      this.anchorPoint = this.computePosition(this.itemCounts[this.buildPage]);
      int startX = -this.itemImage.getWidth() / 2;
      if(this.sideFlags[this.buildPage])
      {
         startX = this.menuWidth + this.itemImage.getWidth() / 2;
      }

      this.sideFlags[this.buildPage] = !this.sideFlags[this.buildPage];
      ++this.itemCounts[this.buildPage];
      this.pageItems[this.buildPage]
         .addElement(
            item = new ButtonSprite(
               labels[index],
               this.itemImage,
               this.shadowImage,
               this.font,
               startX,
               (int)this.anchorPoint.y,
               (int)this.anchorPoint.x,
               (int)this.anchorPoint.y,
               new ChoiceSetAction(this, choice),
               labelSize
            )
         );
      return item;
   }

   public final ButtonSprite addIndexedItem(int index, String[] labels, int choice)
   {
      return this.addSelectableItem(labels[index], choice);
   }

   public final ButtonSprite addSelectableItem(String label, int choice)
   {
      // The button about to be added becomes the focus item that key code -6 jumps to; its index
      // is the current selectable count. Its task is a ChoiceClearAction.
      this.focusIndices[this.buildPage] = this.pageItems[this.buildPage].size();
      this.anchorPoint = this.computePosition(this.itemCounts[this.buildPage]);
      int startX = -this.itemImage.getWidth() / 2;
      if(this.sideFlags[this.buildPage])
      {
         startX = this.menuWidth + this.itemImage.getWidth() / 2;
      }

      this.sideFlags[this.buildPage] = !this.sideFlags[this.buildPage];
      ++this.itemCounts[this.buildPage];
      ButtonSprite item;
      this.pageItems[this.buildPage]
         .addElement(
            item = new ButtonSprite(
               label,
               this.itemImage,
               this.shadowImage,
               this.font,
               startX,
               (int)this.anchorPoint.y,
               (int)this.anchorPoint.x,
               (int)this.anchorPoint.y,
               new ChoiceClearAction(this, choice)
            )
         );
      return item;
   }

   public final void markLastItem()
   {
      // Makes the most recently added selectable button the focus item; on a page with none, this
      // sets -1, which turns the jump off.
      this.focusIndices[this.buildPage] = this.pageItems[this.buildPage].size() - 1;
   }

   public final ButtonSprite addImageItem(int id, String label, Image image, int offsetX, int spare, boolean flag)
   {
      // Puts the image into the overlay list at the slot 1 position rather than the next slot,
      // shifted right by offsetX, raised 2 pixels and without a shadow image. It neither advances
      // the slot count nor flips the side, and it always starts from the left.
      this.anchorPoint = this.computePosition(1);
      int startX = -image.getWidth() / 2;
      ButtonSprite item;
      this.pageOverlays[this.buildPage]
         .addElement(
            item = new ButtonSprite(
               label, image, null, this.font, startX, (int)this.anchorPoint.y - 2, (int)this.anchorPoint.x + offsetX, (int)this.anchorPoint.y - 2, null
            )
         );
      return item;
   }

   /**
    * Leaves every per-page array unset.
    */
   public PagedMenu()
   {
   }

   // Lowers the alpha of every non-transparent pixel by (255 - alpha)
   public static Image fadeImage(Image image, int alpha)
   {
      // Full or higher alpha returns the same image object without copying.
      if(alpha >= 255)
      {
         return image;
      }
      else
      {
         // Negative alpha is treated as 0, which gives the largest reduction.
         if(alpha < 0)
         {
            alpha = 0;
         }

         int width = image.getWidth();
         int height = image.getHeight();
         int pixelCount = width * height;
         int reduction = 255 - alpha;
         int[] pixels = new int[pixelCount];
         image.getRGB(pixels, 0, width, 0, 0, width, height);

         // Example with alpha 100, a reduction of 155: an opaque pixel drops to 100, and a pixel
         // at 120 would go below zero and is clamped to 0. Fully transparent pixels stay as they
         // are.
         for(int i = 0; i < pixelCount; ++i)
         {
            int pixelAlpha;
            if((pixelAlpha = pixels[i] >> 24 & 255) != 0)
            {
               int newAlpha;
               if((newAlpha = pixelAlpha - reduction) < 0)
               {
                  newAlpha = 0;
               }

               // The colour bits are kept and only the top alpha byte is replaced.
               pixels[i] &= 16777215;
               pixels[i] |= newAlpha << 24;
            }
         }

         // The result is a new image with an alpha channel.
         return Image.createRGBImage(pixels, width, height, true);
      }
   }
}

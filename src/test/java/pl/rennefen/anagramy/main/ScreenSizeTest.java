/*
 * Starts the MIDlet at three screen sizes and checks the image folder, the button size and the
 * centred menu for each. It then changes the size while the game runs, and again while a menu
 * shows. menuRowX reads the x of a page's first row from PagedMenu's private page lists.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import unnamed.ButtonSprite;

/**
 * The images for each screen size, and a size change while running.
 */
public class ScreenSizeTest {
    static int menuRowX(int page) throws Exception {
        java.util.Vector items = ((java.util.Vector[]) Phone.get(Phone.menu().getMenu(), "pageItems"))[page];
        return (int) ((ButtonSprite) items.elementAt(0)).position.x;
    }

    @Test
    public void imagesFollowTheScreenAndASizeChangeRebuildsTheLayout() throws Exception {
        // The empty argument list keeps the emulator's default device. The other two lists resize
        // it.
        String[][] sizes = {{}, {"--resizableDevice", "240", "320"}, {"--resizableDevice", "360", "640"}};
        String[] folders = {"/lo/", "/med/", "/hi/"};
        // Widths of buttonImage, paired by index with sizes and folders: 240 by 320 takes /med/
        // and 48.
        int[] buttons = {36, 48, 72};
        for (int i = 0; i < sizes.length; ++i) {
            Main main = Phone.start(sizes[i]);
            Phone.keys(-5);
            Phone.page(1);
            assertEquals(folders[i], main.gfxPatch());
            // Rows are centred, so their x is half the canvas width, e.g. 120 at 240 wide.
            assertEquals(Phone.menu().getWidth() / 2, menuRowX(1));
            Phone.choose(0);
            AnagramCanvas game = Phone.game();
            assertEquals(buttons[i], ((Image) Phone.get(game, "buttonImage")).getWidth());
        }

        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        // Resizing to 300 wide and then calling sizeChanged must recentre the game, with its
        // button 4 at x 150.
        display.setDisplayRectangle(new Rectangle(0, 0, 300, 640));
        display.setDisplayPaintable(new Rectangle(0, 0, 300, 640));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        final AnagramCanvas game = (AnagramCanvas) Phone.screen();
        Phone.waitFor("the game's new layout", new Phone.Check() {
            public boolean holds() throws Exception {
                return AnagramCanvas.getButtons(game)[4].position.x == 150;
            }
        });
        // -7 leaves the game for pause page 2, which is laid out at 150 as well.
        Phone.keys(-7);
        Phone.page(2);
        assertEquals(150, menuRowX(2));

        // A size that the menu's paint sees before the platform's callback: the display drops
        // the menu's stored size, and the menu's loop paints first.
        display.setDisplayRectangle(new Rectangle(0, 0, 360, 640));
        display.setDisplayPaintable(new Rectangle(0, 0, 360, 640));
        String[] sizeFields = {"width", "height"};
        for (int i = 0; i < sizeFields.length; ++i) {
            java.lang.reflect.Field field = Displayable.class.getDeclaredField(sizeFields[i]);
            field.setAccessible(true);
            // With Displayable's stored width and height set to -1, the menu's next paint reads
            // the new 360 width without any sizeChanged call, and its rows move to 360 / 2 = 180.
            field.setInt(Phone.menu(), -1);
        }
        Phone.waitFor("the menu's new layout", new Phone.Check() {
            public boolean holds() throws Exception {
                return menuRowX(2) == 180;
            }
        });
    }
}

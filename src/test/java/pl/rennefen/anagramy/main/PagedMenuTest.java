/*
 * Builds a PagedMenu by hand with two pages of items and drives it with raw key codes, checking
 * the selection, the page and which tasks ran. Tasks run only inside updateItems, so every key
 * meant to fire one is followed by updateItems(1000) before the buffer is read.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.DataStore;
import unnamed.Task;

/**
 * PagedMenu's key navigation, the focus item, and what fires.
 */
public class PagedMenuTest {
    /**
     * Each task that runs appends its item's name, so the buffer spells the firing order, e.g.
     * "bc" after b and then c.
     */
    final StringBuffer runs = new StringBuffer();

    Task task(final String name) {
        return new Task() {
            public void run() {
                runs.append(name);
            }
        };
    }

    @Test
    public void keysMoveWrapFireAndJumpToTheFocusItem() throws Exception {
        Main main = Phone.start();
        Image image = Image.createImage("/lo/menu.png");
        PagedMenu menu = new PagedMenu(3, (DataStore) Phone.get(main, "font"), image, image, image, 176, 220);
        menu.setRowCount(0, 4);
        menu.addItem("a", task("a"));
        menu.addItem("label", null);
        menu.addItem("b", task("b"));
        menu.addSelectableItem("back", 1);
        menu.setRowCount(1, 1);
        menu.addItem("c", task("c"));
        menu.switchPage(0);

        // -1 on the first item leaves the selection past the end, and -5 there fires nothing.
        menu.handleKey(-1);
        assertTrue("up from the first item goes past the end", menu.isPastEnd());
        menu.handleKey(-5);
        menu.updateItems(1000);
        assertEquals("", runs.toString());
        menu.handleKey(-2);
        assertEquals(0, menu.getSelectedIndex());
        // The second -2 followed by -7 fires b, not the label, so the label with no task is passed
        // over.
        menu.handleKey(-2);
        menu.handleKey(-7);
        menu.updateItems(1000);
        assertEquals("b", runs.toString());

        menu.switchPage(0);
        // -6 jumps to the focus item "back" at index 2; once updated, it switches to page 1.
        menu.handleKey(-6);
        assertEquals(2, menu.getSelectedIndex());
        menu.updateItems(1000);
        assertEquals(1, menu.getPage());
        menu.handleKey(-5);
        menu.updateItems(1000);
        assertEquals("bc", runs.toString());

        // Page 2 has no items yet, so neither -6 nor -2 changes the page or the selection.
        menu.switchPage(2);
        menu.handleKey(-6);
        menu.handleKey(-2);
        assertEquals(2, menu.getPage());
        assertEquals(0, menu.getSelectedIndex());
        // restorePage brings back index 2, the selection saved when page 0 was left.
        menu.restorePage(0);
        assertEquals("the selection saved on leaving", 2, menu.getSelectedIndex());
        menu.setSelectedIndex(-2);
        assertEquals(1, menu.getSelectedIndex());
        assertFalse(menu.isPastEnd());

        menu.setRowCount(2, 1);
        menu.addLabeledSizedItem(0, new String[] {"d"}, task("d"), 0.43);
        menu.switchPage(2);
        menu.handleKey(-5);
        menu.updateItems(1000);
        assertEquals("a sized item with a task fires", "bcd", runs.toString());
    }
}

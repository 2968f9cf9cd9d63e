/*
 * Runs the motion queue and the glyph table through their public calls and checks the results. The
 * queue gets four steps (two paths, a zero-rate step and a callback step) and is advanced in
 * slices, with position, scale and callback count checked after each. The font is loaded, its
 * character-to-cell mapping is checked, and then a drawn label is sampled along one pixel row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import pl.rennefen.anagramy.main.Phone;

/**
 * The motion queue's steps and DataStore's glyph table.
 */
public class LibraryTest {
    @Test
    public void queueRunsItsStepsInTurn() {
        // A one-element array lets the anonymous Task bump a counter, since captured locals must
        // be effectively final.
        final int[] runs = {0};
        MotionQueue queue = new MotionQueue(0, 0, 0);
        queue.add(new MotionPath(10, 20, 10, 20, 1.0, 1.0));
        queue.add(new MotionPath(0.0, 0.5));
        queue.add(new MotionPath(new Task() {
            public void run() {
                runs[0]++;
            }
        }, true));
        queue.add(new MotionPath(10, 0, 10, 100, 0.5, -1.0));
        queue.update(50);
        assertEquals(0.5, queue.scale, 1e-9);
        assertTrue(queue.point.x > 0 && queue.point.x < 10);
        // This slice finishes the first path and carries through the zero-rate step and the
        // callback step.
        queue.update(60);
        assertEquals(10.0, queue.point.x, 1e-9);
        assertEquals(20.0, queue.point.y, 1e-9);
        assertEquals("a rate of 0 ends at once", 0.5, queue.scale, 1e-9);
        assertEquals("the callback runs when reached", 1, runs[0]);
        queue.update(100);
        assertTrue("the path bends towards its second point", queue.point.y > 20);
        assertEquals("-1 keeps the scale", 0.5, queue.scale, 1e-9);
        queue.update(100);
        assertEquals(0.0, queue.point.y, 1e-9);
        assertEquals(0, queue.count());
        assertEquals(1, runs[0]);
    }

    @Test
    public void glyphTableAndLabels() throws Exception {
        Phone.start();
        DataStore font = new DataStore(Image.createImage("/lo/font.png"), 16, 6);
        // Cells follow code point minus 32: 'A' is 65, so cell 33; characters outside the table,
        // such as '~' or 'è', fall back to cell 0.
        assertEquals(0, font.cell(' '));
        assertEquals(16, font.cell('0'));
        assertEquals(33, font.cell('A'));
        assertEquals(65, font.cell('a'));
        assertEquals(92, font.cell('|'));
        assertEquals(font.cell('\u0105'), font.cell('\u0104'));
        assertEquals(font.cell('\u017c'), font.cell('\u017b'));
        assertEquals(95, font.cell('\u017c'));
        assertEquals(0, font.cell('~'));
        assertEquals(0, font.cell('\u00e8'));
        assertEquals(14, font.glyph('x').getWidth());

        Image canvas = Image.createImage(40, 20);
        font.drawLabel(canvas.getGraphics(), 20, 10, "ab", 0.5, 0x123456);
        int[] row = new int[40];
        canvas.getRGB(row, 0, 40, 0, 10, 40, 1);
        // Row y 10 is colored from x 13 to 26, a 14-pixel run around x 20, and white just outside
        // it.
        assertEquals(0xFF123456, row[13]);
        assertEquals(0xFF123456, row[26]);
        assertEquals(0xFFFFFFFF, row[12]);
        assertEquals(0xFFFFFFFF, row[27]);
    }
}

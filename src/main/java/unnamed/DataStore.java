package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bitmap font: an image cut into a grid of equal glyph cells. Text is drawn at a size given as
 * a share of the cell, so 0.5 draws each glyph at half the cell's width and height.
 */
public final class DataStore {
    /**
     * The character of each cell, row by row, in ASCII order from the space. The Polish letters take
     * the cells of the unused [ \ ] ^ _ { } ~ and DEL.
     */
    private static final String CELLS = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ\u0105\u0107\u0119\u0142\u0144`abcdefghijklmnopqrstuvwxyz\u00f3|\u015b\u017a\u017c";
    private static final String SMALL = "\u0105\u0107\u0119\u0142\u0144\u00f3\u015b\u017a\u017c";
    private static final String CAPITALS = "\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b";
    private Image font;
    private int columns;
    private int cellWidth;
    private int cellHeight;
    private Hashtable scaled = new Hashtable();

    public DataStore(Image font, int columns, int rows) {
        this.font = font;
        this.columns = columns;
        this.cellWidth = font.getWidth() / columns;
        this.cellHeight = font.getHeight() / rows;
    }

    public final int charWidth() {
        return this.cellWidth;
    }

    public final int lineHeight() {
        return this.cellHeight;
    }

    /**
     * A Polish capital shares the cell of its small letter; a character the table lacks gets the
     * blank cell 0, the space.
     */
    final int cell(char c) {
        int capital = CAPITALS.indexOf(c);
        if (capital >= 0) {
            c = SMALL.charAt(capital);
        }
        int index = CELLS.indexOf(c);
        return index < 0 ? 0 : index;
    }

    public final Image glyph(char c) {
        int cell = this.cell(c);
        return Image.createImage(this.font, cell % this.columns * this.cellWidth, cell / this.columns * this.cellHeight, this.cellWidth, this.cellHeight, 0);
    }

    /**
     * Draws the text centred on (x, y), each glyph scaled to size and given the colour 0xRRGGBB.
     * Scaled glyphs are kept, by size and colour, for the next frames.
     */
    public final void drawLabel(Graphics g, int x, int y, String text, double size, int color) {
        int w = (int)(this.cellWidth * size);
        int h = (int)(this.cellHeight * size);
        int left = x - w * text.length() / 2;
        String key = w + "/" + h + "/" + color;
        Image[] glyphs = (Image[])this.scaled.get(key);
        if (glyphs == null) {
            glyphs = new Image[CELLS.length()];
            this.scaled.put(key, glyphs);
        }
        for (int i = 0; i < text.length(); ++i) {
            int cell = this.cell(text.charAt(i));
            if (glyphs[cell] == null) {
                int[] src = new int[this.cellWidth * this.cellHeight];
                this.font.getRGB(src, 0, this.cellWidth, cell % this.columns * this.cellWidth, cell / this.columns * this.cellHeight, this.cellWidth, this.cellHeight);
                int[] dst = new int[w * h];
                for (int p = 0; p < dst.length; ++p) {
                    dst[p] = src[p / w * this.cellHeight / h * this.cellWidth + p % w * this.cellWidth / w] & 0xFF000000 | color & 0xFFFFFF;
                }
                glyphs[cell] = Image.createRGBImage(dst, w, h, true);
            }
            g.drawImage(glyphs[cell], left + i * w, y, Graphics.LEFT | Graphics.VCENTER);
        }
    }
}

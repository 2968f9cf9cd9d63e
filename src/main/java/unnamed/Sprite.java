package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image drawn at a point with a Graphics anchor, moved and scaled by its queue of motion steps.
 * A sprite made with a DataStore also draws the label that showText gives it. At scale 0, or when
 * not visible, it draws nothing.
 */
public class Sprite {
    public String spriteName;
    public Vector2 position;
    public String label;
    /**
     * The label's colour as 0xRRGGBB, handed to DataStore.drawLabel.
     */
    public int labelStyle = 0;
    public Rect bounds;
    public Rect area;
    public MotionQueue motions;
    public boolean visible = true;
    protected Random random = new Random();
    protected int anchor;
    private Image image;
    private DataStore store;
    private double labelSize = 0.5;

    public Sprite(String name) {
        this(name, null, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * The name doubles as the label, and the sprite starts at scale 1.
     */
    public Sprite(String name, Image image, int x, int y, int anchor) {
        this(name, image, x, y, anchor, 1);
    }

    public Sprite(String name, Image image, int x, int y, int anchor, int scale) {
        this(name, image, null, x, y, anchor, scale);
        this.label = name;
    }

    public Sprite(String name, Image image, DataStore store, int x, int y, int anchor, int scale) {
        this.spriteName = name;
        this.image = image;
        this.store = store;
        this.anchor = anchor;
        this.motions = new MotionQueue(x, y, scale);
        this.position = this.motions.point;
    }

    public void update(int ms) {
        this.motions.update(ms);
    }

    public boolean isDone() {
        return this.motions.count() == 0;
    }

    public void paint(Graphics g) {
        if (!this.visible || this.motions.scale <= 0.0) {
            return;
        }
        if (this.image != null) {
            g.drawImage(this.image, (int)this.position.x, (int)this.position.y, this.anchor);
        }
        if (this.store != null && this.label != null) {
            Rect box = this.box();
            this.store.drawLabel(g, (box.left + box.right) / 2, (box.top + box.bottom) / 2, this.label, this.labelSize, this.labelStyle);
        }
    }

    public void render(Graphics g) {
        this.paint(g);
    }

    public void renderShadow(Graphics g) {
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    /**
     * Tests the point against the image's rectangle, or bounds when there is no image, placed at
     * position by the anchor.
     */
    public final boolean contains(int x, int y) {
        Rect box = this.box();
        return x >= box.left && x < box.right && y >= box.top && y < box.bottom;
    }

    private Rect box() {
        int w = 0;
        int h = 0;
        if (this.image != null) {
            w = this.image.getWidth();
            h = this.image.getHeight();
        } else if (this.bounds != null) {
            w = this.bounds.right - this.bounds.left;
            h = this.bounds.bottom - this.bounds.top;
        }
        int x = (int)this.position.x;
        int y = (int)this.position.y;
        if ((this.anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((this.anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((this.anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((this.anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        return new Rect(x, y, x + w, y + h);
    }

    public final void setArea(int left, int top, int right, int bottom) {
        this.area = new Rect(left, top, right, bottom);
    }

    /**
     * The bitmap font has a single style, so style is not used.
     */
    public final void showText(String text, double size, int r, int g, int b, int style) {
        this.label = text;
        this.labelSize = size;
        this.labelStyle = r << 16 | g << 8 | b;
    }

    public final void setText(String text) {
        this.label = text;
    }

    /**
     * texts holds the label in English, Polish and Italian, indexed by the language.
     */
    public final void setText(int lang, String[] texts) {
        this.label = texts[lang];
    }

    /**
     * Queues a step that takes scale to target (-1 keeps it) at the rate: 0 at once, otherwise in
     * about 1 / rate tenths of a second. A step with target -1 is a pause.
     */
    public final void addStep(double rate, double target) {
        this.motions.add(new MotionPath(rate, target));
    }

    public final void moveTo(double x, double y, double rate, double target) {
        this.motions.add(new MotionPath(x, y, x, y, rate, target));
    }

    /**
     * The move ends at (x1, y1); (x2, y2) bends its path.
     */
    public final void moveTo(double x1, double y1, double x2, double y2, double rate, double target) {
        this.motions.add(new MotionPath(x1, y1, x2, y2, rate, target));
    }

    /**
     * Queues a callback: task runs once when the queue reaches it.
     */
    public void setTask(Task task, boolean flag) {
        this.motions.add(new MotionPath(task, flag));
    }

    public final void finish() {
        this.motions.add(new MotionPath(true));
    }

    public final void clearActions() {
        this.motions.clear();
    }
}

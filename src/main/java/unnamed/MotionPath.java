package unnamed;

import java.util.Vector;

public class MotionPath {
    public Vector2 start = new Vector2();
    public Vector2 end = new Vector2();
    public double position = 0.0;
    public double speed = 0.0;
    public double delay = -1.0;
    public boolean enabled = false;
    public boolean initialized = false;
    public Task callback = null;
    public boolean repeat = false;

    /**
     * The flag argument is ignored.
     */
    public MotionPath(boolean flag) {
        this.enabled = true;
        this.speed = 1.0;
    }

    public MotionPath(Task callback, boolean flag) {
        this.callback = callback;
        this.repeat = flag;
        this.speed = 1.0;
        this.initialized = true;
    }

    public MotionPath(double p, double d) {
        this.delay = d;
        this.position = p;
        this.initialized = true;
    }

    /**
     * end is set to the same object as start, so changing one point also changes the other.
     */
    public MotionPath(double x1, double y1, double p) {
        this.start.x = x1;
        this.start.y = y1;
        this.end = this.start;
        this.position = p;
    }

    public MotionPath(double x1, double y1, double x2, double y2, double p) {
        this.start.x = x1;
        this.start.y = y1;
        this.end.x = x2;
        this.end.y = y2;
        this.position = p;
    }

    public MotionPath(double x1, double y1, double x2, double y2, double p, double d) {
        this.start.x = x1;
        this.start.y = y1;
        this.end.x = x2;
        this.end.y = y2;
        this.position = p;
        this.delay = d;
    }

    public MotionPath() {
        // unlike the other constructors, leaves every field at its plain default
        this.start = null;
        this.end = null;
        this.delay = 0.0;
    }

    /**
     * Tokens are trimmed and empty ones are dropped. Text after the last delimiter is never
     * returned, so ("a,b,", ",") gives {"a","b"} but ("a,b", ",") gives {"a"}.
     */
    public static String[] split(String text, String delim) {
        String token;
        Vector l = new Vector();
        String m = text;
        while (m.indexOf(delim) != -1) {
            token = m.substring(0, m.indexOf(delim)).trim();
            if (token.length() > 0) {
                l.addElement(token);
            }
            // Moves past the whole delimiter.
            m = m.substring(m.indexOf(delim) + delim.length(), m.length());
        }
        String[] tokens = new String[l.size()];
        for (int i = 0; i < l.size(); ++i) {
            tokens[i] = (String)l.elementAt(i);
        }
        return tokens;
    }
}

/*
 * One queued sprite action, whose kind depends on the constructor used. It can be a move given by
 * target and control points, a stationary step with rate and targetScale, a callback step, or an
 * end mark. split breaks a string into trimmed tokens.
 */
package unnamed;

import java.util.Vector;

public class MotionPath {
    public Vector2 target = new Vector2();
    public Vector2 control = new Vector2();
    public double rate = 0.0;
    public double speed = 0.0;
    /**
     * -1 unless a constructor sets it; the no-argument constructor sets 0.
     */
    public double targetScale = -1.0;
    public boolean endMark = false;
    public boolean stationary = false;
    public Task callback = null;
    public boolean repeat = false;

    /**
     * The flag argument is not stored.
     */
    public MotionPath(boolean flag) {
        this.endMark = true;
        this.speed = 1.0;
    }

    /**
     * flag is kept in repeat, and speed is set to 1.
     */
    public MotionPath(Task callback, boolean flag) {
        this.callback = callback;
        this.repeat = flag;
        this.speed = 1.0;
        this.stationary = true;
    }

    public MotionPath(double rate, double targetScale) {
        this.targetScale = targetScale;
        this.rate = rate;
        this.stationary = true;
    }

    /**
     * control is set to the same object as target, so changing one point also changes the other.
     */
    public MotionPath(double x1, double y1, double rate) {
        this.target.x = x1;
        this.target.y = y1;
        this.control = this.target;
        this.rate = rate;
    }

    public MotionPath(double x1, double y1, double x2, double y2, double rate) {
        this.target.x = x1;
        this.target.y = y1;
        this.control.x = x2;
        this.control.y = y2;
        this.rate = rate;
    }

    public MotionPath(double x1, double y1, double x2, double y2, double rate, double targetScale) {
        this.target.x = x1;
        this.target.y = y1;
        this.control.x = x2;
        this.control.y = y2;
        this.rate = rate;
        this.targetScale = targetScale;
    }

    public MotionPath() {
        // unlike the other constructors, leaves every field at its plain default
        this.target = null;
        this.control = null;
        this.targetScale = 0.0;
    }

    /**
     * Tokens are trimmed, empty ones are dropped, and text after the last delim is not returned.
     * split("a, b,,c", ",") gives {"a", "b"}, since "c" has no delimiter after it.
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

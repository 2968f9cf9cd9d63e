package unnamed;

import java.util.Vector;

/**
 * A sprite's queue of MotionPath steps and the point and scale they drive. Only the head step
 * runs; when it ends, the next one starts from wherever the head left the point and scale.
 */
public final class MotionQueue {
    public final Vector2 point;
    public double scale;
    private Vector steps = new Vector();
    private MotionPath current;
    private double progress;
    private Vector2 from = new Vector2();
    private double fromScale;

    public MotionQueue(double x, double y, double scale) {
        this.point = new Vector2(x, y);
        this.scale = scale;
    }

    public final synchronized void add(MotionPath step) {
        this.steps.addElement(step);
    }

    public final synchronized void clear() {
        this.steps.removeAllElements();
    }

    public final int count() {
        return this.steps.size();
    }

    /**
     * Advances the head step by ms and runs each callback it reaches, outside the lock, so that a
     * callback may refill this queue. Returns the point.
     */
    public final Vector2 update(int ms) {
        Task callback;
        while ((callback = this.advance(ms)) != null) {
            ms = 0;
            callback.run();
        }
        return this.point;
    }

    /**
     * In a MotionPath, position is the rate (0 ends the step at once, r takes 100 / r ms) and delay
     * the target scale (-1 keeps the scale). A move (initialized false) ends at start and bends
     * towards end on the way. A callback step and the end mark (enabled) end as soon as they are
     * reached; a callback is removed and handed back to be run.
     */
    private synchronized Task advance(int ms) {
        while (!this.steps.isEmpty()) {
            MotionPath step = (MotionPath)this.steps.firstElement();
            if (step != this.current) {
                this.current = step;
                this.progress = 0.0;
                this.from.set(this.point);
                this.fromScale = this.scale;
            }
            if (step.callback != null || step.enabled) {
                this.steps.removeElementAt(0);
                if (step.callback != null) {
                    return step.callback;
                }
                continue;
            }
            this.progress = step.position <= 0.0 ? 1.0 : Math.min(1.0, this.progress + ms * step.position / 100.0);
            ms = 0;
            double t = this.progress;
            if (!step.initialized) {
                double u = 1.0 - t;
                this.point.x = u * u * this.from.x + 2 * u * t * step.end.x + t * t * step.start.x;
                this.point.y = u * u * this.from.y + 2 * u * t * step.end.y + t * t * step.start.y;
            }
            if (step.delay >= 0.0) {
                this.scale = this.fromScale + (step.delay - this.fromScale) * t;
            }
            if (t < 1.0) {
                return null;
            }
            this.steps.removeElementAt(0);
        }
        return null;
    }
}

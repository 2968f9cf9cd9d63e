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
     * A MotionPath's rate 0 ends the step at once, and rate r takes 100 / r ms; a targetScale of -1
     * keeps the scale. A move (not stationary) ends at target and bends towards control on the way.
     * A callback step and the end mark end as soon as they are reached; a callback is removed and
     * handed back to be run.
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
            if (step.callback != null || step.endMark) {
                this.steps.removeElementAt(0);
                if (step.callback != null) {
                    return step.callback;
                }
                continue;
            }
            this.progress = step.rate <= 0.0 ? 1.0 : Math.min(1.0, this.progress + ms * step.rate / 100.0);
            ms = 0;
            double t = this.progress;
            if (!step.stationary) {
                double u = 1.0 - t;
                this.point.x = u * u * this.from.x + 2 * u * t * step.control.x + t * t * step.target.x;
                this.point.y = u * u * this.from.y + 2 * u * t * step.control.y + t * t * step.target.y;
            }
            if (step.targetScale >= 0.0) {
                this.scale = this.fromScale + (step.targetScale - this.fromScale) * t;
            }
            if (t < 1.0) {
                return null;
            }
            this.steps.removeElementAt(0);
        }
        return null;
    }
}

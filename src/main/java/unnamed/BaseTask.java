/*
 * A Task whose run does nothing; subclasses override run.
 */
package unnamed;

public class BaseTask
implements Task {
    public void run() {
    }
}

package unnamed;

/**
 * Work run later: by a menu item when it is chosen, or by a sprite when its motion queue reaches
 * the callback step holding it.
 */
public interface Task {
    public void run();
}

/*
 * Task that calls restorePage on the given PagedMenu with the index fixed at construction.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class ChoiceClearAction extends BaseTask {
    private final int index;
    private final PagedMenu handler;

    ChoiceClearAction(PagedMenu menuHandler, int index) {
        this.handler = menuHandler;
        this.index = index;
    }

    public final void run() {
        this.handler.restorePage(this.index);
    }
}

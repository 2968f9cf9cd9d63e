/*
 * Task that calls switchPage on the given PagedMenu with the index fixed at construction.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;

final class ChoiceSelectAction extends BaseTask {
    private final int index;
    private final PagedMenu handler;

    ChoiceSelectAction(PagedMenu menuHandler, int index) {
        this.handler = menuHandler;
        this.index = index;
    }

    public final void run() {
        this.handler.switchPage(this.index);
    }
}

/*
 * Rebuilds the answer order from button positions. For each letter of the target word in turn, it
 * finds a scrambled-letter button with that letter lying over the next answer slot, records that
 * button's index and advances the chosen count.
 */
package pl.rennefen.anagramy.main;

import unnamed.BaseTask;
import unnamed.Vector2;

final class LetterMatchAction extends BaseTask {
    private final AnagramCanvas gameScreen;

    LetterMatchAction(AnagramCanvas anagramCanvas) {
        this.gameScreen = anagramCanvas;
    }

    public final void run() {
        int i;
        int j;

        for (i = 0; i < AnagramCanvas.getWord(this.gameScreen).length(); ++i) {
            for (j = 0; j < AnagramCanvas.getWord(this.gameScreen).length(); ++j) {
                if (AnagramCanvas.getWord(this.gameScreen).charAt(i) == AnagramCanvas.getScrambled(this.gameScreen).charAt(j)) {
                    Vector2 v = this.gameScreen.getAnswerSlotPosition(AnagramCanvas.getChosenCount(this.gameScreen));
                    // v is fetched inside the loop because each match advances the chosen count
                    // and so the slot; the break lets each word letter fill at most one slot, in
                    // word order.
                    if (AnagramCanvas.getButtons(this.gameScreen)[j].contains((int) v.x, (int) v.y)) {
                        AnagramCanvas.getAnswerOrder(this.gameScreen)[AnagramCanvas.getChosenCount(this.gameScreen)] = j;
                        AnagramCanvas.nextChosenIndex(this.gameScreen);
                        break;
                    }
                }
            }
        }
    }
}

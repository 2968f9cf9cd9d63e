/*
 * Once every scrambled letter has been placed, checks the answer. A correct answer is counted as
 * correct for the mode and word length, starts a new round and shows the correct banner. A wrong
 * answer is counted as wrong, passes 10000 to penalizeTime, clears the slots and shows the wrong
 * banner.
 */
package pl.rennefen.anagramy.main;

import unnamed.Task;

public final class WordCompleteAction implements Task {
    private final AnagramCanvas gameScreen;

    public WordCompleteAction(AnagramCanvas anagramCanvas) {
        this.gameScreen = anagramCanvas;
    }

    public final void run() {
        if (AnagramCanvas.getChosenCount(this.gameScreen) >= AnagramCanvas.getScrambled(this.gameScreen).length()) {
            if (this.gameScreen.isAnswerCorrect() == 1) {
                this.gameScreen.midlet.statsAddWordCount(
                        AnagramCanvas.getState(this.gameScreen),
                        AnagramCanvas.getScrambled(this.gameScreen).length(),
                        1);
                this.gameScreen.startRound(AnagramCanvas.isTimed(this.gameScreen), false);
                this.gameScreen.timeUpBanner.showCorrect();
            } else {
                this.gameScreen.midlet.statsAddWordCount(
                        AnagramCanvas.getState(this.gameScreen),
                        AnagramCanvas.getScrambled(this.gameScreen).length(),
                        0);
                AnagramCanvas.penalizeTime(this.gameScreen, 10000);
                this.gameScreen.resetSlots();
                this.gameScreen.timeUpBanner.showWrong();
            }
        }
    }
}

/*
 * Declares the commands that screens and actions call on the application: starting the three game
 * modes, moving between intro, menu and pause pages, high scores and per-mode word statistics,
 * language and graphics-size resource paths, word lookup, and the side screens. Main is the
 * implementation.
 */
package pl.rennefen.anagramy.main;

import javax.microedition.midlet.MIDlet;

/**
 * Public API for the game application logic.
 */
public interface AppController
{
	MIDlet getMidlet();
	
	void comGotoUrl(String url);

	// Game commands
	void comStartTime();
	void comStartFree();
	void comStartFreeEasy();
	void comContinue();

	// Navigation
	void reloadLang();
	void comIntro();
	void comMenu();
	void comPause();
	void comExit();

	// High score
	int comGetHi();
	boolean comSetHi(int score);

	// Menu
	void initMenu();
	int gfxSize();
	String gfxPatch();

	// Database access
	String dbPatch();
	String[] dbGetWord(int dbNumber);

	// Settings persistence
	int getLang();
	void setLang(int lang);

	// Resources
	void loadRes();

	// Stats
	void comResetHiScore();
	void statsReset();
	int statsGetPlaysCount(int gameMode);
	/**
	 * In Main, gameMode is 0 to 2, wordLength 3 to 9, and correct is 1 for a right answer or 0 for
	 * a wrong one.
	 */
	void statsAddWordCount(int gameMode, int wordLength, int correct);
	int statsGetWordCount(int gameMode, int wordLength, int correct);
	int statsGetWordCountAll(int gameMode, int correct);
	int statsGetBaseSize(int dbNumber);

	// State queries
	boolean isRunning();

	// Benchmark
	void debugSetBenchmark(boolean value);
	boolean debugGetBenchmark();

	// Fun
	void funPlazma();
	void funSnake();
	int funSnakeGetHi();
	void funSnakeSetHi(int score);
}

/*
 * Runs a paged, three-language game menu on a full-screen MIDP GameCanvas. The constructor loads
 * the images, starts an ad download and builds every page through buildMenu. It also scripts three
 * sprites that slide an intro picture and a background into place, and attaches a
 * LoadResourcesCommand to the background sprite. showNotify starts a thread and hideNotify stops
 * it; that thread runs run(), which times each frame, updates the sprites and the menu, then
 * paints and flushes the off-screen buffer. Key and pointer handlers pass input to the PagedMenu,
 * open the ad link, and feed digits to handleCodeKey, which watches three pages for hidden digit
 * sequences. The busy and ready flags, plus several items, are exposed through package-level
 * static accessors so other classes in the package can drive this canvas.
 */
package pl.rennefen.anagramy.main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.ButtonSprite;
import unnamed.DataStore;
import unnamed.Sprite;
import unnamed.TimingProfiler;

/**
 * Canvas that owns the menu, the intro sprites and the ad banner, and runs its own
 * update-and-paint loop on a separate thread.
 */
public final class MenuCanvas extends GameCanvas implements Runnable
{
	/**
	 * Source of the graphics path, language index, high score, benchmark flag, running state and
	 * URL opening used throughout the canvas.
	 */
	protected AppController app;
	/**
	 * Replaced by a new instance each time buildMenu runs, so references to its items taken
	 * earlier become stale after a rebuild.
	 */
	private PagedMenu menu;
	/**
	 * The run loop continues only while this field refers to the loop's own thread, so assigning
	 * null or a newer thread ends the old loop.
	 */
	private Thread gameThread;

	private ButtonSprite hiScoreItem;
	private int screenWidth;
	private int screenHeight;
	private DataStore store;
	/**
	 * Milliseconds between the two most recent frames, clamped to 0 in run() when it is negative
	 * or above 2500.
	 */
	private int frameDelta = 0;

	/**
	 * Indexed 0 tournament, 1 normal training, 2 easy training, 3 total; buildMenu fills them in
	 * display order 0, 2, 1, 3.
	 */
	private ButtonSprite[] playCountItems = new ButtonSprite[4];
	private ButtonSprite[] guessedItems = new ButtonSprite[4];
	/**
	 * wordCountItems[mode][k] holds the row for words of 3+k letters, with modes in the same order
	 * as playCountItems; the easy row only fills k = 0..3, so [2][4..6] stay null.
	 */
	private ButtonSprite[][] wordCountItems = new ButtonSprite[4][7];
	/**
	 * Slot 0 is the total-count row and slots 1..7 are the rows for 3..9 letters.
	 */
	private ButtonSprite[] totalWordCountItems = new ButtonSprite[8];

	private ButtonSprite totalMemItem;
	private ButtonSprite freeMemItem;
	private ButtonSprite usedMemItem;

	/**
	 * Slot 0 times painting and slot 1 times sprite and menu updates; both are used only while the
	 * controller's benchmark flag is on.
	 */
	private TimingProfiler profiler = new TimingProfiler(25);

	/**
	 * Static images shared across instances; logoImage and introImage are public so code outside
	 * the class can reach them.
	 */
	private static Image backgroundImage;
	public static Image logoImage;
	private static Image menuImage;
	private static Image menuSelImage;
	private static Image starImage;
	private static Image emptyImage;
	public static Image introImage;

	private Sprite logoSprite;
	private Sprite logoUpSprite;
	private Sprite logoDownSprite;

	/**
	 * sizeChanged does nothing until this is set to true through setReady.
	 */
	private boolean ready = false; //czy zasoby zaladowane
	/**
	 * While true, taps and keys are ignored and run() only repaints, without advancing any sprite
	 * or menu animation.
	 */
	private boolean busy = false;

	private long lastTime = System.currentTimeMillis();

	/**
	 * Background ad loader; run() restarts it periodically and takes its image and link once it
	 * reports state 2.
	 */
	private AdLoader adBanner;
	/**
	 * Starts as the bundled default picture; it stays null if that fails to load, and paint and
	 * pointerPressed then skip the ad entirely.
	 */
	private Image adImage;
	/**
	 * Link opened when the ad is activated; run() replaces it with the loader's link together with
	 * each new image.
	 */
	private String storeUrl = "http://store.ovi.com/content/359859";

	public MenuCanvas(AppController parent, DataStore store)
	{
		// false keeps key events going to keyPressed instead of having GameCanvas suppress them.
		super(false);
		this.setFullScreenMode(true);

		try
		{
			// A missing default ad is not fatal: the error is printed and construction continues.
			adImage = Image.createImage(parent.gfxPatch()+"ad.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("Cannot load default ad.");
		}

		// Division binds tighter than the shift, so the last argument is (width/10)*8; a
		// 240-pixel-wide screen gives 24 << 3 = 192.
		adBanner = new AdLoader(parent.getMidlet(), "YOUR_AD_APP_ID", this.getWidth()/10 << 3);
		adBanner.start();

		// Marks the canvas busy for the whole constructor, so any input that arrives before it
		// finishes is ignored.
		this.busy = true;
		this.store = store;
		this.lastTime = System.currentTimeMillis();
		this.app = parent;
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();

		profiler.setLabel(0, "Gfx");
		profiler.setLabel(1, "Logic");

		try
		{
			// The images are loaded in sequence inside one try, so a failure leaves that image and
			// every later one null.
			backgroundImage = Image.createImage(app.gfxPatch()+"bck2.png");
			menuImage = Image.createImage(app.gfxPatch()+"menu.png");
			menuSelImage = Image.createImage(app.gfxPatch()+"menusel.png");
			logoImage = Image.createImage(app.gfxPatch()+"logo.png");
			starImage = Image.createImage(app.gfxPatch()+"starmikro.png");
			emptyImage = Image.createImage(app.gfxPatch()+"pustka.png");

			String introFileName = "intro_en.png";
			// Language index 1 picks the Polish intro picture; every other index falls back to the
			// English one.
			if (app.getLang()==1) // polski
				introFileName = "intro.png";
			introImage = Image.createImage(app.gfxPatch() + introFileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Must come after the images and screen size are set, because PagedMenu receives the menu
		// images and dimensions.
		buildMenu();

		// Starts centred horizontally and just above the top edge: its centre sits half the image
		// height above 0.
		logoUpSprite = new Sprite("logo_up",
			logoImage,
			screenWidth/2, -logoImage.getHeight()/2,
			Graphics.VCENTER | Graphics.HCENTER,
			0
		);

		// The intro picture also starts hidden above the top edge and is animated by the moves
		// scripted below.
		logoSprite = new Sprite("logo",
				introImage,
				screenWidth/2, -introImage.getHeight()/2,
				Graphics.VCENTER | Graphics.HCENTER,
				0
				);

		// The background starts just below the bottom edge, with its centre half its height below
		// screenHeight.
		logoDownSprite = new Sprite("logo_down",
				backgroundImage,
				screenWidth/2, screenHeight + backgroundImage.getHeight()/2,
				Graphics.VCENTER | Graphics.HCENTER,
				1
				);

		// Each sprite gets a move to the screen centre, an addStep, then a second move. The
		// background's final target is screenHeight minus half its height, so its bottom edge
		// lands on the screen's bottom: a 320-high screen and a 200-high image give centre y 220,
		// spanning 120..320. The intro's final target is back above the top edge.
		logoSprite.moveTo(screenWidth/2, screenHeight/2, 0.05, 1.0);
		logoDownSprite.moveTo(screenWidth/2, screenHeight/2, 0.05, 1.0);
		logoDownSprite.addStep(0.1,-1.0);
		logoSprite.addStep(0.1,-1.0);
		logoDownSprite.moveTo(screenWidth/2, screenHeight-backgroundImage.getHeight()/2, 0.1, -1.0);
		logoSprite.moveTo(screenWidth/2, -introImage.getHeight()/2, 0.1,0.0);

		// Ties the LoadResourcesCommand to the background sprite's scripted movement.
		logoDownSprite.setTask(new LoadResourcesCommand(this),true);

		// Restarts the frame clock after the slow image loading, then lets input through.
		this.lastTime = System.currentTimeMillis();
		this.busy = false;
	}


	// sekretne kody wpisywane na wybranych stronach menu
	private int[] memoryCode = {7,6,5,5,4,5,1,3,7,9,5};
	private int memoryMenuId = 19;
	private int memoryCodeIndex = 0;

	private int[] plazmaCode = {7,5,2,9,6,2,1,3,7,9,5};
	private int plazmaMenuId = 9;
	private int plazmaCodeIndex = 0;

	private int[] snakeCode = {7,6,2,5,3,1,3,7,9,5};
	private int snakeMenuId = 4;
	private int snakeCodeIndex = 0;

	/**
	 * Budowa menu
	 */
	public void buildMenu()
	{
		try
		{
			// On a rebuild, the page and selection of the old menu are captured first so the new
			// menu reopens in the same place.
			int selIndex = 0;
			int selPage = 0;
			if (menu != null)
			{
				selIndex = menu.getSelectedIndex();
				selPage = menu.getPage();
			}
			// Pages with ids up to 29 are filled below.
			menu = new PagedMenu(30, store, menuImage, menuSelImage, emptyImage, screenWidth, screenHeight);

			// Each add call appears to go to the page most recently opened with setRowCount, so
			// the order of the calls below decides where every item lands.
			menu.setRowCount(1, 6);
			menu.advanceSlot();

			// app.getLang() picks one entry of each three-string array: 0 English, 1 Polish, 2
			// Italian, matching the Polish check in the constructor.
			menu.addLabeledItem(app.getLang(), new String[]{"Tournament",  "Turniej",        "Torneo"      }, new StartTimeAction(this));

			// The star item starts with text "0"; paint overwrites that text with the controller's
			// high score on every frame.
			hiScoreItem = menu.addImageItem(1, "0", starImage, (menuImage.getWidth()/2)-11, -2, false);

			// The number is the id of the page opened by this item, so Training leads to page 3,
			// Options to 4 and Help to 5.
			menu.addNumberedItem(app.getLang(), new String[]{"Training",  "Trening",        "Formazione"  }, 3);
			menu.addNumberedItem(app.getLang(), new String[]{"Options",   "Opcje",          "Opzioni"     }, 4);
			menu.addNumberedSizedItem(app.getLang(), new String[]{"Help",   "Pomoc",       "Guida"     }, 5, 0.6);
			menu.addLabeledItem(app.getLang(), new String[]{"Exit",      "Wyjście",       "Esci"     },  new ExitAction(this));


			//pauza
			menu.setRowCount(2, 2);
			menu.addLabeledItem(app.getLang(), new String[]{"Continue",  "Kontynuuj",          "Continuare"   }, new ContinueAction(this));
			menu.markLastItem();
			// From the pause page, Exit switches back to main page 1.
			menu.addNumberedItem(app.getLang(), new String[]{"Exit",        "Przerwij",        "Esci"      }, 1);

			//podmenu1 - training
			menu.setRowCount(3, 4);

			menu.addLabeledItem(app.getLang(), new String[]{"Training:",    "Trening:",        "Formazione:"      }, null);
			menu.addLabeledItem(app.getLang(), new String[]{"easy",       "łatwy",          "facile"    }, new StartFreeEasyAction(this));
			menu.addLabeledItem(app.getLang(), new String[]{"normal",      "normalny",     "normale"    }, new StartFreeAction(this));
			// Back items also carry a target page id; here it returns to main page 1.
			menu.addIndexedItem(app.getLang(), new String[]{"Back",        "Powrót",        "Indietro"   }, 1);

			//podmenu2 - about
			menu.setRowCount(4, 6);
			menu.addItem("v1.51 15.04.2013",  null);
			menu.addLabeledItem(app.getLang(), new String[]{"By: Acme",  "Autor: Acme",        "By: Acme"      }, null);
			menu.addItem("Jan Nowak",  null);
			menu.addLabeledItem(app.getLang(), new String[]{"Language",   "Język",      "Lingua"  }, new StatsBackAction(this));
			menu.addNumberedItem(app.getLang(), new String[]{"Statistics",  "Statystyki",     "Statistica"  }, 11);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",      "Powrót",        "Indietro"   }, 1);

			//podmenu3 - HELP
			menu.setRowCount(5, 5);
			menu.addLabeledItem(app.getLang(), new String[]{"Help:",           "Pomoc:",       "Guida:"       }, null);
			menu.addNumberedItem(app.getLang(), new String[]{"Tournament",    "Turniej",     "Torneo"    }, 6);
			menu.addNumberedItem(app.getLang(), new String[]{"Training",        "Trening",         "Formazione"    }, 8);
			menu.addNumberedItem(app.getLang(), new String[]{"Controls",        "Sterowanie",         "Controlli"    }, 9);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",            "Powrót",           "Indietro"   }, 1);

			//podmenu4 - HELP o turnieju
			menu.setRowCount(6, 6);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"Main objective is",   "Celem gry jest",       "L'obiettivo princi-"    },  null, 0.43);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"to find word",        "ułożenie wyrazu ze",       "pale del gioco e"    },    null, 0.43);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"using all letters.",  "wszystkich literek.",      "quello di trovare la"},   null, 0.43);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"You can also use hint",   "W razie problemów",       "parola utilizzando"   },   null, 0.4);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"if you have one.",    "użyj podpowiedzi.",       "tutte le lettere."    },    null, 0.45);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",      "Powrót",        "Indietro"   }, 5);

			//podmenu5 - HELP (tylko po polsku)
			menu.setRowCount(7, 6);
			menu.addSizedItem("Ułóż jak największą",  null, 0.42);
			menu.addItem("ilość wyrazów w",  null);
			menu.addSizedItem("danym przedziale", null, 0.45);
			menu.addSizedItem("czasu z ograniczoną",      null, 0.43);
			menu.addSizedItem("liczbą podpowiedzi.",           null, 0.43);
			menu.addSelectableItem("Powrót", 5);

			//podmenu6 - HELP o treningu
			menu.setRowCount(8, 6);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"Solve words",    "Układaj wyrazy bez",       "Risolvere parole"   },    null, 0.43);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"without time",   "ograniczeń czasu",         "senza limite di"    },    null, 0.43);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"or hints limit.", "i podpowiedzi.",         "tempo o suggerimenti."},   null, 0.43);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"easy: max 6 letters",    "łatwy:do 6 liter", "facile:max 6 lettere"},  null,0.43);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"normal: max 9 letters",    "normalny:do 9 liter", "normale:max 9 lettere"},  null,0.4);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",        "Powrót",           "Indietro"   }, 5);

			//podmenu7 - HELP o sterowaniu
			menu.setRowCount(9, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"Use touch-",   "Użyj ekranu",       "Touch screen"    }, null);
			menu.addLabeledItem(app.getLang(), new String[]{"screen or", "dotykowego lub",       "o tastiera"    }, null);
			menu.addLabeledItem(app.getLang(), new String[]{"keypad to",     "klawiatury aby",       "per selezionare"}, null);
			menu.addLabeledItem(app.getLang(), new String[]{"select letters.", "układać wyrazy.",  "le lettere."    }, null);
			menu.addNumberedItem(app.getLang(), new String[]{"Buttons", "Przyciski",      "Pulsanti"    }, 10);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",    "Powrót",        "Indietro"   }, 5);

			//podmenu8 - HELP przyciski
			menu.setRowCount(10, 5);
			menu.addLabeledItem(app.getLang(), new String[]{"1-9,a-z: letters",     "1-9,a-z: literki",       "1-9,a-z: lettere"}, null);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"*,0,#,bck: erase",   "*,0,#,bck: cofnij",     "*,0,#,bck: erase"},   null, 0.45);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"up,fire,spc: hint",   "góra,fire,spc:pomoc", "up,fire,spc: hint"},  null, 0.43);
			menu.addLabeledItem(app.getLang(), new String[]{"shift+a,z: ą,ż",       "shift+a,z: ą,ż",     "shift+a,z: ą,ż"},     null);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",                  "Powrót",             "Indietro"       }, 9);

			//podmenu9 - STATS menu
			menu.setRowCount(11, 5);
			menu.addLabeledItem(app.getLang(), new String[]{"Play count",          "Ilość zagrań",         "Giocare contare"       }, new PlayCountStatsAction(this));
			menu.addLabeledItem(app.getLang(), new String[]{"Guessed words",       "Ułożone wyrazy",       "Parole indovinate"  }, new WordCountStatsAction(this));
			menu.addLabeledItem(app.getLang(), new String[]{"Words database",       "Baza słówek",       "Parole dati"    },     new StatsLabelsCommand(this));
			// Leads to confirmation page 12, whose Yes item runs ResetHiScoreCommand and whose No
			// item goes back to statistics page 11.
			menu.addNumberedSizedItem(app.getLang(), new String[]{"Delete saved data",   "Usuń zapisane dane",       "Elim. i dati salv."    },   12, 0.43);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",                "Powrót",           "Indietro"       }, 4);

			//submenu12 - reset hiscore
			menu.setRowCount(12, 3);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"Delete saved data?",        "Usunąć zapis. dane?", "Elim. i dati salv.?"   }, null,0.43);
			menu.addIndexedItem(app.getLang(), new String[]{"No",                   "Nie",     "No"         }, 11);
			menu.addLabeledItem(app.getLang(), new String[]{"Yes",                 "Tak",  "Ok"            }, new ResetHiScoreCommand(this));

			//submenu13 - reset stats
			menu.setRowCount(13, 3);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"Reset statistics?",     "Zresetować stat.?", "Reimpostare le stat.?"  }, null, 0.45);
			menu.addIndexedItem(app.getLang(), new String[]{"No",                   "Nie", "No"     }, 11);
			menu.addLabeledItem(app.getLang(), new String[]{"Yes",                 "Tak", "Ok"     }, new ResetStatsCommand(this));

			//submenu14 - ilosc zagran
			menu.setRowCount(14, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"Play count:",         "Ilość zagrań:",        "Giocare contare:"   }, null);
			// Slots are assigned out of list order: index 1 receives the normal-training row and
			// index 2 the easy row, so the array order differs from the on-screen order.
			playCountItems[0] = menu.addLabeledItem(app.getLang(), new String[]{"tournament:",   "turniej:",     "torneo:"   }, null);
			playCountItems[2] = menu.addLabeledItem(app.getLang(), new String[]{"tr.easy:",      "tr.łatw:",     "fo.faci:"  }, null);
			playCountItems[1] = menu.addLabeledItem(app.getLang(), new String[]{"tr.norm",       "tr.norm:",     "fo.norm:"  }, null);
			playCountItems[3] = menu.addLabeledItem(app.getLang(), new String[]{"total:",        "łącznie:",     "totale:"   }, null);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",                "Powrót",           "Indietro"       }, 11);

			//submenu15 - ulozone wyrazy
			menu.setRowCount(15, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"Guessed words:",      "Ułożone wyrazy:",      "Parole indovinate"  }, null);
			// The guessed-word rows follow the same index mapping as playCountItems and also carry
			// their own actions.
			guessedItems[0] = menu.addLabeledItem(app.getLang(), new String[]{"tournament:",   "turniej:",     "torneo:"   }, new Stats3To9Command(this));
			guessedItems[2] = menu.addLabeledItem(app.getLang(), new String[]{"tr.easy:",      "tr.łatw:",     "fo.faci:"  }, new Stats3To6Command(this));
			guessedItems[1] = menu.addLabeledItem(app.getLang(), new String[]{"tr.norm:",      "tr.norm:",     "fo.norm:"  }, new WordStats1Task(this));
			guessedItems[3] = menu.addLabeledItem(app.getLang(), new String[]{"total:",        "łącznie:",     "totale:"   }, new WordStats3Task(this));
			menu.addIndexedItem(app.getLang(), new String[]{"Back",                "Powrót",           "Indietro"       }, 11);

			//submenu16-17 - ulozone wyrazy w turnieju
			menu.setRowCount(16, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"Tournament:",    "Turniej:",      "Torneo:"    }, null);
			// Letter counts 3..9 do not fit on one page, so each mode splits them: 3–5 here with a
			// More link, and 6–9 on the next page.
			wordCountItems[0][0] = menu.addItem("3lit:", null);
			wordCountItems[0][1] = menu.addItem("4lit:", null);
			wordCountItems[0][2] = menu.addItem("5lit:", null);
			menu.addNumberedItem(app.getLang(), new String[]{"More",          "Więcej",        "Altro"      }, 17);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 15);

			menu.setRowCount(17, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"Tournament:",    "Turniej:",      "Torneo:"    }, null);
			wordCountItems[0][3] = menu.addItem("6lit:", null);
			wordCountItems[0][4] = menu.addItem("7lit:", null);
			wordCountItems[0][5] = menu.addItem("8lit:", null);
			wordCountItems[0][6] = menu.addItem("9lit:", null);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 15);

			//submenu18-19 - ulozone wyrazy w treningu normalnym
			menu.setRowCount(18, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"Training norm.:", "Trening norm.:", "Formazione norm.:"}, null);
			wordCountItems[1][0] = menu.addItem("3lit:", null);
			wordCountItems[1][1] = menu.addItem("4lit:", null);
			wordCountItems[1][2] = menu.addItem("5lit:", null);
			menu.addNumberedItem(app.getLang(), new String[]{"More",          "Więcej",        "Altro"      }, 19);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 15);

			menu.setRowCount(19, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"Training norm.:", "Trening norm.:", "Formazione norm.:"}, null);
			wordCountItems[1][3] = menu.addItem("6lit:", null);
			wordCountItems[1][4] = menu.addItem("7lit:", null);
			wordCountItems[1][5] = menu.addItem("8lit:", null);
			wordCountItems[1][6] = menu.addItem("9lit:", null);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 15);

			//submenu20 - ulozone wyrazy w treningu latwym
			menu.setRowCount(20, 6);
			// Easy training only covers 3–6 letters, so it needs a single page.
			menu.addLabeledItem(app.getLang(), new String[]{"Training easy:", "Trening łatwy:", "Formazione fac.:"}, null);
			wordCountItems[2][0] = menu.addItem("3lit:", null);
			wordCountItems[2][1] = menu.addItem("4lit:", null);
			wordCountItems[2][2] = menu.addItem("5lit:", null);
			wordCountItems[2][3] = menu.addItem("6lit:", null);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 15);

			//submenu21-22 - ulozone wyrazy lacznie
			menu.setRowCount(21, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"total:",         "łącznie:",      "totale:"    }, null);
			wordCountItems[3][0] = menu.addItem("3lit:", null);
			wordCountItems[3][1] = menu.addItem("4lit:", null);
			wordCountItems[3][2] = menu.addItem("5lit:", null);
			menu.addNumberedItem(app.getLang(), new String[]{"More",          "Więcej",        "Altro"      }, 22);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 15);

			menu.setRowCount(22, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"total:",         "łącznie:",      "totale:"    }, null);
			wordCountItems[3][3] = menu.addItem("6lit:", null);
			wordCountItems[3][4] = menu.addItem("7lit:", null);
			wordCountItems[3][5] = menu.addItem("8lit:", null);
			wordCountItems[3][6] = menu.addItem("9lit:", null);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 15);

			//submenu23-25 - baza slowek
			menu.setRowCount(23, 4);
			menu.addLabeledItem(app.getLang(), new String[]{"No. of words:",  "Ilość słówek:", "Num. di parole"}, null);
			// Slot 0 doubles as the link to the per-length pages 24 and 25.
			totalWordCountItems[0] = menu.addNumberedItem(app.getLang(), new String[]{"total", "łącznie:",  "totale:"   }, 24);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 11);

			menu.setRowCount(24, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"No. of words:",  "Ilość słówek:", "Num. di parole"}, null);
			totalWordCountItems[1] = menu.addItem("3lit:", null);
			totalWordCountItems[2] = menu.addItem("4lit:", null);
			totalWordCountItems[3] = menu.addItem("5lit:", null);
			menu.addNumberedItem(app.getLang(), new String[]{"More",          "Więcej",        "Altro"      }, 25);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 23);

			menu.setRowCount(25, 6);
			menu.addLabeledItem(app.getLang(), new String[]{"No. of words:",  "Ilość słówek:", "Num. di parole"}, null);
			totalWordCountItems[4] = menu.addItem("6lit:", null);
			totalWordCountItems[5] = menu.addItem("7lit:", null);
			totalWordCountItems[6] = menu.addItem("8lit:", null);
			totalWordCountItems[7] = menu.addItem("9lit:", null);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",           "Powrót",        "Indietro"   }, 23);

			//submenu26 (sekretne) - wydajnosc i pamiec
			menu.setRowCount(26, 7);
			// Page 26 is opened only by completing memoryCode on page 19; its three memory rows
			// are kept in fields so handleCodeKey can refresh them.
			menu.addLabeledItem(app.getLang(), new String[]{"Performance",    "Wydajność",      "Performance"    },  new BenchmarkToggleTask(this));
			menu.addLabeledItem(app.getLang(), new String[]{"Launch GC",     "Uruchom GC", "Correre GC"    },  new MemoryStatsTask(this));
			totalMemItem = menu.addItem("TOTAL:0", null);
			freeMemItem = menu.addItem("FREE:0", null);
			usedMemItem = menu.addItem("USED:0", null);
				// gfxSize 1 shows MD, 2 shows HI, and any other value shows LO.
				String resLogo = "LO";
				if (app.gfxSize()==1)
					resLogo = "MD";
				if (app.gfxSize()==2)
					resLogo = "HI";
			menu.addItem("Res:"+screenWidth+"x"+screenHeight+" "+resLogo, null);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",     "Powrót",        "Indietro"    }, 1);

			//submenu27 - brak pamieci
			menu.setRowCount(27, 2);
			menu.addLabeledSizedItem(app.getLang(), new String[]{"Not enough RAM.",     "Za mało pamięci.",     "RAM insufficiente."    }, null, 0.45);
			menu.addIndexedItem(app.getLang(), new String[]{"Back",     "Powrót",        "Indietro"    }, 1);
			menu.setRowCount(28, 1);

			menu.addIndexedItem(app.getLang(), new String[]{"Back",     "Powrót",        "Indietro"    }, 1);
			//submenu29 - wybor jezyka
			menu.setRowCount(29, 3);
			menu.addItem("English", new LangEnglishAction(this));
			menu.addItem("Polski", new LangPolishAction(this));
			menu.addItem("Italiano", new LangItalianAction(this));

			// Restores the page and selection captured at the start; on the first build both are
			// 0.
			menu.switchPage(selPage);
			menu.setSelectedIndex(selIndex);

			System.out.println("Menu ok");
		}
		catch (Exception e)
		{
			String msg = e.getMessage();
			e.printStackTrace();
			System.out.println("InitMenuErr: "+msg);
		}
	}

	public void sizeChanged(int w, int h)
	{
		try
		{
			// Resizes are ignored before resources are ready and when the size has not changed.
			if (this.ready == false) return;
			if (this.screenWidth == w && this.screenHeight == h) return;

			// Reads the size from the canvas rather than from the w and h arguments.
			this.screenWidth = this.getWidth();
			this.screenHeight = this.getHeight();
			this.buildMenu();
			// Rebuilt above the top edge and moved so its top edge rests on the screen's top: a
			// 60-high logo ends with its centre at y = 30.
			logoUpSprite = new Sprite("logo_up",
				logoImage,
				screenWidth/2, -logoImage.getHeight()/2,
				Graphics.VCENTER | Graphics.HCENTER,
				0
			);
			logoUpSprite.moveTo(screenWidth/2, logoImage.getHeight()/2, 0.1, 1.0);

			// The background is recreated directly at its resting place (bottom edge on the
			// screen's bottom), with no slide-in; logoSprite is left as it is.
			logoDownSprite = new Sprite("logo_down",
				backgroundImage,
				screenWidth/2, screenHeight-backgroundImage.getHeight()/2,
				Graphics.VCENTER | Graphics.HCENTER,
				1
			);
		}
		catch (Exception e)
		{
		}
	}


	public void paint(Graphics g)
	{
		try
		{
			if (app.debugGetBenchmark())
			{
				profiler.begin(0);
			}
			// The size fields are also updated here because sizeChanged returns early while ready
			// is false, and without that update the check would fire on every frame.
			if (screenWidth != getWidth() || screenHeight != getHeight())
			{
				sizeChanged(this.getWidth(), this.getHeight());
				screenWidth = this.getWidth();
				screenHeight = this.getHeight();
			}
			hiScoreItem.setText(Integer.toString(app.comGetHi()));

			// Fills the whole screen first, because the sprites need not cover it.
			g.setColor(255,128,80);
			g.fillRect(0,0,screenWidth,screenHeight);

			// Drawing order sets the layering: background, then logo, then intro, then the ad
			// frame, with the menu on top.
			logoDownSprite.paint(g);
			logoUpSprite.paint(g);
			if (logoSprite!=null) logoSprite.paint(g);

			// The ad is hidden on page 0. Its frame colour changes when the menu selection has
			// moved past its last item, which is how the ad shows as selected from the keypad.
			if (adImage!=null && menu.getPage()!=0)
			{
				if (menu.isPastEnd()) g.setColor(0xB63B3B);
				else                  g.setColor(0x6679CB);
				// Padding is (gfxSize+1)*3 pixels on each side; at gfxSize 1 that is 6 pixels, so
				// the frame is 12 pixels wider and taller than the ad. The ad is drawn centred on
				// the bottom edge.
				g.fillRect(screenWidth/2 - adImage.getWidth()/2 - (this.app.gfxSize()+1)*3,
						screenHeight - adImage.getHeight() - (this.app.gfxSize()+1)*3,
						adImage.getWidth()  + (this.app.gfxSize()+1)*6,
						adImage.getHeight() + (this.app.gfxSize()+1)*6
				);
				g.drawImage(adImage, screenWidth/2 - adImage.getWidth()/2, screenHeight - adImage.getHeight(), Graphics.LEFT|Graphics.TOP);
			}

			menu.paint(g);

			if (app.debugGetBenchmark())
			{
				profiler.end(0);
				// The timing overlay is drawn after the menu, so it stays visible at offset (5,5).
				profiler.draw(g, 5,5);
			}
		}
		catch (Exception e)
		{
			System.out.println("PaintERR: "+e.getMessage());
		}
	}

	/**
	 * Startowanie watku w canvasie.
	 */
	protected void showNotify()
	{
		// Resetting the clock keeps the time spent hidden out of the first frame delta.
		lastTime = System.currentTimeMillis();
		// A new thread is started each time the canvas is shown; the previous loop ends because
		// gameThread no longer refers to it.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Zatrzymanie watku.
	 */
	protected void hideNotify()
	{
		// Only signals the loop; it exits at its next check of the while condition.
		gameThread = null;
	}

	public void run()
	{
		try
		{
			frameDelta = 0;

			lastTime = System.currentTimeMillis();
			while (gameThread == Thread.currentThread() && app.isRunning())
			{
				// Example: frames at 1000 and 1040 ms give a delta of 40; a pause longer than 2500
				// ms or a clock step backwards gives 0, so animations do not jump.
				frameDelta = (int)(System.currentTimeMillis() - lastTime);
				lastTime = System.currentTimeMillis();
				try
				{
					if (frameDelta>2500 || frameDelta<0) frameDelta = 0;
					// No work is done while another screen is shown, but the loop keeps spinning
					// until it is stopped.
					if (isShown())
					{
						int frDel  = this.frameDelta;
						try
						{
							// Restarts the ad loader once more than 180000 ms (three minutes) have
							// passed.
							if (this.adBanner.getElapsedMillis()>180000) adBanner.start();
							if (this.adBanner.getState()==2)
							{
								this.adImage = this.adBanner.takeImage();
								this.storeUrl = this.adBanner.takeLink();
							}
							// While busy, only the current state is drawn; sprites and menu do not
							// advance.
							if (this.busy)
							{
								this.paint(this.getGraphics());
								this.flushGraphics();
							}
							else
							{
								if (this.app.debugGetBenchmark()) this.profiler.begin(1);
								this.logoDownSprite.update(frDel);
								this.logoUpSprite.update(frDel);
								if (this.logoSprite!=null) this.logoSprite.update(frDel);
								this.menu.updateItems(frDel);
								if (this.app.debugGetBenchmark()) this.profiler.end(1);
								this.paint(this.getGraphics());
								this.flushGraphics();
							}
						}
						catch (Exception e) {}
					}
				}
				catch (Exception e) {}
				// The loop never sleeps; yielding only lets other threads run between frames.
				Thread.yield();
			}
		}
		catch (Exception e) {}
	}

	public void pointerPressed(int x, int y)
	{
		try
		{
			if (busy) return;
			// selectAt returns false when the tap hit no menu item; only then is the ad's hit area
			// tested.
			if (!menu.selectAt(x, y))
			{
				// The horizontal bounds match the painted frame, from image left minus padding to
				// image right plus padding. The lower bound lies below the screen, so any tap from
				// the frame's top edge downward counts.
				if (adImage!=null && x>=screenWidth/2 - adImage.getWidth()/2 - (this.app.gfxSize()+1)*3
											   && y>=screenHeight - adImage.getHeight() - (this.app.gfxSize()+1)*3
											   && x<screenWidth/2 - adImage.getWidth()/2 + adImage.getWidth()  + (this.app.gfxSize()+1)*3
											   && y<screenHeight - adImage.getHeight() + adImage.getHeight() + (this.app.gfxSize()+1)*6
											   )
				{
					// Moves the selection past the end so the ad shows as selected, then opens the
					// current link.
					menu.moveToEnd();
					app.comGotoUrl(storeUrl);
				}
			}

			// ekran podzielony na siatke 3x3 odpowiadajaca klawiszom 1-9
			if (menu.getPage() == memoryMenuId || menu.getPage() == plazmaMenuId || menu.getPage() == snakeMenuId) handleCodeKey(1 + x*3/screenWidth+(y*3/screenHeight)*3);
			repaint();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The argument is a page id, the same numbering used by setRowCount in buildMenu.
	 */
	public void selectItem(int itemId)
	{
		try
		{
			menu.switchPage(itemId);
			repaint();
		}
		catch (Exception e)
		{
		}
	}

	public void keyPressed(int keyCode)
	{
		try
		{
			if (busy) return;
			// Key code -6 on page 1 clears the selection to -1 before the menu handles the key.
			if (keyCode==-6 && menu.getPage()==1)
			{
				menu.setSelectedIndex(-1);
			}
			menu.handleKey(keyCode);
			// Keys -5 or -7 open the ad link when the selection is already past the last menu
			// item.
			if ((keyCode==-5 || keyCode==-7) && menu.isPastEnd()) app.comGotoUrl(storeUrl);

			// Subtracting KEY_NUM0 turns the key codes of '0'..'9' into 0..9, the same digits the tap
			// grid produces. Any other key gives a value outside 0..9 and restarts the sequence.
			if (menu.getPage() == memoryMenuId || menu.getPage() == plazmaMenuId || menu.getPage() == snakeMenuId) handleCodeKey(keyCode-Canvas.KEY_NUM0);

			repaint();
		}
		catch (Exception e)
		{
		}
	}

	private void handleCodeKey(int keyCode)
	{
		// The three page ids differ, so at most one code advances per key; the others reset, and
		// leaving a page discards its progress.
		if (menu.getPage() == memoryMenuId)
		{
			// On a mismatch the index resets, and the same digit may restart the code. For a code
			// starting a,b, the input a,a,b leaves the index at 2: the second a fails against b,
			// resets, then matches a again.
			if      (keyCode==memoryCode[memoryCodeIndex]) memoryCodeIndex++;
			else 
			{
				memoryCodeIndex = 0;
				if (keyCode==memoryCode[0]) memoryCodeIndex++;
			}

			if (memoryCodeIndex>=memoryCode.length)
			{
				memoryCodeIndex = 0;
				// Values are converted from bytes to KB before display; for example, 2097152 bytes
				// show as 2048KB. USED is total minus free.
				totalMemItem.setText("TOTAL:"+(Runtime.getRuntime().totalMemory()/1024)+"KB");
				freeMemItem.setText("FREE:"+(Runtime.getRuntime().freeMemory()/1024)+"KB");
				usedMemItem.setText("USED:"+((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1024)+"KB");
				// Opens hidden page 26 with the refreshed readouts.
				this.selectItem(26);
			}
		}
		else memoryCodeIndex = 0;

		if (menu.getPage() == plazmaMenuId)
		{
			if      (keyCode==plazmaCode[plazmaCodeIndex]) plazmaCodeIndex++;
			else 
			{
				plazmaCodeIndex = 0;
				if (keyCode==plazmaCode[0]) plazmaCodeIndex++;
			}

			if (plazmaCodeIndex>=plazmaCode.length)
			{
				plazmaCodeIndex = 0;
				// Completing the sequence on page 9 hands control to the controller's funPlazma.
				app.funPlazma();
			}
		}
		else plazmaCodeIndex = 0;

		if (menu.getPage() == snakeMenuId)
		{
			if      (keyCode==snakeCode[snakeCodeIndex]) snakeCodeIndex++;
			else 
			{
				snakeCodeIndex = 0;
				if (keyCode==snakeCode[0]) snakeCodeIndex++;
			}

			if (snakeCodeIndex>=snakeCode.length)
			{
				snakeCodeIndex = 0;
				// Completing the sequence on page 4 hands control to the controller's funSnake.
				app.funSnake();
			}
		}
		else snakeCodeIndex = 0;
	}

	/**
	 * Package-level getters return the live arrays and menu, so code elsewhere in the package
	 * fills in statistic texts directly.
	 */
	PagedMenu getMenu()
	{
		return menu;
	}

	ButtonSprite[] getPlayCountItems()
	{
		return playCountItems;
	}

	ButtonSprite[] getGuessedItems()
	{
		return guessedItems;
	}

	/**
	 * Static accessors take the canvas as an argument and expose its private state to other
	 * classes in the package.
	 */
	static PagedMenu getMenu(MenuCanvas canvas)
	{
		return canvas.menu;
	}

	static ButtonSprite[][] getWordCountItems(MenuCanvas canvas)
	{
		return canvas.wordCountItems;
	}

	static ButtonSprite[] getTotalWordCountItems(MenuCanvas canvas)
	{
		return canvas.totalWordCountItems;
	}

	static ButtonSprite getTotalMemItem(MenuCanvas canvas)
	{
		return canvas.totalMemItem;
	}

	static ButtonSprite getFreeMemItem(MenuCanvas canvas)
	{
		return canvas.freeMemItem;
	}

	static ButtonSprite getUsedMemItem(MenuCanvas canvas)
	{
		return canvas.usedMemItem;
	}

	static Sprite getLogoUpSprite(MenuCanvas canvas)
	{
		return canvas.logoUpSprite;
	}

	static int getCanvasWidth(MenuCanvas canvas)
	{
		return canvas.screenWidth;
	}

	/**
	 * Setting true enables sizeChanged to rebuild the menu and sprites.
	 */
	static void setReady(MenuCanvas canvas, boolean ready)
	{
		canvas.ready = ready;
	}

	/**
	 * Assigns the given sprite as the intro sprite; passing null makes paint and run skip it.
	 */
	static void clearLogoSprite(MenuCanvas canvas, Sprite sprite)
	{
		canvas.logoSprite = sprite;
	}

	/**
	 * Controls whether input is accepted and whether run() advances animations.
	 */
	static void setBusy(MenuCanvas canvas, boolean busy)
	{
		canvas.busy = busy;
	}

	static void resetFrameDelta(MenuCanvas canvas, int frameDelta)
	{
		canvas.frameDelta = frameDelta;
	}

	/**
	 * Lets outside code restart the frame clock so a long operation does not count into the next
	 * frame delta.
	 */
	static void setLastTime(MenuCanvas canvas, long lastTime)
	{
		canvas.lastTime = lastTime;
	}
}

package pl.rennefen.anagramy.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.TimingProfiler;

/**
 * Canvas that animates a plasma effect. Keys 1/3 change the zoom, 4/6 the
 * palette, 7/9 the colour shift and any other key returns to the menu.
 */
public final class PlasmaCanvas extends GameCanvas implements Runnable {
	private AppController midlet;

	private Thread gameThread;

	private int canvasWidth, canvasHeight, cellsWide, cellsHigh, frame = 0;

	private float phase = 0, centerX, centerY;

	private int palleteIndex = 0;
	private int shift = 5;

	private int[][] palletes = new int[][] {
			new int[] { -65536, -53248, -40704, -29184, -16896, -4352,
					-1573120, -5374208, -8651008, -11337984, -14549248,
					-16711920, -16711879, -16711829, -16711780, -16711730,
					-16711681, -16723969, -16736513, -16748033, -16760321,
					-16773889, -15204097, -11403009, -8126209, -5439233,
					-2227969, -65297, -65347, -65396, -65437, -65495 },
			new int[] { -14078976, -13027328, -11385592, -10268408, -9216752,
					-7575280, -7046879, -5927383, -4349383, -3230134,
					-2176166, -1056925, -1055893, -529557, -1055901, -1584294,
					-2701486, -3230142, -4349391, -4876759, -5403095,
					-4875727, -3757511, -3230134, -2701486, -2701486,
					-2703798, -3231166, -4349391, -5928407, -7573224,
					-10267376 },
			new int[] { -8094464, -26112, -8670720, -16726272, -8660224,
					-5376, -8063232, -16711936, -8061184, -256, -8063232,
					-16717056, -8070400, -13568, -8671744, -16738816,
					-8094464, -39680, -8106752, -16763904, -8707072, -60416,
					-8124416, -16777216, -8716288, -65536, -8124416,
					-16772096, -8707072, -51200, -8696576, -16751360 },
			new int[] { -11394990, -10277773, -9226084, -8107587, -7583307,
					-7582283, -7056979, -6531675, -7581284, -8107628,
					-9222772, -10272380, -11914125, -13554589, -12438421,
					-11387789, -10271365, -8696444, -8104564, -8103532,
					-7577188, -7576164, -7049819, -6524499, -5932611,
					-5930298, -5402930, -5403954, -6522443, -8098404,
					-9216628, -10860181 },
			new int[] { -16777216, -16250872, -15724528, -15198184,
					-15197160, -14079959, -13553615, -13027271, -12435134,
					-12434110, -11907766, -11381422, -10264221, -9737877,
					-9736853, -9210509, -8685189, -7566708, -7040364,
					-6514020, -5922139, -5395795, -4869451, -4343107,
					-3750970, -3224626, -2698282, -2171938, -1580057,
					-1053713, -527369, -1025 },
			new int[] { -8093061, -2182508, -9291, -2164786, -8650786,
					-14551057, -16720905, -14568705, -8094209, -2208257,
					-56073, -2225937, -8716066, -14612274, -16767819,
					-14594660, -8093052, -2183581, -9398, -2164935, -8650975,
					-14551280, -16721144, -14568960, -8683008, -2208512,
					-56312, -2226160, -8716255, -14612423, -16767926,
					-14594717 },
			new int[] { -1, -2057, -7193, -15418, -549220, -559757,
					-1092270, -1098686, -1100743, -1099719, -1094326,
					-562837, -553332, -18763, -9250, -2057, -1, -1025,
					-1580033, -3750913, -7039233, -9738753, -13027073,
					-15197961, -16251657, -16251657, -14607105, -12434945,
					-9211393, -5921025, -2698241, -527361 },
			new int[] { -14589663, -14066399, -13545183, -13545183,
					-13017815, -12424919, -11898575, -10842567, -10249662,
					-10252743, -10844631, -11372255, -11899624, -12429032,
					-13548264, -14602216, -15195112, -14601183, -14073559,
					-13026255, -12437455, -12437455, -11379399, -10845622,
					-9722286, -9723310, -10254766, -10852014, -11377334,
					-11902654, -12427983, -13019863 } };

	private float[] sineTable;

	/** A two-dimensional array used to hold the pre-rendered plasma data. */
	private int[][] plasma;

	/**
	 * The value of <code>System.currentTimeMillis()</code> the last time frame
	 * displayed.
	 */
	private long lastFrameMillis;

	/** Size of a drawn cell in pixels and its power-of-two zoom level. */
	private int cellSize = 2, zoomLevel = 2;

	/** The message drawn when a frame could not be rendered. */
	private char[] zoomLabel = "LowMEM!Zoom:".toCharArray();

	/** The timing profiler used to estimate the number of frames displayed. */
	private TimingProfiler benchmark = new TimingProfiler(25);

	/**
	 * Runs allocateSineTable before sizeChanged because setZoom fills the plasma from sineTable.
	 * An Exception here means the sine table did not fit in free memory.
	 */
	public PlasmaCanvas(AppController m) throws Exception {
		super(false);
		setFullScreenMode(true);
		this.midlet = m;

		System.gc();
		allocateSineTable();
		canvasWidth = getWidth();
		canvasHeight = getHeight();

		sizeChanged(canvasWidth, canvasHeight);
		lastFrameMillis = System.currentTimeMillis();
		benchmark.setLabel(0, "Plazma");
	}

	/**
	 * Allocate the table of sine values, used to get sinusoidal motion and a bit
	 * of optimization.
	 * 
	 * @throws Exception
	 *             if there is not enough free memory
	 */
	private void allocateSineTable() throws Exception {

		long need = 10;
		long max = (Runtime.getRuntime().freeMemory() - Runtime.getRuntime()
				.freeMemory()) / 8;
		need = (max < 10) ? 10 : max;
		// Before allocating, free memory must exceed need * 3600 bytes plus a 10 KB reserve.
		if (Runtime.getRuntime().freeMemory() < need * 3600 + 10 * 1024) {
			throw new Exception();
		}
		// Entry i holds sin(i / 10) in radians, e.g. entry 15 is sin(1.5). Callers scale their
		// argument by 10 and wrap the index modulo 3600.
		sineTable = new float[3600];
		for (int i = 0; i < sineTable.length; i++) {

			// Aborts mid-fill once under 10 KB remain, and the exception leaves the constructor.
			if (Runtime.getRuntime().freeMemory() < 10 * 1024) {
				throw new Exception();
			}
			sineTable[i] = (float) Math.sin(i / 10.0);
		}
	}

	/**
	 * Plasma loop.
	 */
	public final void run() {
		Graphics g = getGraphics();

		// working variables
		int target, x, y;

		long lastTime = System.currentTimeMillis();
		while ((gameThread == Thread.currentThread())
				&& midlet.isRunning()) {
			try {
				long time = System.currentTimeMillis();

				// Frames are at least 50 ms apart, about 20 per second. Early passes skip
				// everything below, including the yield.
				if ((time - lastFrameMillis < 50))
					continue;

				if (midlet.debugGetBenchmark())
					benchmark.begin(0);

				// A size change reallocates the plasma before this frame reads it.
				if (canvasWidth != getWidth() || canvasHeight != getHeight())
					sizeChanged(getWidth(), getHeight());

				lastFrameMillis = time;
				// Wrapping to 0 on overflow keeps frame >> 2 non-negative, so the palette index
				// stays in range.
				frame++;
				if (frame < 0)
					frame = 0;
				phase += 0.05;
				if (phase < 0)
					phase = 0;
				// Both centre coordinates swing between 0 and 2 * cellsWide pixels with the same
				// phase.
				centerX = cellsWide + ((float) Math.sin(phase)) * cellsWide;
				centerY = cellsWide + ((float) Math.sin(phase)) * cellsWide;

				// start of the loop; every frame draws one of four interleaved cell sets
				// Zoom keys wait until the frame is drawn, so it reads one zoom level and one plasma.
				synchronized (this) {
				y = (frame & 1) << zoomLevel;
				// Bit 0 of frame offsets the rows by one cell and bit 1 offsets the columns. Both
				// loops step two cells, so each cell repaints every fourth frame. With zoomLevel
				// 2, frame 3 starts at (4, 4) and steps 8 pixels.
				while (y < canvasHeight) {
					x = ((frame & 2) >> 1) << zoomLevel;
					while (x < canvasWidth) {
						// The radial index is half the pixel distance to the centre, so a distance
						// of 40 gives entry 20, which is sin(2.0).
						target = (int) (plasma[x >> zoomLevel][y >> zoomLevel]
								+ sineTable[(int) (Math
										.sqrt((x - centerX) * (x - centerX)
												+ (y - centerY) * (y - centerY))
										/ 20.0 * 10) % sineTable.length] * 128 + 127);

						{
							// Every palette has 32 colours. With shift 5 a target of 0..1023 maps
							// to 0..31, and frame >> 2 rotates the colours one step every four
							// frames.
							int entry = target >> shift;

							g
									.setColor((palletes[palleteIndex][(entry + (frame >> 2)) % palletes[palleteIndex].length]));
						}
						g.fillRect(x, y, cellSize, cellSize);

						x += cellSize << 1;
					}
					y += cellSize << 1;
				}
				}

				flushGraphics();

				// tell benchmark to stop timing this frame
				if (midlet.debugGetBenchmark()) {
					benchmark.end(0);
					benchmark.draw(g, 5, 5);
				}

			} catch (Exception e) {
				g.setColor(0, 0, 0);
				g.drawChars(zoomLabel, 0, zoomLabel.length, 5, 5,
						Graphics.TOP | Graphics.LEFT);
				flushGraphics();
			}

			Thread.yield();
		}
	}

	/**
	 * This method is called by the parent class when a key is pressed.
	 * 
	 * @param keyCode
	 *            the key pressed
	 */
	protected final synchronized void keyPressed(int keyCode) {
		// Subtracting KEY_NUM0 turns the key codes KEY_NUM0..KEY_NUM9 into 0..9.
		int digit = keyCode - Canvas.KEY_NUM0;
		if (digit == 1) {
			// Zoom wraps within 0..8. setZoom stores the new level before it can throw, so a
			// failure leaves the canvas at that level.
			zoomLevel--;
			if (zoomLevel < 0)
				zoomLevel = 8;
			try {
				setZoom(zoomLevel);
			} catch (Exception e) {
				// The label records the level that failed and the white fill clears the last
				// frame. The run loop draws the label when a frame fails.
				zoomLabel = ("LowMEM!Zoom:" + zoomLevel).toCharArray();
				Graphics g = getGraphics();
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
				flushGraphics();
			}
		} else if (digit == 3) {
			zoomLevel++;
			if (zoomLevel > 8)
				zoomLevel = 0;

			try {
				setZoom(zoomLevel);
			} catch (Exception e) {
				zoomLabel = ("LowMEM!Zoom:" + zoomLevel).toCharArray();
				Graphics g = getGraphics();
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
				flushGraphics();
			}
		}

		else if (digit == 6) {
			palleteIndex++;
			if (palleteIndex >= palletes.length)
				palleteIndex = 0;
		}

		else if (digit == 4) {
			palleteIndex--;
			if (palleteIndex < 0)
				palleteIndex = palletes.length - 1;
		}

		else if (digit == 7) {
			// Shift wraps within 0..10. Larger shifts reach fewer palette entries.
			shift--;
			if (shift < 0)
				shift = 10;
		}

		else if (digit == 9) {
			shift++;
			if (shift > 10)
				shift = 0;
		}

		// any other key
		else {
			midlet.comMenu();
		}

	}

	public final void pointerPressed(int x, int y) {
		// Splits the screen into a 3 x 3 grid mapped row by row to keys 1..9. For example, the
		// top-right third acts as key 3 and the middle-left as key 4.
		keyPressed(((x * 3 / getWidth() + ((y * 3 / getHeight()) * 3)) + 1) + Canvas.KEY_NUM0);
	}

	/** Stops the game loop thread. */
	protected final void hideNotify() {
		// Clearing the field ends run() after its current pass, since the loop requires gameThread
		// to be the running thread.
		gameThread = null;
	}

	/** Resets the last frame time and spawns the game loop thread. */
	protected final void showNotify() {
		lastFrameMillis = System.currentTimeMillis();
		// Each show gets a fresh thread. Any earlier thread exits because it is no longer
		// gameThread.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Never throws. On failure it retries other zoom levels and, if none fit, shows the low-memory
	 * label.
	 */
	public final void sizeChanged(int w, int h) {
		canvasWidth = w;
		canvasHeight = h;
		boolean flag = false;

		try {
			setZoom(zoomLevel);
		} catch (Exception e) {
			// try the zoom levels in turn until one fits in memory
			for (int i = 1; i <= 8; i++) {
				flag = false;
				try {
					System.gc();
					setZoom(i);
				} catch (Exception e2) {
					System.gc();
					flag = true;
				}

				if (!flag)
					break;
			}

			// flag stays true only when every level failed.
			if (flag) {
				zoomLabel = ("LowMEM!Zoom:" + zoomLevel).toCharArray();
				Graphics g = getGraphics();
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
				flushGraphics();
			}

		}
	}

	/**
	 * Allocates a new {@link #plasma} 2D array according to new zoom factor.
	 * 
	 * @param zoom
	 *            the zoom factor
	 * @throws Exception
	 *             if there is not enough free memory
	 */
	private void setZoom(int zoom) throws Exception {

		zoomLevel = zoom;
		int i, j;

		// Set the cell sizes
		cellSize = 1;
		// cellSize is 2 to the power zoomLevel, e.g. zoom 3 gives 8-pixel cells.
		for (i = 0; i < zoomLevel; i++)
			cellSize <<= 1;

		canvasWidth = getWidth();
		canvasHeight = getHeight();
		// The +1 covers a partial last cell: width 240 at zoom 2 gives 61 columns.
		cellsWide = (canvasWidth >> zoomLevel) + 1;
		cellsHigh = (canvasHeight >> zoomLevel) + 1;

		// divisors of the horizontal, vertical and radial sine terms
		int mlx = 12;
		int mly = 16;
		int mlc = 10;

		long need = 10;
		long max = (Runtime.getRuntime().freeMemory() - Runtime.getRuntime()
				.freeMemory()) / 9;
		need = (max < 10) ? 10 : max;
		// Free memory must exceed need bytes per cell plus a 10 KB reserve before allocating.
		if (Runtime.getRuntime().freeMemory() < need * cellsWide * cellsHigh
				+ 10 * 1024) {
			throw new Exception();
		}
		// The old plasma is replaced here, so an exception in the fill below leaves a partly
		// filled array.
		plasma = new int[cellsWide][cellsHigh];
		for (i = 0; i < canvasWidth; i += cellSize) {
			for (j = 0; j < canvasHeight; j += cellSize) {
				if (Runtime.getRuntime().freeMemory() < 10 * 1024) {
					System.gc();
					throw new Exception();
				}
				// Sum of sin(i / 12), sin(j / 16) and sin(r / 10), where r is the distance from
				// the top-left corner. Each term is scaled to -1..255, so entries lie within
				// -3..765.
				plasma[i >> zoomLevel][j >> zoomLevel] = (int) (sineTable[(int) ((i / (float) mlx) * mlc)
						% sineTable.length]
						* 128
						+ 127
						+ sineTable[(int) ((j / (float) mly) * mlc)
								% sineTable.length]
						* 128
						+ 127
						+ sineTable[(int) ((Math.sqrt((float) (i * i + j * j)) / mlc) * mlc)
								% sineTable.length] * 128 + 127);

			}
		}

	}

}

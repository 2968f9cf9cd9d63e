/*
 * Fetches one ad, an image and its link, on a background thread, and widens an image narrower than
 * maxWidth to that width by nearest-neighbour scaling that keeps the aspect ratio. start launches
 * run on a new thread. Callers poll getState and getElapsedMillis, then collect the result with
 * takeImage and takeLink, each of which sets the state back to 0.
 */
package pl.rennefen.anagramy.main;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdFetcher;

public final class AdLoader implements Runnable {
    private MIDlet midlet;
    private String appId;
    private int maxWidth;

    private Image image;
    private String link;

    /**
     * Reset in the constructor and again on every run call, even one that returns early, so
     * getElapsedMillis measures from the latest attempt.
     */
    private long startTime;
    /**
     * 0 idle or collected, 1 downloading, 2 image and link ready, -1 fetch failed or returned
     * null.
     */
    private int state = 0;

    public AdLoader(MIDlet midlet, String appId, int maxWidth) {
        this.startTime = System.currentTimeMillis();
        this.maxWidth = maxWidth;
        this.midlet = midlet;
        this.appId = appId;
    }

    public final void start() {
        new Thread(this).start();
    }

    public final void run() {
        this.startTime = System.currentTimeMillis();
        // A call that finds a download in progress returns without fetching again, but it has
        // already reset startTime.
        if (this.state == 1) {
            return;
        }
        this.state = 1;
        System.out.println("Downloading ads...");

        try {
            Vector ads;
            // fetch yields null when there is no ad; otherwise element 0 is read as the Image and
            // element 1 as the link String.
            if ((ads = AdFetcher.fetch(this.midlet, this.appId)) != null) {
                this.image = (Image)ads.elementAt(0);
                // Images at least maxWidth wide are kept unscaled.
                if (this.image.getWidth() < this.maxWidth) {
                    int newWidth = this.maxWidth;
                    // Height keeps the aspect ratio: 120x40 widened to 240 gives 2.0 * 40 = 80,
                    // and 100x33 widened to 240 gives 79.2, truncated to 79.
                    int newHeight = (int)(((float)newWidth / this.image.getWidth()) * this.image.getHeight());
                    Image src = this.image;
                    int[] pixels = new int[src.getHeight() * src.getWidth()];
                    src.getRGB(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                    int[] scaled = new int[newWidth * newHeight];
                    // Steps are split into whole parts and remainders. After a full output row,
                    // the column stepping has advanced exactly one source row, so rowSkip adds
                    // the remaining whole rows. When upscaling, rowSkip is minus one row, which
                    // returns to the row start.
                    int rowSkip = src.getHeight() / newHeight;
                    rowSkip *= src.getWidth();
                    rowSkip -= src.getWidth();
                    int rowRest = src.getHeight() % newHeight;
                    int colStep = src.getWidth() / newWidth;
                    int colRest = src.getWidth() % newWidth;
                    int dst = 0;
                    int from = 0;
                    int rowError = 0;
                    // nearest-neighbour scaling with separate column and row error accumulators
                    for (int row = newHeight; row > 0; row--) {
                        int colError = 0;
                        for (int col = newWidth; col > 0; col--) {
                            scaled[dst++] = pixels[from];
                            from += colStep;
                            // Upscaling 120 to 240 wide gives colStep = 0 and colRest = 120, so
                            // the source pixel advances on every second output column.
                            if ((colError += colRest) >= newWidth) {
                                colError -= newWidth;
                                from++;
                            }
                        }

                        from += rowSkip;
                        // Widening 120x40 to 240x80 gives rowSkip = 0 * 120 - 120 = -120 and
                        // rowRest = 40. Each row's column steps advance one source row and rowSkip
                        // takes that back. rowError reaches 80 on every second row, so each source
                        // row is drawn twice.
                        if ((rowError += rowRest) >= newHeight) {
                            rowError -= newHeight;
                            from += src.getWidth();
                        }
                    }

                    // processAlpha false makes the scaled image opaque.
                    this.image = Image.createRGBImage(scaled, newWidth, newHeight, false);
                }
                System.out.println("Ad size: " + this.image.getWidth() + "x" + this.image.getHeight());
                this.link = (String)ads.elementAt(1);
                this.state = 2;
            } else {
                this.state = -1;
                System.out.println("Ads are null.");
            }
        } catch (Exception ex) {
            this.state = -1;
            System.out.println("Ads error: " + ex.getMessage());
        }
    }

    public final int getElapsedMillis() {
        return (int)(System.currentTimeMillis() - this.startTime);
    }

    public final int getState() {
        return this.state;
    }

    public final Image takeImage() {
        this.state = 0;
        return this.image;
    }

    public final String takeLink() {
        this.state = 0;
        return this.link;
    }
}

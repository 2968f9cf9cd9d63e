package pl.rennefen.anagramy.main;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdFetcher;

/**
 * Downloads one ad on its own thread. state is 0 when idle or already taken, 1 while downloading,
 * 2 when image and link are ready, and -1 on failure.
 */
public final class AdLoader implements Runnable {
    private MIDlet midlet;
    private String url;
    private int maxWidth;

    private Image image;
    private String link;

    private long startTime;
    private int state = 0;

    public AdLoader(MIDlet midlet, String url, int maxWidth) {
        this.startTime = System.currentTimeMillis();
        this.maxWidth = maxWidth;
        this.midlet = midlet;
        this.url = url;
    }

    public final void start() {
        new Thread(this).start();
    }

    public final void run() {
        this.startTime = System.currentTimeMillis();
        // A second run while a download is in progress returns at once.
        if (this.state == 1) {
            return;
        }
        this.state = 1;
        System.out.println("Downloading ads...");

        try {
            Vector ads;
            // The fetched vector holds the image at index 0 and the link string at index 1.
            if ((ads = AdFetcher.fetch(this.midlet, this.url)) != null) {
                this.image = (Image)ads.elementAt(0);
                // Only images narrower than maxWidth are scaled, up to exactly maxWidth with the
                // aspect ratio kept. 120x60 with maxWidth 240 becomes 240x120.
                if (this.image.getWidth() < this.maxWidth) {
                    int newWidth = this.maxWidth;
                    int newHeight = (int)(((float)newWidth / this.image.getWidth()) * this.image.getHeight());
                    Image src = this.image;
                    int[] data = new int[src.getHeight() * src.getWidth()];
                    src.getRGB(data, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                    int[] data2 = new int[newWidth * newHeight];
                    // Steps are split into whole parts and remainders. After a full output row,
                    // the column stepping has advanced exactly one source row, so i adds the
                    // remaining whole rows. When upscaling, i is minus one row, which returns to
                    // the row start.
                    int i = src.getHeight() / newHeight;
                    i *= src.getWidth();
                    i -= src.getWidth();
                    int j = src.getHeight() % newHeight;
                    int k = src.getWidth() / newWidth;
                    int l = src.getWidth() % newWidth;
                    int k2 = 0;
                    int l2 = 0;
                    int rowError = 0;
                    // nearest-neighbour scaling with separate column and row error accumulators
                    for (int h = newHeight; h > 0; h--) {
                        int colError = 0;
                        for (int i1 = newWidth; i1 > 0; i1--) {
                            data2[k2++] = data[l2];
                            l2 += k;
                            // Upscaling 120 to 240 wide gives k = 0 and l = 120, so the source
                            // pixel advances on every second output column.
                            if ((colError += l) >= newWidth) {
                                colError -= newWidth;
                                l2++;
                            }
                        }

                        l2 += i;
                        // Rows use the same remainder scheme: the source row advances whenever the
                        // accumulated remainder reaches newHeight.
                        if ((rowError += j) >= newHeight) {
                            rowError -= newHeight;
                            l2 += src.getWidth();
                        }
                    }

                    // processAlpha is false, so the scaled image is fully opaque.
                    this.image = Image.createRGBImage(data2, newWidth, newHeight, false);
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

    /**
     * Measured from the start of the latest run, or from construction before any run.
     */
    public final int getElapsedMillis() {
        return (int)(System.currentTimeMillis() - this.startTime);
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Taking the image or the link consumes the ready state and sets state back to 0.
     */
    public final Image takeImage() {
        this.state = 0;
        return this.image;
    }

    public final String takeLink() {
        this.state = 0;
        return this.link;
    }
}

/*
 * Checks that an ad GIF named by two system properties reaches the main menu as a scaled banner,
 * and that taps and keys on the banner request its link. It also checks that AdLoader widens
 * narrow images to a target width. A static MessageListener counts those requests by collecting
 * emulator messages that end in the link. ad() must run before the MIDlet or loader reads the
 * properties, and noAd() clears them after each test.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.Gif;

/**
 * The ad banner, and AdLoader's scaling.
 */
public class AdBannerTest {
    static final String LINK = "http://localhost/anagramy-ad";
    static final List REQUESTS = new Vector();

    static {
        // Registered once, when the class loads, so REQUESTS gathers messages across tests; each
        // test clears it before counting.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text.endsWith(LINK)) {
                    REQUESTS.add(text);
                }
            }
        });
    }

    @After
    public void noAd() {
        System.clearProperty("anagramy.ad.gif");
        System.clearProperty("anagramy.ad.link");
    }

    /**
     * Palette entry 0 is red and 1 is blue, as the loader test reads back, so each pixel value is
     * a palette index.
     */
    static void ad(int width, int height, int[] pixels) throws Exception {
        System.setProperty("anagramy.ad.gif", Gif.file(width, height, new int[] {0xFF0000, 0x0000FF, 0, 0}, pixels).getPath());
        System.setProperty("anagramy.ad.link", LINK);
    }

    static void awaitRequests(final int count) throws Exception {
        Phone.waitFor(count + " requests of the link", new Phone.Check() {
            public boolean holds() {
                return REQUESTS.size() == count;
            }
        });
    }

    @Test
    public void menuShowsTheDeliveredBannerScaledAndOpensItsLink() throws Exception {
        // A 40 by 5 banner scales by 3.4 to 136 by 17, which keeps its 8:1 shape.
        ad(40, 5, new int[200]);
        Phone.toMainMenu();
        MenuCanvas menu = Phone.menu();
        Image banner = (Image) Phone.get(menu, "adImage");
        assertEquals(136, banner.getWidth());
        assertEquals(17, banner.getHeight());
        REQUESTS.clear();
        Phone.tap(88, 212);
        awaitRequests(1);
        // Each of these key routes must request the link once more.
        Phone.keys(-2, -1, -5);
        awaitRequests(2);
        Phone.keys(-7);
        awaitRequests(3);
        AdLoader loader = (AdLoader) Phone.get(menu, "adBanner");
        // Backdating startTime by 181 s puts the loader past three minutes, so within half a
        // second it starts over and its elapsed time falls below one second.
        java.lang.reflect.Field startTime = AdLoader.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.setLong(loader, System.currentTimeMillis() - 181000);
        Thread.sleep(500);
        assertTrue("asked again after 3 minutes", loader.getElapsedMillis() < 1000);
    }

    @Test
    public void loaderScalesNarrowBannersUpToTheWidth() throws Exception {
        Main main = Phone.start();
        ad(2, 1, new int[] {0, 1});
        // The 2 by 1 image scales up to the width 4, so each pixel doubles both ways and each row
        // reads red, red, blue, blue.
        AdLoader loader = new AdLoader(main, "app", 4);
        loader.run();
        // State 2 means an image is ready; taking the link drops the state back to 0.
        assertEquals(2, loader.getState());
        Image image = loader.takeImage();
        int[] rgb = new int[8];
        image.getRGB(rgb, 0, 4, 0, 0, 4, 2);
        int red = 0xFFFF0000;
        int blue = 0xFF0000FF;
        assertEquals(java.util.Arrays.toString(new int[] {red, red, blue, blue, red, red, blue, blue}), java.util.Arrays.toString(rgb));
        assertEquals(LINK, loader.takeLink());
        assertEquals(0, loader.getState());

        // With the target width 1, the 2-pixel image keeps its own width.
        loader = new AdLoader(main, "app", 1);
        loader.run();
        assertEquals(2, loader.takeImage().getWidth());

        noAd();
        // Once the properties are cleared, there is no ad to load, so the state becomes -1.
        loader.run();
        assertEquals(-1, loader.getState());
    }
}

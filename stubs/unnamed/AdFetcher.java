package unnamed;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad network's client, which can't be had here. Instead of asking the network
 * for a banner, it reads a local GIF file named by the system property anagramy.ad.gif, decodes
 * it with the project's GifDecoder and pairs its first frame with the link that
 * anagramy.ad.link names.
 */
public final class AdFetcher {
    /**
     * Returns the banner Image at index 0 and its link at index 1, or null when either setting is
     * missing or the file does not decode to a frame.
     */
    public static Vector fetch(MIDlet midlet, String appId) {
        String file = System.getProperty("anagramy.ad.gif");
        String link = System.getProperty("anagramy.ad.link");
        if (file == null || link == null) {
            return null;
        }
        GifDecoder decoder = new GifDecoder();
        try {
            if (decoder.decode(new DataInputStream(new FileInputStream(file))) != 0 || decoder.getFirstFrame() == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        Vector ad = new Vector();
        ad.addElement(decoder.getFirstFrame());
        ad.addElement(link);
        return ad;
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.rennefen.anagramy.main.Phone;

public class GifDecoderTest {
    static final int[] COLORS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF};

    @BeforeClass
    public static void device() throws Exception {
        Phone.start();
    }


    @Test
    public void decodesTheFirstFrameOfASmallGif() {
        int[] pixels = {0, 1, 2, 3, 2, 1, 0};
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.decode(new DataInputStream(new ByteArrayInputStream(Gif.bytes(7, 1, COLORS, pixels)))));
        assertEquals(1, decoder.getFrameCount());
        Image frame = decoder.getFirstFrame();
        assertEquals(7, frame.getWidth());
        int[] rgb = new int[7];
        frame.getRGB(rgb, 0, 7, 0, 0, 7, 1);
        for (int i = 0; i < 7; ++i) {
            assertEquals(0xFF000000 | COLORS[pixels[i]], rgb[i]);
        }
    }

    @Test
    public void refusesWhatIsNoGif() {
        byte[] gif = Gif.bytes(4, 2, COLORS, new int[8]);
        byte[] cut = new byte[gif.length - 12];
        System.arraycopy(gif, 0, cut, 0, cut.length);
        GifDecoder decoder = new GifDecoder();
        assertEquals(1, decoder.decode(new DataInputStream(new ByteArrayInputStream(cut))));
        assertEquals(1, decoder.decode(new DataInputStream(new ByteArrayInputStream("PNG not a gif".getBytes()))));
        assertNull(decoder.getFirstFrame());
        assertEquals(2, decoder.decode(null));
    }
}

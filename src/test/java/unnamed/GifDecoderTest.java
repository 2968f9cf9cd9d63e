/*
 * Decodes GIFs built by Gif and checks the pixels and return codes. A return of 0 is a success, 1
 * follows a truncated or foreign stream, and 2 follows a null stream. The tests cover one decoder
 * used twice, a code table that fills up, and refused input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
        assertEquals(0, decoder.decode(stream(Gif.bytes(7, 1, COLORS, pixels))));
        assertEquals(1, decoder.getFrameCount());
        Image frame = decoder.getFirstFrame();
        assertEquals(7, frame.getWidth());
        int[] rgb = new int[7];
        frame.getRGB(rgb, 0, 7, 0, 0, 7, 1);
        for (int i = 0; i < 7; ++i) {
            // Each pixel must be its table colour with full alpha.
            assertEquals(0xFF000000 | COLORS[pixels[i]], rgb[i]);
        }
    }

    static DataInputStream stream(byte[] gif) {
        return new DataInputStream(new ByteArrayInputStream(gif));
    }

    @Test
    public void aSecondFileIsNotComposedOverTheFirst() {
        byte[] red = Gif.bytes(2, 1, COLORS, new int[] {0, 0});
        // a graphic control extension with disposal 1 before the image
        byte[] kept = new byte[red.length + 8];
        // The first 25 bytes are the header (6), the screen descriptor (7) and the 4-colour table
        // (12). The extension is spliced in right after them.
        System.arraycopy(red, 0, kept, 0, 25);
        System.arraycopy(new byte[] {0x21, (byte) 0xF9, 4, 4, 0, 0, 0, 0}, 0, kept, 25, 8);
        System.arraycopy(red, 25, kept, 33, red.length - 25);
        byte[] blue = Gif.bytes(1, 1, COLORS, new int[] {2});
        // the screen 2 wide, the frame 1
        blue[6] = 2;
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.decode(stream(kept)));
        assertEquals(0, decoder.decode(stream(blue)));
        int[] rgb = new int[2];
        decoder.getFirstFrame().getRGB(rgb, 0, 2, 0, 0, 2, 1);
        assertEquals(0xFF0000FF, rgb[0]);
        // Pixel 1 is white, not the red that the first file's frame was told to keep.
        assertEquals("what the frame leaves", 0xFFFFFFFF, rgb[1]);
    }

    @Test
    public void decodingGoesOnOnceTheCodeTableIsFull() {
        // one clear code, then 4200 codes of single colours with no clear: the table fills at
        // 4096 entries and its codes stay 12 bits wide
        int n = 4200;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The stream starts with clear code 4 in 3 bits; 4 and 5 take entries 4 and 5, so the next
        // free entry is 6.
        int bits = 4;
        int count = 3;
        int size = 3;
        int available = 6;
        for (int i = 0; i <= n; ++i) {
            bits |= (i == n ? 5 : i % 4) << count;
            count += size;
            // Mirrors the decoder's table growth. After code 2 the free entry reaches 8 = 1 << 3,
            // so later codes take 4 bits. Past 4096 the width stays at 12.
            if (i > 0 && available < 4096 && (++available & (1 << size) - 1) == 0 && available < 4096) {
                ++size;
            }
            for (; count >= 8; count -= 8, bits >>>= 8) {
                data.write(bits & 255);
            }
        }
        // Writes the leftover bits of the last byte, end code 5 included.
        data.write(bits);
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.decode(stream(Gif.image(n, 1, COLORS, data.toByteArray()))));
        int[] rgb = new int[n];
        decoder.getFirstFrame().getRGB(rgb, 0, n, 0, 0, n, 1);
        for (int i = 0; i < n; ++i) {
            assertEquals(0xFF000000 | COLORS[i % 4], rgb[i]);
        }
    }

    @Test
    public void refusesWhatIsNoGif() {
        byte[] gif = Gif.bytes(4, 2, COLORS, new int[8]);
        // Dropping the last 12 bytes removes part of the image data and the trailer.
        byte[] cut = new byte[gif.length - 12];
        System.arraycopy(gif, 0, cut, 0, cut.length);
        GifDecoder decoder = new GifDecoder();
        assertEquals(1, decoder.decode(stream(cut)));
        assertEquals(1, decoder.decode(stream("PNG not a gif".getBytes())));
        assertNull(decoder.getFirstFrame());
        // A failed decode leaves no first frame, and a null stream returns 2.
        assertEquals(2, decoder.decode(null));
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes small one-frame GIFs for the tests with a 4-colour table. bytes codes the pixels in LZW
 * codes of 3 bits, with a clear code before every second pixel so the code size never grows;
 * image takes codes already packed.
 */
public final class Gif {
    private Gif() {
    }

    public static byte[] bytes(int width, int height, int[] colors, int[] pixels) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (int i = 0; i <= pixels.length; ++i) {
            int code = i == pixels.length ? 5 : pixels[i];
            if (i % 2 == 0) {
                bits |= 4 << count;
                count += 3;
            }
            bits |= code << count;
            count += 3;
            while (count >= 8) {
                data.write(bits & 255);
                bits >>= 8;
                count -= 8;
            }
        }
        if (count > 0) {
            data.write(bits);
        }
        return image(width, height, colors, data.toByteArray());
    }

    /**
     * A GIF of one frame whose LZW codes, 2-bit colours, are given packed into bytes.
     */
    public static byte[] image(int width, int height, int[] colors, byte[] codes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('G');
        out.write('I');
        out.write('F');
        out.write('8');
        out.write('9');
        out.write('a');
        short16(out, width);
        short16(out, height);
        out.write(0x81);
        out.write(0);
        out.write(0);
        for (int i = 0; i < 4; ++i) {
            out.write(colors[i] >> 16 & 255);
            out.write(colors[i] >> 8 & 255);
            out.write(colors[i] & 255);
        }
        out.write(0x2C);
        short16(out, 0);
        short16(out, 0);
        short16(out, width);
        short16(out, height);
        out.write(0);
        out.write(2);
        for (int i = 0; i < codes.length; i += 255) {
            int n = Math.min(255, codes.length - i);
            out.write(n);
            out.write(codes, i, n);
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }

    public static File file(int width, int height, int[] colors, int[] pixels) throws Exception {
        File file = File.createTempFile("banner", ".gif");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes(width, height, colors, pixels));
        out.close();
        return file;
    }

    private static void short16(ByteArrayOutputStream out, int value) {
        out.write(value & 255);
        out.write(value >> 8);
    }
}

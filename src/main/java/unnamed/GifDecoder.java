/*
 * Decodes a GIF stream into a list of full-screen frames, each an Image paired with its delay in
 * milliseconds. decode resets the per-file state, and readHeader reads the logical screen size and
 * global palette. readContents then walks the blocks in order. A graphic control extension sets
 * disposal, transparency and delay for the images after it. Each image descriptor is LZW-decoded
 * into pixelIndices, and composeFrame draws it over the previous frame. Callers read the results
 * through getFrameCount, getFrame and getFrameDelay once decode has returned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class GifDecoder {
    private DataInputStream input;
    /**
     * 0 while decoding goes well, 1 after a read or format error, 2 when decode got no stream;
     * every read loop stops once it is nonzero.
     */
    private int status;
    private int screenWidth;
    private int screenHeight;
    private boolean hasGlobalColorTable;
    private int globalColorTableSize;
    private int[] globalColorTable;
    private int[] localColorTable;
    private int[] activeColorTable;
    private int backgroundIndex;
    private int backgroundColor;
    private int restoreColor;
    private boolean hasLocalColorTable;
    private boolean interlaced;
    private int localColorTableSize;
    private int frameLeft;
    private int frameTop;
    private int frameWidth;
    private int frameHeight;
    /**
     * Rectangle of the frame last stored, kept so composeFrame can dispose of that area before
     * drawing the next frame.
     */
    private int lastLeft;
    private int lastTop;
    private int lastWidth;
    private int lastHeight;
    /**
     * Static, so these two images are shared by every decoder instance. currentFrame is the image
     * being composed; previousFrame is the base the next frame is drawn over.
     */
    private static Image currentFrame;
    private static Image previousFrame;
    /**
     * 256 bytes holds any sub-block, whose length is one byte of at most 255.
     */
    private byte[] blockBuffer = new byte[256];
    private int blockSize = 0;
    /**
     * disposalMethod comes from the latest graphic control extension. lastDisposal belongs to the
     * frame already stored, and it is the one composeFrame applies.
     */
    private int disposalMethod = 0;
    private int lastDisposal = 0;
    /**
     * transparentFlag, frameDelay and transparentIndex are not reset after a frame. An image
     * without its own control extension reuses the values read last.
     */
    private boolean transparentFlag = false;
    private int frameDelay = 0;
    private int transparentIndex;
    /**
     * LZW tables sized for 12-bit codes, 4096 entries. pixelStack holds one decoded string, which
     * is read back in reverse.
     */
    private short[] prefixTable;
    private byte[] suffixTable;
    private byte[] pixelStack;
    /**
     * Color indices of the current frame, row by row. It grows only when a larger frame appears,
     * so it may be longer than frameWidth * frameHeight.
     */
    private byte[] pixelIndices;
    /**
     * ARGB buffer of the whole logical screen, in which composeFrame builds each frame.
     */
    private int[] pixels;
    private int[] previousPixels;
    private Vector frames;
    private int frameCount;

    /**
     * Returns -1 for an index outside 0..frameCount-1; the result is also written into frameDelay.
     */
    protected final int getFrameDelay(int frameNum) {
        this.frameDelay = -1;
        if (frameNum >= 0 && frameNum < this.frameCount) {
            this.frameDelay = ((GifFrame)this.frames.elementAt(frameNum)).delay;
        }
        return this.frameDelay;
    }

    protected final int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Null when no frame was decoded.
     */
    protected final Image getFirstFrame() {
        return this.getFrame(0);
    }

    /**
     * Builds the full-screen picture for the frame just decoded. It takes the base pixels and
     * applies the previous frame's disposal. It then paints the new frame's non-transparent pixels
     * at its offset and stores the result in currentFrame.
     */
    private void composeFrame() {
        try {
            this.pixels = new int[this.screenWidth * this.screenHeight];
            // At this point currentFrame is the fresh image decode created, so its pixels are the
            // base when no earlier frame is restored.
            currentFrame.getRGB(this.pixels, 0, this.screenWidth, 0, 0, this.screenWidth, this.screenHeight);
        }
        catch (Exception e) {
        }
        if (this.lastDisposal > 0) {
            // Disposal 3 restores the frame shown before the last one. frameCount already counts
            // the current frame. With frameCount 4 (current index 3), n is 2 and getFrame(1) is
            // used, the frame before index 2. For the second frame n is 0, and there is no restore
            // image.
            if (this.lastDisposal == 3) {
                int n = this.frameCount - 2;
                if (n > 0) {
                    previousFrame = this.getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }
            if (previousFrame != null) {
                try {
                    this.previousPixels = new int[this.screenWidth * this.screenHeight];
                    previousFrame.getRGB(this.previousPixels, 0, this.screenWidth, 0, 0, this.screenWidth, this.screenHeight);
                }
                catch (Exception e) {
                }
                // The earlier frame becomes the base; any disposal other than 2 keeps it as is.
                System.arraycopy(this.previousPixels, 0, this.pixels, 0, this.screenWidth * this.screenHeight);
                // Disposal 2 clears the last frame's rectangle to restoreColor. It uses 0 instead
                // when transparentFlag is set; by now that flag belongs to the frame being
                // composed.
                if (this.lastDisposal == 2) {
                    int c = 0;
                    if (!this.transparentFlag) {
                        c = this.restoreColor;
                    }
                    for (int j = 0; j < this.lastHeight; ++j) {
                        int row = j + this.lastTop;
                        // Rows are clipped at the bottom edge and columns at the right edge. A
                        // rectangle that starts past the right edge gives end below start and
                        // fills nothing.
                        if (row >= this.screenHeight) break;
                        int start = row * this.screenWidth + this.lastLeft;
                        int end = start + Math.min(this.lastWidth, this.screenWidth - this.lastLeft);
                        for (int k = start; k < end; ++k) {
                            this.pixels[k] = c;
                        }
                    }
                }
            }
        }
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < this.frameHeight; ++i) {
            int line = i;
            if (this.interlaced) {
                // A while rather than an if, so a pass that would start below a short frame is
                // skipped too; with frameHeight 3, pass two is skipped.
                while (iline >= this.frameHeight) {
                    switch (++pass) {
                        case 2: {
                            iline = 4;
                            break;
                        }
                        case 3: {
                            iline = 2;
                            inc = 4;
                            break;
                        }
                        case 4: {
                            iline = 1;
                            inc = 2;
                        }
                    }
                }
                line = iline;
                iline += inc;
            }
            // Rows below the screen are dropped; line is now an absolute screen row.
            if ((line += this.frameTop) >= this.screenHeight) continue;
            int k = line * this.screenWidth;
            int dx = k + this.frameLeft;
            int dlim = dx + this.frameWidth;
            // Clips at the right screen edge. sx still starts at the beginning of the source row,
            // so only the row's right part is cut.
            if (k + this.screenWidth < dlim) {
                dlim = k + this.screenWidth;
            }
            int sx = i * this.frameWidth;
            while (dx < dlim) {
                int index = this.pixelIndices[sx++] & 0xFF;
                int c = this.activeColorTable[index];
                // A color of 0 leaves the pixel underneath. The transparent entry was zeroed in
                // the table, and entries past the palette size are 0 as well.
                if (c != 0) {
                    this.pixels[dx] = c;
                }
                ++dx;
            }
        }
        // processAlpha is false, so alpha is ignored and every stored pixel is opaque.
        currentFrame = Image.createRGBImage(this.pixels, this.screenWidth, this.screenHeight, false);
    }

    protected final Image getFrame(int frameNum) {
        Image retval = null;
        if (frameNum >= 0 && frameNum < this.frameCount) {
            retval = ((GifFrame)this.frames.elementAt(frameNum)).image;
        }
        return retval;
    }

    /**
     * Returns the final status. The stream is closed whatever the outcome, and frames stored
     * before an error stay in frames.
     */
    protected final int decode(DataInputStream inputStream) {
        this.status = 0;
        this.frameCount = 0;
        this.frames = new Vector();
        this.globalColorTable = null;
        this.localColorTable = null;
        // A new file starts with no earlier frame to dispose of or compose over.
        this.disposalMethod = 0;
        this.lastDisposal = 0;
        previousFrame = null;
        if (inputStream != null) {
            this.input = inputStream;
            this.readHeader();
            if (!this.hasError()) {
                this.readContents();
                if (this.frameCount < 0) {
                    this.status = 1;
                }
            }
        } else {
            this.status = 2;
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        catch (IOException e) {
        }
        return this.status;
    }

    private boolean hasError() {
        return this.status != 0;
    }

    /**
     * At end of stream this returns -1 and sets no error; readContents then treats -1 as an
     * unknown block and fails. An IOException sets status 1 and returns 0.
     */
    private int readByte() {
        int currentByte = 0;
        try {
            currentByte = this.input.read();
        }
        catch (IOException e) {
            this.status = 1;
        }
        return currentByte;
    }

    /**
     * Reads one length-prefixed sub-block into blockBuffer and returns the bytes read. blockSize
     * keeps the length byte: 0 for a terminator, -1 at end of stream, both giving an empty read. A
     * block cut short sets status 1.
     */
    private int readBlock() {
        this.blockSize = this.readByte();
        int n = 0;
        if (this.blockSize > 0) {
            try {
                int count;
                while (n < this.blockSize && (count = this.input.read(this.blockBuffer, n, this.blockSize - n)) != -1) {
                    n += count;
                }
            }
            catch (IOException e) {
            }
            if (n < this.blockSize) {
                this.status = 1;
            }
        }
        return n;
    }

    /**
     * Packs each RGB triple as opaque 0xFFRRGGBB; bytes 0x10, 0x20, 0x30 give 0xFF102030. The
     * table is always 256 long so any 8-bit index stays in bounds, and unused entries stay 0.
     */
    private int[] readColorTable(int numColors) {
        int nbytes = 3 * numColors;
        int[] table = null;
        byte[] chunk = new byte[nbytes];
        int k = 0;
        try {
            while (k < nbytes) {
                chunk[k] = this.input.readByte();
                ++k;
            }
        }
        catch (IOException e) {
        }
        // DataInputStream.readByte throws at end of stream and leaves k short, so a truncated
        // table returns null with status 1.
        if (k < nbytes) {
            this.status = 1;
        } else {
            table = new int[256];
            int i = 0;
            k = 0;
            while (i < numColors) {
                int r = chunk[k++] & 255;
                int g = chunk[k++] & 255;
                int b = chunk[k++] & 255;
                table[i++] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return table;
    }

    /**
     * Handles blocks until the trailer byte or an error; the byte read at each turn selects the
     * block type.
     */
    private void readContents() {
        boolean done = false;
        while (!done && !this.hasError()) {
            switch (this.readByte()) {
                case 0: {
                    break;
                }
                case 33: {
                    switch (this.readByte()) {
                        // Graphic control extension: a size byte, a packed byte, a two-byte delay,
                        // the transparent index and a terminator, read in that order.
                        case 249: {
                            this.readByte();
                            int packed = this.readByte();
                            // Bits 2-4 of packed give the disposal. 0 is turned into 1, so
                            // lastDisposal is above 0 after any frame that had this extension.
                            this.disposalMethod = (packed & 28) >> 2;
                            if (this.disposalMethod == 0) {
                                this.disposalMethod = 1;
                            }
                            this.transparentFlag = (packed & 1) != 0;
                            // The delay arrives in hundredths of a second and is kept in
                            // milliseconds; 5 becomes 50.
                            this.frameDelay = this.readShort() * 10;
                            this.transparentIndex = this.readByte();
                            this.readByte();
                            break;
                        }
                        case 255: {
                            // The first sub-block holds the application id; whatever the id, the
                            // remaining sub-blocks are read and dropped.
                            this.readBlock();
                            String app = "";
                            for (int i = 0; i < 11; ++i) {
                                app = app + (char)this.blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                this.skipSubBlocks();
                            } else {
                                this.skipExtension();
                            }
                            break;
                        }
                        default: {
                            this.skipExtension();
                        }
                    }
                    break;
                }
                case 44: {
                    this.frameLeft = this.readShort();
                    this.frameTop = this.readShort();
                    this.frameWidth = this.readShort();
                    this.frameHeight = this.readShort();
                    int packed = this.readByte();
                    this.hasLocalColorTable = (packed & 128) != 0;
                    this.interlaced = (packed & 64) != 0;
                    // The size is 2 << n, so 7 gives 256 and 0 gives 2. It is used only when the
                    // local-table bit is set.
                    this.localColorTableSize = 2 << (packed & 7);
                    if (this.hasLocalColorTable) {
                        this.localColorTable = this.readColorTable(this.localColorTableSize);
                        this.activeColorTable = this.localColorTable;
                    } else {
                        this.activeColorTable = this.globalColorTable;
                        // With the global table, a background index equal to transparentIndex
                        // makes the background 0, which later becomes restoreColor.
                        if (this.backgroundIndex == this.transparentIndex) {
                            this.backgroundColor = 0;
                        }
                    }
                    // Rejects a frame with no palette, negative geometry, a pixel count beyond int
                    // range, or a transparent index outside the table.
                    if (this.activeColorTable == null || this.frameLeft < 0 || this.frameTop < 0 || this.frameWidth < 0 || this.frameHeight < 0 || (long)this.frameWidth * (long)this.frameHeight > Integer.MAX_VALUE || this.transparentFlag && (this.transparentIndex < 0 || this.transparentIndex >= this.activeColorTable.length)) {
                        this.status = 1;
                    }
                    if (this.hasError()) break;
                    int backupColor = 0;
                    // The transparent entry is zeroed so composeFrame skips it. It is set back
                    // after the frame because the global table is reused by later frames.
                    if (this.transparentFlag) {
                        backupColor = this.activeColorTable[this.transparentIndex];
                        this.activeColorTable[this.transparentIndex] = 0;
                    }
                    // LZW-decode the frame's color indices into pixelIndices
                    int npix = this.frameWidth * this.frameHeight;
                    // These buffers are allocated once and reused for later frames.
                    if (this.pixelIndices == null || this.pixelIndices.length < npix) {
                        this.pixelIndices = new byte[npix];
                    }
                    if (this.prefixTable == null) {
                        this.prefixTable = new short[4096];
                    }
                    if (this.suffixTable == null) {
                        this.suffixTable = new byte[4096];
                    }
                    if (this.pixelStack == null) {
                        this.pixelStack = new byte[4097];
                    }
                    // Minimum code size. Values above 11 are refused, because codes start one bit
                    // wider and can be at most 12 bits.
                    int data_size = this.readByte();
                    if (data_size < 0 || data_size > 11) {
                        this.status = 1;
                        break;
                    }
                    // Codes below clear are single pixels. With data_size 2: clear is 4, end is 5,
                    // the first free code is 6, and codes start 3 bits wide with mask 7.
                    int clear = 1 << data_size;
                    int end_of_information = clear + 1;
                    int available = clear + 2;
                    int old_code = -1;
                    int code_size = data_size + 1;
                    int code_mask = (1 << code_size) - 1;
                    for (int code = 0; code < clear; ++code) {
                        this.prefixTable[code] = 0;
                        this.suffixTable[code] = (byte)code;
                    }
                    int bi = 0;
                    int pi = 0;
                    int top = 0;
                    int first = 0;
                    int count = 0;
                    int bits = 0;
                    int datum = 0;
                    int i = 0;
                    // When the stack holds pixels, one comes out per turn. When it is empty, bytes
                    // are pulled in until a whole code is ready, and that code is expanded onto
                    // the stack.
                    while (i < npix) {
                        if (top == 0) {
                            if (bits < code_size) {
                                if (count == 0) {
                                    count = this.readBlock();
                                    if (count <= 0) break;
                                    bi = 0;
                                }
                                // Each new byte goes above the bits already held, and codes are
                                // taken from the low end.
                                datum += (this.blockBuffer[bi] & 255) << bits;
                                bits += 8;
                                ++bi;
                                --count;
                                continue;
                            }
                            int code = datum & code_mask;
                            datum >>= code_size;
                            bits -= code_size;
                            // A code beyond the next free slot, or the end code, stops the frame;
                            // the remaining pixels are filled with 0 below.
                            if (code > available || code == end_of_information) break;
                            if (code == clear) {
                                code_size = data_size + 1;
                                code_mask = (1 << code_size) - 1;
                                available = clear + 2;
                                old_code = -1;
                                continue;
                            }
                            // The first code after a clear is a root pixel and adds no table
                            // entry.
                            if (old_code == -1) {
                                this.pixelStack[top++] = this.suffixTable[code];
                                old_code = code;
                                first = code;
                                continue;
                            }
                            int in_code = code;
                            // A code equal to the next free slot is not in the table yet. It
                            // decodes as old_code's string followed by that string's first pixel.
                            // That pixel is pushed first because the stack is read backwards.
                            if (code == available) {
                                this.pixelStack[top++] = (byte)first;
                                code = old_code;
                            }
                            // Walks the prefix chain down to a root, pushing suffixes, so the
                            // pixels pop off in forward order.
                            while (code > clear) {
                                this.pixelStack[top++] = this.suffixTable[code];
                                code = this.prefixTable[code];
                            }
                            first = this.suffixTable[code] & 255;
                            this.pixelStack[top++] = (byte)first;
                            // A full table takes no new entries until the next clear code, and
                            // decoding goes on with the codes it holds.
                            if (available < 4096) {
                                this.prefixTable[available] = (short)old_code;
                                this.suffixTable[available] = (byte)first;
                                ++available;
                                // The code width grows when the next free code reaches the mask's
                                // size. At width 3 (mask 7), available 8 gives width 4 and mask
                                // 15. The width stops at 12 bits.
                                if ((available & code_mask) == 0 && available < 4096) {
                                    ++code_size;
                                    code_mask += available;
                                }
                            }
                            old_code = in_code;
                        }
                        --top;
                        this.pixelIndices[pi++] = this.pixelStack[top];
                        ++i;
                    }
                    // Pixels the data never reached are set to index 0.
                    for (i = pi; i < npix; ++i) {
                        this.pixelIndices[i] = 0;
                    }
                    // Skips the data sub-blocks left after the last used code, up to the
                    // terminator, unless the data ran out early and the terminator is read.
                    if (pi == npix || this.blockSize != 0) {
                        this.skipExtension();
                    }
                    if (this.hasError()) break;
                    // frameCount includes this frame before composeFrame runs, which its
                    // disposal-3 index relies on.
                    this.frameCount++;
                    // A fresh image; composeFrame reads its pixels as the base.
                    currentFrame = Image.createImage(this.screenWidth, this.screenHeight);
                    this.composeFrame();
                    this.frames.addElement(new GifFrame(currentFrame, this.frameDelay));
                    if (this.transparentFlag) {
                        this.activeColorTable[this.transparentIndex] = backupColor;
                    }
                    // Keeps this frame's disposal, rectangle and background color for composing
                    // the next one, and makes this frame the next base.
                    this.lastDisposal = this.disposalMethod;
                    this.lastLeft = this.frameLeft;
                    this.lastTop = this.frameTop;
                    this.lastWidth = this.frameWidth;
                    this.lastHeight = this.frameHeight;
                    previousFrame = currentFrame;
                    this.restoreColor = this.backgroundColor;
                    // A local table lasts for one image; the next image uses the global table
                    // unless it has its own.
                    this.localColorTable = null;
                    break;
                }
                // Trailer byte. Any other byte not handled above is an error, including the -1
                // from end of stream.
                case 59: {
                    done = true;
                    break;
                }
                default: {
                    this.status = 1;
                    break;
                }
            }
        }
    }

    /**
     * Only the first three of the six signature bytes are checked. The screen size follows, then a
     * packed byte with the global-table flag and size, then the background index. An aspect byte
     * comes last and is read and ignored.
     */
    private void readHeader() {
        String id = "";
        for (int i = 0; i < 6; ++i) {
            id = id + (char)this.readByte();
        }
        if (!id.startsWith("GIF")) {
            this.status = 1;
            return;
        }
        this.screenWidth = this.readShort();
        this.screenHeight = this.readShort();
        // readShort gives -1 when both bytes hit end of stream, since -1 | -1 << 8 is -1, so the
        // negative check catches a truncated header.
        if (this.screenWidth < 0 || this.screenHeight < 0 || (long)this.screenWidth * (long)this.screenHeight > Integer.MAX_VALUE) {
            this.status = 1;
            return;
        }
        int packed = this.readByte();
        this.hasGlobalColorTable = (packed & 128) != 0;
        this.globalColorTableSize = 2 << (packed & 7);
        this.backgroundIndex = this.readByte();
        this.readByte();
        if (this.hasGlobalColorTable && !this.hasError()) {
            this.globalColorTable = this.readColorTable(this.globalColorTableSize);
            // The background color is taken only when the index lies inside the table.
            if (!this.hasError() && this.backgroundIndex >= 0 && this.backgroundIndex < this.globalColorTable.length) {
                this.backgroundColor = this.globalColorTable[this.backgroundIndex];
            }
        }
    }

    /**
     * Reads and drops sub-blocks until a zero-length terminator, end of stream or an error.
     */
    private void skipSubBlocks() {
        do {
            this.readBlock();
        } while (this.blockSize > 0 && !this.hasError());
    }

    /**
     * Little-endian: bytes 0x40 then 0x01 give 320.
     */
    private int readShort() {
        return this.readByte() | this.readByte() << 8;
    }

    /**
     * Same loop as skipSubBlocks: stops at a zero-length block, end of stream or an error.
     */
    private void skipExtension() {
        do {
            this.readBlock();
        } while (this.blockSize > 0 && !this.hasError());
    }

    /**
     * Can be called more than once; input is nulled after the first close, and errors are ignored.
     */
    final void close() {
        try {
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
        }
        catch (Exception e) {
        }
    }
}

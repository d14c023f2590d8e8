/*
 * Asks a list of image header parsers, in list order, for an orientation or image type and returns
 * the first definite answer. The two stream methods make sure the stream supports mark and reset,
 * mark it once, and call reset after every parser attempt, even when a parser throws. This way
 * each parser starts reading from the same marked position. The ByteBuffer method hands the same
 * buffer to each parser with no rewinding. Null input gives -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ImageHeaderParserUtils {
    /**
     * Returns the first orientation other than -1, or -1 when the list is empty or no parser knows
     * it. For example, if the first parser returns -1 and the second returns 6, the stream is
     * reset twice and 6 is returned.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // A stream without mark support is wrapped in a local RecyclableBufferedInputStream that
        // draws buffers from arrayPool. The resets below then rewind this wrapper, not the
        // caller's stream.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The mark limit caps how far a parser may read while reset is still expected to rewind to
        // this point.
        inputStream.mark(5242880);
        for (ImageHeaderParser imageHeaderParser : list) {
            int result;
            try {
                result = imageHeaderParser.getOrientation(inputStream, arrayPool);
            } catch (Throwable th) {
                // The stream is rewound before the exception is rethrown, so the caller never gets
                // it back at a mid-header position.
                inputStream.reset();
                throw th;
            }
            if (result != -1) {
                inputStream.reset();
                return result;
            }
            // The stream is rewound even after a -1 result, so the next parser also starts at the
            // mark.
            inputStream.reset();
        }
        return -1;
    }

    /**
     * Same scheme as getOrientation, but the first type other than UNKNOWN wins.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        // Null input counts as unrecognised rather than an error.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        for (ImageHeaderParser imageHeaderParser : list) {
            ImageHeaderParser.ImageType type;
            try {
                type = imageHeaderParser.getType(inputStream);
            } catch (Throwable th) {
                inputStream.reset();
                throw th;
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                inputStream.reset();
                return type;
            }
            inputStream.reset();
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * The buffer goes to each parser as it is, and nothing here resets its position between
     * parsers. The first type other than UNKNOWN is returned, and a null buffer or empty list
     * gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        for (ImageHeaderParser parser : list) {
            ImageHeaderParser.ImageType type = parser.getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}

/*
 * Decodes Bitmaps from InputStreams by handing them to Glide's Downsampler after layering the
 * stream: a pooled buffered stream at the bottom, an exception-catching wrapper around it, and a
 * mark-enforcing wrapper on top. Read errors raised during the decode are recorded by the catching
 * layer. The ExceptionCatchingCallbacks check that record once the Downsampler finishes and
 * rethrow it, after giving any decoded bitmap back to the pool. The wrappers are released in a
 * finally block, so pooled buffers are returned whether decoding succeeds or fails.
 */
package app.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.util.MarkEnforcingInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

/**
 * Decodes {@link Bitmap Bitmaps} from {@link InputStream InputStreams} using the
 * {@link Downsampler}.
 */
public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
  private final Downsampler downsampler;
  private final ArrayPool byteArrayPool;

  public StreamBitmapDecoder(Downsampler downsampler, ArrayPool byteArrayPool) {
    this.downsampler = downsampler;
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public boolean handles(InputStream inputStream, Options options) throws IOException {
    return downsampler.handles(inputStream);
  }

  @Override
  public Resource<Bitmap> decode(
          InputStream inputStream,
          int width,
          int height,
          Options options)
          throws IOException {
    RecyclableBufferedInputStream bufferedStream;
    boolean ownsBufferedStream;
    // A buffered stream passed in by the caller is used as it is and not released here, since the
    // caller owns it; only a stream created below is released.
    if (inputStream instanceof RecyclableBufferedInputStream) {
      bufferedStream = (RecyclableBufferedInputStream) inputStream;
      ownsBufferedStream = false;
    } else {
      // Buffers the raw stream with a byte array taken from the array pool, so the stream can be
      // marked and reset while the image header is probed.
      bufferedStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
      ownsBufferedStream = true;
    }

    ExceptionCatchingInputStream exceptionCatcher = ExceptionCatchingInputStream.obtain(bufferedStream);
    MarkEnforcingInputStream markEnforcingStream = new MarkEnforcingInputStream(exceptionCatcher);

    ExceptionCatchingCallbacks exceptionCatchingCallbacks = new ExceptionCatchingCallbacks(bufferedStream, exceptionCatcher);
    try {
      return downsampler.decode(markEnforcingStream, width, height, options, exceptionCatchingCallbacks);
    } finally {
      exceptionCatcher.release();
      if (ownsBufferedStream) {
        bufferedStream.release();
      }
    }
  }

  static class ExceptionCatchingCallbacks implements Downsampler.DecodeCallbacks {
    private final RecyclableBufferedInputStream stream;
    private final ExceptionCatchingInputStream exceptionCatcher;

    public ExceptionCatchingCallbacks(RecyclableBufferedInputStream stream, ExceptionCatchingInputStream exceptionCatcher) {
      this.stream = stream;
      this.exceptionCatcher = exceptionCatcher;
    }

    @Override
    public void onObtainBounds() {
      stream.fixMarkLimit();
    }

    @Override
    public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
      // A caught read error means the decoded bitmap may come from incomplete data, so the bitmap
      // goes back to the pool before the error is rethrown.
      IOException exception = exceptionCatcher.getException();
      if (exception != null) {
        if (downsampled != null) {
          bitmapPool.put(downsampled);
        }
        throw exception;
      }
    }
  }
}

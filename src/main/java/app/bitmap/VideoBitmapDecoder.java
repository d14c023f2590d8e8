/*
 * Extracts a single video frame from a file descriptor as a pooled Bitmap resource using
 * MediaMetadataRetriever. Two disk-cache options choose the frame: TARGET_FRAME gives a time in
 * microseconds, with -1 meaning the retriever's default frame, and FRAME_OPTION optionally picks
 * how that time is matched. Each option's key updater folds its value into the cache digest, so
 * different frame choices produce different cached entries. The retriever comes from a factory and
 * is released once the frame has been read.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * A resource decoder that decodes {@link Bitmap}s from {@link ParcelFileDescriptor}s using
 * {@link MediaMetadataRetriever}.
 */
public class VideoBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {

  /**
   * The time, in microseconds, of the frame to decode. The default value -1 decodes the default
   * frame chosen by {@link MediaMetadataRetriever#getFrameAtTime()}.
   */
  public static final Option<Long> TARGET_FRAME =
          Option.disk(
                  "com.bumptech.glide.load.resource.bitmap.VideoBitmapDecode.TargetFrame",
                  -1L,
                  new Option.CacheKeyUpdater<Long>() {
                    // One 8-byte buffer is shared by every call of this static updater; access is
                    // synchronized so that concurrent key computations don't interleave their
                    // writes.
                    private final ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);

                    @Override
                    public void update(
                            byte[] keyBytes, Long value, MessageDigest messageDigest) {
                      messageDigest.update(keyBytes);
                      synchronized (buffer) {
                        ((Buffer) buffer).position(0);
                        // Resetting the position to 0 first makes putLong write at the start, so
                        // array() yields exactly the value's 8 bytes, digested after the key
                        // bytes.
                        messageDigest.update(buffer.putLong(value).array());
                      }
                    }
                  });

  /**
   * A static final int value determining which frame index to return (for example {@link
   * MediaMetadataRetriever#OPTION_PREVIOUS_SYNC}). By default no index option is set and the
   * particular {@link MediaMetadataRetriever#getFrameAtTime(long)} method is called instead.
   */
  public static final Option<Integer> FRAME_OPTION =
          Option.disk(
                  "com.bumptech.glide.load.resource.bitmap.VideoBitmapDecode.FrameOption",
                  /* defaultValue= */ null,
                  new Option.CacheKeyUpdater<Integer>() {
                    private final ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);

                    @Override
                    public void update(
                            byte[] keyBytes, Integer value, MessageDigest messageDigest) {
                      // With no frame option set, nothing is added to the digest, so the key is
                      // the same as one computed without this option.
                      if (value == null) {
                        return;
                      }

                      messageDigest.update(keyBytes);
                      synchronized (buffer) {
                        ((Buffer) buffer).position(0);
                        messageDigest.update(buffer.putInt(value).array());
                      }
                    }
                  });

  private static final MediaMetadataRetrieverFactory DEFAULT_FACTORY =
          new MediaMetadataRetrieverFactory();
  private final BitmapPool bitmapPool;
  private final MediaMetadataRetrieverFactory factory;

  public VideoBitmapDecoder(BitmapPool bitmapPool) {
    this(bitmapPool, DEFAULT_FACTORY);
  }

  /**
   * Package-private so that a different retriever factory can be supplied; the public constructor
   * uses the shared default.
   */
  VideoBitmapDecoder(BitmapPool bitmapPool, MediaMetadataRetrieverFactory factory) {
    this.bitmapPool = bitmapPool;
    this.factory = factory;
  }

  @Override
  public boolean handles(ParcelFileDescriptor source, Options options) {
    return true;
  }

  @Override
  public Resource<Bitmap> decode(
          ParcelFileDescriptor resource, int outWidth, int outHeight, Options options)
          throws IOException {
    long frameTimeMicros = options.get(TARGET_FRAME);
    // Among negative times only -1 is accepted: -5 throws, while 0 and -1 pass.
    if (frameTimeMicros < 0 && frameTimeMicros != -1) {
      throw new IllegalArgumentException(
              "Requested frame must be non-negative, or DEFAULT_FRAME, given: " + frameTimeMicros);
    }
    Integer frameOption = options.get(FRAME_OPTION);

    final MediaMetadataRetriever mediaMetadataRetriever = factory.create();
    final Bitmap result;
    try {
      mediaMetadataRetriever.setDataSource(resource.getFileDescriptor());

      // A time of -1 ignores FRAME_OPTION and lets the retriever pick its default frame; otherwise
      // the frame option, when present, is passed along with the time.
      if (frameTimeMicros == -1) {
        result = mediaMetadataRetriever.getFrameAtTime();
      } else if (frameOption == null) {
        result = mediaMetadataRetriever.getFrameAtTime(frameTimeMicros);
      } else {
        result = mediaMetadataRetriever.getFrameAtTime(frameTimeMicros, frameOption);
      }

    } catch (RuntimeException e) {
      // Any RuntimeException from setting the data source or reading the frame is rewrapped, so
      // callers of decode see an IOException.
      throw new IOException(e);
    } finally {
      // Released in finally so the retriever is freed even when reading the frame throws.
      mediaMetadataRetriever.release();
    }
    // The descriptor is closed after the retriever has been released, once a frame was obtained.
    resource.close();
    return BitmapResource.obtain(result, bitmapPool);
  }

  static class MediaMetadataRetrieverFactory {
    public MediaMetadataRetriever create() {
      return new MediaMetadataRetriever();
    }
  }

}

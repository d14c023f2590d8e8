package app.bitmap;

import android.graphics.Bitmap;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * A resource decoder that simply returns the Bitmap that was passed in.
 */
public final class BitmapBitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {
  // Since the underlying bitmap already exists, we don't have any interaction with the pool.
  private static final BitmapPoolAdapter BITMAP_POOL = new BitmapPoolAdapter();

  @Override
  public boolean handles(Bitmap source, Options options) throws IOException {
    // Any bitmap is accepted.
    return true;
  }

  @Override
  public Resource<Bitmap> decode(Bitmap source, int width, int height,
                                 Options options) throws IOException {
    // The bitmap is returned unchanged, and width and height are ignored. The no-op pool keeps the
    // caller's bitmap from being pooled on recycle.
    return new BitmapResource(source, BITMAP_POOL);
  }
}

/*
 * Turns Android resource URIs into Bitmap resources in two steps: the wrapped drawable decoder
 * loads the resource as a Drawable at the requested size, then DrawableToBitmap converts it using
 * the supplied bitmap pool.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Decodes and transforms {@link Drawable Drawables} from resources using {@link
 * com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder}.
 */
public class ResourceDrawableDecoder implements ResourceDecoder<Uri, Bitmap> {
  private final com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder drawableProvider;
  private final BitmapPool bitmapPool;

  public ResourceDrawableDecoder(com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder drawableProvider, BitmapPool bitmapPool) {
    this.drawableProvider = drawableProvider;
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<Bitmap> decode(Uri source, int width, int height, Options options)
      throws IOException {
    // The drawable is unwrapped from its resource at once; only the converted Bitmap is handed
    // back to the caller.
    Drawable drawable = drawableProvider.decode(source, width, height, options).get();
    return DrawableToBitmap.convert(bitmapPool, drawable, width, height);
  }

  @Override
  public boolean handles(Uri source, Options options) throws IOException {
    // Accepts only URIs whose scheme is exactly android.resource; a file or content URI returns
    // false, as does a URI with no scheme.
    return "android.resource".equals(source.getScheme());
  }
}

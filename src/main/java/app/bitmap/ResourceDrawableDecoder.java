package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;

import k4.Options;
import k4.ResourceDecoder;
import n4.Resource;
import o4.BitmapPool;
import x4.DrawableProvider;

/**
 * Decodes and transforms {@link Drawable Drawables} from resources using {@link
 * DrawableProvider}.
 */
public class ResourceDrawableDecoder implements ResourceDecoder<Uri, Bitmap> {
  private final DrawableProvider drawableProvider;
  private final BitmapPool bitmapPool;

  public ResourceDrawableDecoder(DrawableProvider drawableProvider, BitmapPool bitmapPool) {
    this.drawableProvider = drawableProvider;
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<Bitmap> decode(Uri source, int width, int height, Options options)
      throws IOException {
    // The drawable is loaded at the requested size. It is then drawn into a bitmap that may come
    // from the pool.
    Drawable drawable = drawableProvider.load(source, width, height, options).get();
    return DrawableToBitmap.convert(bitmapPool, drawable, width, height);
  }

  @Override
  public boolean handles(Uri source, Options options) throws IOException {
    // Only the android.resource scheme is accepted. File, content and other URIs return false.
    return "android.resource".equals(source.getScheme());
  }
}

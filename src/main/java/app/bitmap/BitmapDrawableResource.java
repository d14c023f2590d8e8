package app.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * A resource wrapping an {@link BitmapDrawable}.
 */
public class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
  private final Resources resources;
  private final BitmapPool bitmapPool;
  private final Bitmap bitmap;

  /**
   * Each argument is required. A null fails here at construction, not later when the resource is
   * used.
   */
  BitmapDrawableResource(Resources resources, BitmapPool bitmapPool, Bitmap bitmap) {
    this.resources = Preconditions.checkNotNull(resources);
    this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
    this.bitmap = Preconditions.checkNotNull(bitmap);
  }

  /**
   * Returns a {@link BitmapDrawableResource} wrapping the given {@link Bitmap}, using the resources
   * and the bitmap pool belonging to the given {@code context}.
   *
   * @param context The context whose {@link Resources} will contain the {@code bitmap}.
   * @param bitmap  The {@link Bitmap} to wrap.
   */
  public static BitmapDrawableResource obtain(Context context, Bitmap bitmap) {
    return create(context.getResources(), Glide.get(context).getBitmapPool(), bitmap);
  }

  /**
   * Returns a {@link BitmapDrawableResource} wrapping the given {@link Bitmap}.
   *
   * @param resources     The {@link Resources} object that will contain the {@code bitmap}.
   * @param bitmapPool    An {@link BitmapPool} to store the wrapped {@link Bitmap} when it is
   *                      available for re-use.
   * @param bitmap        The {@link Bitmap} to wrap.
   */
  public static BitmapDrawableResource create(
      Resources resources, BitmapPool bitmapPool, Bitmap bitmap) {
    return new BitmapDrawableResource(resources, bitmapPool, bitmap);
  }

  @Override
  public void initialize() {
    // Readies the bitmap for drawing before the first get(), so that work is not left to the first
    // draw.
    bitmap.prepareToDraw();
  }

  @Override
  public Class<BitmapDrawable> getResourceClass() {
    return BitmapDrawable.class;
  }

  @Override
  public void recycle() {
    // The bitmap goes back to the pool for reuse. Drawables already returned by get() still point
    // at it and must not be drawn after this.
    bitmapPool.put(bitmap);
  }

  @Override
  public BitmapDrawable get() {
    // Each call wraps the same bitmap in a new drawable. The bitmap itself is shared.
    return new BitmapDrawable(resources, bitmap);
  }

  @Override
  public int getSize() {
    // The size counts the bitmap's bytes, not the drawable wrapper.
    return Util.getBitmapByteSize(bitmap);
  }
}

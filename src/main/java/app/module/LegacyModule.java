/*
 * Declares, as a deprecated interface, the two hooks that ConfigModule and ComponentModule supply
 * as empty defaults.
 */
package app.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyModule {
    void configure(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide, Registry registry);
}

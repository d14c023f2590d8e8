package app.module;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Module that can also change the global builder and that keeps manifest parsing turned on.
 */
public abstract class ConfigModule extends ComponentModule {
    /** Lets the module change options on the builder. Does nothing by default. */
    public void configure(Context context, GlideBuilder builder) { }

    /**
     * Returns true if manifest parsing should be applied in addition to this module.
     */
    public boolean isManifestParsingEnabled() {
        // Defaults to true; a subclass overrides this to return false when it should stand without
        // manifest parsing.
        return true;
    }
}

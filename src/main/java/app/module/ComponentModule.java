package app.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base module that can register components.
 */
public abstract class ComponentModule {
    /**
     * Registers components on the given registry. Does nothing by default.
     *
     * @see ConfigModule
     */
    public void registerComponents(
            Context context, Glide glide, Registry registry) { }
}

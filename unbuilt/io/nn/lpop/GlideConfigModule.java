package io.nn.lpop;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Base module for configuring Glide.
 */
public abstract class GlideConfigModule extends LibraryGlideModule implements AppliesOptions {

    /**
     * Applies options to the Glide builder; does nothing by default.
     */
    @Override
    public void applyOptions(@NonNull Context context,
                                      @NonNull GlideBuilder builder) {
    }

    /**
     * Whether modules declared in the manifest are parsed.
     */
    public boolean isManifestParsingEnabled() {
        // Returning true leaves manifest-declared Glide modules enabled. A subclass overrides this
        // to stop manifest parsing.
        return true;
    }
}

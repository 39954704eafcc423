/*
 * Glide builds this class by reflection with the application Context and takes its request manager
 * factory from it.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide's annotation processor generates it (Glide looks this class up by
 * name when it starts). It hands Glide the factory of the app's generated GlideRequests, which
 * callers cast {@code Glide.with(...)} to. The app's own options module (ZaoGlideModule) is not in
 * the build, so Glide keeps its default caches and loaders.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Takes the Context that Glide passes in and keeps nothing from it.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False stops Glide from looking for modules declared in AndroidManifest metadata.
        return false;
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        // No library modules are excluded.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}

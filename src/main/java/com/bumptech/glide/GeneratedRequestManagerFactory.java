/*
 * Each build call returns a new GlideRequests tied to the given lifecycle and tree node. Glide's
 * RequestManagerRetriever decides when to call it and caches what it gets.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.glide.GlideRequests;

/**
 * Makes the app's {@link GlideRequests} the request managers that {@code Glide.with(...)} returns
 * (the class Glide's annotation processor writes beside the generated GlideRequests).
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Passes all four arguments on unchanged.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}

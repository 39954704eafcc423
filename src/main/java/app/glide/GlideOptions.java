/*
 * Narrows every inherited Glide RequestOptions builder method so it returns GlideOptions, and
 * chained calls keep this type. Each override calls the superclass and casts the result. The cast
 * holds because Glide's builder methods return either this object or a clone of it, and a clone
 * keeps the runtime class. No state is added: all settings live in inherited fields. Glide's lock
 * and autoClone flags still decide whether a call changes this instance, throws, or works on a
 * copy.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
    @Override
    @CheckResult
    public GlideOptions clone() {
        // Glide's clone copies the option and transformation maps and clears the lock and
        // autoClone flags. The copy can be changed even when the original was locked.
        return (GlideOptions) super.clone();
    }

    @NonNull
    @Override
    public GlideOptions autoClone() {
        // Glide locks the object here and turns on autoClone. From then on, each builder call
        // returns a modified clone instead of throwing on the locked instance.
        return (GlideOptions) super.autoClone();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions centerInside() {
        // Unlike centerCrop, centerInside only scales down to fit inside the target. Images
        // already smaller than the target are left at their size.
        return (GlideOptions) super.centerInside();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies into this object only the settings the other options have explicitly set, and
        // leaves all others as they were. With autoClone on, the merge lands on a clone instead.
        return (GlideOptions) super.apply(options);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions decode(@NonNull Class resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions disallowHardwareConfig() {
        // Keeps decoded bitmaps off Bitmap.Config.HARDWARE. Software access to their pixels, such
        // as getPixel or drawing on a software Canvas, needs this.
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions dontTransform() {
        // Drops every transformation added so far, including those from earlier centerCrop,
        // circleCrop or transform calls on this object.
        return (GlideOptions) super.dontTransform();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions encodeQuality(@IntRange(from = 0L, to = 100L) int value) {
        // Quality runs from 0 to 100, as the annotation states, and is used when Glide re-encodes
        // a transformed bitmap with encodeFormat.
        return (GlideOptions) super.encodeQuality(value);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions fallback(@DrawableRes int resourceId) {
        // Glide shows the fallback when the model is null, and the error drawable when a non-null
        // model fails to load.
        return (GlideOptions) super.fallback(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions fallback(@Nullable Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions format(@NonNull DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions frame(@IntRange(from = 0L) long value) {
        // For video sources, the value is the frame time in microseconds. For example, 2000000
        // asks for the frame about two seconds in.
        return (GlideOptions) super.frame(value);
    }

    @NonNull
    @Override
    public GlideOptions lock() {
        // After this, any builder call throws IllegalStateException unless autoClone is enabled.
        // The same object is returned, so there is no result to check.
        return (GlideOptions) super.lock();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions optionalCenterCrop() {
        // Optional transformations skip resource types that have no registered transformation. The
        // non-optional forms such as centerCrop make such loads fail instead.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions optionalTransform(@NonNull Transformation transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions optionalTransform(
            @NonNull Class resourceClass,
            @NonNull Transformation transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions override(int width, int height) {
        // Fixes the decode size in pixels instead of using the target view's measured size.
        return (GlideOptions) super.override(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions override(int size) {
        // Delegates to the two-argument override on this class, so a size of 200 becomes
        // override(200, 200) and goes through that method's single cast.
        return override(size, size);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.set(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions signature(@NonNull Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size. For example, 0.5 with a 400×300 target loads at 200×150.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions skipMemoryCache(boolean skip) {
        // Only the in-memory cache is bypassed. The disk cache still follows diskCacheStrategy.
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions transform(
            @NonNull Class resourceClass,
            @NonNull Transformation transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions transform(@NonNull Transformation transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @NonNull
    @Override
    @SafeVarargs
    @CheckResult
    public final GlideOptions transform(@NonNull Transformation... transformations) {
        return (GlideOptions) super.transform(transformations);
    }

    @NonNull
    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    public final GlideOptions transforms(@NonNull Transformation... transformations) {
        // Deprecated alias that passes the same transformations to the superclass as the varargs
        // transform above.
        return (GlideOptions) super.transforms(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions timeout(@IntRange(from = 0L) int value) {
        // Timeout in milliseconds, applied by Glide's network fetchers that honor it.
        return (GlideOptions) super.timeout(value);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

}

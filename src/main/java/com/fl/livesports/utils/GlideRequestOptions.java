/*
 * Gives Glide's RequestOptions builder a subtype that keeps its own type through chained calls, so
 * code can chain any option and still hold a GlideRequestOptions. Each instance override calls the
 * matching RequestOptions method and casts the result. Each of the other static factories starts
 * from a new instance and applies one option. Six presets are built on first use, stored in static
 * fields and handed to every later caller. The casts hold because RequestOptions returns either
 * this or a clone of it, and clone keeps the runtime class.
 */
package com.fl.livesports.utils;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose builder methods all return this type; the common
 * presets are created once and cached.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  /**
   * Preset caches: each stays null until its factory first runs, and from then on holds one
   * instance shared by the whole process.
   */
  private static GlideRequestOptions cachedDontTransformOptions;
  private static GlideRequestOptions cachedCenterInsideOptions;
  private static GlideRequestOptions cachedCenterCropOptions;
  private static GlideRequestOptions cachedFitCenterOptions;
  private static GlideRequestOptions cachedOnlyRetrieveFromCacheOptions;
  private static GlideRequestOptions cachedSkipMemoryOptions;

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerCropTransform() {
    if (cachedCenterCropOptions == null) {
      // autoClone() is called last on every cached preset before the instance is shared. Callers that want
      // changes should work on a clone() rather than edit the shared instance.
      cachedCenterCropOptions = new GlideRequestOptions().centerCrop().autoClone();
    }
    return cachedCenterCropOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerInsideTransform() {
    if (cachedCenterInsideOptions == null) {
      // centerInside scales an image down until it fits wholly inside the target, and leaves
      // smaller images at their own size.
      cachedCenterInsideOptions = new GlideRequestOptions().centerInside().autoClone();
    }
    return cachedCenterInsideOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions fitCenterTransform() {
    if (cachedFitCenterOptions == null) {
      // fitCenter scales the image up or down until it fits the target, keeping its aspect ratio.
      cachedFitCenterOptions = new GlideRequestOptions().fitCenter().autoClone();
    }
    return cachedFitCenterOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions noTransformation() {
    if (cachedDontTransformOptions == null) {
      // dontTransform clears every transformation, so a request using this preset shows the
      // decoded image untouched unless the request adds a transformation later.
      cachedDontTransformOptions = new GlideRequestOptions().dontTransform().autoClone();
    }
    return cachedDontTransformOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions noAnimation() {
    // This field's name says skip-memory, but it holds the instance built through dontAnimate() under the
    // name noAnimation. Keep the field and the method paired as they are.
    if (cachedSkipMemoryOptions == null) {
      cachedSkipMemoryOptions = new GlideRequestOptions().dontAnimate().autoClone();
    }
    return cachedSkipMemoryOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions onlyRetrieveFromCacheOf() {
    if (cachedOnlyRetrieveFromCacheOptions == null) {
      // With onlyRetrieveFromCache(true), a load that finds nothing in the memory or disk cache
      // fails instead of fetching from the source.
      cachedOnlyRetrieveFromCacheOptions =
          new GlideRequestOptions().onlyRetrieveFromCache(true).autoClone();
    }
    return cachedOnlyRetrieveFromCacheOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorOf(@DrawableRes int value) {
    // Unlike the presets, this factory and those below build a fresh, unlocked instance on every
    // call, so the caller may keep chaining options onto it in place.
    return new GlideRequestOptions().error(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions overrideOf(@IntRange(from = 0) int value) {
    // One size is used for both width and height, so overrideOf(200) asks for a 200 by 200 target.
    return new GlideRequestOptions().override(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
    // The value, from 0 to 100, is the compression quality Glide uses when it encodes a bitmap.
    return new GlideRequestOptions().encodeQuality(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions placeholderOf(@DrawableRes int value) {
    return new GlideRequestOptions().placeholder(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions timeoutOf(@IntRange(from = 0) int value) {
    // The timeout is in milliseconds, so timeoutOf(2500) allows 2.5 seconds.
    return new GlideRequestOptions().timeout(value);
  }

  @Override
  @NonNull
  public GlideRequestOptions lock() {
    // lock() freezes this instance, and later builder calls on it throw. Unlike autoClone, it does
    // not switch to working on copies.
    return (GlideRequestOptions) super.lock();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCenterCrop() {
    // The optional variants apply their transform only to resource types it can handle and skip
    // the others, whereas the non-optional forms fail on unknown types.
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions placeholderOf(@Nullable Drawable value) {
    // Drawable overloads take the image object itself, whereas the int overloads take a resource
    // id that is resolved when the request runs.
    return new GlideRequestOptions().placeholder(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorOf(@Nullable Drawable value) {
    // A null drawable is accepted, and then no error image is set.
    return new GlideRequestOptions().error(value);
  }

  @CheckResult
  @Override
  public GlideRequestOptions clone() {
    // super.clone() goes through Object.clone, so the copy keeps this class and the cast holds.
    // Glide also returns the copy unlocked and without autoClone, so it can be changed freely even
    // when this instance is a shared preset.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions dontAnimate() {
    // dontAnimate sets the option that stops animated GIFs from playing, so a still frame is
    // shown.
    return (GlideRequestOptions) super.dontAnimate();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions disallowHardwareConfig() {
    // disallowHardwareConfig keeps decoded bitmaps out of hardware memory, so their pixels can
    // still be read or drawn to a software canvas.
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions skipMemoryCacheOf(boolean flag) {
    // skipMemoryCacheOf(true) makes the load neither read from nor write to the memory cache; the
    // disk cache is still used.
    return new GlideRequestOptions().skipMemoryCache(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions bitmapTransform(
      @NonNull Transformation<Bitmap> value) {
    // transform sets this transformation for bitmaps and for the drawables built from them,
    // replacing any set before.
    return new GlideRequestOptions().transform(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions error(@DrawableRes int value) {
    return (GlideRequestOptions) super.error(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions override(@IntRange(from = 0) int value) {
    return (GlideRequestOptions) super.override(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions error(@Nullable Drawable value) {
    return (GlideRequestOptions) super.error(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fallback(@Nullable Drawable value) {
    // fallback is shown when the model passed to load is null. error, by contrast, is shown when
    // the load of a non-null model fails.
    return (GlideRequestOptions) super.fallback(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions timeout(int value) {
    return (GlideRequestOptions) super.timeout(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value) {
    // RequestOptions rejects values outside 0 to 1 with IllegalArgumentException; 0.5 asks for
    // half the target width and height.
    return new GlideRequestOptions().sizeMultiplier(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions fallback(@DrawableRes int value) {
    return (GlideRequestOptions) super.fallback(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions diskCacheStrategyOf(
      @NonNull DiskCacheStrategy value) {
    // diskCacheStrategyOf(DiskCacheStrategy.NONE) keeps the request off the disk cache entirely.
    return new GlideRequestOptions().diskCacheStrategy(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions priorityOf(@NonNull Priority value) {
    return new GlideRequestOptions().priority(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions overrideOf(@IntRange(from = 0) int width,
                                               @IntRange(from = 0) int height) {
    // overrideOf(300, 200) asks for a target 300 wide and 200 high instead of the view's size.
    return new GlideRequestOptions().override(width, height);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions signatureOf(@NonNull Key value) {
    // The signature key is mixed into the cache key, so changing it makes Glide treat the same
    // model as a new cache entry.
    return new GlideRequestOptions().signature(value);
  }

  @NonNull
  @CheckResult
  public static <T> GlideRequestOptions setOption(@NonNull Option<T> option, @NonNull T value) {
    // The option travels with the request to the loaders and decoders that read it; setting the
    // same option again replaces its value.
    return new GlideRequestOptions().set(option, value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions decodeTypeOf(@NonNull Class<?> clazz) {
    // decode fixes the resource class the request must produce, such as Bitmap.
    return new GlideRequestOptions().decode(clazz);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions formatOf(@NonNull DecodeFormat value) {
    return new GlideRequestOptions().format(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions frameOf(@IntRange(from = 0) long value) {
    // The frame time is in microseconds and picks which video frame is decoded, so
    // frameOf(1_000_000) takes the frame at one second.
    return new GlideRequestOptions().frame(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideRequestOptions().downsample(strategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat value) {
    return new GlideRequestOptions().encodeFormat(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
    return (GlideRequestOptions) super.sizeMultiplier(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions placeholder(@Nullable Drawable value) {
    return (GlideRequestOptions) super.placeholder(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions placeholder(@DrawableRes int value) {
    return (GlideRequestOptions) super.placeholder(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy value) {
    return (GlideRequestOptions) super.diskCacheStrategy(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions skipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions priority(@NonNull Priority value) {
    return (GlideRequestOptions) super.priority(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions transform(@NonNull Transformation<Bitmap> value) {
    return (GlideRequestOptions) super.transform(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions theme(@Nullable Resources.Theme value) {
    return (GlideRequestOptions) super.theme(value);
  }

  @Override
  @Deprecated
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... values) {
    // @SafeVarargs is allowed on an instance method only when it is final, which is why both
    // varargs overrides are declared final.
    return (GlideRequestOptions) super.transforms(values);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> value) {
    return (GlideRequestOptions) super.transform(clazz, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions signature(@NonNull Key value) {
    return (GlideRequestOptions) super.signature(value);
  }

  @Override
  @NonNull
  public GlideRequestOptions autoClone() {
    // autoClone locks the instance as lock() does, but later builder calls return a changed clone
    // instead of throwing; the cached presets above rely on this.
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions decode(@NonNull Class<?> clazz) {
    return (GlideRequestOptions) super.decode(clazz);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat value) {
    return (GlideRequestOptions) super.encodeFormat(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
    return (GlideRequestOptions) super.encodeQuality(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions frame(@IntRange(from = 0) long value) {
    return (GlideRequestOptions) super.frame(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions format(@NonNull DecodeFormat value) {
    return (GlideRequestOptions) super.format(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... values) {
    // Several transformations given here are applied in the order listed, as one combined
    // transformation.
    return (GlideRequestOptions) super.transform(values);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> value) {
    return (GlideRequestOptions) super.optionalTransform(value);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> value) {
    return (GlideRequestOptions) super.optionalTransform(clazz, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    // apply copies over only the options explicitly set on the argument, leaving this instance's
    // other settings in place; where both set an option, the argument's value wins.
    return (GlideRequestOptions) super.apply(options);
  }
}

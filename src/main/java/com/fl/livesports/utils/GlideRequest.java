/*
 * Typed request builder for Glide. Each option method calls the same method on RequestBuilder and
 * casts the result back, so chained calls keep returning GlideRequest and its overloads stay
 * reachable. Instances come from GlideRequests.as(Class), and getDownloadOnlyRequest derives a
 * File-typed copy. The casts hold because the base builder returns either itself or a clone, and a
 * clone keeps this runtime class.
 */
package com.fl.livesports.utils;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Copies the state of an existing builder but changes the transcode class. getDownloadOnlyRequest() uses this to
     * derive a File request from this request.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
                 @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts a fresh request bound to the given request manager. GlideRequests.as(Class) is the
     * caller that supplies its fields.
     */
    GlideRequest(@NonNull Glide glide,
                 @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass,
                 @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Optional variants apply the crop only to resource classes that have a matching
     * transformation and skip the rest. centerCrop() instead makes the load fail for them.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    /**
     * Scales the image down to fit inside the target without cropping, skipping resource types it
     * cannot transform.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    /**
     * Crops to a circle only where a transformation exists for the decoded class, with no failure
     * otherwise.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // The File request is built from this builder and then given the options in DOWNLOAD_ONLY_OPTIONS. If the
        // options step is dropped, the derived request loses them.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Makes decoders return static resources, for example the first frame of a GIF, instead of
     * animated ones.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * Keeps Glide from using HARDWARE bitmaps, so the pixels stay readable and drawable on a
     * software canvas.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    /**
     * Clears transformations set earlier in the chain. A transform call placed after it adds them
     * back.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    /**
     * Resource id shown when the load fails. The Drawable and RequestBuilder overloads below give
     * the other forms.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int arg0) {
        return (GlideRequest<TranscodeType>) super.error(arg0);
    }

    /**
     * Non-optional circle crop: a decoded class without a matching transformation makes the load
     * fail.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    /**
     * Copy that can take further options without changing this builder. Object.clone keeps the
     * GlideRequest class, which is why the cast holds.
     */
    @Override
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    /**
     * One value for both sides: override(200) loads at 200 by 200 pixels instead of measuring the
     * target view.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(@IntRange(from = 0) int arg0) {
        return (GlideRequest<TranscodeType>) super.override(arg0);
    }

    /**
     * true runs the load on Glide's animation executor instead of the source executor.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean arg0) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(arg0);
    }

    /**
     * With true, the load fails instead of going to the source when neither cache holds the
     * resource.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean arg0) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(arg0);
    }

    /**
     * Shown when the model given to load() is null, which is separate from the error drawable used
     * when loading fails.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable arg0) {
        return (GlideRequest<TranscodeType>) super.fallback(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable Drawable arg0) {
        return (GlideRequest<TranscodeType>) super.error(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@DrawableRes int arg0) {
        return (GlideRequest<TranscodeType>) super.fallback(arg0);
    }

    /**
     * Timeout in milliseconds for Glide's HTTP-based loads.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> timeout(int arg0) {
        return (GlideRequest<TranscodeType>) super.timeout(arg0);
    }

    /**
     * Non-optional: fails the load for classes with no center-crop transformation, unlike
     * optionalCenterCrop().
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    /**
     * Shown from the start of the request until the resource or the error drawable replaces it.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable arg0) {
        return (GlideRequest<TranscodeType>) super.placeholder(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int arg0) {
        return (GlideRequest<TranscodeType>) super.placeholder(arg0);
    }

    /**
     * true bypasses the memory cache for both reading and writing. The disk cache is set
     * separately by diskCacheStrategy().
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean arg0) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(arg0);
    }

    /**
     * Replaces earlier transformations. Because it is non-optional, an untransformable decoded
     * class makes the load fail.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> arg0) {
        return (GlideRequest<TranscodeType>) super.transform(arg0);
    }

    /**
     * This varargs overload is marked deprecated. The non-deprecated transform(Transformation<Bitmap>...)
     * below takes the same arguments.
     */
    @Override
    @Deprecated
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... arg0) {
        return (GlideRequest<TranscodeType>) super.transforms(arg0);
    }

    /**
     * Applies the transformation to a single resource class and leaves the other classes as they
     * are.
     */
    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> arg0,
            @NonNull Transformation<Y> arg1) {
        return (GlideRequest<TranscodeType>) super.transform(arg0, arg1);
    }

    /**
     * Replaces any listeners set earlier in the chain, while addListener() appends to them.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.listener(arg0);
    }

    /**
     * This separate request starts only when the primary request fails.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(
            @Nullable RequestBuilder<TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.error(arg0);
    }

    /**
     * Loads the same model at this fraction of the target size and shows it until the full image
     * arrives. For example, 0.25 on a 400 px target gives 100 px.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(float arg0) {
        return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
    }

    /**
     * Scales the target size before loading, where 0.5 halves both width and height.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float arg0) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(arg0);
    }

    /**
     * true lets source fetches run without the usual limit on concurrent threads.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean arg0) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(arg0);
    }

    /**
     * Chooses which data, the source, the transformed result, both or none, goes into the disk
     * cache.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy arg0) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(arg0);
    }

    /**
     * Orders this request against the others waiting in Glide's queues.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority arg0) {
        return (GlideRequest<TranscodeType>) super.priority(arg0);
    }

    /**
     * Theme used when resolving resource ids into drawables.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme arg0) {
        return (GlideRequest<TranscodeType>) super.theme(arg0);
    }

    /**
     * Width then height in pixels, so override(300, 200) loads at 300 wide by 200 high.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int arg0, int arg1) {
        return (GlideRequest<TranscodeType>) super.override(arg0, arg1);
    }

    /**
     * Added to the cache key. Changing it makes earlier cached entries miss.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key arg0) {
        return (GlideRequest<TranscodeType>) super.signature(arg0);
    }

    /**
     * Stores one option value under its Option key for the decoders and encoders that read it.
     */
    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> arg0,
            @NonNull Y arg1) {
        return (GlideRequest<TranscodeType>) super.set(arg0, arg1);
    }

    /**
     * Resource class that decoding must produce before transcoding to TranscodeType.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> arg0) {
        return (GlideRequest<TranscodeType>) super.decode(arg0);
    }

    /**
     * Compression format for bitmaps written to the disk cache. encodeQuality below gives the
     * level, from 0 to 100.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat arg0) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int arg0) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(arg0);
    }

    /**
     * Timestamp of the video frame to decode, in microseconds.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long arg0) {
        return (GlideRequest<TranscodeType>) super.frame(arg0);
    }

    /**
     * Preferred bitmap config. For example, RGB_565 uses 2 bytes a pixel against 4 for ARGB_8888.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat arg0) {
        return (GlideRequest<TranscodeType>) super.format(arg0);
    }

    /**
     * Strategy for choosing the decoded size when the source is larger or smaller than the target.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy arg0) {
        return (GlideRequest<TranscodeType>) super.downsample(arg0);
    }

    /**
     * Applies every transformation in the given order as one combined transformation.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... arg0) {
        return (GlideRequest<TranscodeType>) super.transform(arg0);
    }

    /**
     * Single optional transformation, skipped for classes it cannot handle.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> arg0) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> arg0,
            @NonNull Transformation<Y> arg1) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(arg0, arg1);
    }

    /**
     * Merges another options object into this builder, and the argument's set values take over the
     * ones already here.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> arg0) {
        return (GlideRequest<TranscodeType>) super.apply(arg0);
    }

    /**
     * Animation played when the loaded resource replaces the placeholder.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.transition(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.addListener(arg0);
    }

    /**
     * Runs the given request alongside this one and shows its result until this one completes.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
    }

    @SafeVarargs
    @Override
    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType>... arg0) {
        return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
    }

    /**
     * The load overloads set the model, and its type decides which loader Glide picks.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Bitmap arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Drawable arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Uri arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable File arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }

    /**
     * Raw or drawable resource id in this application.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable URL arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }

    /**
     * Encoded image bytes, held in memory as the model.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable byte[] arg0) {
        return (GlideRequest<TranscodeType>) super.load(arg0);
    }
}

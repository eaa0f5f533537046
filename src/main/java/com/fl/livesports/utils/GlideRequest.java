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

/**
 * Typed wrapper over the Glide request builder, so that every chained call keeps the GlideRequest
 * type and the caller never has to cast.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Copies the state of an existing builder but changes the transcode class. S() uses this to
     * derive a File request from this request.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
                 @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts a fresh request bound to the given request manager. GlideRequests.a(Class) is the
     * caller that supplies its fields.
     */
    GlideRequest(@NonNull Glide glide,
                 @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass,
                 @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override below only narrows the return type. The cast holds because the superclass
     * returns this builder or a clone of it, and both are GlideRequest.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> O() {
        return (GlideRequest<TranscodeType>) super.O();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> P() {
        return (GlideRequest<TranscodeType>) super.P();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> Q() {
        return (GlideRequest<TranscodeType>) super.Q();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> R() {
        return (GlideRequest<TranscodeType>) super.R();
    }

    @Override
    @NonNull
    @CheckResult
    protected GlideRequest<File> S() {
        // The File request is built from this builder and then given the options in O0. If the
        // options step is dropped, the derived request loses them.
        return new GlideRequest<>(File.class, this).a(O0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> g() {
        return (GlideRequest<TranscodeType>) super.g();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> h() {
        return (GlideRequest<TranscodeType>) super.h();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> i() {
        return (GlideRequest<TranscodeType>) super.i();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> e(@DrawableRes int arg0) {
        return (GlideRequest<TranscodeType>) super.e(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> f() {
        return (GlideRequest<TranscodeType>) super.f();
    }

    /**
     * A clone lets one configured request serve as a template. Later chained calls on the copy
     * leave the original untouched.
     */
    @Override
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> clone() {
        // The cast holds because the superclass clone keeps the runtime class, which is
        // GlideRequest.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> e() {
        return (GlideRequest<TranscodeType>) super.e();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> f(@IntRange(from = 0) int arg0) {
        return (GlideRequest<TranscodeType>) super.f(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> c(boolean arg0) {
        return (GlideRequest<TranscodeType>) super.c(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> d(boolean arg0) {
        return (GlideRequest<TranscodeType>) super.d(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> c(@Nullable Drawable arg0) {
        return (GlideRequest<TranscodeType>) super.c(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> d(@Nullable Drawable arg0) {
        return (GlideRequest<TranscodeType>) super.d(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> c(@DrawableRes int arg0) {
        return (GlideRequest<TranscodeType>) super.c(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> d(int arg0) {
        return (GlideRequest<TranscodeType>) super.d(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> d() {
        return (GlideRequest<TranscodeType>) super.d();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b(@Nullable Drawable arg0) {
        return (GlideRequest<TranscodeType>) super.b(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b(@DrawableRes int arg0) {
        return (GlideRequest<TranscodeType>) super.b(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b(boolean arg0) {
        return (GlideRequest<TranscodeType>) super.b(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b(@NonNull Transformation<Bitmap> arg0) {
        return (GlideRequest<TranscodeType>) super.b(arg0);
    }

    /**
     * This varargs overload is marked deprecated. The non-deprecated a(Transformation<Bitmap>...)
     * below takes the same arguments.
     */
    @Override
    @Deprecated
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b(@NonNull Transformation<Bitmap>... arg0) {
        return (GlideRequest<TranscodeType>) super.b(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> b(@NonNull Class<Y> arg0,
            @NonNull Transformation<Y> arg1) {
        return (GlideRequest<TranscodeType>) super.b(arg0, arg1);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b(@Nullable RequestListener<TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.b(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b(
            @Nullable RequestBuilder<TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.b(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b(float arg0) {
        return (GlideRequest<TranscodeType>) super.b(arg0);
    }

    /**
     * The annotation limits the argument to 0.0 to 1.0, so values outside that range are not
     * intended.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@FloatRange(from = 0.0, to = 1.0) float arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(boolean arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull DiskCacheStrategy arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull Priority arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Resources.Theme arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(int arg0, int arg1) {
        return (GlideRequest<TranscodeType>) super.a(arg0, arg1);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull Key arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> a(@NonNull Option<Y> arg0,
            @NonNull Y arg1) {
        return (GlideRequest<TranscodeType>) super.a(arg0, arg1);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull Class<?> arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull Bitmap.CompressFormat arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    /**
     * The annotation limits the argument to the range 0 to 100.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@IntRange(from = 0, to = 100) int arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    /**
     * The annotation requires a non-negative long.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@IntRange(from = 0) long arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull DecodeFormat arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull DownsampleStrategy arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull Transformation<Bitmap>... arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull Transformation<Bitmap> arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> a(@NonNull Class<Y> arg0,
            @NonNull Transformation<Y> arg1) {
        return (GlideRequest<TranscodeType>) super.a(arg0, arg1);
    }

    /**
     * Merges another set of options into this request. Whether these or the existing values win is
     * decided by the superclass.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull BaseRequestOptions<?> arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull TransitionOptions<?, ? super TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable RequestListener<TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> a(
            @Nullable RequestBuilder<TranscodeType> arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @SafeVarargs
    @Override
    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> a(
            @Nullable RequestBuilder<TranscodeType>... arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    /**
     * The model overloads set what gets loaded. The parameter type picks which overload of the
     * superclass is used.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Object arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Bitmap arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Drawable arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable String arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Uri arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable File arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable @RawRes @DrawableRes Integer arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable URL arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable byte[] arg0) {
        return (GlideRequest<TranscodeType>) super.a(arg0);
    }
}

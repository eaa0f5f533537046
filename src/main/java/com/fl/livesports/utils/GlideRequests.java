package com.fl.livesports.utils;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager that hands out GlideRequest instead of plain builders, so that calls made
 * through it stay typed.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide,
                         @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode,
                         @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> c() {
        return (GlideRequest<File>) super.c();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> d() {
        return (GlideRequest<GifDrawable>) super.d();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> e() {
        return (GlideRequest<File>) super.e();
    }

    /**
     * Stored options are always turned into GlideRequestOptions. Any other RequestOptions is
     * copied into a new GlideRequestOptions before it is stored.
     */
    @Override
    protected void c(@NonNull RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.c(options);
        } else {
            super.c(new GlideRequestOptions().a(options));
        }
    }

    /**
     * Synchronized to match the superclass, because default options may be changed while requests
     * are being built.
     */
    @NonNull
    @Override
    public synchronized GlideRequests b(@NonNull RequestOptions options) {
        return (GlideRequests) super.b(options);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> b() {
        return (GlideRequest<Drawable>) super.b();
    }

    /**
     * Takes a model and returns a File request, the same type that c() and e() return.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> b(@Nullable Object model) {
        return (GlideRequest<File>) super.b(model);
    }

    /**
     * This is the single place where new GlideRequest instances are made. The typed overloads
     * below rely on it for their casts to hold.
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // The fields a and b come from the superclass and are passed through to the builder as
        // they stand.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    @NonNull
    public synchronized GlideRequests a(@NonNull RequestOptions options) {
        return (GlideRequests) super.a(options);
    }

    @Override
    @NonNull
    public GlideRequests a(RequestListener<Object> requestListener) {
        return (GlideRequests) super.a(requestListener);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> a() {
        return (GlideRequest<Bitmap>) super.a();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.a(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.a(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.a(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable File file) {
        return (GlideRequest<Drawable>) super.a(file);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.a(resourceId);
    }

    @Override
    @SuppressWarnings("deprecation")
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.a(url);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }
}

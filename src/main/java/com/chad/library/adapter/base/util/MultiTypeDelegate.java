/*
 * Lets a multi-type list adapter pick a view type per item and a layout per view type. Types come
 * from the subclass's getItemType. Layouts come from a SparseIntArray, filled either by the
 * constructor or by one of two registration styles.
 */
package com.chad.library.adapter.base.util;

import androidx.annotation.LayoutRes;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Maps an entity to a view type, and a view type to a layout id.
 */
public abstract class MultiTypeDelegate<T> {
    private static final int DEFAULT_VIEW_TYPE = -255;
    private boolean autoMode;
    private boolean selfMode;
    /**
     * Null until the SparseIntArray constructor or a register call fills it, so getLayoutId needs
     * one of those to run first.
     */
    private SparseIntArray layouts;

    protected abstract int getItemType(T entity);

    public MultiTypeDelegate() {
    }

    public MultiTypeDelegate(SparseIntArray types) {
        this.layouts = types;
    }

    public final int getLayoutId(int viewType) {
        // A type with no registered layout yields -404.
        return this.layouts.get(viewType, -404);
    }

    /**
     * The i-th id is registered as type i. Mixing this with registerItemType(type, id) on one instance throws,
     * whichever mode came first.
     */
    public MultiTypeDelegate registerItemTypeAutoIncrease(@LayoutRes int... layoutResIds) {
        // registerItemTypeAutoIncrease(a, b) maps type 0 to a and type 1 to b. Calling it again
        // puts those types anew, replacing the earlier ids.
        this.autoMode = true;
        checkMode(this.selfMode);
        for (int i = 0; i < layoutResIds.length; i++) {
            addItemType(i, layoutResIds[i]);
        }
        return this;
    }

    public MultiTypeDelegate registerItemType(int type, @LayoutRes int layoutResId) {
        this.selfMode = true;
        checkMode(this.autoMode);
        addItemType(type, layoutResId);
        return this;
    }

    private void checkMode(boolean useOne) {
        if (useOne) {
            throw new IllegalArgumentException("Don't mess two register mode");
        }
    }

    private void addItemType(int type, @LayoutRes int layoutResId) {
        if (this.layouts == null) {
            this.layouts = new SparseIntArray();
        }
        this.layouts.put(type, layoutResId);
    }

    public final int getDefItemViewType(List<T> data, int position) {
        T item = data.get(position);
        if (item != null) {
            return getItemType(item);
        }
        // A null item gets type -255 without reaching the subclass.
        return -255;
    }
}

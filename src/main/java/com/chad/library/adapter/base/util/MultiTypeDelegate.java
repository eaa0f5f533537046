package com.chad.library.adapter.base.util;

import a.a.d0;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Maps an entity to a view type, and a view type to a layout id.
 */
public abstract class MultiTypeDelegate<T> {
    private static final int d = -255;
    private boolean b;
    private boolean c;
    private SparseIntArray a;

    protected abstract int a(T entity);

    public MultiTypeDelegate() {
    }

    public MultiTypeDelegate(SparseIntArray types) {
        this.a = types;
    }

    public final int a(int viewType) {
        // A type with no registered layout yields -404.
        return this.a.get(viewType, -404);
    }

    /**
     * The i-th id is registered as type i. Mixing this with a(type, id) on one instance throws,
     * whichever mode came first.
     */
    public MultiTypeDelegate a(@d0 int... layoutResIds) {
        this.b = true;
        a(this.c);
        for (int i = 0; i < layoutResIds.length; i++) {
            b(i, layoutResIds[i]);
        }
        return this;
    }

    public MultiTypeDelegate a(int type, @d0 int layoutResId) {
        this.c = true;
        a(this.b);
        b(type, layoutResId);
        return this;
    }

    private void a(boolean useOne) {
        if (useOne) {
            throw new IllegalArgumentException("Don't mess two register mode");
        }
    }

    private void b(int type, @d0 int layoutResId) {
        if (this.a == null) {
            this.a = new SparseIntArray();
        }
        this.a.put(type, layoutResId);
    }

    public final int a(List<T> data, int position) {
        T item = data.get(position);
        if (item != null) {
            return a(item);
        }
        // A null item gets type -255 without reaching the subclass.
        return -255;
    }
}

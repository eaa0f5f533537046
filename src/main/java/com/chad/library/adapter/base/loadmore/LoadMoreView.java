package com.chad.library.adapter.base.loadmore;

import a.a.d0;
import a.a.w;

import com.chad.library.b.a.f_2;

/**
 * Holds one of the statuses 1 to 4 (c to f), starting at 1, and shows the matching view on a
 * holder.
 */
public abstract class LoadMoreView {
    public static final int c = 1;
    public static final int d = 2;
    public static final int e = 3;
    public static final int f = 4;
    private int a = 1;
    private boolean b = false;

    @d0
    public abstract int a();

    @w
    protected abstract int b();

    @w
    protected abstract int c();

    @w
    protected abstract int e();

    public void a(int loadMoreStatus) {
        this.a = loadMoreStatus;
    }

    public int d() {
        return this.a;
    }

    @Deprecated
    public boolean f() {
        return this.b;
    }

    /**
     * When b() returns 0 there is no view for that status, so this reports true whatever the flag
     * holds.
     */
    public final boolean g() {
        if (b() == 0) {
            return true;
        }
        return this.b;
    }

    /**
     * Status 2 shows the view from e(), 3 the one from c() and 4 the one from b(), hiding the
     * other two. Status 1 hides all three. Any other value leaves the holder as it was.
     */
    public void a(f_2 holder) {
        int i = this.a;
        if (i == 1) {
            c(holder, false);
            b(holder, false);
            a(holder, false);
        } else if (i == 2) {
            c(holder, true);
            b(holder, false);
            a(holder, false);
        } else if (i == 3) {
            c(holder, false);
            b(holder, true);
            a(holder, false);
        } else if (i == 4) {
            c(holder, false);
            b(holder, false);
            a(holder, true);
        }
    }

    private void a(f_2 holder, boolean visible) {
        int end = b();
        // An id of 0 means there is no such view, so the holder is left alone.
        if (end != 0) {
            holder.b(end, visible);
        }
    }

    private void b(f_2 holder, boolean visible) {
        holder.b(c(), visible);
    }

    private void c(f_2 holder, boolean visible) {
        holder.b(e(), visible);
    }

    public final void a(boolean loadEndGone) {
        this.b = loadEndGone;
    }
}

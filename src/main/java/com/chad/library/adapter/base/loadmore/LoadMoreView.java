/*
 * Drives the list footer that shows loading progress, a failure notice or an end-of-data notice.
 * The adapter sets a status with setLoadMoreStatus and then calls convert on the footer's holder.
 * convert toggles the three subviews whose ids the subclass supplies. The end view is optional: an
 * end id of 0 switches it off in both convert and isLoadEndMoreGone.
 */
package com.chad.library.adapter.base.loadmore;

import androidx.annotation.LayoutRes;
import androidx.annotation.IdRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holds one of the statuses 1 to 4 (STATUS_DEFAULT to STATUS_END), starting at 1, and shows the matching view on a
 * holder.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;
    /**
     * Starts at STATUS_DEFAULT. setLoadMoreStatus stores any int without checking its range.
     */
    private int mLoadMoreStatus = 1;
    /**
     * Only stored here, and read back through isLoadEndGone and isLoadEndMoreGone.
     */
    private boolean mLoadMoreEndGone = false;

    /**
     * Layout for the footer. The loading and fail ids are used without a 0 check, unlike the end
     * id.
     */
    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadEndViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadingViewId();

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return this.mLoadMoreStatus;
    }

    @Deprecated
    public boolean isLoadEndGone() {
        return this.mLoadMoreEndGone;
    }

    /**
     * When getLoadEndViewId() returns 0 there is no view for that status, so this reports true whatever the flag
     * holds.
     */
    public final boolean isLoadEndMoreGone() {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return this.mLoadMoreEndGone;
    }

    /**
     * Status 2 shows the view from getLoadingViewId(), 3 the one from getLoadFailViewId() and 4 the one from getLoadEndViewId(), hiding the
     * other two. Status 1 hides all three. Any other value leaves the holder as it was.
     */
    public void convert(BaseViewHolder holder) {
        // Every branch sets all three views, so the result does not depend on what a recycled
        // holder showed before.
        int i = this.mLoadMoreStatus;
        if (i == 1) {
            visibleLoading(holder, false);
            visibleLoadFail(holder, false);
            visibleLoadEnd(holder, false);
        } else if (i == 2) {
            visibleLoading(holder, true);
            visibleLoadFail(holder, false);
            visibleLoadEnd(holder, false);
        } else if (i == 3) {
            visibleLoading(holder, false);
            visibleLoadFail(holder, true);
            visibleLoadEnd(holder, false);
        } else if (i == 4) {
            visibleLoading(holder, false);
            visibleLoadFail(holder, false);
            visibleLoadEnd(holder, true);
        }
    }

    private void visibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int end = getLoadEndViewId();
        // An id of 0 means there is no such view, so the holder is left alone.
        if (end != 0) {
            holder.setGone(end, visible);
        }
    }

    private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
        // Unlike the end view, the fail and loading ids go straight to setGone.
        holder.setGone(getLoadFailViewId(), visible);
    }

    private void visibleLoading(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadingViewId(), visible);
    }

    public final void setLoadMoreEndGone(boolean loadEndGone) {
        this.mLoadMoreEndGone = loadEndGone;
    }
}

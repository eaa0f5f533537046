/*
 * Bridges DiffUtil results to a BaseQuickAdapter whose first rows are headers. DiffUtil reports
 * positions within the data list, and each callback moves them onto adapter positions before
 * notifying RecyclerView.
 */
package com.chad.library.adapter.base.diff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Forwards list changes to the adapter, adding getHeaderLayoutCount() to every position so list
 * indices land after the header rows.
 */
public final class BaseQuickAdapterListUpdateCallback implements ListUpdateCallback {
    @NonNull
    private final BaseQuickAdapter mAdapter;

    public BaseQuickAdapterListUpdateCallback(@NonNull BaseQuickAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        BaseQuickAdapter adapter = this.mAdapter;
        // With 1 header, inserting 2 items at list index 0 notifies adapter positions 1 and 2, and
        // the header row is left alone.
        adapter.notifyItemRangeInserted(position + adapter.getHeaderLayoutCount(), count);
    }

    @Override
    public void onRemoved(int position, int count) {
        BaseQuickAdapter adapter = this.mAdapter;
        // The header count is read on every call, so headers added or removed between diffs are
        // accounted for.
        adapter.notifyItemRangeRemoved(position + adapter.getHeaderLayoutCount(), count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        BaseQuickAdapter adapter = this.mAdapter;
        // Both ends are shifted: with 2 headers, a move from 0 to 3 is reported as 2 to 5.
        adapter.notifyItemMoved(fromPosition + adapter.getHeaderLayoutCount(), toPosition + this.mAdapter.getHeaderLayoutCount());
    }

    @Override
    public void onChanged(int position, int count, @Nullable Object payload) {
        BaseQuickAdapter adapter = this.mAdapter;
        // The payload passes through as given. A null payload asks for a full rebind; a non-null
        // one allows a partial bind.
        adapter.notifyItemRangeChanged(position + adapter.getHeaderLayoutCount(), count, payload);
    }
}

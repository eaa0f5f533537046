package com.chad.library.adapter.base.diff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.t;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Forwards list changes to the adapter, adding getHeaderLayoutCount() to every position so list
 * indices land after the header rows.
 */
public final class BaseQuickAdapterListUpdateCallback implements t {
    @NonNull
    private final BaseQuickAdapter mAdapter;

    public BaseQuickAdapterListUpdateCallback(@NonNull BaseQuickAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void b(int position, int count) {
        BaseQuickAdapter adapter = this.mAdapter;
        adapter.notifyItemRangeInserted(position + adapter.getHeaderLayoutCount(), count);
    }

    @Override
    public void c(int position, int count) {
        BaseQuickAdapter adapter = this.mAdapter;
        adapter.notifyItemRangeRemoved(position + adapter.getHeaderLayoutCount(), count);
    }

    @Override
    public void a(int fromPosition, int toPosition) {
        BaseQuickAdapter adapter = this.mAdapter;
        // Both ends are shifted: with 2 headers, a move from 0 to 3 is reported as 2 to 5.
        adapter.notifyItemMoved(fromPosition + adapter.getHeaderLayoutCount(), toPosition + this.mAdapter.getHeaderLayoutCount());
    }

    @Override
    public void a(int position, int count, @Nullable Object payload) {
        BaseQuickAdapter adapter = this.mAdapter;
        adapter.notifyItemRangeChanged(position + adapter.getHeaderLayoutCount(), count, payload);
    }
}

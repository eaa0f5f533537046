/*
 * Turns DiffUtil's position-based callback into item-based comparisons. Each position method looks
 * up the old and new elements and hands them to the typed abstract methods. The new list is fixed
 * at construction, and the old one comes from setOldList before DiffUtil runs. Both lists are kept
 * by reference, not copied.
 */
package com.chad.library.adapter.base.diff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DiffUtil callback over old list mOldList and new list mNewList; subclasses decide identity, contents and
 * payload.
 */
public abstract class BaseQuickDiffCallback<T> extends DiffUtil.Callback {
    private List<T> mNewList;
    private List<T> mOldList;

    /**
     * DiffUtil asks this only for pairs that areItemsTheSame accepted. True means the row needs no
     * rebind.
     */
    protected abstract boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem);

    /**
     * Match on a stable identity such as an id. A changed item is then reported as a change, not
     * as a removal plus an insertion.
     */
    protected abstract boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem);

    /**
     * DiffUtil asks this only when identity matches but contents differ. Override it to describe
     * what changed, for a partial bind.
     */
    @Nullable
    protected Object getChangePayload(@NonNull T oldItem, @NonNull T newItem) {
        return null;
    }

    /**
     * A null list becomes an empty one, so its size reads as 0. The old list stays null until
     * setOldList(List) is called, so it must be set before diffing.
     */
    public BaseQuickDiffCallback(@Nullable List<T> mNewList) {
        this.mNewList = mNewList == null ? new ArrayList<>() : mNewList;
    }

    public void setOldList(@Nullable List<T> oldDatas) {
        this.mOldList = oldDatas == null ? new ArrayList<>() : oldDatas;
    }

    public List<T> getOldList() {
        return this.mOldList;
    }

    public List<T> getNewList() {
        return this.mNewList;
    }

    @Override
    public int getOldListSize() {
        return this.mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is decided by areItemsTheSame(T, T), contents by areContentsTheSame(T, T).
        return areItemsTheSame(this.mOldList.get(oldItemPosition), this.mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame(this.mOldList.get(oldItemPosition), this.mNewList.get(newItemPosition));
    }

    @Override
    @Nullable
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default null means no payload, so DiffUtil rebinds the item in full.
        return getChangePayload(this.mOldList.get(oldItemPosition), this.mNewList.get(newItemPosition));
    }
}

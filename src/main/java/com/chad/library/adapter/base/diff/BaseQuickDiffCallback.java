package com.chad.library.adapter.base.diff;

import a.a.i0;
import a.a.j0;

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

    protected abstract boolean areContentsTheSame(@i0 T oldItem, @i0 T newItem);

    protected abstract boolean areItemsTheSame(@i0 T oldItem, @i0 T newItem);

    @j0
    protected Object getChangePayload(@i0 T oldItem, @i0 T newItem) {
        return null;
    }

    /**
     * A null list becomes an empty one, so its size reads as 0. The old list stays null until
     * setOldList(List) is called, so it must be set before diffing.
     */
    public BaseQuickDiffCallback(@j0 List<T> mNewList) {
        this.mNewList = mNewList == null ? new ArrayList<>() : mNewList;
    }

    public void setOldList(@j0 List<T> oldDatas) {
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
    @j0
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default null means no payload, so DiffUtil rebinds the item in full.
        return getChangePayload(this.mOldList.get(oldItemPosition), this.mNewList.get(newItemPosition));
    }
}

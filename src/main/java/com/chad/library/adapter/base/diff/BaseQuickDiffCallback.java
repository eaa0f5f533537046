package com.chad.library.adapter.base.diff;

import a.a.i0;
import a.a.j0;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DiffUtil callback over old list b and new list a; subclasses decide identity, contents and
 * payload.
 */
public abstract class BaseQuickDiffCallback<T> extends DiffUtil.Callback {
    private List<T> a;
    private List<T> b;

    protected abstract boolean a(@i0 T oldItem, @i0 T newItem);

    protected abstract boolean b(@i0 T oldItem, @i0 T newItem);

    @j0
    protected Object c(@i0 T oldItem, @i0 T newItem) {
        return null;
    }

    /**
     * A null list becomes an empty one, so its size reads as 0. The old list stays null until
     * a(List) is called, so it must be set before diffing.
     */
    public BaseQuickDiffCallback(@j0 List<T> mNewList) {
        this.a = mNewList == null ? new ArrayList<>() : mNewList;
    }

    public void a(@j0 List<T> oldDatas) {
        this.b = oldDatas == null ? new ArrayList<>() : oldDatas;
    }

    public List<T> b() {
        return this.b;
    }

    public List<T> a() {
        return this.a;
    }

    @Override
    public int getOldListSize() {
        return this.b.size();
    }

    @Override
    public int getNewListSize() {
        return this.a.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is decided by b(), contents by a().
        return b(this.b.get(oldItemPosition), this.a.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return a(this.b.get(oldItemPosition), this.a.get(newItemPosition));
    }

    @Override
    @j0
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default null means no payload, so DiffUtil rebinds the item in full.
        return c(this.b.get(oldItemPosition), this.a.get(newItemPosition));
    }
}

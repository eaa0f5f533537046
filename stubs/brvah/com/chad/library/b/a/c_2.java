// Stand-in for BRVAH 2.x BaseQuickAdapter under its obfuscated name c_2: the root of com.chad.library.adapter.base.BaseQuickAdapter, whose members these forward to.
package com.chad.library.b.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collection;

public abstract class c_2<T, K extends f_2> extends RecyclerView.Adapter<K> {

    /** OnItemClickListener under its obfuscated name. */
    public interface k extends BaseQuickAdapter.OnItemClickListener {
        void a(c_2 adapter, View view, int position);

        @Override
        default void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            a(adapter, view, position);
        }
    }

    public abstract int getHeaderLayoutCount();

    public abstract void addData(Collection<? extends T> newData);

    public abstract void setLoadMoreView(com.chad.library.adapter.base.loadmore.LoadMoreView loadMoreView);

    public void a(Collection<? extends T> newData) {
        addData(newData);
    }

    public void a(com.chad.library.adapter.base.loadmore.LoadMoreView loadMoreView) {
        setLoadMoreView(loadMoreView);
    }
}

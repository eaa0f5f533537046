// Stand-in for BRVAH 2.x BaseViewHolder under its obfuscated name f_2: the root of com.chad.library.adapter.base.BaseViewHolder, whose members these forward to.
package com.chad.library.b.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class f_2 extends RecyclerView.ViewHolder {
    protected f_2(View view) {
        super(view);
    }

    public abstract BaseViewHolder addOnClickListener(int... viewIds);

    public abstract BaseViewHolder setGone(int viewId, boolean visible);

    public BaseViewHolder a(int... viewIds) {
        return addOnClickListener(viewIds);
    }

    public BaseViewHolder b(int viewId, boolean visible) {
        return setGone(viewId, visible);
    }
}

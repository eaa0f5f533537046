// Stand-in for SmartRefreshLayout v1 OnLoadMoreListener under its obfuscated name d.b_2: forwards to the readable one.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.j;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface b_2 extends OnLoadMoreListener {
    void a(j refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        a((j) refreshLayout);
    }
}

// Stand-in for SmartRefreshLayout v1 OnRefreshListener under its obfuscated name d.d_2: forwards to the readable one.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.j;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface d_2 extends OnRefreshListener {
    void b(j refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        b((j) refreshLayout);
    }
}

// Stand-in for SmartRefreshLayout v1 RefreshLayout under its obfuscated name b.j: each obfuscated call forwards to the readable one.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.d.b_2;
import com.scwang.smartrefresh.layout.d.d_2;

public interface j extends RefreshLayout {
    default j a(d_2 listener) {
        setOnRefreshListener(listener);
        return this;
    }

    default j a(b_2 listener) {
        setOnLoadMoreListener(listener);
        return this;
    }

    default j a(int delayed, boolean success, boolean noMoreData) {
        finishLoadMore(delayed, success, noMoreData);
        return this;
    }

    default j b() {
        finishLoadMore();
        return this;
    }

    default j b(boolean enabled) {
        setEnableAutoLoadMore(enabled);
        return this;
    }

    default j d() {
        finishLoadMoreWithNoMoreData();
        return this;
    }

    default j d(int delayed) {
        finishLoadMore(delayed);
        return this;
    }

    default boolean e() {
        return autoRefresh();
    }

    default j e(boolean success) {
        finishRefresh(success);
        return this;
    }

    default j h() {
        finishRefresh();
        return this;
    }

    default j h(boolean enabled) {
        setEnableRefresh(enabled);
        return this;
    }

    default j i(boolean success) {
        finishLoadMore(success);
        return this;
    }

    default j s(boolean enabled) {
        setEnableLoadMore(enabled);
        return this;
    }
}

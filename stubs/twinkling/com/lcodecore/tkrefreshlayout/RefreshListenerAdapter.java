// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter: onLoadMore(layout) is called when loading more starts.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    /**
     * Only onLoadMore exists in this stub; the library's adapter also has onRefresh and other pull
     * callbacks, which can be overridden with no effect.
     */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}

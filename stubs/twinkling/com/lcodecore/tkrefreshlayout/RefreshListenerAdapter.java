// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter: a(layout) is called when loading more starts.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void a(TwinklingRefreshLayout refreshLayout) {
    }
}

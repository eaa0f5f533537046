/*
 * Tells the adapter library's load-more footer to use view_load_more. The three ids must exist in
 * that layout for each state's view to be found.
 */
package com.fl.livesports.utils

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.fl.livesports.R

//列表底部加载更多的样式 (加载中 / 加载失败 / 没有更多)
class LoadMoreViewStyle : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view
}

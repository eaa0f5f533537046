package com.fl.livesports.utils

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.fl.livesports.R

//列表底部加载更多的样式 (加载中 / 加载失败 / 没有更多)
class LoadMoreViewStyle : LoadMoreView() {
    override fun a(): Int = R.layout.view_load_more

    override fun b(): Int = R.id.load_more_load_end_view

    override fun c(): Int = R.id.load_more_load_fail_view

    override fun e(): Int = R.id.load_more_loading_view
}

/*
 * Hosts a SmartRefreshLayout whose pull-to-refresh and load-more gestures drive a page counter
 * passed to prepareDate. prepareSmartFresh enables both gestures, resets the page to 1 on refresh
 * and advances it on load-more. It then starts a refresh at once, so the first request is for page
 * 1.
 */
package com.fl.livesports.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fl.livesports.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_integral_exchange.*

class IntegralExchangeFragment : Fragment() {
    // Page counter shared by both listeners; each gesture changes it before passing it to
    // prepareDate.
    private var currentPage = 1
    private fun prepareSmartFresh() {
        show_smart_refresh_layout.setEnableRefresh(true)//是否启用上拉加载功能
        show_smart_refresh_layout.setEnableLoadMore(true)
        show_smart_refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                prepareDate(currentPage)
            }
        })
        show_smart_refresh_layout.setOnLoadMoreListener(object: OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Incremented before the request, so the first load-more after a refresh asks for
                // page 2.
                currentPage++
                prepareDate(currentPage)
            }
        })
        // autoRefresh fires onRefresh, which resets the counter and calls prepareDate(1).
        show_smart_refresh_layout.autoRefresh()//自动刷新
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_integral_exchange, container, false)
    }


    // The parameter shadows the currentPage field, so the page comes from the listener's argument.
    private fun prepareDate(currentPage: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

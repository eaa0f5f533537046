/*
 * Shows a paged list of notices of one `noticeType` in a RecyclerView, with pull-to-refresh and
 * pull-up load-more. On first visibility it builds the adapter, empty view and listeners, then
 * calls `autoRefresh`, which resets `currentPage` to 1 and calls `prepareData`. `prepareData`
 * posts the user id, notice type, page and page size 10 as JSON. Its callback replaces the list on
 * page 1 or appends on later pages, then advances `currentPage`. Both listeners and the callback
 * share `currentPage`, so each load-more asks for the page after the last successful one.
 */
package com.fl.livesports.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.fragment.adapter.MessageFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.Message
import com.fl.livesports.model.MessageAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_we_media_first.*
import okhttp3.Request

class MessageCenterFragment : LazyLoadBaseFragment() {
    /**
     * The same list object is handed to the adapter at creation; later pages only reassign this
     * field to each response's data.
     */
    private var items: MutableList<Message.DataBean> = ArrayList()
    private var adapter: MessageFragmentAdapter? = null
    private var errorView: View? = null
    /**
     * One-based page of the next request: refresh sets it to 1, and each non-null response raises
     * it by one, even when the page was empty.
     */
    private var currentPage = 1

    /**
     * Read once on first use; a missing bundle or key gives an empty string.
     */
    private val noticeType: String by lazy { arguments?.getString("noticeType", "") ?: "" }


    override fun getContentViewRes(): Int {
        return R.layout.fragment_we_media_first
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun prepareData() {
        var userId = ""
        if (SportsApplication.isLogin()) {
            // The stored user JSON is parsed only for its id; `activity!!` throws if the fragment
            // is detached.
            val userBean = SPUtils.get(activity!!, "user", "").toString()
            userId = Gson().fromJson(userBean, UserBean::class.java).id
        }
        val postMessageList = MessageAo(userId, noticeType, currentPage, 10)
        val createJson = Gson().toJson(postMessageList)
        HttpClient.postJson("https://api.example/sport-api/v2.3.0/sys/notice-page", createJson, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                // The response can arrive after the view is destroyed, and touching
                // `refreshLayout` then would fail, so the result is dropped.
                if (view == null) return
                // With rows already shown, only the spinner of the pending action is ended as
                // failed; with none, the empty view is shown instead.
                if (items.size > 0) {
                    if (currentPage > 1) {
                        refreshLayout.finishLoadMore(false)
                    } else {
                        refreshLayout.finishRefresh(false)
                    }
                } else {
                    adapter?.setEmptyView(errorView)
                }
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (view == null) return
                if (response.code == 200) {
                    // `response.data` must hold the page as a JSON string; any other type fails
                    // the cast.
                    val messageTemp = Gson().fromJson<Message>(response.data as String, Message::class.java!!)
                    if (null != messageTemp.data) {
                        items = messageTemp.data!!
                        // Example: a refresh requests page 1, clears and refills the adapter, and
                        // `currentPage` becomes 2; the next load-more appends page 2 and sets it
                        // to 3.
                        if (currentPage == 1) {
                            if (messageTemp.data!!.size > 0) {
                                adapter?.data?.clear()
                                if (messageTemp.data!!.size > 0) {
                                    items = messageTemp.data!!
                                    adapter?.addData(items)
                                }
                            } else {
                                adapter?.setEmptyView(errorView)
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            if (messageTemp.data!!.size > 0) {
                                items = messageTemp.data!!
                                adapter?.addData(items)
                            }
                        }
                        currentPage += 1
                    } else {
                        adapter?.setEmptyView(errorView)
                    }
                    refreshLayout.finishRefresh()
                    // Ends load-more after a 200 ms delay.
                    refreshLayout.finishLoadMore(200)
                } else {
                    adapter?.setEmptyView(errorView)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }
        })
    }

    override fun onFragmentFirstVisible() {
        val parent = recyclerView.parent as ViewGroup
        // The parent supplies layout params, but the view is not attached here; the adapter shows
        // it when empty.
        errorView = layoutInflater.inflate(R.layout.post_empty_view, parent, false)
        adapter = MessageFragmentAdapter(requireActivity(), items)
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.let {
            it.layoutManager = layoutManager
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = adapter
        }
        refreshLayout?.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                currentPage = 1
                prepareData()
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                prepareData()
            }
        })
        // More pages load only on an explicit pull-up, not on reaching the list end.
        refreshLayout.setEnableAutoLoadMore(false)
        // Fires `onRefresh`, which performs the first load.
        refreshLayout.autoRefresh()
        // tapping the empty view reloads the list
        errorView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                refreshLayout.autoRefresh()
            }
        })
    }

}

/*
 * Shows a paged, pull-to-refresh list of posts for one user, loaded from one of two endpoints
 * chosen by the "pageType" argument. onActivityCreated picks the url, then prepareSmart wires the
 * adapter, layout manager and refresh listeners and starts an automatic refresh, whose listener
 * calls prepareData. prepareData posts a page request and, on reply, replaces or extends
 * actionList and hands the items to the adapter. currentPage is shared state: the listeners reset
 * or advance it before each request, and the failure paths step it back so the next load-more
 * retries the same page.
 */
package com.fl.livesports.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.UserPostAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserCicrlePost
import com.fl.livesports.model.UserCicrlePostAo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import okhttp3.Request

class WeMediaFirstFragment : Fragment() {

    private var userPostAdapter: UserPostAdapter? = null
    /**
     * Page to request next; 1 means a refresh that replaces the list instead of extending it.
     */
    private var currentPage: Int = 1
    /**
     * Holds every post loaded since the last page-1 response; later pages are merged into it
     * before reaching the adapter.
     */
    private var actionList: ArrayList<UserCicrlePost.DataBean> = ArrayList()

    /**
     * Read once from the arguments; missing arguments yield an empty string, which selects the
     * user-circle endpoint below.
     */
    private val pageType: String by lazy {
        this.arguments?.getString("pageType", "") ?: ""
    }

    private val postBy: String by lazy {
        this.arguments?.getString("postBy", "") ?: ""
    }
    /**
     * Filled from the stored login data in prepareData; stays empty for a logged-out user.
     */
    var userId = ""
    /**
     * Must be set before prepareData runs; onActivityCreated assigns it before calling
     * prepareSmart.
     */
    var url = ""

    private fun prepareData() {
        if (SportsApplication.isLogin()) {
            // The stored user is JSON text saved under the "user" key, parsed into UserBean to
            // read its id.
            val userJson = SPUtils.get(activity!!, "user", "").toString()
            val userBean: UserBean = Gson().fromJson(userJson, UserBean::class.java)
            userId =userBean.id
        }
        // The page size is fixed at 10 posts.
        val userCicrlePostAo = UserCicrlePostAo(
            userId = postBy,
            postBy = userId,
            pageNum = currentPage,
            pageSize = 10
        )

        var json = Gson().toJson(userCicrlePostAo)
        HttpClient.instance.post(url, json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                ToastUtils.showShort("网络不给力")
                // Rolling back means a failed load-more of page 3 leaves currentPage at 2, so the
                // next load-more asks for page 3 again; page 1 is never lowered.
                if (currentPage > 1) currentPage -= 1
                // Safe calls are used because the view may be gone when the callback runs; both
                // finish calls together stop whichever animation is active.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }

            override fun onSuccess(baseResult: BaseData) {
                if (view == null) return
                if (baseResult.code == 200) {
                    // The outer response's data field is turned back into text and parsed again as
                    // UserCicrlePost, whose own code 0 marks success.
                    val userGooodAc =
                        Gson().fromJson(baseResult.data.toString(), UserCicrlePost::class.java)
                    if (userGooodAc.code == 0) {
                        // The callback returns early above if the view has already been
                        // destroyed.
                        requireView().findViewById<View>(R.id.show_errow).visibility =
                            View.GONE
                        if (currentPage == 1) {
                            actionList.clear()
                            userGooodAc.data?.let { actionList.addAll(it) }
                            // On page 1 the adapter receives the parsed response itself, which
                            // holds the same items just copied into actionList.
                            userPostAdapter?.setData(userGooodAc)

                            // A null data list on page 1 is shown as empty.
                            if (userGooodAc.data.isNullOrEmpty()) {
                                requireView().findViewById<View>(R.id.show_empty).visibility = View.VISIBLE
                                requireView().findViewById<View>(R.id.recyclerView).visibility = View.GONE
                            } else {
                                requireView().findViewById<View>(R.id.show_empty).visibility = View.GONE
                                requireView().findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
                            }
                        } else {
                            // Later pages are appended to what is already shown
                            userGooodAc.data?.let { actionList.addAll(it) }
                            // The response object is reused as a carrier: its data is replaced by
                            // the whole accumulated list, so 10 earlier posts plus 10 new ones
                            // reach the adapter as 20.
                            userGooodAc.data = actionList
                            userPostAdapter?.setData(userGooodAc)
                        }
                    } else {
                        requireView().findViewById<View>(R.id.show_errow).visibility =
                            View.VISIBLE
                        requireView().findViewById<View>(R.id.recyclerView).visibility = View.GONE
                        ToastUtils.showShort(baseResult.code.toString())
                    }
                    // Both refresh-layout calls run after inner success and inner error alike.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                } else {
                    ToastUtils.showShort("网络不给力")
                    // Same page rollback as in onError, so a later load-more retries the page that
                    // failed.
                    if (currentPage > 1) currentPage -= 1
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
            }
        })
    }

    private fun prepareSmart() {
        // Requires the fragment to be attached; activity!! throws otherwise.
        userPostAdapter = UserPostAdapter(activity!!)
        userPostAdapter!!.setEnableLoadMore(true)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter =
            userPostAdapter
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // The page is advanced before the request; the failure paths undo this.
                    currentPage += 1
                    prepareData()
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    currentPage = 1
                    prepareData()
                }
            })
        // Starting a refresh fires the refresh listener above, so the first page load follows the
        // same path as a pull-down.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_we_media_first, container, false)
        return view
    }

    /**
     * Runs after onCreateView, so requireView inside prepareSmart finds the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Collected posts and a user's own posts come from different endpoints
        url = if (pageType == "collection") {
            "https://api.media-service.example/sport-api/v2.3.0/co/post/collect/page"
        } else {
            "https://api.media-service.example/sport-api/v2.3.0/co/post/user/circle/page"
        }
        // The url is set first because the refresh started here calls prepareData, which posts to
        // it.
        prepareSmart()
    }

}

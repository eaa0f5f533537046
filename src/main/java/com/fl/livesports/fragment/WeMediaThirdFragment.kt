/*
 * Shows a paged list of post replies for the user named by the postBy argument, fetched from a
 * remote endpoint into a PostMessageAdapter inside a pull-to-refresh layout. onActivityCreated
 * wires the list and refresh callbacks, then starts a refresh that resets currentPage to 1 and
 * calls prepareData. prepareData posts a JSON page request; its callbacks fill or append adapter
 * rows, advance currentPage, and show the error view as the adapter's empty view when nothing
 * usable arrives.
 */
package com.fl.livesports.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.fragment.adapter.PostMessageAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.PostReply
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserCicrlePostAo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_we_media_first.*
import okhttp3.Request

class WeMediaThirdFragment : Fragment() {

    /**
     * Holds only the most recently received page; onSuccess replaces it with each response instead
     * of accumulating rows.
     */
    private var items: MutableList<PostReply.DataBean> = ArrayList()
    private var adapter: PostMessageAdapter? = null
    /**
     * Next page to request; reset to 1 on refresh and advanced after each successful response
     * whose list is non-null, even an empty one.
     */
    private var currentPage = 1
    private var errorView: View? = null

    /**
     * Read once from the fragment arguments; a missing bundle or key yields an empty string.
     */
    private val postBy: String by lazy {
        arguments?.getString("postBy", "") ?: ""
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val inflater = layoutInflater
        // Inflated against the list's parent for matching layout params but not attached; it only
        // appears when set as the adapter's empty view.
        errorView = inflater.inflate(R.layout.error_view, recyclerView.parent as ViewGroup, false)
        adapter = PostMessageAdapter(this.requireActivity(), items)


        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView?.apply {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = this@WeMediaThirdFragment.adapter
        }

        // Restarting at page 1 makes onSuccess clear the existing rows before adding the new ones.
        refreshLayout?.setOnRefreshListener {
            currentPage = 1
            prepareData()
        }
        refreshLayout?.setOnLoadMoreListener {
            prepareData()
        }

        // Load-more is off here, so while it stays disabled only the refresh path requests data.
        refreshLayout.setEnableLoadMore(false)
        // autoRefresh fires the refresh listener above, which performs the first load.
        refreshLayout.autoRefresh()

        // Tapping the error view retries through the same refresh path.
        errorView!!.setOnClickListener {
            refreshLayout.autoRefresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_we_media_first, container, false)
    }

    private fun prepareData() {
        // Guests send an empty id; logged-in users send the id parsed from the stored user JSON,
        // and the adapter's my flag is set.
        var id = ""
        if (SportsApplication.isLogin()) {
            val userInfoStr = SPUtils.get(this.activity!!, "user", "").toString()
            val gson = Gson()
            id = gson.fromJson(userInfoStr, UserBean::class.java).id
            adapter?.my = true
        }

        val userCicrlePostAo = UserCicrlePostAo(postBy, id, currentPage, 10)
        val body = Gson().toJson(userCicrlePostAo)

        HttpClient.post("https://api.app.example/sport-api/v2.3.0/co/post/user/comment/page", body, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                // The response can arrive after the fragment's view is destroyed; returning early
                // keeps the callback from touching views that no longer exist.
                if (view == null) return
                // With rows already shown, only the spinner matching the page is failed; with
                // none, the error view becomes the empty state.
                if (items.size > 0) {
                    if (currentPage > 1) {
                        refreshLayout.finishLoadMore(false)
                    } else {
                        refreshLayout.finishRefresh(false)
                    }
                } else {
                    adapter?.emptyView = errorView
                    refreshLayout.finishRefresh(false)
                }
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (view == null) return
                if (response.code == 200) {
                    // The payload arrives as a JSON string and is decoded a second time into
                    // PostReply.
                    val data = response.data as String
                    val replyMsg = Gson().fromJson(data, PostReply::class.java)

                    val curItems = replyMsg.data
                    if (curItems != null) {
                        items = curItems
                        // Example: page 1 with 3 replies clears old rows and adds the 3; page 2
                        // with 3 appends them; an empty page 1 shows the error view.
                        if (currentPage == 1) {
                            if (items.size > 0) {
                                adapter?.data?.clear()
                                items = curItems
                                adapter?.addData(items)
                            } else {
                                adapter?.emptyView = errorView
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            if (items.size > 0) {
                                items = curItems
                                adapter?.addData(items)
                            }
                        }
                        // the next request fetches the following page
                        currentPage++
                    } else {
                        adapter?.emptyView = errorView
                    }
                    // Both spinners are finished whichever one started the request; finishLoadMore
                    // is passed 200.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore(200)
                } else {
                    adapter?.emptyView = errorView
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }
}

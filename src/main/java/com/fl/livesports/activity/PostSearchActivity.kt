/*
 * Lets the user search posts by keyword and shows the results as a paged list. Pressing search on
 * the keyboard stores the keyword, resets the page to 1 and calls prepareData. Pull-to-refresh and
 * the empty-view tap repeat the query, and load-more advances the page first. prepareData posts a
 * JSON SearchPost asking for 10 items per page. On success it either replaces actionList for page
 * 1 or appends to it for later pages, then hands the result to UserPostAdapter. Both the success
 * and error handlers end the refresh and load-more animations.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.UserPostAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.SearchPost
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserCicrlePost
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.StringUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_post_search.*
import okhttp3.Request

class PostSearchActivity : AppCompatActivity() {
    private var userPostAdapter: UserPostAdapter? = null
    /**
     * 1-based page number sent with each request. Load-more increments it, while search and
     * refresh reset it to 1.
     */
    private var currentPage = 1
    /**
     * Holds all results loaded for the current keyword. It is cleared when page 1 arrives and
     * appended to for later pages.
     */
    private var actionList = ArrayList<UserCicrlePost.DataBean>()
    /**
     * Keyword of the last accepted search, reused by refresh, load-more and the empty-view retry.
     * It stays empty until the first search.
     */
    private var searchKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_search)
        prepareClick()
        prepareSmart()
    }


    private fun prepareSmart() {
        userPostAdapter = UserPostAdapter(this)
        recyclerView.adapter = userPostAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        refreshLayout.setOnLoadMoreListener(object:OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Asks for the next page of the same keyword. prepareData appends the result
                // because currentPage is now above 1.
                currentPage++
                prepareData(searchKey)
            }
        })

        refreshLayout.setOnRefreshListener(object:OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                prepareData(searchKey)
            }
        })

        // Retries at the current page as it stands. After an empty first page, that means fetching
        // page 1 again.
        show_empty.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                prepareData(searchKey)
            }
        })
    }

    private fun prepareClick() {
        postEdit.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        postEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Reacts to both the IME search action and a hardware Enter key. Returning true
                // marks the event as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    // An empty keyword is rejected with a toast and leaves searchKey and the shown
                    // list unchanged.
                    if (StringUtils.isEmpty(postEdit.text.toString())) {
                        ToastUtils.showShort("搜索内容不能为空")
                    } else {
                        searchKey = postEdit.text.toString()
                        currentPage = 1
                        prepareData(postEdit.text.toString())
                    }
                    return true
                }
                return false
            }
        })

        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Sends one page request for the given keyword at currentPage and updates the list, the empty
     * view and the error view from the reply.
     */
    fun prepareData(searchPost: String) {
        var userId = ""
        // A logged-in user's id is read from the JSON UserBean stored under "user"; guests send an
        // empty id.
        if (SportsApplication.isLogin()) {
            val username: String = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            userId = gson.fromJson(username, UserBean::class.java).id
        }
        // Page size is fixed at 10, and the page number comes from currentPage rather than from
        // any argument.
        val searchPost = SearchPost(searchPost, userId, 10, currentPage)
        val gson = Gson();
        val strJson: String = gson.toJson(searchPost);
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/co/post/search/page",
            strJson,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val gson = Gson()
                        val post =
                            gson.fromJson(
                                response.data.toString(),
                                UserCicrlePost::class.java
                            )
                        // A post.code of 0 marks a successful search. Any other value hides the
                        // list and shows the error view.
                        if (post.code == 0) {
                            show_errow.visibility = View.GONE
                            if (currentPage == 1) {
                                // Page 1 replaces the list rather than appending to it, so a new
                                // keyword or a refresh drops older results.
                                actionList.clear()
                                post.data?.let { actionList.addAll(it) }
                                userPostAdapter?.setData(post)
                                // A first page with null data is shown as empty.
                                if (post.data.isNullOrEmpty()) {
                                    show_empty.visibility = View.VISIBLE
                                    recyclerView.visibility = View.GONE
                                } else {
                                    show_empty.visibility = View.GONE
                                    recyclerView.visibility = View.VISIBLE
                                }

                            } else {
                                // Example: after pages 1 and 2 return 10 items each, actionList
                                // holds 20 items and replaces post.data before setData.
                                post.data?.let { actionList.addAll(it) }
                                // the adapter gets every page loaded so far
                                post.data = actionList
                                userPostAdapter?.setData(post)
                            }
                        } else {
                            show_errow.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                            ToastUtils.showShort(response.code.toString())
                        }
                        // Both finish calls run because this callback cannot tell whether a
                        // refresh or a load-more started the request.
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    } else {
                        ToastUtils.showShort("网络不给力")
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                }

                // A network failure only shows a toast and stops the animations. The list and
                // views keep their previous state.
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            })
    }
}

/*
 * Shows the logged-in user's reserved live broadcasts in a pull-to-refresh list, fetched ten at a
 * time from the reserve-list endpoint. On first visibility the fragment registers a local
 * broadcast receiver, builds the adapter and placeholder views, and then either refreshes or, with
 * nobody logged in, shows a login prompt with pull refresh turned off. Refresh and load-more both
 * go through getData, whose callback fills the adapter, advances currentPage and ends the refresh
 * or load-more state. Rows open the live detail screen or cancel a reservation, and a cancelled
 * row is removed only after the server confirms. The receiver repeats the login check whenever its
 * broadcast arrives.
 */
package com.fl.livesports.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LiveLiveDetailActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ContentVdoUrlBean
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.RequestAddReserve
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseColumnLiveDataBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import kotlinx.android.synthetic.main.pubfragment_refreshlayout.*
import okhttp3.Request

/**
 * 直播页面
 * */
class MyLiveBookFragment : LazyLoadBaseFragment() {

    /**
     * Next page to request: reset to 1 by a refresh and raised by one after each non-empty page
     * arrives.
     */
    private var currentPage: Int = 1
    private var adapter: LiveBookFragmentAdapter? = null

    /**
     * These three placeholder views stay null until initView inflates them, and the adapter shows
     * whichever one was last set as its empty view.
     */
    var empty_view: View? = null
    var error_view: View? = null
    var login_tip_view: View? = null
    /**
     * Records whether onFragmentFirstVisible registered the receiver, so onDestroy unregisters
     * only what was registered.
     */
    var isRegister: Boolean = false

    /**
     * At first this is the same list object the adapter is built on; each successful response
     * reassigns it to that response's page, so later reads see the latest page rather than the
     * adapter's rows.
     */
    var items: MutableList<LiveBean> = arrayListOf()
    private val refreshMyLiveBookStateBroad = RefreshMyLiveBookStateBroad()
    val title: String by lazy { arguments?.getString("name", "") ?: "" }

    /**
     * Re-checks login whenever the local broadcast arrives: logged in re-enables pull refresh and
     * reloads, logged out empties the list and shows the login prompt.
     */
    inner class RefreshMyLiveBookStateBroad : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (SportsApplication.isLogin()) {
                // Refresh must be re-enabled first, because it was turned off while the user was
                // logged out.
                refreshLayout.setEnableRefresh(true)
                refreshLayout.autoRefresh()
            } else {
                // The rows are cleared and the adapter notified so that the list is empty and the
                // login tip set below becomes visible.
                adapter?.data?.clear()
                adapter?.notifyDataSetChanged()
                adapter?.setEmptyView(login_tip_view)
                refreshLayout.setEnableRefresh(false)
                logE("没有登录")
            }
        }
    }

    override fun getContentViewRes(): Int = R.layout.pubfragment_refreshlayout

    override fun onDestroy() {
        super.onDestroy()
        if (isRegister) {
            isRegister = false
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(refreshMyLiveBookStateBroad)
        }

    }

    override fun onFragmentFirstVisible() {
        // Only broadcasts sent with exactly this action string reach the receiver.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(refreshMyLiveBookStateBroad, IntentFilter("com.fl.livesports.refresh.live"))
        isRegister = true
        // initView runs here rather than at creation, so the list is built and loaded only when
        // the page first becomes visible.
        initView()
    }

    private fun initView() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        // Inflating against the RecyclerView's parent with attachToRoot false gives each view that
        // parent's layout params without adding it, leaving the adapter to place it.
        empty_view = layoutInflater.inflate(R.layout.empty_view, (recyclerView as RecyclerView).getParent() as ViewGroup, false)
        error_view = layoutInflater.inflate(R.layout.error_view, (recyclerView as RecyclerView).getParent() as ViewGroup, false)
        login_tip_view = layoutInflater.inflate(R.layout.login_tip_view, (recyclerView as RecyclerView).getParent() as ViewGroup, false)
        // The adapter holds the items list itself, so rows added through the adapter land in that
        // list.
        adapter = LiveBookFragmentAdapter(requireActivity(), items)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            itemAnimator = DefaultItemAnimator()
            // The qualified this is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@MyLiveBookFragment.adapter
        }
        adapter?.setOnItemClickListener { adapter, _, position ->
            if (ClickThrottle.isOneSecondElapsed()) {
                // The cast holds because this adapter only ever holds LiveBean rows.
                val liveObj = adapter.data[position] as LiveBean
                var pullUrl: ContentVdoUrlBean? = liveObj.pullUrl
                var url: String? = pullUrl?.content?.firstOrNull()?.url
                url.toString()
                // liveId is copied into id before serializing, so the detail screen receives the
                // live's id in the id field.
                liveObj.id = liveObj.liveId
                startActivity(Intent().apply {
                    setClass(requireActivity(), LiveLiveDetailActivity::class.java)
                    putExtra("ROOM_ID", liveObj.roomId)
                    putExtra("liveBean", liveObj.toJson())
                })
            }
        }

        refreshLayout.let {
            it.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(layout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    // A refresh always starts again from page 1; the success handler then clears
                    // the old rows.
                    currentPage = 1
                    getData(currentPage)
                }
            })
            it.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
                override fun onLoadMore(layout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    // No reset here: the success handler has already advanced currentPage, so
                    // after a first page of 10 this requests page 2.
                    getData(currentPage)
                }
            })

            // With auto load-more off, the next page is fetched only when the user drags past the
            // end, not on merely reaching it.
            it.setEnableAutoLoadMore(false)

            if (SportsApplication.isLogin()) {
                it.autoRefresh()
            } else {
                // Without a login the list shows the login prompt and cannot be pulled to refresh
                // until the receiver re-enables it.
                adapter?.setEmptyView(login_tip_view)
                it.setEnableRefresh(false)
            }
        }

        // Tapping the empty or error placeholder retries the load, throttled to one tap per
        // second.
        empty_view?.setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                refreshLayout.autoRefresh()
            }

        }
        error_view?.setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                refreshLayout.autoRefresh()
            }

        }

        // If the user has logged in since the prompt was shown, a tap reloads instead of opening
        // the login screen.
        login_tip_view?.setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {

                if (SportsApplication.isLogin()) {
                    refreshLayout.autoRefresh()
                } else {
                    //去登录
                    startActivity(Intent().apply {
                        setClass(requireContext(), LoginActivity::class.java)
                    })
                }
            }
        }

    }

    /**
     * Binds each reservation row; only item type 0 is registered, mapped to the live_book_item
     * layout.
     */
    inner class LiveBookFragmentAdapter(var context: Activity, data: MutableList<LiveBean>) : BaseMultiItemQuickAdapter<LiveBean, BaseViewHolder>(data) {
        init {
            addItemType(0, R.layout.live_book_item)
        }

        /**
         * Click listeners are set again on every bind, so each one acts on the item currently
         * bound to the recycled row.
         */
        override fun convert(helper: BaseViewHolder, item: LiveBean?) {
            helper.itemView.findViewById<TextView>(R.id.title).text = item?.title
            // startTime must be non-null; an empty string shows a blank time instead of being
            // formatted.
            helper.itemView.findViewById<TextView>(R.id.live_time).text = if (item?.startTime!!.length > 0) TimeUtils.toDotDateTime(item.startTime) else ""
            helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility = if (item.vip == 1) View.VISIBLE else View.GONE

            // Status 0, 1, 2 and 3 choose the waiting, live, replay and finished icons; other
            // values do not change the icon.
            when (item.liveStatus?.value) {
                0 -> { //待开播
                    if (item.isReserve!!) {
                        helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yiyuyue)
                    } else {
                        helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yiyuyue)
                    }
                    item.isReserve = true
                }
                1 -> { //直播中
                    helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.zhibozhong)
                }
                2 -> { //回放
                    helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.huifang)
                }

                3 -> { //直播结束
                    helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.live_finish)
                }
            }
            //点击状态按钮：待开播时取消预约，否则跳转到直播
            helper.itemView.findViewById<ImageView>(R.id.live_state).setOnClickListener {
                // The status is read when tapped, so a waiting live cancels the reservation and
                // every other status opens the detail screen.
                when (item.liveStatus?.value) {
                    0 -> {
                        delLiveReserve(helper, item, helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout0))
                    }
                    else -> {

                        item.id = item.liveId
                        startActivity(Intent().apply {
                            setClass(context, LiveLiveDetailActivity::class.java)
                            putExtra("ROOM_ID", item.roomId)
                            putExtra("liveBean", item.toJson())
                        })
                    }

                }
            }
            //点击我的预约取消预约
            helper.itemView.findViewById<Button>(R.id.btnDelete0).setOnClickListener {
                delLiveReserve(helper, item, helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout0))
            }
            // The default icon shows while the cover loads and also when the load fails.
            GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.cover))
                .load(item.coverImg)
                .centerCrop()
                .error(R.mipmap.default_big_icon)
                .placeholder(R.mipmap.default_big_icon)
                .into(helper.itemView.findViewById<ImageView>(R.id.cover))
            // Tapping the row body opens the detail screen with the same extras as the
            // fragment-level item click.
            helper.itemView.findViewById<LinearLayoutCompat>(R.id.layout0).setOnClickListener {
                item.id = item.liveId
                startActivity(Intent().apply {
                    setClass(context, LiveLiveDetailActivity::class.java)
                    putExtra("ROOM_ID", item.roomId)
                    putExtra("liveBean", item.toJson())
                })
            }

        }

        /**
         * Cancels one reservation for the stored user and, once the server reports success,
         * removes the row and closes its swipe menu; any failure only shows a toast.
         */
        private fun delLiveReserve(helper: BaseViewHolder, item: LiveBean?, swipeMenuLayout: SwipeMenuLayout) {
            var user =
                Gson().fromJson(
                    SPUtils.get(
                        helper.itemView!!.context,
                        "user",
                        ""
                    ).toString(), UserBean::class.java
                )
            // Both liveId and a stored user record are required here; the user id comes from the
            // JSON saved under the "user" key.
            var requestBody = RequestAddReserve(item!!.liveId!!, user.id)
            var body = Gson().toJson(requestBody)

            HttpClient.post("https://api.livebook.example/sport-api/v2.3.0/live/delLiveReserve", body, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    ToastUtils.showShort("取消预约失败")
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        // On a 200 reply the data field holds a JSON string, which is parsed again
                        // to read ok and msg.
                        var result = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                        if (result.ok) {
                            // The row is looked up by its item when the reply arrives, so it
                            // follows any shifts made since the tap.
                            val index = data.indexOfFirst { it === item }
                            // If the row has already gone, for example after a refresh replaced
                            // the list, indexOfFirst returns -1 and nothing is removed.
                            if (index >= 0) data.removeAt(index)
                            adapter?.notifyDataSetChanged()
                            swipeMenuLayout.quickClose()
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                    } else {
                        ToastUtils.showShort("${response.code}")
                    }
                }
            })
        }

    }

    /**
     * Every page request goes through here with an empty column id.
     */
    private fun getData(page: Int) {
        getSelectNewsPageData("", page)
    }

    fun getSelectNewsPageData(columnId: String, page: Int) {
        var body: RequestPageList?
        if (SportsApplication.isLogin()) {
            var user =
                Gson().fromJson(
                    SPUtils.get(requireActivity(), "user", "").toString(),
                    UserBean::class.java
                )
            // The page size of 10 must match the items.size < 10 check in onSuccess, which uses it
            // to detect the last page.
            body = RequestPageList("", 10, page, user.id)
        } else {
            body = RequestPageList("", 10, page, "")
        }
        val json = Gson().toJson(body)
                HttpClient.post("https://api.livebook.example/sport-api/v2.3.0/myCenter/selectLiveReserveList", json,
                        object : ResultCallback<BaseData>() {
                            override fun onError(request: Request, exception: Exception) {
                                logE(exception)
                                // Once the fragment's view is gone, refreshLayout and the
                                // placeholder views must not be touched, so the callback stops
                                // here.
                                if (view == null) return
                                // When rows were already loaded they stay visible and only the
                                // running refresh or load-more is marked failed; with nothing to
                                // show, the error view replaces the list.
                                if (items.size > 0) {
                                    if (currentPage > 1) {
                                        refreshLayout.finishLoadMore(false)
                                    } else {
                                        refreshLayout.finishRefresh(false)
                                        refreshLayout.finishLoadMore(2000, false, false)
                                    }

                                } else {
                                    adapter?.setEmptyView(error_view)
                                    refreshLayout.finishRefresh(false)
                                }
        // The toast is shown for every network error, including when the view is already gone.
        ToastUtils.showShort("网络不给力")
                                //netword error
                            }

                            override fun onSuccess(response: BaseData) {
                                if (view == null) return
                                if (response.code == 200) {
                                    // As with cancel, data is a JSON string that is parsed into
                                    // the page wrapper.
                                    var responseLive = Gson().fromJson((response.data as String), ResponseColumnLiveDataBean::class.java)
                                    items = responseLive.data

                                    if (items.size > 0) {
                                        if (currentPage == 1) {
                                            // Page 1 replaces the old rows instead of appending to
                                            // them.
                                            adapter?.data?.clear()
                                            if (items.size > 0) {
                                                adapter?.addData(items)
                                            } else {
                                                adapter?.addData(items)
                                                adapter?.setEmptyView(empty_view)
                                            }
                                            refreshLayout.finishRefresh()
                                        } else {
                                            adapter?.addData(items)
                                        }
                                        // A short page means the server has nothing further: for
                                        // example 4 rows finish load-more with no-more-data set,
                                        // so the footer stops asking.
                                        if (items.size < 10) {
                                            refreshLayout.finishLoadMore(200, true, true)
                                        } else {
                                            refreshLayout.finishLoadMore()
                                        }
                                        // The page number only advances after a non-empty page, so
                                        // a failed or empty load retries the same page.
                                        currentPage += 1
                                    } else if (currentPage > 1) {
                                        refreshLayout.finishLoadMore(200, true, true)
                                    } else {
                                        // An empty first page clears the list and shows the empty
                                        // view.
                                        adapter?.data?.clear()
                                        adapter?.addData(items)
                                        adapter?.setEmptyView(empty_view)
                                        refreshLayout.finishRefresh()
                                    }
                                } else {
                                    // A non-200 code shows the error view and ends both refresh
                                    // and load-more states, whichever one was running.
                                    adapter?.setEmptyView(error_view)
                                    refreshLayout.finishRefresh()
                                    refreshLayout.finishLoadMore()
                                    ToastUtils.showShort(response.code.toString())
                                }


                            }


                        }
                )

            }

    /**
     * Builds the fragment with a bundle holding the "title" and "columnId" keys; title above reads
     * the "name" key.
     */
    companion object {
        @JvmStatic
        fun newInstance(name: String, columnId: String): Fragment? =
            MyLiveBookFragment().apply {
                arguments = Bundle().apply {
                    putString("title", name)
                    putString("columnId", columnId)
                }
            }


    }
}

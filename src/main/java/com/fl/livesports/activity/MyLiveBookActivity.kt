/*
 * Shows the user's reserved live broadcasts as a paged, pull-to-refresh list and lets the user
 * cancel a reservation or open the broadcast's detail screen. Refresh and load-more both go
 * through getData into getSelectNewsPageData. That method posts a JSON page request and, in its
 * callback, replaces or appends adapter rows and advances currentPage. The inner adapter binds
 * each LiveBean row, and its delLiveReserve posts a cancellation and removes the row when the
 * reply is ok. onCreate must set the content view before initView, because initView looks up views
 * from that layout.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.RequestAddReserve
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseColumnLiveDataBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.TypeBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import kotlinx.android.synthetic.main.my_live_book_layout.*
import okhttp3.Request

class MyLiveBookActivity : BaseAppActivity() {

    /**
     * Next page number to request. It starts at 1, is reset to 1 on pull-to-refresh, and is
     * incremented only after a code-200 response, so a failed load-more asks for the same page
     * again.
     */
    private var currentPage: Int = 1
    private var adapter: MyLiveBookAdapter? = null
    /**
     * Both placeholders are inflated once in initView and handed to the adapter as its empty view,
     * which it shows only while it has no rows.
     */
    var empty_view: View? = null
    var error_view: View? = null

    /**
     * After each successful response this holds only the latest page, so the onError check on
     * items.size looks at that page, not at every row on screen.
     */
    var items: MutableList<LiveBean> = mutableListOf()




    private fun initView() {
        val nav_back = findViewById<ImageView>(R.id.nav_back)
        nav_back.setOnClickListener {
            finish()
        }

        val mInflater = layoutInflater
        // The RecyclerView's parent supplies the layout params, and attachToRoot is false, so
        // neither view joins the hierarchy until the adapter shows it.
        empty_view = mInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
        error_view = mInflater.inflate(R.layout.error_view, recyclerView.parent as ViewGroup, false)

        adapter = MyLiveBookAdapter(this, items)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = adapter
        }

        refreshLayout?.let {
            it.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(layout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    // Resetting to 1 before fetching makes onSuccess take its replace branch
                    // instead of appending.
                    currentPage = 1
                    getData(1)
                }
            })
            it.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
                override fun onLoadMore(layout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    // No reset here: onSuccess has already moved currentPage past the last loaded
                    // page, so this fetches the next one.
                    getData(currentPage)
                }
            })
        }

        // With auto load-more off, the next page loads only when the user pulls up, not on merely
        // reaching the bottom.
        refreshLayout.setEnableAutoLoadMore(false)
        // Fires the refresh listener above, so page 1 loads as soon as the screen opens.
        refreshLayout.autoRefresh()

        // Tapping either placeholder retries through the same refresh path.
        empty_view?.setOnClickListener { refreshLayout.autoRefresh() }
        error_view?.setOnClickListener { refreshLayout.autoRefresh() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.my_live_book_layout)

        var top_title = findViewById<TextView>(R.id.top_title)
        top_title.text = "我的预约"
        initView()
    }


    /**
     * Passes an empty column id; only the page number varies between calls.
     */
    private fun getData(page: Int) {
        getSelectNewsPageData("", page)
    }

    /**
     * Builds a RequestPageList with page size 10 and, when logged in, the id from the user JSON
     * stored under "user"; otherwise the user id is empty.
     */
    fun getSelectNewsPageData(columnId: String, page: Int) {

        val requestPage: RequestPageList?
        if (SportsApplication.isLogin()) {
            val strUser: String = SPUtils.get(this, "user", "").toString()
            val gson1 = Gson()
            val userBean = gson1.fromJson(strUser, UserBean::class.java)
            requestPage = RequestPageList("", 10, page, userBean.id)
        } else {
            requestPage = RequestPageList("", 10, page, "");
        }

        var resultJson = Gson().toJson(requestPage)

        HttpClient.postJson(
            "https://api.sportsdata.example/sport-api/v2.3.0/myCenter/selectLiveReserveList",
            resultJson,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    // With rows present, a failed load-more (page above 1) closes only the footer,
                    // while a failed first page closes the header and, after 2000 ms, the footer
                    // without marking no more data. With no rows the error view is shown. The
                    // toast appears in every case.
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
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        // The payload arrives as a JSON string inside data and is decoded a second
                        // time into ResponseColumnLiveDataBean.
                        listDataString = response.data as String
                        var responseColumnLiveDataBean =
                            Gson().fromJson(listDataString, ResponseColumnLiveDataBean::class.java)
                        items = responseColumnLiveDataBean.data
                        // Reset the live status of every item to 0
                        items.forEach { liveBean ->
                            var typeBean: TypeBean = TypeBean()
                            typeBean.value = 0
                            liveBean.liveStatus = typeBean
                        }

                        // Page 1 clears the adapter's rows before adding, so a refresh replaces
                        // the list; an empty first page also switches in the empty view.
                        if (currentPage == 1) {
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
                        // Fewer rows than the page size means the last page. For example, 7 rows
                        // close the footer after 200 ms and mark no more data, while exactly 10
                        // keep load-more open even if the next page is empty.
                        if (items.size < 10) {
                            refreshLayout.finishLoadMore(200, true, true)
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        // After the first refresh this becomes 2, so the next pull-up requests
                        // page 2.
                        currentPage++
                    } else {
                        // A non-200 code shows the error view, stops both indicators and leaves
                        // currentPage unchanged.
                        adapter?.setEmptyView(error_view)
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        ToastUtils.showShort(response.code.toString())
                    }
                }

            }
        )

    }

    /**
     * Raw data string of the most recent successful list response.
     */
    var listDataString: String? = null

    /**
     * Declared inner so its click handlers can start activities from the enclosing screen. It
     * registers a single item type, 0, bound to live_book_item.
     */
    inner class MyLiveBookAdapter(context: MyLiveBookActivity,data: MutableList<LiveBean>) :
        BaseMultiItemQuickAdapter<LiveBean, BaseViewHolder>(data) {

        var context: MyLiveBookActivity

        init {
            this.context = context
            addItemType(0, R.layout.live_book_item)
        }

        override fun convert(helper: BaseViewHolder, item: LiveBean?) {
            helper.itemView.findViewById<TextView>(R.id.title).text = item?.title
            helper.itemView.findViewById<TextView>(R.id.live_time).text =
                if (item!!.startTime!!.length > 0)
                    TimeUtils.toDotDateTime(item!!.startTime) else ""

            helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility =
                when (item.vip) {
                    1 -> View.VISIBLE
                    else -> View.GONE
                }

            val status = item.liveStatus?.value
            // Status 0 sets the reservation icon and marks the item reserved; 1, 2 and 3 pick
            // their own icons. Any other value leaves whatever icon the recycled view last showed.
            when (status) {
                0->{
                    item.isReserve!!.let {
                        when (it) {
                            true -> helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yiyuyue)
                            else -> helper.itemView.findViewById<ImageView>(R.id.live_state)
                                .setImageResource(R.mipmap.yiyuyue)
                        }
                    }
                    item.isReserve = true
                }
                1-> helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.zhibozhong)
                2-> helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.huifang)
                3->  helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.live_finish)
            }
            // On status 0 the icon cancels the reservation. Any other status opens the detail
            // screen the same way a tap on the row does.
            helper.itemView.findViewById<ImageView>(R.id.live_state).setOnClickListener {
                if (item.liveStatus?.value == 0){
                    val layout0 = helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout0)
                    delLiveReserve(helper, item, layout0)
                }else{
                    // The item's id is replaced by liveId before it is serialized, so the detail
                    // screen gets liveBean JSON whose id is the live id, plus roomId as ROOM_ID.
                    item.id = item.liveId
                    this@MyLiveBookActivity.startActivity(Intent().apply {
                        setClass(this@MyLiveBookActivity, LiveLiveDetailActivity::class.java)
                        putExtra("ROOM_ID", item.roomId)
                        putExtra("liveBean", item!!.toJson())
                    })
                }

                }

            // The Delete button in the swipe menu cancels the reservation too, passing the row's
            // SwipeMenuLayout so it can be closed on success.
            helper.itemView
                .findViewById<Button>(R.id.btnDelete0).setOnClickListener {
                    val layout0 =
                        helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout0)
                    delLiveReserve(helper, item, layout0)
                }
            // The cover is center-cropped, and default_big_icon is shown both while loading and on
            // failure.
            GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.cover))
                .load(item.coverImg).centerCrop().error(R.mipmap.default_big_icon)
                .placeholder(R.mipmap.default_big_icon)
                .into(helper.itemView.findViewById<ImageView>(R.id.cover))

            helper.itemView.findViewById<LinearLayoutCompat>(R.id.layout0)
                .setOnClickListener {
                    item.id = item.liveId
                    this@MyLiveBookActivity.startActivity(Intent().apply {
                        setClass(this@MyLiveBookActivity, LiveLiveDetailActivity::class.java)
                        putExtra("ROOM_ID", item.roomId)
                        putExtra("liveBean", item!!.toJson())
                    })
                }
        }

        /**
         * Reads the stored user JSON through the row's context and posts liveId with the user id.
         * The !! on liveId throws if it is null.
         */
        private fun delLiveReserve(helper: BaseViewHolder, item: LiveBean, layout0: SwipeMenuLayout) {
            val strUser: String =
                SPUtils.get(
                    helper.itemView
                        .context, "user", ""
                ).toString()
            val gson1 = Gson()
            val userBean1 = gson1.fromJson(strUser, UserBean::class.java)

            var requestAddReserve: RequestAddReserve = RequestAddReserve(item.liveId!!, userBean1.id)
            var resultJson = Gson().toJson(requestAddReserve)

            HttpClient.postJson(
                "https://api.sportsdata.example/sport-api/v2.3.0/live/delLiveReserve", resultJson,
                object : ResultCallback<BaseData>() {
                    // Errors are only logged, so the row stays and its swipe menu stays open.
                    override fun onError(request: Request, e: Exception) {
                        logE(e)
                    }

                    override fun onSuccess(response: BaseData) {
                        logE(response.data)
                        if (response.code == 200) {
                            // The payload is again a JSON string; its ok flag decides between
                            // removing the row and showing msg.
                            val dataString = response.data as String
                            var responseDataBean =
                                Gson().fromJson(
                                    dataString,
                                    ResponseDataBean::class.java
                                )
                            // On success drop the row and close its swipe menu
                            if (responseDataBean.ok) {
                                // The row holding this item is removed, wherever it sits in the
                                // list when the response arrives.
                                this@MyLiveBookAdapter.data.remove(item)
                                // Redraws every row, so the rows below the removed one move up.
                                notifyDataSetChanged()
                                // Closes the swipe menu on the view that held the removed row, so
                                // that view starts closed when it is reused.
                                layout0.quickClose()
                            } else
                                ToastUtils.showShort(responseDataBean.msg)
                        } else {
                            // A non-200 code only shows the code; the row is kept.
                            ToastUtils.showShort(response.code.toString())
                        }

                    }

                }
            )
        }
    }
}

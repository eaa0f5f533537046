/*
 * Shows a paged list of meet-ball activities with pull-to-refresh and load-more. A refresh or
 * load-more gesture calls fetchPage, which posts a JSON page request; the callback parses the
 * nested data string and either replaces or appends the adapter's rows, then closes the refresh or
 * load-more state. The shared currentPage field ties these steps together: refresh resets it to 1,
 * each successful response reads it to choose replace or append, and then increments it. Tapping a
 * row opens the detail activity for that row's id.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.MeetBallDetailActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MeetBallBean
import com.fl.livesports.model.RequestPageList
import com.fl.livesports.model.ResponseMeetBallDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

class MeetCoachFragment : LazyLoadBaseFragment() {
    /**
     * Holds only the most recently received page, not the whole list; the adapter keeps its own
     * copy.
     */
    var items: MutableList<MeetBallBean> = mutableListOf()
    private var adapter: HomeNewsAdapter? = null
    /**
     * The next page to request. It advances only on a successful response, so a failed load-more
     * retries the same page.
     */
    private var currentPage = 1

    /**
     * Wires the list, divider, adapter and both gesture listeners onto views looked up from the
     * fragment's root view.
     */
    override fun onFragmentFirstVisible() {
        // 初始化适配器
        adapter = HomeNewsAdapter(this)
        // 配置RecyclerView
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@MeetCoachFragment.context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                DividerItemDecoration(
                    this@MeetCoachFragment.context,
                    DividerItemDecoration.VERTICAL
                )
            )
            adapter = this@MeetCoachFragment.adapter
        }
        // 配置下拉刷新
        view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.apply {
            // Resetting to 1 before fetching also makes onSuccess replace the adapter's rows
            // instead of appending.
            setOnRefreshListener {
                currentPage = 1
                fetchPage(currentPage)
            }
        }
        // 配置上拉加载
        view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.apply {
            setOnLoadMoreListener {
                fetchPage(currentPage)

            }
        }


        // Releases the active video when a row playing the same source scrolls out of view, unless
        // it is fullscreen.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnChildAttachStateChangeListener(JzvdScrollListener())


    }

    private fun fetchPage(page: Int) {
        queryMeetBallByPages(page)
    }

    fun queryMeetBallByPages(page: Int) {
        // The page size of 10 matches the size check in onSuccess that detects the last page.
        val requestPageList = RequestPageList("", 10, page, "string")

        val data = Gson().toJson(requestPageList)
        HttpClient.postJson(
            "https://api.xingguitiyu.com/sport-api/v2.3.0/act/queryByPages",
            data,
            object : ResultCallback<BaseData>() {
                // Ends both refresh and load-more as failed, since the same callback serves either
                // gesture.
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                        finishRefresh(false)
                        finishLoadMore(false)
                    }
                    ToastUtils.showShort(R.string.no_net)
                }

                override fun onSuccess(response: BaseData) {
                    // The response can arrive after the fragment's view is gone; without this
                    // return, requireView would throw.
                    if (view == null) return
                    if (response.code == 200) {
                        // The payload arrives as a JSON string inside BaseData and is parsed a
                        // second time.
                        val responseMeetBallDataBean = Gson().fromJson(
                            response.data as String, ResponseMeetBallDataBean::class.java
                        )
                        items = responseMeetBallDataBean.data
                        // Checks the shared field, not the requested page, so a reset to 1 by
                        // refresh selects the replace path.
                        if (currentPage == 1) {
                            adapter?.refreshData(items)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            adapter?.addData(items)
                        }

                        // A short page means the server has no more rows. For example, 7 items
                        // closes load-more after 200 ms with no more data marked, while 10 items
                        // leaves load-more enabled.
                        if(items.size<10){
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200, true, true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        currentPage++
                    } else {

                        ToastUtils.showShort(response.code.toString())

                    }
                }
            }
        )
    }

    /**
     * The layout whose refreshLayout and recyclerView ids the other methods look up.
     */
    override fun getContentViewRes(): Int = R.layout.pubfragment_refreshlayout

    inner class HomeNewsAdapter(
        val fragment: Fragment
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Shadows the fragment's items field. This list is what the adapter counts and binds.
         */
        private val items = mutableListOf<MeetBallBean>()
        // Kept apart from the displayed items; the adapter does not show it
        private val pendingItems = mutableListOf<MeetBallBean>()


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return MeetBallViewHolder(parent, fragment.lifecycle)
        }


        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as MeetBallViewHolder).bind(items[position])
        }

        override fun getItemCount() = items.size

        fun cacheItems(newItems: List<MeetBallBean>) {
            pendingItems.clear()
            pendingItems.addAll(newItems)
        }

        fun refreshData(newItems: List<MeetBallBean>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        fun addData(newItems: List<MeetBallBean>) {
            // Captures the count before appending. For example, with 10 rows shown and 10 new
            // ones, rows 10 to 19 are reported as inserted.
            val start = itemCount
            items.addAll(newItems)

            notifyItemRangeInserted(start, newItems.size)
        }

    }
    class MeetBallViewHolder(val parent: ViewGroup, var lifecycle: Lifecycle) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.meet_ball_item, parent, false)
        ) {

        lateinit var meetBallBean: MeetBallBean
        /**
         * Stores the bean so the click listener set in init can read it later.
         */
        fun bind(meetBallBean: MeetBallBean) {
            this@MeetBallViewHolder.meetBallBean = meetBallBean
            itemView.findViewById<TextView>(R.id.meet_ball_title).apply {
                text = meetBallBean.name
            }
            itemView.findViewById<TextView>(R.id.time).apply {
                text = meetBallBean.actStartTime
            }
            itemView.findViewById<TextView>(R.id.address).apply {
                text = meetBallBean.addrs
            }
            itemView.findViewById<TextView>(R.id.user_sum).apply {
                // Produces text such as "3/10 OPEN" from joined count, capacity and the status
                // name.
                text =
                    meetBallBean.joinsNumbers.toString() + "/" + meetBallBean.actNumbers + " " + meetBallBean.status?.name
            }

        }

        /**
         * The listener is set once per holder and reads meetBallBean when tapped, so each tap uses
         * the row most recently bound.
         */
        init {
            itemView.setOnClickListener {
                Intent().run {
                    val context = parent.context
                    setClass(parent.context, MeetBallDetailActivity::class.java)
                    putExtra("projectId", meetBallBean.id)
                    context.startActivity(this)
                }
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}

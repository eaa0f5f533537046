/*
 * Shows a course's chapter list on the table-tennis detail screen, lets the user tick chapters to
 * buy, totals their prices, and starts playback of a chosen chapter. When the fragment first
 * becomes visible, initView wires up the list and buttons. getSelectNewsDetail then loads the
 * chapters, marks the first one as playing and passes it to getPlayVDO, which fetches a play URL
 * and hands it to the host PingPongDetailActivity. The select-all toggle and
 * updatePrice/updateAllPrice share selected, selectedAll, isAll, priceSum and vipSum, and the pay
 * button reads that same state into the Intent for CoursePayActivity.
 */
package com.fl.livesports.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.CoursePayActivity
import com.fl.livesports.activity.PingPongDetailActivity
import com.fl.livesports.activity.listener.TwoStringListener
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseVideoBean
import com.fl.livesports.model.PlayBackUrl
import com.fl.livesports.model.RequestCourseDetail
import com.fl.livesports.model.ResponseColumnVDODataBean
import com.fl.livesports.model.ResponseCourseVideoListBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * Relies on LazyLoadBaseFragment to call onFragmentFirstVisible. initView must run before any
 * selection or price method, because they all look up views through requireView and use adapter.
 */
class PingPongVideoMenuFragment : LazyLoadBaseFragment() {
    /**
     * If the arguments or the key are missing, toString turns the null result into the literal
     * string "null", and that string is sent as the course id.
     */
    private val courseId: String by lazy { arguments?.getString("courseId").toString() }
    private val title: String by lazy { arguments?.getString("title").toString() }
    /**
     * Backing list handed to the adapter. getSelectNewsDetail later replaces this reference and
     * passes the new list through setNewData, so select-all and the play click iterate
     * adapter.data rather than this field.
     */
    var items: MutableList<CourseVideoBean> = arrayListOf()
    private var adapter: VideoMenuAdapter? = null
    /**
     * Chapters picked one by one. The pay button reads this list when isAll is false, and
     * updatePrice sums it.
     */
    var selected: MutableList<CourseVideoBean> = arrayListOf()
    /**
     * Snapshot of every chargeable chapter, taken when select-all is turned on. It is used instead
     * of selected whenever isAll is true.
     */
    var selectedAll: MutableList<CourseVideoBean> = arrayListOf()
    private var isAll: Boolean = false
    /**
     * Scratch list that is refilled on each pay tap. It is cleared first so ids from an earlier
     * tap do not pile up.
     */
    private var chapterIds: MutableList<String> = arrayListOf()
    companion object {
        // Held in the companion, so one listener is shared by every instance of this fragment and
        // stays set until setVDOUrlRefresh is called again.
        var vdoUrlRefresh: TwoStringListener? = null
        fun setVDOUrlRefresh(vDOUrlRefresh: TwoStringListener) {
            this.vdoUrlRefresh = vDOUrlRefresh
        }
    }
    /**
     * Resets the footer to zero totals and a grey pay button. The priceSum and vipSum fields
     * themselves are left unchanged here.
     */
    private fun clearPrice(){
        requireView().findViewById<TextView>(R.id.sum).text="应付：¥ 0"
        requireView().findViewById<TextView>(R.id.vip_sum).text="会员价：¥ 0"
        requireView().findViewById<TextView>(R.id.goto_pay).text="结算"
        requireView().findViewById<TextView>(R.id.goto_pay)
            .setBackgroundColor(resources.getColor(R.color.color_999999))
    }
    /**
     * Builds the list around the current items reference, then attaches the select-all and pay
     * handlers. Every lookup goes through requireView, so the fragment's view must already exist.
     */
    private fun initView() {
        adapter = VideoMenuAdapter(requireContext(), items)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                isSmoothScrollbarEnabled = true
                isAutoMeasureEnabled = true
            }
            adapter = this@PingPongVideoMenuFragment.adapter
            isNestedScrollingEnabled = false
        }
        //选择全部
        requireView()
            .findViewById<LinearLayoutCompat>(R.id.select_iv_all_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Turning select-all off unticks only chargeable rows (selectedState not 1),
                    // empties both selection lists and resets the footer.
                    if (isAll) {
                        isAll = false
                        adapter?.data?.filter {
                            it.selectedState != 1
                        }?.forEach{
                            it.selected=false
                        }
                        selected.clear()
                        // selectedAll is emptied when deselecting, so nothing is left to pay for
                        // while isAll is false.
                        selectedAll.clear()
                        requireView().findViewById<ImageView>(R.id.select_iv_all).setImageResource(R.mipmap.noselected_light)
                        adapter?.notifyDataSetChanged()
                        clearPrice()
                    } else {
                        isAll = true
                        // Turning select-all on ticks every row whose selectedState is not 1 and
                        // snapshots those rows into selectedAll before totalling them. For
                        // example, four rows with one free row give three entries in selectedAll.
                        adapter?.data?.filter {
                            it.selectedState != 1
                        }?.forEach{
                            it.selected=true
                        }
                        selectedAll = adapter?.data?.filter {
                            it.selectedState != 1
                        }?.toMutableList()!!
                        requireView().findViewById<ImageView>(R.id.select_iv_all).setImageResource(R.mipmap.selected)
                        adapter?.notifyDataSetChanged()
                        updateAllPrice()

                    }
                }

            })
        requireView().findViewById<TextView>(R.id.goto_pay)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Taps that come within one second of the last throttled click are ignored.
                    if(ClickThrottle.isOneSecondElapsed()) {
                        // Nothing happens when both lists are empty, so leftover priceSum or
                        // vipSum values are never sent on their own.
                        if (selected.size > 0 || selectedAll.size > 0) {
                            activity?.apply {
                                val intent = Intent().apply {
                                    setClass(activity!!, CoursePayActivity::class.java)
                                    putExtra("buyAll",isAll)
                                    putExtra("curriculumId",courseId)
                                    putExtra("priceSum",priceSum)
                                    putExtra("vipSum",vipSum)
                                    putExtra("title",this@PingPongVideoMenuFragment.title)
                                    chapterIds.clear()
                                    // Chapter ids come from selectedAll when buying everything and
                                    // from selected otherwise. The cast to ArrayList works because
                                    // chapterIds was created by arrayListOf.
                                    if(isAll){

                                        for(item in selectedAll){
                                            chapterIds.add(item.id)
                                        }
                                        putStringArrayListExtra("chapterIds",chapterIds as ArrayList<String>)
                                    }else{
                                        for(item in selected){
                                            chapterIds.add(item.id)
                                        }
                                        putStringArrayListExtra("chapterIds",chapterIds as ArrayList<String>)
                                    }
                                }
                                startActivity(intent)
                            }
                        }

                    }

                }

            })

    }
    /**
     * Totals from the last call to updatePrice or updateAllPrice; the pay button passes them to
     * CoursePayActivity.
     */
    var priceSum: Double = 0.0
    var vipSum: Double = 0.0

    /**
     * Recomputes both totals from selectedAll. For example, prices 10.0 and 20.0 with VIP prices
     * 5.0 and 0.0 give priceSum 30.0 and vipSum 5.0, shown as 应付：¥ 30.0. An empty list shows 0.0
     * and the grey button.
     */
    private fun updateAllPrice() {
        priceSum = 0.0
        vipSum = 0.0
        selectedAll.forEach {
            priceSum += it.price
            vipSum += it.priceVip
        }
        requireView().findViewById<TextView>(R.id.sum).text="应付：¥ $priceSum"
        requireView().findViewById<TextView>(R.id.vip_sum).text="会员价：¥ $vipSum"
        if(selectedAll.size>0){
            requireView().findViewById<TextView>(R.id.goto_pay).text="结算"
            requireView().findViewById<TextView>(R.id.goto_pay)
                .setBackgroundColor(resources.getColor(R.color.color_f1622e))
        }else{
            requireView().findViewById<TextView>(R.id.goto_pay).text="结算"
            requireView().findViewById<TextView>(R.id.goto_pay)
                .setBackgroundColor(resources.getColor(R.color.color_999999))
        }
    }
    /**
     * Same totalling as updateAllPrice, but over the individually picked chapters in selected.
     */
    private fun updatePrice() {
        priceSum = 0.0
        vipSum = 0.0
        selected.forEach {
            priceSum += it.price
            vipSum += it.priceVip
        }
        requireView().findViewById<TextView>(R.id.sum).text="应付：¥ $priceSum"
        requireView().findViewById<TextView>(R.id.vip_sum).text="会员价：¥ $vipSum"
        if(selected.size>0){
            requireView().findViewById<TextView>(R.id.goto_pay).text="结算"
            requireView().findViewById<TextView>(R.id.goto_pay)
                .setBackgroundColor(resources.getColor(R.color.color_f1622e))
        }else{
            requireView().findViewById<TextView>(R.id.goto_pay).text="结算"
            requireView().findViewById<TextView>(R.id.goto_pay)
                .setBackgroundColor(resources.getColor(R.color.color_999999))
        }
        // Turns select-all on once the picked count equals the number of chargeable rows; for
        // example, three rows with one free row and two picked. With no chargeable rows and
        // nothing picked, 0 equals 0, so isAll is set as well. If adapter or its data is null, the
        // comparison is false.
        if (adapter?.data?.filter {
                it.selectedState != 1
            }?.toMutableList()?.size==selected.size){
            isAll=true
            requireView().findViewById<ImageView>(R.id.select_iv_all).setImageResource(R.mipmap.selected)
        }
    }
    /**
     * Uses a single item type, 0. Holders are recycled between chapters, so convert resets every
     * view it touches.
     */
    inner class VideoMenuAdapter(context: Context, data: MutableList<CourseVideoBean>) :
        BaseMultiItemQuickAdapter<CourseVideoBean, BaseViewHolder>(
            data
        ) {
        init {
            addItemType(0, R.layout.pingpong_course_video_item)
        }

        override fun convert(helper: BaseViewHolder, item: CourseVideoBean?) {
            helper.itemView.findViewById<TextView>(R.id.video_title).text=item?.title
            // The !! throws when item is null. The chapter currently playing is drawn in red.
            if(item?.isSelectedPlay!!){
                helper.itemView.findViewById<TextView>(R.id.video_title)
                    .setTextColor(
                        resources.getColor(
                            R.color.ball_red_txt_color,
                            null
                        )
                    )

            }else{
                helper.itemView.findViewById<TextView>(R.id.video_title)
                    .setTextColor(
                        resources.getColor(
                            R.color.video_text_color,
                            null
                        )
                    )
            }
            // Values other than 0 and 1 leave whatever icon a recycled holder last showed.
            when (item?.viewState?.value) {
                0 -> {
                    helper.itemView.findViewById<ImageView>(R.id.video_play)
                        .setImageResource(R.mipmap.shikan)
                }

                1 -> {
                    helper.itemView.findViewById<ImageView>(R.id.video_play)
                        .setImageResource(R.mipmap.bofang)
                }
            }

            // Made visible first because a free row bound earlier to this holder may have hidden
            // it.
            helper.itemView.findViewById<TextView>(R.id.vip_price).visibility = View.VISIBLE
            when(item?.pricType?.value){
                1->{
                    helper.itemView.findViewById<TextView>(R.id.price).text="¥"+item?.price
                    helper.itemView.findViewById<TextView>(R.id.vip_price).text="VIP免费"

                }
                2->{
                    helper.itemView.findViewById<TextView>(R.id.price).text="免费"
                    helper.itemView.findViewById<TextView>(R.id.vip_price).visibility= View.GONE
                    // Setting selectedState to 1 here is what keeps free chapters out of the
                    // select-all filters and the all-selected count.
                    item.selectedState = 1
                }
                3->{
                    helper.itemView.findViewById<TextView>(R.id.price).text="¥"+item?.price
                    helper.itemView.findViewById<TextView>(R.id.vip_price).text="VIP¥"+item?.priceVip
                }

            }

            helper.itemView.findViewById<ImageView>(R.id.video_play)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Resets the host player, moves the playing flag to this row only, redraws
                        // the list and requests this chapter's play URL.
                        if (ClickThrottle.isOneSecondElapsed()) {
                            val activity = (activity as PingPongDetailActivity)
                            activity?.let {
                                activity.resetPlayer()
                            }
                            adapter?.data?.forEach {
                                it.isSelectedPlay = false
                            }
                            item!!.isSelectedPlay = true
                            adapter?.notifyDataSetChanged()
                            getPlayVDO(item)
                        }
                    }
                })

        }

    }

    override fun getContentViewRes(): Int {
        return R.layout.fragment_pingpong_videomenu_layout
    }

    override fun onFragmentFirstVisible() {
        initView()
        getSelectNewsDetail()
    }

    fun getSelectNewsDetail() {
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            // A logged-in user's id comes from the user JSON saved under the key user; guests send
            // an empty id.
            val requestBean: RequestCourseDetail = if (SportsApplication.isLogin()) {
                val userBean = Gson().fromJson(
                    SPUtils.get(requireContext(), "user", "") as String,
                    UserBean::class.java
                )
                RequestCourseDetail(
                    courseId,
                    userId = userBean.id
                )
            } else {
                RequestCourseDetail(
                    courseId,
                    userId = ""
                )

            }

            // The request bean is serialised with Gson and POSTed as JSON. On error the callback
            // only logs and shows a toast, leaving the current list as it was.
            val json = Gson().toJson(requestBean)
            HttpClient.instance.postJson(
                "https://api.server.example/sport-api/v2.3.0/pp/queryChapterPages", json,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        exception.logE()
                        ToastUtils.showShort("网络不给力")
                    }

                    override fun onSuccess(response: BaseData) {
                        // response.data is itself a JSON string, so it is parsed a second time
                        // into the chapter list.
                        if (response.code == 200) {
                            val responseBean =
                                Gson().fromJson(
                                    response.data as String,
                                    ResponseCourseVideoListBean::class.java
                                )
                            items = responseBean.data
                            adapter?.setNewData(items)
                            // With no chapters the list is simply emptied and nothing plays.
                            // Otherwise the first chapter is marked playing and played, unless the
                            // host is not a PingPongDetailActivity; in that case the callback
                            // returns before playback is requested.
                            if (items.size > 0) {
                                items[0].isSelectedPlay = true
                                (activity as? PingPongDetailActivity ?: return).resetPlayer()
                                getPlayVDO(items[0])
                            }
                        } else {
                            // Non-200 responses are shown to the user only as the bare code
                            // number.
                            ToastUtils.showShort(response.code.toString())
                        }
                    }

                })
        } else {
            ToastUtils.showShort("网络不给力")
        }
    }

    /**
     * 请求章节播放地址并交给详情页播放
     */
    fun getPlayVDO(item:CourseVideoBean?){
        // activity!! throws if the fragment is detached when this is called.
        if (NetworkUtils.isNetworkAvailable(activity!!)) {
            // The user JSON is parsed before the login check. With no stored user, Gson returns
            // null for the empty default, and userBean.id is read only in the logged-in branch.
            val userBean = Gson().fromJson(
                SPUtils.get(
                    activity!!,
                    "user",
                    ""
                ).toString(), UserBean::class.java
            )
            // item?.id!! throws when item is null, so every caller must pass a chapter.
            val requestBean=if(SportsApplication.isLogin()){
                RequestCourseDetail(item?.id!!,userId = userBean.id)

            }else{
                RequestCourseDetail(item?.id!!,userId = "")

            }

            val json = Gson().toJson(requestBean)
            // On error the callback only logs and shows a toast; the row stays marked as playing
            // even though no video starts.
            HttpClient.instance.postJson(
                "https://api.server.example/sport-api/v2.3.0/pp/palyVdo",
                json,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        exception.logE()
                        ToastUtils.showShort("网络不给力")
                    }

                    override fun onSuccess(response: BaseData) {
                        if (response?.code == 200) {
                            val responseBean =
                                Gson().fromJson(response.data as String, ResponseColumnVDODataBean::class.java)
                            responseBean.logE()
                            // A null data block and an empty content list raise different toasts,
                            // and only the first content entry is ever used.
                            if (responseBean.data != null) {

                                if (responseBean.data.content.size > 0) {
                                    // content?.url!! throws when the URL is null. The URL goes to
                                    // playVideo together with the chapter's title, its freeTimes
                                    // and the item itself.
                                    val content: PlayBackUrl = responseBean.data.content.get(0)
                                    (activity as? PingPongDetailActivity ?: return).playVideo(
                                        content?.url!!,
                                        item.title,
                                        item.freeTimes,
                                        item
                                    )
                                } else {
                                    ToastUtils.showShort("播放地址有误")
                                }
                            } else {
                                ToastUtils.showShort("没有设置播放地址")
                            }
                        } else {
                            ToastUtils.showShort(response?.code.toString())
                        }
                    }

                })
        } else {
            ToastUtils.showShort("网络不给力")
        }
    }
}

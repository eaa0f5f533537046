/*
 * Shows a course's chapter list, lets the user pick chapters or the whole set, and sends that
 * choice to the payment screen. It also starts playback of a chapter. Setup runs in
 * onFragmentFirstVisible in a fixed order: parse the course bean from the arguments, register the
 * local refresh receiver, wire the views in initView, then load the chapters with
 * getSelectNewsDetail. The nested VideoMenuAdapter changes the shared selection state (selected,
 * selectedAll, isFirstTime, length) through choseAllCourse, and the price helpers turn that state
 * into the totals in the bottom bar. Tapping a play icon calls getPlayVDO, which asks the server
 * for a playback URL and passes it to the host CourseDetailActivity.
 */
package com.fl.livesports.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.CourseDetailActivity
import com.fl.livesports.activity.CoursePayActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.listener.TwoStringListener
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.CourseVideoBean
import com.fl.livesports.model.PlayBackUrl
import com.fl.livesports.model.RequestCourseDetail
import com.fl.livesports.model.RequestNewCourseDetail
import com.fl.livesports.model.ResponseColumnVDODataBean
import com.fl.livesports.model.ResponseCourseVideoListBean
import com.fl.livesports.model.SpecialTtitlDetailVideo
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
 * All setup is deferred to onFragmentFirstVisible rather than view creation, so every requireView
 * call below assumes the layout from getContentViewRes already exists.
 */
class CourseVideoMenuFragment : LazyLoadBaseFragment() {

    /**
     * Whole-set course data parsed from the "bean" argument. Its price and priceVip are what
     * updatePrice shows and what the pay button sends when select-all is on, so it must be parsed
     * before either runs.
     */
    private var courseBean: SpecialTtitlDetailVideo.DataBean? = null
    /**
     * If the argument is missing, toString on the null result yields the literal text "null", not
     * an empty string; the same holds for the three lazies below.
     */
    private val courseIdLazy: String by lazy {
        arguments?.getString("courseId").toString()
    }

    private val titleLazy: String by lazy {
        arguments?.getString("title").toString()
    }

    private val courseBeanStrLazy: String by lazy {
        arguments?.getString("bean").toString()
    }

    private val chapterIdLazy: String by lazy {
        arguments?.getString("chapterId").toString()
    }
    private var adapter: VideoMenuAdapter? = null
    /**
     * True while the select-all toggle is on. It is flipped by the select-all layout's click
     * handler and recomputed by choseAllCourse, and it decides whether the pay button sends the
     * whole-set price or the summed price.
     */
    private var isFirstTime = false

    /**
     * Count of chapters from the last list response, reduced in convert for each bound playable
     * row. choseAllCourse compares the size of selected against it to decide whether the
     * select-all icon turns on.
     */
    private var length = 0
    /**
     * Running totals of price and priceVip over the current selection, rebuilt from zero by
     * choseAllCourse and updateAllPrice; the pay button passes them on for a partial purchase.
     */
    var priceSum = 0.0.toDouble()
    var vipSum = 0.0.toDouble()

    /**
     * Latest chapter list from the server; initView hands the initial empty list to the adapter.
     */
    var items: List<CourseVideoBean> = mutableListOf()

    /**
     * Buffer reused by the pay button: it is cleared and refilled with chapter ids on every tap
     * before being put into the intent.
     */
    private var chapterIds: MutableList<String> = mutableListOf()


    /**
     * Kept in a field so the same receiver instance registered in onFragmentFirstVisible is the
     * one unregistered in onDestroy.
     */
    private val refreshCourseVideoListStateBroad = RefreshCourseVideoListStateBroad()

    /**
     * Replaces the bar with whole-set prices from courseBean, but only while select-all is on. VIP
     * users see the VIP set price with the full price as the second line, non-VIP users the
     * reverse, and logged-out users the payable and member prices.
     */
    private fun updatePrice() {
        if (isFirstTime) {
            if (SportsApplication.isLogin()) {
                // The stored "user" JSON is read again on every call, so the VIP flag always
                // reflects the last saved profile rather than a cached value.
                if (Gson().fromJson(
                        SPUtils.get(
                            requireActivity(),
                            "user",
                            ""
                        ).toString(),
                        UserBean::class.java
                    ).isVip == 1
                ) {
                    requireView().findViewById<TextView>(R.id.price_title).text = "整套会员优惠："
                    requireView().findViewById<TextView>(R.id.price_no).text =
                        "¥ ${courseBean!!.priceVip}"
                    requireView().findViewById<TextView>(R.id.vip_sum).text =
                        "整套原价：¥ ${courseBean!!.price}"

                } else {
                    requireView().findViewById<TextView>(R.id.price_title).text = "整套优惠："
                    requireView().findViewById<TextView>(R.id.price_no).text =
                        "¥ ${courseBean!!.price}"
                    requireView().findViewById<TextView>(R.id.vip_sum).text =
                        "整套会员价：¥ ${courseBean!!.priceVip}"

                }
            } else {
                requireView().findViewById<TextView>(R.id.price_title).text = "应付："
                requireView().findViewById<TextView>(R.id.price_no).text =
                    "¥ ${courseBean!!.price}"
                requireView().findViewById<TextView>(R.id.vip_sum).text =
                    "会员价：¥ ${courseBean!!.priceVip}"

            }

        }
    }

    /**
     * Resets the bar after select-all is turned off: the pay button goes gray and all amounts read
     * zero, with the same three label variants (VIP, non-VIP, logged out) that initView uses.
     */
    private fun clearPrice() {
        requireView().findViewById<TextView>(R.id.goto_pay).text = "结算"
        requireView().findViewById<TextView>(R.id.goto_pay)
            .setBackgroundColor(resources.getColor(R.color.color_999999))
        if (SportsApplication.isLogin()) {
            if (Gson().fromJson(
                    SPUtils.get(
                        requireActivity(),
                        "user",
                        ""
                    ).toString(),
                    UserBean::class.java
                ).isVip == 1
            ) {
                requireView().findViewById<TextView>(R.id.price_title).text = "会员价："
                requireView().findViewById<TextView>(R.id.price_no).text =
                    "¥ 0"
                requireView().findViewById<TextView>(R.id.vip_sum).text =
                    "原价：¥ 0"
            } else {
                requireView().findViewById<TextView>(R.id.price_title).text = "应付："
                requireView().findViewById<TextView>(R.id.price_no).text =
                    "¥ 0"
                requireView().findViewById<TextView>(R.id.vip_sum).text =
                    "会员价：¥ 0"

            }
        } else {
            requireView().findViewById<TextView>(R.id.price_title).text = "应付："
            requireView().findViewById<TextView>(R.id.price_no).text =
                "¥ 0"
            requireView().findViewById<TextView>(R.id.vip_sum).text =
                "会员价：¥ 0"
        }
    }

    /**
     * Sets the zero-amount labels, attaches the adapter, and installs the select-all and pay
     * handlers; it must run after courseBean is parsed because those handlers read it.
     */
    private fun initView() {
        if (SportsApplication.isLogin()) {
            if (Gson().fromJson(
                    SPUtils.get(
                        requireActivity(),
                        "user",
                        ""
                    ).toString(),
                    UserBean::class.java
                ).isVip == 1
            ) {
                requireView().findViewById<TextView>(R.id.price_title).text = "会员价："
                requireView().findViewById<TextView>(R.id.price_no).text =
                    "¥ 0"
                requireView().findViewById<TextView>(R.id.vip_sum).text =
                    "原价：¥ 0"
            } else {
                requireView().findViewById<TextView>(R.id.price_title).text = "应付："
                requireView().findViewById<TextView>(R.id.price_no).text =
                    "¥ 0"
                requireView().findViewById<TextView>(R.id.vip_sum).text =
                    "会员价：¥ 0"
            }
        } else {
            requireView().findViewById<TextView>(R.id.price_title).text = "应付："
            requireView().findViewById<TextView>(R.id.price_no).text =
                "¥ 0"
            requireView().findViewById<TextView>(R.id.vip_sum).text =
                "会员价：¥ 0"
        }
        // The adapter starts on the current items list; rows arrive later through addData in
        // getSelectNewsDetail.
        adapter = VideoMenuAdapter(requireContext(), items)
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        if (rv != null) {
            val mLayoutManager = LinearLayoutManager(requireContext())
            mLayoutManager.isSmoothScrollbarEnabled = true
            mLayoutManager.isAutoMeasureEnabled = true
            rv.layoutManager = (mLayoutManager)
            rv.itemAnimator = (DefaultItemAnimator())
            rv.adapter = (adapter)
            rv.isNestedScrollingEnabled = (false)
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.select_iv_all_layout)
            .setOnClickListener {
                // Turning select-all off deselects every selectable row and empties both selection
                // lists.
                if (isFirstTime) {
                    isFirstTime = false
                    // Rows with selectedState 1 (free or already playable) are skipped here and in
                    // the selecting branch, so their locked icon and state never change.
                    adapter?.data?.filter { it.selectedState != 1 }?.onEach {
                        it.selected = false
                    }
                    selected.clear()
                    // selectedAll is emptied when deselecting, so nothing is left to pay for.
                    selectedAll.clear()
                    requireView().findViewById<ImageView>(R.id.select_iv_all)
                        .setImageResource(R.mipmap.noselected_light)
                    adapter?.notifyDataSetChanged()
                    clearPrice()
                } else {
                    // Turning select-all on marks every selectable row and fills selectedAll and
                    // selected with fresh lists of those rows. Later single taps then edit
                    // selected without touching selectedAll.
                    isFirstTime = true
                    adapter?.data?.filter { it.selectedState != 1 }?.onEach {
                        it.selected = true
                    }
                    selectedAll =
                        adapter?.data?.filter { it.selectedState != 1 }?.toMutableList()!!
                    selected.clear()
                    selected =
                        adapter?.data?.filter { it.selectedState != 1 }?.toMutableList()!!
                    requireView().findViewById<ImageView>(R.id.select_iv_all)
                        .setImageResource(R.mipmap.selected)
                    adapter?.notifyDataSetChanged()
                    // updateAllPrice totals selectedAll and then, since isFirstTime is now true,
                    // updatePrice overwrites the bar with the whole-set figures.
                    updateAllPrice()

                }

            }



        // Pay button: throttled to one accepted tap per second. Logged-out users are sent to the
        // login screen; otherwise the course id, title and chosen chapter ids go to
        // CoursePayActivity.
        requireView().findViewById<TextView>(R.id.goto_pay).setOnClickListener {
            if (!ClickThrottle.isOneSecondElapsed()) return@setOnClickListener
            if (!SportsApplication.isLogin()) {
                activity?.apply {
                    val intent = Intent()
                    intent.setClass(activity!!, LoginActivity::class.java)
                    startActivity(intent)
                }
                return@setOnClickListener
            }
            // With both selection lists empty the tap does nothing.
            if (!(selected.size > 0 || selectedAll.size > 0)) {

            } else {
                activity?.apply {
                    val intent = Intent()
                    intent.setClass(activity!!, CoursePayActivity::class.java)
                    intent.putExtra("curriculumId", courseIdLazy)
                    intent.putExtra("title", titleLazy)
                    // Whole-set purchase: chapter ids come from selectedAll and "buyAll" is true.
                    if (isFirstTime) {
                        chapterIds.clear()
                        selectedAll.onEach {
                            chapterIds.add(it.id)
                        }
                        intent.putExtra("buyAll", true)
                        // The cast succeeds because mutableListOf creates a java.util.ArrayList.
                        intent.putStringArrayListExtra("chapterIds", chapterIds as java.util.ArrayList<String>)
                        if (SportsApplication.isLogin()) {
                            if (Gson().fromJson(
                                    SPUtils.get(
                                        requireActivity(),
                                        "user",
                                        ""
                                    ).toString(),
                                    UserBean::class.java
                                ).isVip == 1
                            ) {
                                // A VIP user sends the set's VIP price as vipSum. A non-VIP user
                                // sends the full set price in both extras, so with price 99 both
                                // vipSum and priceSum carry 99.
                                intent.putExtra("vipSum", courseBean!!.priceVip)
                                intent.putExtra("priceSum", courseBean!!.price)

                            } else {
                                intent.putExtra("vipSum", courseBean!!.price)
                                intent.putExtra("priceSum", courseBean!!.price)

                            }

                        }

                    } else {
                        // Partial purchase: chapter ids come from selected and "buyAll" is false.
                        chapterIds.clear()
                        selected.onEach {
                            chapterIds.add(it.id)
                        }
                        intent.putStringArrayListExtra("chapterIds", chapterIds as java.util.ArrayList<String>)
                        intent.putExtra("buyAll", false)
                        if (SportsApplication.isLogin()) {
                            if (Gson().fromJson(
                                    SPUtils.get(
                                        requireActivity(),
                                        "user",
                                        ""
                                    ).toString(),
                                    UserBean::class.java
                                ).isVip == 1
                            ) {
                                // The totals come from choseAllCourse. With two chapters priced 10
                                // and 20 (VIP 5 and 8), a VIP user sends vipSum 13 and priceSum
                                // 30, and a non-VIP user sends 30 in both.
                                intent.putExtra("vipSum", vipSum)
                                intent.putExtra("priceSum", priceSum)
                            } else {
                                intent.putExtra("vipSum", priceSum)
                                intent.putExtra("priceSum", priceSum)
                            }
                        }
                    }
                    startActivity(intent)
                }

            }
        }
    }

    /**
     * Chapters the user has ticked one by one, or every selectable chapter after select-all.
     * Adapter taps add and remove the same bean objects.
     */
    var selected: MutableList<CourseVideoBean> = mutableListOf()
    /**
     * Snapshot of the selectable chapters taken when select-all is turned on; it is emptied when
     * select-all is turned off.
     */
    var selectedAll: MutableList<CourseVideoBean> = mutableListOf()
    /**
     * Guards the auto-play in getSelectNewsDetail so it happens only after the first successful
     * load, not after refreshes triggered by the broadcast.
     */
    private var isAll = true


    override fun getContentViewRes(): Int {
        return R.layout.fragment_videomenu_layout
    }

    /**
     * Pairs with the registration in onFragmentFirstVisible.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity!!.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(refreshCourseVideoListStateBroad)
        }
    }


    /**
     * Order matters: courseBean must exist before initView installs handlers that read it, and the
     * receiver is registered before the first load so a refresh broadcast can trigger a reload.
     */
    override fun onFragmentFirstVisible() {
        courseBean = CommonConfig.fromJson(
            courseBeanStrLazy,
            SpecialTtitlDetailVideo.DataBean::class.java
        )
        activity!!.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                refreshCourseVideoListStateBroad,
                IntentFilter("com.fl.livesports.refresh.course.videolist")
            )
        }
        initView()
        getSelectNewsDetail()
    }


    /**
     * Binds each chapter row. Type 1 rows only show title, price and a play icon. Type 0 rows also
     * have a selection toggle that edits selected and refreshes the totals.
     */
    inner class VideoMenuAdapter(
        context:
        Context, data: List<CourseVideoBean>
    ) : BaseMultiItemQuickAdapter<CourseVideoBean, BaseViewHolder>(data) {

        init {
            // The item type comes from CourseVideoBean.viewType; getSelectNewsDetail sets it to 1
            // for every row when all chapters are playable.
            addItemType(0, R.layout.course_video_item)
            addItemType(1, R.layout.pingpong_course_video_item)

        }

        override fun convert(
            helper: BaseViewHolder,
            item: CourseVideoBean?
        ) {
            when (helper.itemViewType) {
                1 -> {
                    helper.itemView.findViewById<TextView>(R.id.video_title).text =
                        item?.title

                    // The row currently playing has its title tinted red; a play tap clears the
                    // flag on all other rows first, so only one row is highlighted.
                    if (item?.isSelectedPlay!!) {
                        helper.itemView.findViewById<TextView>(R.id.video_title)
                            .setTextColor(
                                getResources().getColor(
                                    R.color.ball_red_txt_color,
                                    null
                                )
                            )
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.video_title)
                            .setTextColor(getResources().getColor(R.color.video_text_color, null))
                    }

                    // viewState 0 shows the trial icon and 1 the play icon; any other value leaves
                    // whatever image the recycled view already had.
                    when (item?.viewState?.value) {
                        0 -> {
                            helper.itemView.findViewById<ImageView>(R.id.video_play)
                                .setImageResource(R.mipmap.shikan) //试看
                        }
                        1 -> {
                            helper.itemView.findViewById<ImageView>(R.id.video_play)
                                .setImageResource(R.mipmap.bofang) //播放
                        }
                    }
                    helper.itemView.findViewById<TextView>(R.id.vip_price).visibility = View.VISIBLE
                    // pricType 1 shows the price with VIP free, 2 shows free and hides the VIP
                    // line, 3 shows both prices. Because vip_price is made visible just above, a
                    // recycled row hidden by case 2 shows again.
                    when (item?.pricType?.value) {
                        1 -> {
                            helper.itemView.findViewById<TextView>(R.id.price).text =
                                "¥${item!!.price}"
                            helper.itemView.findViewById<TextView>(R.id.vip_price).text =
                                "VIP免费"

                        }
                        2 -> {
                            helper.itemView.findViewById<TextView>(R.id.price).text =
                                "免费"
                            helper.itemView.findViewById<TextView>(R.id.vip_price)
                                .visibility = View.GONE
                            // A free chapter gets selectedState 1, which locks it out of selection
                            // and of the select-all lists.
                            item!!.selectedState = 1
                        }

                        3 -> {
                            helper.itemView.findViewById<TextView>(R.id.price).text =
                                "¥${item!!.price}"
                            helper.itemView.findViewById<TextView>(R.id.vip_price).text =
                                "VIP¥${item!!.priceVip}"
                        }



                    }
                    // Throttled play tap: hides the host's image, moves the playing highlight to
                    // this row, redraws all rows and requests the URL. The activity cast assumes
                    // the host is CourseDetailActivity.
                    helper.itemView.findViewById<ImageView>(R.id.video_play).setOnClickListener {
                        if (ClickThrottle.isOneSecondElapsed()) {
                            (activity as CourseDetailActivity).hideImage()
                            adapter?.data?.onEach {
                                it.isSelectedPlay = false
                            }
                            item!!.isSelectedPlay = true
                            adapter?.notifyDataSetChanged()
                            getPlayVDO(item!!)
                        }
                    }
                }

                // Selectable row layout; same title, icon and price rules as type 1, plus the
                // selection toggle.
                0 -> {
                    helper.itemView.findViewById<TextView>(R.id.video_title).text =
                        item?.title
                    if (item?.isSelectedPlay!!) {
                        helper.itemView.findViewById<TextView>(R.id.video_title)
                            .setTextColor(
                                getResources().getColor(
                                    R.color.ball_red_txt_color,
                                    null
                                )
                            )
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.video_title)
                            .setTextColor(getResources().getColor(R.color.video_text_color, null))
                    }

                    when (item?.viewState?.value) {
                        0 -> {
                            helper.itemView.findViewById<ImageView>(R.id.video_play)
                                .setImageResource(R.mipmap.shikan) //试看
                        }
                        1 -> {
                            // length drops by one each time a playable row is bound, never below
                            // zero, so playable rows are taken out of the count that select-all is
                            // compared against.
                            if (length > 0)
                                length -= 1
                            helper.itemView.findViewById<ImageView>(R.id.video_play)
                                .setImageResource(R.mipmap.bofang) //播放
                            // An already playable chapter is also locked against selection.
                            item!!.selectedState = 1
                        }


                    }
                    helper.itemView.findViewById<TextView>(R.id.vip_price).visibility = View.VISIBLE
                    when (item?.pricType?.value) {
                        1 -> {
                            helper.itemView.findViewById<TextView>(R.id.price).text =
                                "¥${item!!.price}"
                            helper.itemView.findViewById<TextView>(R.id.vip_price).text =
                                "VIP免费"

                        }
                        2 -> {
                            helper.itemView.findViewById<TextView>(R.id.price).text =
                                "免费"
                            helper.itemView.findViewById<TextView>(R.id.vip_price)
                                .visibility = View.GONE
                            item!!.selectedState = 1
                        }

                        3 -> {
                            helper.itemView.findViewById<TextView>(R.id.price).text =
                                "¥${item!!.price}"
                            helper.itemView.findViewById<TextView>(R.id.vip_price).text =
                                "VIP¥${item!!.priceVip}"
                        }

                    }
                    // Locked rows show the selected2 icon; the others show selected or unselected
                    // according to their own selected flag.
                    if (item != null && item!!.selectedState == 1) {
                        helper.itemView.findViewById<ImageView>(R.id.select_iv)
                            .setImageResource(R.mipmap.selected2)
                    } else {
                        helper.itemView.findViewById<ImageView>(R.id.select_iv)
                            .setImageResource(if (item!!.selected) R.mipmap.selected else R.mipmap.noselected_light)
                    }
                    // Tapping the toggle on a locked row does nothing. Otherwise it flips the
                    // bean's flag, adds the bean to or removes it from selected, and updates only
                    // this row's icon.
                    helper.itemView.findViewById<ImageView>(R.id.select_iv).setOnClickListener {
                        if (item!!.selectedState == 1) return@setOnClickListener
                        if (!item!!.selected) {
                            item!!.selected = true
                            selected.add(item)
                            helper.itemView.findViewById<ImageView>(R.id.select_iv)
                                .setImageResource(R.mipmap.selected)
                        } else {
                            item!!.selected = false
                            selected.remove(item)
                            helper.itemView.findViewById<ImageView>(R.id.select_iv)
                                .setImageResource(R.mipmap.noselected_light)
                        }
                        // Recomputes totals and may switch select-all on or off depending on
                        // whether the selection now matches length.
                        choseAllCourse()

                    }
                    helper.itemView.findViewById<ImageView>(R.id.video_play).setOnClickListener {
                        if (ClickThrottle.isOneSecondElapsed()) {
                            (activity as CourseDetailActivity).hideImage()
                            adapter?.data?.onEach {
                                it.isSelectedPlay = false
                            }
                            item!!.isSelectedPlay = true
                            adapter?.notifyDataSetChanged()
                            getPlayVDO(item!!)
                        }
                    }
                }
            }

        }

    }


    /**
     * Fetches the playback URL for one chapter and starts playback in the host activity. With no
     * network it only shows a toast.
     */
    fun getPlayVDO(item: CourseVideoBean?) {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            ToastUtils.showShort("网络不给力")
            return
        }
        // Gson returns null for an empty stored string, but user.id is read only on the logged-in
        // path.
        val user = Gson().fromJson(
            SPUtils.get(
                activity!!, "user", ""
            ).toString(), UserBean::class.java
        )
        // Logged-out requests send an empty user id.
        val req = if (SportsApplication.isLogin()) RequestCourseDetail(
            item?.id!!,
            user.id
        ) else RequestCourseDetail(
            item?.id!!,
            ""
        )
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0//cl/palyVdo", Gson().toJson(req), object :
            ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {

                if (response.code == 200) {
                    // response.data holds a JSON string that is parsed a second time into the
                    // typed response.
                    val data =
                        Gson().fromJson<ResponseColumnVDODataBean>(
                            response.data as String,
                            ResponseColumnVDODataBean::class.java
                        )
                    logE(data)
                    if (data.data != null) {
                        if (data.data.content.size > 0) {
                            // Only the first content entry is used as the playback URL. If the
                            // host is not a CourseDetailActivity, for example after the fragment
                            // detaches and activity is null, the callback returns without playing.
                            val url = data.data.content[0] as PlayBackUrl?
                            (activity as? CourseDetailActivity ?: return).play(
                                url?.url!!,
                                item!!.title,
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
                    // Any non-200 code is shown to the user as the bare number.
                    ToastUtils.showShort(response.code.toString())
                }


            }

            // Request failures are logged and reported with a generic toast.
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                ToastUtils.showShort("获取播放地址失败")
            }

        })


    }

    /**
     * Rebuilds priceSum and vipSum from selected and redraws the bar. For example, chapters priced
     * 10 and 20 with VIP prices 5 and 8 give priceSum 30 and vipSum 13, and a VIP user sees 13
     * with 30 as the original price.
     */
    private fun choseAllCourse() {
        priceSum = 0.0.toDouble()
        vipSum = 0.0.toDouble()
        selected.onEach {
            priceSum += it.price
            vipSum += it.priceVip
        }

        if (SportsApplication.isLogin()) {
            if (Gson().fromJson(
                    SPUtils.get(
                        requireActivity(),
                        "user",
                        ""
                    ).toString(),
                    UserBean::class.java
                ).isVip == 1
            ) {
                requireView().findViewById<TextView>(R.id.price_title).text = "会员价："
                requireView().findViewById<TextView>(R.id.price_no).text =
                    "¥ ${vipSum}"
                requireView().findViewById<TextView>(R.id.vip_sum).text =
                    "原价：¥ ${priceSum}"
            } else {
                requireView().findViewById<TextView>(R.id.price_title).text = "应付："
                requireView().findViewById<TextView>(R.id.price_no).text =
                    "¥ ${priceSum}"
                requireView().findViewById<TextView>(R.id.vip_sum).text =
                    "会员价：¥ ${vipSum}"

            }
        } else {
            requireView().findViewById<TextView>(R.id.price_title).text = "应付："
            requireView().findViewById<TextView>(R.id.price_no).text =
                "¥ ${priceSum}"
            requireView().findViewById<TextView>(R.id.vip_sum).text =
                "会员价：¥ ${vipSum}"
        }

        // The pay button turns red when something is selected and gray when nothing is.
        if (selected.size > 0) {
            requireView().findViewById<TextView>(R.id.goto_pay).text = "结算"
            requireView().findViewById<TextView>(R.id.goto_pay)
                .setBackgroundColor(resources.getColor(R.color.color_F20000))
        } else {
            requireView().findViewById<TextView>(R.id.goto_pay).text = "结算"
            requireView().findViewById<TextView>(R.id.goto_pay)
                .setBackgroundColor(resources.getColor(R.color.color_999999))
        }

        // When the selection size equals length, select-all turns on and updatePrice replaces the
        // summed figures with whole-set prices. Once length has dropped to zero, an empty
        // selection also matches.
        if (selected.size == length) {
            isFirstTime = true
            requireView().findViewById<ImageView>(R.id.select_iv_all)
                .setImageResource(R.mipmap.selected)
            updatePrice()
        } else {
            isFirstTime = false
            requireView().findViewById<ImageView>(R.id.select_iv_all)
                .setImageResource(R.mipmap.noselected_light)
        }
    }

    /**
     * Totals over selectedAll. It always writes the non-VIP labels first, then calls updatePrice,
     * which overwrites the bar with whole-set figures because callers set isFirstTime to true
     * beforehand. The sums are still kept in priceSum and vipSum.
     */
    private fun updateAllPrice() {
        priceSum = 0.0.toDouble()
        vipSum = 0.0.toDouble()
        selectedAll.onEach {
            priceSum += it.price
            vipSum += it.priceVip
        }
        requireView().findViewById<TextView>(R.id.price_title).text = "应付："
        requireView().findViewById<TextView>(R.id.price_no).text =
            "¥ ${(priceSum)}"
        requireView().findViewById<TextView>(R.id.vip_sum).text =
            "会员价：¥ ${(vipSum)}"

        if (selectedAll.size > 0) {
            requireView().findViewById<TextView>(R.id.goto_pay).text = "结算"
            requireView().findViewById<TextView>(R.id.goto_pay)
                .setBackgroundColor(resources.getColor(R.color.color_F20000))
        } else {
            requireView().findViewById<TextView>(R.id.goto_pay).text = "结算"
            requireView().findViewById<TextView>(R.id.goto_pay)
                .setBackgroundColor(resources.getColor(R.color.color_999999))
        }
        updatePrice()

    }

    /**
     * Loads the chapter list for the course and chapter from the arguments and rebuilds the
     * adapter's rows. The first visit and every refresh broadcast call it.
     */
    fun getSelectNewsDetail() {

        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            ToastUtils.showShort("网络不给力")
            return
        }

        // The user id comes from the stored profile only when logged in; otherwise an empty id is
        // sent.
        val params = if (SportsApplication.isLogin()) {
            RequestNewCourseDetail(
                courseIdLazy,
                Gson().fromJson(
                    SPUtils.get(
                        requireContext(),
                        "user",
                        ""
                    ) as String,
                    UserBean::class.java
                ).id,
                chapterIdLazy
            )

        } else {
            RequestNewCourseDetail(
                courseIdLazy,
                "",
                chapterIdLazy
            )
        }

        HttpClient.postJson(
            "https://api.sportsapp.example/sport-api/v2.3.0/cl/queryChapterPages",
            Gson().toJson(params),
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    // The response can arrive after the view is destroyed, and the code below uses
                    // requireView, so a null view ends the callback.
                    if (view == null) return
                    if (response.code == 200) {

                        val data =
                            Gson().fromJson<ResponseCourseVideoListBean>(
                                response.data as String,
                                ResponseCourseVideoListBean::class.java
                            )
                        // items and length are replaced before the adapter is cleared and
                        // refilled, so the selection checks use the new count.
                        items = data.data
                        length = data.data.size
                        // Old rows are dropped before the new ones are added, so a refresh never
                        // duplicates chapters.
                        adapter?.data?.clear()
                        val viewState = items.filter {
                            it.viewState.value == 1
                        }
                        // Every chapter is already playable: use the plain item layout and hide the purchase bar
                        if (viewState.size == items.size) {
                            items.onEach {
                                it.viewType = 1
                            }
                            requireView().findViewById<ViewGroup>(R.id.bottom_view).visibility =
                                View.GONE
                            adapter?.addData(items)
                        } else {
                            adapter?.addData(items)
                        }

                        // Only on the first successful load, each chapter flagged live is
                        // highlighted and a playback request is sent for it.
                        if (items.size > 0 && isAll) {
                            isAll = false;
                            items.onEach {
                                if (it.live) {
                                    it.isSelectedPlay = true
                                    (activity as CourseDetailActivity).hideImage()
                                    getPlayVDO(it)
                                }
                            }
                        }

                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    ToastUtils.showShort("网络不给力")
                }


            }
        )

    }



    /**
     * Reloads the chapter list whenever the local broadcast registered in onFragmentFirstVisible
     * arrives.
     */
    inner class RefreshCourseVideoListStateBroad : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            logE("courseVideomenufragment 课程刷新")
            getSelectNewsDetail()
        }

    }

    /**
     * The listener lives in the companion object, so one instance is shared by all fragments of
     * this class; each call to updateVdoUrlRefresh replaces the previous listener.
     */
    companion object {
        var vdoUrlRefresh: TwoStringListener? = null

        fun updateVdoUrlRefresh(vDOUrlRefresh: TwoStringListener) {
            vdoUrlRefresh = vDOUrlRefresh


        }
    }

}

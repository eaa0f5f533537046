/*
 * Shows a home screen whose tabs come from a column list fetched from the server, building one
 * child fragment per column inside a ViewPager linked to a SlidingTabLayout. Once the fragment is
 * first visible, it wires the search, retry and sign-in buttons and calls getSubjectColumn. A
 * successful fetch fills subjectColumnList and only then calls initViewPage, so the list must be
 * set before the pager is built. Failures hide the progress bar and show a retry text whose click
 * repeats the same fetch. Tab changes, scrolling, resume and pause send analytics events or pause
 * video playback.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.BindingPhoneActivity
import com.fl.livesports.activity.IntegralControlActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.SearchActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.IsBingPhone
import com.fl.livesports.model.ResponseBooleanDataBean
import com.fl.livesports.model.SubjectColumnBean
import com.fl.livesports.model.SubjectColumnList
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.ScreenUtils2
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.logE
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import okhttp3.Request
import java.util.ArrayList

/**
 * @desc  首页二版样式
 */
class HomeSecondVersionFragment : LazyLoadBaseFragment() {
    /**
     * Columns from the last successful fetch, in server order; pager page i and tab i both read
     * index i. It starts empty, so the adapter reports zero pages until a fetch succeeds.
     */
    private var subjectColumnList: List<SubjectColumnBean> = ArrayList()

    override fun getContentViewRes(): Int = R.layout.fragment_home_second_version_layout


    /**
     * Pushes the header down by the status bar height so it is not drawn under the status bar. The
     * new params replace the layout's own, giving full width, wrapped height and a top margin
     * only.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val margin: Int = ScreenUtils2.getStatusBarHeight()
        val layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, margin, 0, 0)
        requireView().findViewById<LinearLayout>(R.id.HomeSecondVersion).layoutParams =
            layoutParams
    }

    /**
     * Wires every listener first and starts the column fetch last, so the retry text is already
     * clickable if that first fetch fails.
     */
    override fun onFragmentFirstVisible() {
        requireView().findViewById<View>(R.id.go_search).setOnClickListener {
            // Unlike the retry and sign-in buttons, search is not throttled, so each tap sends
            // this event and starts SearchActivity.
            MobclickAgent.onEventObject(activity!!, "10016", hashMapOf<String, Any>("首页搜索点击" to "1"))

            activity?.let {

                val intent = Intent().apply {
                    setClass(requireContext(), SearchActivity::class.java)
                }
                it.startActivity(intent)
            }
        }
        requireView().findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            // ClickThrottle gates the retry, so taps it rejects do not start overlapping fetches.
            if (ClickThrottle.isOneSecondElapsed()) {
                getSubjectColumn()
            }
        }
        requireView().findViewById<ImageView>(R.id.icon_integral_sign).setOnClickListener {
            // The event is sent on every tap, including taps the throttle below then ignores.
            MobclickAgent.onEventObject(activity!!, "10015", hashMapOf<String, Any>("首页签到点击" to "1"))

            if (ClickThrottle.isOneSecondElapsed()) {
                // Users who are not logged in go straight to LoginActivity and no server check is
                // made.
                if (!SportsApplication.isLogin()) {
                    val intent = Intent().apply {
                        setClass(activity, LoginActivity::class.java)
                    }
                    startActivity(intent)
                } else {
                    //检查绑定手机号
                    val string = SPUtils[activity!!, "user", ""].toString()
                    // The user id is read from the UserBean JSON saved under the "user" preference
                    // key and sent with IsBingPhone to ask whether a phone is bound.
                    val id = Gson().fromJson(
                        string,
                        UserBean::class.java
                    ).id
                    val isBingPhone = IsBingPhone(id, "00")
                    val jsonParams = Gson().toJson(isBingPhone)
                    HttpClient.post(
                        "https://api.sportsapp.example/sport-api/v2.3.0/us/bind/one",
                        jsonParams,
                        object : ResultCallback<BaseData>() {
                            override fun onSuccess(response: BaseData) {
                                // A non-200 code, like onError below, produces no toast and no
                                // navigation, so the tap has no visible effect.
                                if (response.code == 200) {
                                    // The response data is itself a JSON string, parsed a second
                                    // time into ResponseBooleanDataBean: ok says whether the
                                    // request succeeded and data picks the screen to open.
                                    val json = response.data as String
                                    val booleanDataBean =
                                        Gson().fromJson(json, ResponseBooleanDataBean::class.java)
                                    if (booleanDataBean.ok) {

                                        // data true opens IntegralControlActivity with the string
                                        // extra "user" set to "true"; false opens
                                        // BindingPhoneActivity with the boolean extra "flag" set
                                        // to true.
                                        if (booleanDataBean.data) {

                                            startActivity(
                                                Intent()
                                                    .setClass(
                                                        requireActivity(),
                                                        IntegralControlActivity::class.java
                                                    ).putExtra("user", "true")
                                            )
                                        } else {

                                            startActivity(
                                                Intent(
                                                    activity!!,
                                                    BindingPhoneActivity::class.java
                                                ).putExtra("flag", true)
                                            )
                                        }
                                    } else {
                                        // When ok is false, the server's message is shown as a
                                        // toast.
                                        ToastUtils.showToast(activity!!, booleanDataBean.msg)
                                    }
                                }
                            }

                            override fun onError(request: Request, e: java.lang.Exception) {

                            }

                        })
                }
            }
        }
        getSubjectColumn()
    }

    /**
     * Fetches the column list. Offline, it returns before any request is made. The offline case, a
     * non-200 code and a request error all hide the spinner and show the retry text, so each
     * failure leaves the retry text available.
     */
    fun getSubjectColumn() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            //外部点击刷新
            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
            UtilCodeToastUtils.showShort(R.string.no_net)
            return
        }
        HttpClient.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/column/getColumn",
            "0",
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        // Hiding the whole loading_layout removes both the spinner and the retry
                        // text at once.
                        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility =
                            View.GONE
                        val data = response.data as String
                        val resultModel =
                            Gson().fromJson(data, SubjectColumnList::class.java)
                        // The list has to be assigned before initViewPage, which reads it for the
                        // page count, titles and fragments.
                        subjectColumnList = resultModel.data!!
                        // Each column with pageType 3 writes its id to the "liveTabId" preference;
                        // if several match, the last one in the list wins.
                        for (bean in subjectColumnList) {
                            if (bean.pageType == 3) {
                                //直播
                                SPUtils.put(activity, "liveTabId", bean.id)
                            }
                        }
                        initViewPage()
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility =
                            View.GONE
                        //外部点击刷新
                        requireView().findViewById<TextView>(R.id.loading_refresh).visibility =
                            View.VISIBLE
                        UtilCodeToastUtils.showShort(R.string.no_net)
                        logE(response.code.toString())
                    }
                }

                override fun onError(request: Request, e: java.lang.Exception) {
                    logE(e)
                    requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility =
                        View.GONE
                    //外部点击刷新
                    requireView().findViewById<TextView>(R.id.loading_refresh).visibility =
                        View.VISIBLE
                    UtilCodeToastUtils.showShort(R.string.no_net)
                }
            })
    }

    /**
     * Builds the adapter over subjectColumnList and links it to the tab layout. getItem creates a
     * new child fragment chosen by the column's pageType and usually passes the column id as "url"
     * and its name as "name".
     */
    private fun initViewPage() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewpage)
        viewPager.adapter = object : androidx.fragment.app.FragmentStatePagerAdapter(
            childFragmentManager,
            1
        ) {
            override fun getItem(position: Int): Fragment {
                val fragment: Fragment
                // For example, a column with pageType 4 gets PubWebViewFragment with linkUrl, not
                // id, as its "url". Types 6 and 7 get no arguments, and 5 or any unlisted type
                // falls to DefaultColumnFragment with id and name.
                when (subjectColumnList[position].pageType) {
                    0 -> {
                        fragment = PingPongCourseFragment()
                        val b = Bundle()
                        b.putString("url", subjectColumnList[position].id)
                        fragment.arguments = b
                    }

                    1 -> {
                        //公共栏目页
                        fragment = PublicFragment()
                        val b = Bundle()
                        b.putString("url", subjectColumnList[position].id)
                        b.putString("name", subjectColumnList[position].name)
                        fragment.arguments = b
                    }

                    2 -> {
                        //新闻
                        fragment = ColumnNewsFragment()
                        val b = Bundle()
                        b.putString("url", subjectColumnList[position].id)
                        b.putString("name", subjectColumnList[position].name)
                        fragment.arguments = b
                    }

                    // newInstance receives the name, then the id, each passed through toString.
                    3 ->                         //直播
                        fragment = LiveSportsFragment.newInstance(
                            subjectColumnList[position].name.toString(),
                            subjectColumnList[position].id.toString()
                        )!!
                    4 -> {
                        //H5
                        fragment = PubWebViewFragment()
                        val b = Bundle()
                        b.putString("url", subjectColumnList[position].linkUrl)
                        fragment.arguments = b
                    }

                    6 ->                         //话题
                        fragment = TopicFragment()

                    7 ->
                        fragment = ExtraColumnFragment()

                    // Type 8 reuses ColumnNewsFragment with the same arguments as type 2, plus a
                    // "type" of "08", which is the only argument that differs.
                    8 -> {
                        fragment = ColumnNewsFragment()
                        val c = Bundle()
                        c.putString("url", subjectColumnList[position].id)
                        c.putString("name", subjectColumnList[position].name)
                        c.putString("type", "08")
                        fragment.arguments = c
                    }

                    else -> {
                        fragment = DefaultColumnFragment()
                        val d = Bundle()
                        d.putString("url", subjectColumnList[position].id)
                        d.putString("name", subjectColumnList[position].name)
                        fragment.arguments = d
                    }
                }
                return fragment
            }

            // The count follows the list, so an empty column list gives a pager with no pages and
            // no tabs.
            override fun getCount(): Int {
                return subjectColumnList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // 生成ViewPager的Title
                return subjectColumnList[position].name
            }
        }
        // 关联viewpager
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.viewpage))
        // Setting the offscreen limit to the column count keeps pages on both sides of the current
        // one alive. With 6 columns, no page is destroyed while swiping.
        requireView().findViewById<ViewPager>(R.id.viewpage).offscreenPageLimit =
            subjectColumnList.size
        requireView().findViewById<ViewPager>(R.id.viewpage).currentItem = 0
        // Tab 0 is styled by hand at 19sp bold because ViewPager does not call onPageSelected for
        // the initial item, and the listener is added only afterwards. The guard avoids asking for
        // a title view when there are no tabs.
        if (subjectColumnList.isNotEmpty()) {
            requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0)
                .setTypeface(Typeface.DEFAULT_BOLD)
            requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).textSize = 19f
        }
        //tablayout 监听
        requireView().findViewById<ViewPager>(R.id.viewpage).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The event is picked by page position, not by the column's pageType. Positions 0,
                // 2, 6 and 7 each have their own event, position 1 sends none, and every other
                // position shares one event.
                when (position) {
                    0 -> {
                        MobclickAgent.onEventObject(
                            activity!!,
                            "10005",
                            hashMapOf<String, Any>("栏目乒乓有约点击" to "1")
                        )
                    }

                    6 -> {
                        MobclickAgent.onEventObject(
                            activity!!,
                            "10004",
                            hashMapOf<String, Any>("栏目教学点击" to "1")
                        )
                    }

                    7 -> {
                        MobclickAgent.onEventObject(
                            activity!!,
                            "10003",
                            hashMapOf<String, Any>("栏目俱乐部点击" to "1")
                        )
                    }

                    1 -> {

                    }

                    2 -> {
                        MobclickAgent.onEventObject(
                            activity!!,
                            "10002",
                            hashMapOf<String, Any>("栏目视频点击" to "1")
                        )
                    }

                    else -> {
                        MobclickAgent.onEventObject(
                            activity!!,
                            "10006",
                            hashMapOf<String, Any>("栏目乒器库点击" to "1")
                        )
                    }
                }
                // Restyles every tab on each selection, setting the selected tab to 19sp bold and
                // all others to 15sp regular, which matches the initial styling of tab 0.
                for (i in 0 until requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount) {
                    if (position == i) {
                        val view =
                            requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
                                .getTitleView(position)
                        view.textSize = 19f
                        view.typeface = Typeface.DEFAULT_BOLD
                    } else {
                        val view =
                            requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(i)
                        view.textSize = 15f
                        view.typeface = Typeface.DEFAULT
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Runs on every scroll callback and pauses any playing Jzvd video, so playback
                // stops while the user swipes between columns.
                Jzvd.goOnPlayOnPause()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * MobclickAgent session tracking is paired with onPause below. Each resume also logs a display
     * event, so returning to this screen counts again.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(activity!!)
        MobclickAgent.onEventObject(activity!!, "10001", hashMapOf<String, Any>("首页展示" to "1"))
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity!!)
    }
}

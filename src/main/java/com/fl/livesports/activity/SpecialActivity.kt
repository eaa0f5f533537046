/*
 * Shows a news special: a collapsing header built from a NewsBean passed as JSON in the launching
 * intent, with a list of the special's articles below it that is fetched page by page. onCreate
 * parses the intent, wires the app bar, the list and the refresh layout, fills the header, then
 * requests page one. Each later page is requested only when the user drags to load more.
 * selectSpecialNewsPage and its callback share currentPage and the adapter, and the page advances
 * only after a successful response. Moving the app bar restyles the toolbar, and Jzvd players are
 * released on pause and may consume the back press.
 */
package com.fl.livesports.activity

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JZUtils
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.adapter.NewsAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.RequestSpecialPageList
import com.fl.livesports.model.ResponseColumnDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.logE
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.math.abs
import okhttp3.Request

/**
 * Registers itself as the offset listener of its own app bar so the toolbar can change look as the
 * header collapses.
 */
class SpecialActivity : BaseAppActivity(), AppBarLayout.OnOffsetChangedListener {

    override fun onBackPressed() {
        // The back press is consumed, and the activity stays open, whenever Jzvd.backPress() returns true.
        if (!Jzvd.backPress()) {
            super.onBackPressed()
        }
    }

    /**
     * Id of the special, copied from the parsed NewsBean and sent with every page request.
     */
    var specialId = ""
    /**
     * Holds only the most recently received page; the adapter keeps the accumulated list through
     * addData.
     */
    var items: List<NewsBean> = ArrayList()
    private var adapter: NewsAdapter? = null
    private var news: NewsBean? = null
    /**
     * Next page to request, starting at 1. It is advanced only after a page arrives with code 200,
     * so a failed load retries the same page.
     */
    private var currentPage: Int = 1
    private var maskColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.special_layout)

        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        }

        // From Lollipop on, the root container gets a listener that consumes the system window
        // insets instead of letting the view apply them itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.root_container_layout), WindowInsetsListener());
        }

        var intent = getIntent()
        var special = intent.getStringExtra("special")
        // The "special" extra must be NewsBean JSON with a non-null id; otherwise the !! on the
        // next line throws and the activity fails to start.
        news = CommonConfig.fromJson(special, NewsBean::class.java)
        specialId = news?.id!!
        val curAppbar = findViewById<AppBarLayout>(R.id.appbar_layout)
        curAppbar.addOnOffsetChangedListener(this)

        findViewById<ImageView>(R.id.nav_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The adapter starts from the empty items list, and pages are appended to it later.
        adapter = NewsAdapter(this, items)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@SpecialActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = this@SpecialActivity.adapter

        }

        // Pull-to-refresh and automatic loading at the list end are both off, so pages after the
        // first load only when the user drags up to load more; the refresh listener does nothing.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(NoOpLoadMoreListener)
        // Reads currentPage at call time, and the success callback has already advanced it to the
        // next page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(OnLoadMoreListener { selectSpecialNewsPage(currentPage) })

        bindHeader()
        selectSpecialNewsPage(currentPage)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops and releases every Jzvd player.
        Jzvd.releaseAllVideos()
    }


    private fun bindHeader() {
        var url = ""
        // Uses the first back image's URL when that list is non-empty; otherwise url stays empty.
        // Both branches run the same Glide chain, with the default big icon as placeholder and
        // error image.
        if ((news!!.backImg?.content?.size ?: 0) > 0) {
            url = news!!.backImg!!.content!![0].url.toString()
            GlideHelper.with(findViewById<ImageView>(R.id.iv)).load(url).centerCrop().error(R.mipmap.default_big_icon).placeholder(R.mipmap.default_big_icon).into(findViewById<ImageView>(R.id.iv))
        } else {
            GlideHelper.with(findViewById<ImageView>(R.id.iv)).load(url).centerCrop().error(R.mipmap.default_big_icon).placeholder(R.mipmap.default_big_icon).into(findViewById<ImageView>(R.id.iv))
        }
        findViewById<TextView>(R.id.special_title).setText(news!!.title.toString())
        findViewById<TextView>(R.id.special_small_title).setText(news!!.summary.toString())
    }


    /**
     * Switches the toolbar between an expanded look (blank title, no scrim, special back icon) and
     * a collapsed look (special title, scrim drawable, plain back icon), depending on how far the
     * bar has scrolled.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        var offset = abs(verticalOffset);

        val totalScrollRange = appBarLayout?.totalScrollRange
        val color = Color.argb(offset, Color.red(maskColor), Color.green(maskColor), Color.blue(maskColor))
        val color2 = Color.argb(offset * 2, Color.red(maskColor), Color.green(maskColor), Color.blue(maskColor))
        val color3 = Color.argb((200 - offset).let { if (it < 0) 0 else it } * 2, Color.red(maskColor), Color.green(maskColor), Color.blue(maskColor))

        if (0 == verticalOffset) {       // 完全展开状态下
            findViewById<TextView>(R.id.navi_title).setText("  ")
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).contentScrim = null
            findViewById<ImageView>(R.id.nav_back).setImageResource(R.mipmap.nav_back_special)
        } else {
            var swipeRefreshLayoutInt = abs(verticalOffset)
            // The collapsed look starts at seven ninths of the scroll range, in integer math. For
            // example, with totalScrollRange 450 the threshold is 350, so an offset of -360
            // collapses and -300 does not.
            if (swipeRefreshLayoutInt >= appBarLayout!!.totalScrollRange * 7 / 9) {
                findViewById<TextView>(R.id.navi_title).setText(news!!.title.toString())
                findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).setContentScrimResource(R.drawable.special_appbarlayout_bg)
                findViewById<ImageView>(R.id.nav_back).setImageResource(R.mipmap.nav_back)
            } else {
                findViewById<TextView>(R.id.navi_title).setText("  ")
                findViewById<ImageView>(R.id.nav_back).setImageResource(R.mipmap.nav_back_special)
                findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).contentScrim = null
            }
        }

    }


    // 获得View显示了百分之多少
    fun getViewVisiblePercent(v: View?): Float {
        // Divides the visible height by the full height, using the rect that getLocalVisibleRect
        // fills. A null view, or one with no visible part, gives 0. For example, 150 of 300 pixels
        // visible gives 0.5.
        if (v == null) {
            return 0f
        }
        val height = v.height.toFloat()
        val r = Rect()
        if (!v.getLocalVisibleRect(r)) {
            return 0f
        }
        return (r.bottom - r.top).toFloat() / height
    }

    /**
     * Scans child indexes 0 through end - first, so first 3 and end 5 check children 0, 1 and 2.
     * The first fully visible Jzvd player ends the scan. It is started by clicking its start
     * button only on Wi-Fi, so later players are never tried, even when not on Wi-Fi.
     */
    fun onScrollPlayVideo(recyclerView: androidx.recyclerview.widget.RecyclerView, first: Int, end: Int) {
        val mStartWith = end - first
        val index = 0
        until@
        for (i in index..mStartWith) {
            val childAt = recyclerView.getChildAt(i)
            val jzvdStd = childAt.findViewById<View>(R.id.player)
            if (jzvdStd != null && jzvdStd is Jzvd) {
                // 视频完全显示则播放
                if (getViewVisiblePercent(jzvdStd) == 1.0f) {
                    // 执行播放
                    if (JZUtils.isWifiConnected(applicationContext)) {
                        jzvdStd.startButton.performClick()
                    }
                    break@until
                }
            }
        }
    }

    /**
     * A position below 0 means no player is tracked. Otherwise the video is released when it sits
     * at or before the first visible item, or at or after the one before the last, and less than
     * percent of it shows. For example, with items 4 to 9 visible and percent 0.5, a player at 8
     * showing 0.3 is released, while one at 6 is left alone.
     */
    fun onScrollReleaseAllVideos(currentFirstVisible: Int, currentLastVisible: Int, percent: Float) {
        // 当前播放的位置
        val position = Jzvd.CURRENT_JZVD.positionInList
        if (position >= 0) {
            if (position <= currentFirstVisible || position >= currentLastVisible - 1) {
                if (getViewVisiblePercent(Jzvd.CURRENT_JZVD) < percent) {
                    // 滑出上面或下面时释放
                    Jzvd.releaseAllVideos()
                }
            }
        }
    }

    fun selectSpecialNewsPage(page: Int) {

        // Without a network the request is skipped and the refresh layout is not told to finish.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(R.string.no_net)
            return
        }
        // 10 is the page size here, and the callback treats a page shorter than 10 as the last
        // one.
        val webService = RequestSpecialPageList(specialId, 10, page)
        val requestJson = Gson().toJson(webService)

        HttpClient.post("https://api.sportsnews.example/sport-api/v2.3.0/news/selectSpecialNewsPage", requestJson, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                logE(e)
                ToastUtils.showShort(R.string.no_net)
                // Ends the load-more animation. currentPage is unchanged, so the next drag asks
                // for the same page.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {

                    // The data field arrives as a JSON string and is parsed a second time into the
                    // column bean.
                    var colData: ResponseColumnDataBean? = Gson().fromJson(response.data as String, ResponseColumnDataBean::class.java)

                    // Maps type 0 to 5 or 6, and type 2 to 7 or 8, for appStyle 1 or 2; other
                    // types and styles keep their value. For example, type 2 with appStyle 2
                    // becomes 8.
                    for (item in colData!!.data) {
                        if (item.type?.value == 0) {
                            if (item.appStyle == 1) {
                                item.type?.value = 5
                            } else if (item.appStyle == 2) {
                                item.type?.value = 6
                            }
                        } else if (item.type?.value == 2) {
                            if (item.appStyle == 1) {
                                item.type?.value = 7
                            } else if (item.appStyle == 2) {
                                item.type?.value = 8
                            }
                        }
                    }

                    items = colData.data
                    // Both branches append; only the first page also finishes the refresh state.
                    if (currentPage == 1) {
                        adapter?.addData(items)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        adapter?.addData(items)
                    }

                    // finishLoadMore(200, true, true) ends loading after 200 ms as a success and
                    // marks that there is no more data. A full page leaves load-more open.
                    if (items.size < 10) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200, true, true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    currentPage += 1
                } else {
                    // A non-200 code is shown raw in a toast, and the page is not advanced.
                    ToastUtils.showShort(response.code.toString())
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
        })

    }

    /**
     * Returns the insets with the system window part consumed, so the root view does not apply
     * them itself.
     */
    private class WindowInsetsListener() : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat?): WindowInsetsCompat {
            return insets!!.consumeSystemWindowInsets()
        }
    }

    /**
     * Handed to setOnRefreshListener; refresh is disabled, and onRefresh does nothing.
     */
    private object NoOpLoadMoreListener : OnRefreshListener {
        override fun onRefresh(it: RefreshLayout) {}
    }
}

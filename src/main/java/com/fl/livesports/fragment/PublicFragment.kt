/*
 * Shows one news column as a pull-to-refresh RecyclerView, with a rotating top banner and ads
 * mixed into the list. On first visibility, prepareBanner inflates the header, empty and error
 * views, and prepareAdapter then wires the list and calls autoRefresh. Each refresh or load-more
 * starts an express-ad load into csj and calls getSelectNewsPageData. A refresh also reloads the
 * banner through selectBanner and then prepareBannerData. getSelectNewsPageData posts an ad
 * request that fills newsBean and a recommendation request whose callback splices newsBean into
 * the page it adds to the adapter. currentPage, recomType, recomTime, newsBean and topBanner are
 * shared by these callbacks and change with every request.
 */
package com.fl.livesports.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.fragment.adapter.BannerPagerAdapter2
import com.fl.livesports.fragment.adapter.HomePubFragmentAdapter
import com.fl.livesports.model.AdvAo
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.AdvLog
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.BoRunAdv
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.LoveNews
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.model.PhoneInfo
import com.fl.livesports.model.TopBannerClass
import com.fl.livesports.model.TypeBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.getTopBanner
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.AdManager
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tmall.ultraviewpager.UltraViewPager
import okhttp3.Request
import java.util.Random

/**
 * All setup starts in onFragmentFirstVisible, which the base class invokes. No view is touched
 * before that, so the nullable fields below stay null until then.
 */
class PublicFragment: LazyLoadBaseFragment() {

    override fun getContentViewRes(): Int = R.layout.pubfragment_refreshlayout

    /**
     * Built in prepareAdapter over items. The safe calls on it skip any callback that arrives
     * before setup.
     */
    private var adapter: HomePubFragmentAdapter? = null
    /**
     * bannerView, emptyView and errorView are inflated by prepareBanner. bannerView becomes the
     * adapter header and holds ultraViewPager. errorView is installed as the adapter's empty view
     * when loading fails, and tapping emptyView or errorView retries through autoRefresh.
     */
    private var bannerView: View? = null
    private var emptyView: View? = null
    private var errorView: View? = null
    private var ultraViewPager: UltraViewPager? = null

    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Holds the latest ad, converted into a news row by the ad callback in getSelectNewsPageData.
     * It stays set across requests, so a failed or empty ad response leaves the previous ad to be
     * inserted again. Its isShow flag limits the exposure report to one per object.
     */
    private var newsBean: NewsFirst.DataBean.DetailDtoListBean.NewsBean? = null
    /**
     * Ad entry built by selectBanner and spliced into banners by prepareBannerData. It keeps its
     * last value when later ad responses are empty.
     */
    private var topBanner: TopBannerClass.DataBean.RelationDtoListBean? = null
    /**
     * Sent inside LoveNews: 0 on the first refresh, 2 on every later refresh, and 1 on load-more.
     * flag records that the first refresh has already happened.
     */
    private var recomType = 0
    private var flag = false
    /**
     * Latest list of loaded express ads, replaced by prepareAdv on success. It is handed to CSJ
     * rows by reference, and those rows are destroyed in onDestroy.
     */
    var csj : List<TTNativeExpressAd>? = null

    /**
     * Read once from the "url" argument. It falls back to an empty string when there are no
     * arguments or the key is missing.
     */
    private val columnId: String by lazy {
        arguments?.getString("url", "") ?: ""
    }

    /**
     * Starts at 1, and each refresh resets it to 1. The news callback increments it after every
     * successful parse. A value of 1 makes that callback clear the adapter; any higher value makes
     * it append.
     */
    private var currentPage = 1
    /**
     * Replaced, not appended to, by each received page, while the adapter keeps the rows already
     * shown.
     */
    private var items: MutableList<NewsFirst.DataBean.DetailDtoListBean> = mutableListOf()
    private var banners: MutableList<TopBannerClass.DataBean.RelationDtoListBean> = mutableListOf()
    private var bannerLiveBeans: MutableList<LiveBean> = mutableListOf()
    /**
     * Copied from raceTime of the last news response, or "" when absent, and sent back in the next
     * LoveNews request.
     */
    private var recomTime = ""

    /**
     * Destroys the express ads attached to rows in items. Because items is replaced per page, only
     * the rows of the most recently received page are visited.
     */
    override fun onDestroy() {
        super.onDestroy()
        for(bean in items){
            bean.newsDto?.csj?.let {
                for (ad in it){
                    ad?.destroy()
                }
            }
        }
    }

    /**
     * Needs bannerView, emptyView and errorView from prepareBanner first, because it adds the
     * header and attaches retry clicks to those views.
     */
    private fun prepareAdapter() {
        adapter = HomePubFragmentAdapter(requireActivity(), items)
        adapter?.addHeaderView(bannerView)

        linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = this@PublicFragment.adapter
        }

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
            setOnRefreshListener(OnRefreshListener { _ ->
                prepareAdv()
                selectBanner()
                if(flag){
                    recomType = 2
                }else{
                    recomType = 0
                    flag = true
                }
                // Resetting to 1 makes the news callback clear the adapter instead of appending.
                currentPage = 1
                getData(currentPage)
            })
        }

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
            setOnLoadMoreListener(OnLoadMoreListener { _ ->
                prepareAdv()
                recomType = 1
                getData(currentPage)
            })
        }

        // With auto load-more off, a new page is fetched only when the user pulls up. autoRefresh
        // then fires the refresh listener, so the first load takes the same path with recomType 0.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

        // Both item callbacks redraw the tapped row.
        adapter?.setOnAdapterItemListener(object : HomePubFragmentAdapter.OnAdapterItemListener {
            override fun onItemClick(position: Int) {
                adapter?.notifyItemChanged(position)
            }

            override fun onLikeClick(position: Int) {
                adapter?.notifyItemChanged(position)
            }
        })

        view!!.findViewById<RecyclerView>(R.id.recyclerView).run {
            addOnChildAttachStateChangeListener(VideoAttachListener())
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).run {

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // 滑动时隐藏移动网络提示
                    val firstPlay = recyclerView.findViewById<JzvdStd>(R.id.jz_video)
                    if(firstPlay != null)
                        firstPlay.mobile_net_tip.visibility = View.GONE

                    // 广告曝光上报
                    val targetView = recyclerView.findViewById<ImageView>(R.id.img_video)
                    // Reports only while newsBean.isShow is true and isCover is false, that is,
                    // while the first img_video view found is fully visible. isShow is then
                    // cleared, so each ad object is reported once.
                    if (targetView != null && newsBean != null) {
                        if (newsBean?.isShow!! && !isCover(targetView)) {
                            // For GX ads, each impression tracker URL is fetched with its
                            // ___TIMESTAMP___ placeholder replaced by the current time in
                            // milliseconds, and then the exposure log is posted.
                            if (newsBean?.advertSourceEnum == "GX") {

                                if(newsBean?.impressionTrackers != null){
                                    val list: List<String?>? =
                                        newsBean?.impressionTrackers
                                    if (list != null) {
                                        for (url in list) {
                                            var url = url
                                            url = url!!.replace(
                                                "___TIMESTAMP___",
                                                System.currentTimeMillis().toString(),
                                                false
                                            )
                                            HttpClient.instance
                                                .get(url, object : NoopBaseDataCallback() {})
                                        }
                                    }
                                }

                                val gson = Gson()
                                // For ad rows, id holds the advertId and author holds the orderId,
                                // both set in getSelectNewsPageData.
                                val str2 = AdvLog(newsBean!!.id.toString(), newsBean!!.author.toString())
                                val jsonObject = gson.toJson(str2)
                                HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/adverts/logs/exposures", jsonObject, NoopBaseDataRetryCallback())

                                newsBean?.isShow = false

                            } else {

                                // Other sources skip the trackers and post only the exposure log,
                                // with a different callback object.
                                val gson = Gson()
                                val str2 = AdvLog(newsBean!!.id.toString(), newsBean!!.author.toString())
                                val jsonObject = gson.toJson(str2)
                                HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/adverts/logs/exposures", jsonObject, NoopBaseDataRefreshCallback())

                                newsBean?.isShow = false

                            }
                        }
                    }

                }

            })
        }

        // Both views retry by starting a full refresh, which also resets currentPage to 1.
        emptyView?.setOnClickListener {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }

        errorView?.setOnClickListener {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    /**
     * Inflates the views with the RecyclerView's parent for layout params but without attaching
     * them. The adapter later places bannerView as its header.
     */
    private fun prepareBanner() {

        bannerView = layoutInflater.inflate(R.layout.banner_public_220, view!!.findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup, false)
        emptyView = layoutInflater.inflate(R.layout.empty_view, view!!.findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup, false)
        errorView = layoutInflater.inflate(R.layout.error_view, view!!.findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup, false)
        ultraViewPager = bannerView?.findViewById(R.id.ultra_viewpager)

    }

    /**
     * Creates a new pager adapter over the current banners list on every call. The indicator
     * settings take effect only when build() runs at the end.
     */
    private fun setBanner() {
        val adapter: BannerPagerAdapter2
        adapter = BannerPagerAdapter2(activity!!)

        adapter.setData(banners)
        ultraViewPager?.setAdapter(adapter)

        ultraViewPager?.run {
            initIndicator()
            setMultiScreen(1f)
            setAutoMeasureHeight(true)
            setInfiniteLoop(true)
            setAutoScroll(4000)
            setRatio(16f / 9f)
        }

        ultraViewPager?.indicator?.apply {

            setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            // As an ARGB int, -0x1 is 0xFFFFFFFF, which is opaque white.
            setFocusColor(-0x1)
            setNormalResId(R.color.red_400)
            // Converts 4dp to pixels for the current screen, for example 12px at density 3.0.
            setRadius(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    resources.displayMetrics
                ).toInt()
            )
            setMargin(0, 0, 0, 40)

            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setIndicatorPadding(9)
            build()  //这一行不要忘记了
        }
    }

    /**
     * Order matters: the views from prepareBanner must exist before prepareAdapter uses them and
     * triggers the first refresh.
     */
    override fun onFragmentFirstVisible() {
        AdManager.getAdManager().requestPermissionIfNecessary(context)
        prepareBanner()
        prepareAdapter()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the video that Jzvd currently tracks as playing when the fragment leaves the
        // foreground.
        Jzvd.goOnPlayOnPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opens the system screen for allowing installs from unknown sources for this app's package,
     * using request code 2.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun toInstallPermissionSettingIntent() {
        val packageURI =
            Uri.parse("package:" + activity?.getPackageName())
        val intent =
            Intent( "android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI)
        startActivityForResult(intent, 2)
    }

    /**
     * This override runs right after each launch, not when a result returns. For request code 2 it
     * opens the download page in a browser straight away.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        //判断是requestCode是否是上面开启的
        if (requestCode == 2) {
            val url="http://m.sports.example/h5/#/download"
            downloadByBrowser(url);
        }
    }

    private fun downloadByBrowser(url: String?) {
        // Builds a browsable ACTION_VIEW intent. startActivity throws ActivityNotFoundException
        // when no app can handle the URI.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * Scans every installed package and returns true on the first exact package-name match, or
     * false after the whole list.
     */
    fun isAppAvailable(
        context: Context,
        appName: String
    ): Boolean {
        val pm = context.getPackageManager()
        val packages: List<PackageInfo> = pm.getInstalledPackages(0)
        for (i in packages.indices) {
            val packageInfo: PackageInfo = packages.get(i)
            if (packageInfo.packageName == appName) {
                return true
            }
        }
        return false
    }

    /**
     * Requests banner ads, picks one at random, and then always hands off to prepareBannerData
     * after a 200 response, whether or not an ad was found.
     */
    fun selectBanner(){
        val str2 = AdvAo("04", "411")
        val jsonObject = Gson().toJson(str2)
        HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/adverts/type-position", jsonObject, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
            }
            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val bean = Gson().fromJson<AdvInfo>(response.data.toString(), AdvInfo::class.java)
                    // The isEmpty check guarantees at least one entry. nextInt(size) picks an
                    // index from 0 to size-1, so a list of 3 yields 0, 1 or 2.
                    if (bean.data != null &&  !bean.data!!.isEmpty()) {
                        val data = bean.data!!
                        // topBanner is replaced by a fresh bean whenever the list is non-empty,
                        // but its fields are filled only when the picked entry's source is XGTY.
                        topBanner = TopBannerClass.DataBean.RelationDtoListBean()

                        val random = Random()
                        var intValue=0
                        if (data.size > 0) {
                            intValue = random.nextInt(data.size)
                        }
                        if (data.get(intValue)?.advertSourceEnum == "XGTY") {
                            topBanner?.url = data.get(intValue)!!.advertWithConfigDto?.coverImg?.content?.get(0)?.url
                            topBanner?.linkUrl = data.get(intValue)!!.advertWithConfigDto?.linkUrl
                            topBanner?.layoutValue = data.get(intValue)!!.layout?.value!!
                            topBanner?.positionValue = data.get(intValue)!!.position?.value!!
                            topBanner?.advertId = data.get(intValue)!!.advertId.toString()
                            topBanner?.orderId = data.get(intValue)!!.orderId.toString()
                            topBanner?.typeValue = data.get(intValue)!!.type?.value.toString()
                            topBanner?.advValue = 2
                            val bean = TopBannerClass.DataBean.RelationDtoListBean.TypeBean()
                            bean.value = "07"
                            topBanner?.type = bean

                        }

                        // prepareBannerData runs only after a 200 response. On an error or any
                        // other code the banner is not reloaded during this refresh.
                        prepareBannerData()
                    } else {
                        prepareBannerData()
                    }
                }
            }
        })
    }

    /**
     * Loads the rotation list, splices topBanner into it and rebuilds the pager. On an error it
     * also ends the refresh as failed and shows a toast.
     */
    fun prepareBannerData() {
        val character = getTopBanner("00")
        val jsonObject = Gson().toJson(character)
        HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/ov/rotations/list", jsonObject, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                logE(e)
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
                UtilCodeToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    //刷新头部图片
                    val jsonContentTopBanner: String = response.data as String
                    val topBannerClass = Gson().fromJson(jsonContentTopBanner,
                        TopBannerClass::class.java)
                    if (topBannerClass.data?.relationDtoList != null && topBannerClass.data?.relationDtoList!!.size > 0) {
                        // The server list replaces banners. With more than 3 entries, topBanner
                        // goes to index 2: for 5 entries the ad becomes the third of 6. Otherwise
                        // it is appended.
                        banners = topBannerClass.data?.relationDtoList!!

                        if(topBanner != null){
                            if(banners.size > 3){
                                banners.add(2, topBanner!!)
                            }else{
                                banners.add(topBanner!!)
                            }

                        }

                        if(banners.size > 0){
                            setBanner()
                        }

                    } else {
                        // An empty or missing list hides the whole pager instead of calling
                        // setBanner.
                        ultraViewPager?.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Sends two independent posts: an ad request that rebuilds newsBean, and a recommendation
     * request that inserts the current newsBean into the page. Because they are separate, the page
     * may receive the ad from an earlier request.
     */
    fun getSelectNewsPageData(columnId: String, page: Int) {

        val versionName = activity?.packageManager?.getPackageInfo(activity?.packageName!!, 0)?.versionName
        val screenUtil =
            ScreenUtils()
        // Both coordinates default to "0.0" and are replaced only by non-empty values stored in
        // SPUtils.
        var latitude = "0.0"
        var longitude = "0.0"
        if(SPUtils.get(activity!!, "latitude", "").toString() != ""){
            latitude = SPUtils.get(activity!!, "latitude", "").toString()
        }

        if(SPUtils.get(activity!!, "longitude", "").toString() != ""){
            longitude = SPUtils.get(activity!!, "longitude", "").toString()
        }
        // info
        val phoneInfo = PhoneInfo(
            versionName.toString(), // App版本
            AppInstallUtils.getOsVersion(), // 系统
            AppInstallUtils.getCarrierCode(activity), // 运营商
            NetworkUtils.getNetworkType(activity).toString(),  // 网络
            AppInstallUtils.getBrand(), // 手机品牌
            AppInstallUtils.getModel(), // 手机型号
            AppInstallUtils.getDeviceId(activity), // IMEI
            android.provider.Settings.System.getString(activity?.contentResolver, android.provider.Settings.Secure.ANDROID_ID), // 设备ID
            screenUtil.getScreenWidth(activity!!).toString(), // 宽
            screenUtil.getScreenHeight(activity!!).toString(), // 高
            latitude.toDouble(), // 纬度
            longitude.toDouble(),  // 经度
            screenUtil.getDensityDpi(activity!!), // 像素密度
            NetworkUtils.getIPAddress(activity) // IP地址
        )

        // Asks for ads for the list position, sending device, network, screen and location
        // details.
        val str2 = BoRunAdv("01", "111", phoneInfo, "2")
        val jsonObject = Gson().toJson(str2)
        HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/adverts/type-position", jsonObject, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
            }
            override fun onSuccess(response: BaseData) {
                 if (response.code == 200) {
                     val bean = Gson().fromJson<AdvInfo>(response.data.toString(), AdvInfo::class.java)
                     if (bean.data != null && !bean.data!!.isEmpty()) {
                         val data = bean.data!!
                         // The index is drawn uniformly from 0 to size-1. The non-empty check
                         // above makes the size-zero branch unreachable.
                         val random = Random()
                         var intValue=0
                         if (data.size > 0) {
                             intValue = random.nextInt(data.size)
                         }
                         // A new ad row is created on every non-empty response. For any source
                         // other than XGTY, CSJ and GX, it keeps only advertSourceEnum.
                         newsBean = NewsFirst.DataBean.DetailDtoListBean.NewsBean()
                         newsBean!!.advertSourceEnum = data.get(intValue)!!.advertSourceEnum
                         if (data.get(intValue)?.advertSourceEnum == "XGTY") {
                             // XGTY fields are mapped into news slots: playAmount holds the layout
                             // value, appStyle the position, id the advertId, author the orderId
                             // and columnNames the type value.
                             newsBean!!.title = data.get(intValue)?.advertWithConfigDto?.title
                             newsBean!!.summary = data.get(intValue)?.advertWithConfigDto?.origin
                             newsBean!!.linkUrl = data.get(intValue)?.advertWithConfigDto?.linkUrl
                             newsBean!!.playAmount = data.get(intValue)?.layout?.value!!
                             newsBean!!.appStyle = data.get(intValue)?.position?.value!!
                             newsBean!!.id = data.get(intValue)?.advertId.toString()
                             newsBean!!.author = data.get(intValue)?.orderId.toString()
                             newsBean!!.columnNames = data.get(intValue)?.type?.value.toString()
                             val bean = TypeBean()

                             // Layout 2 becomes a video row (type 4), with the video URL in
                             // vdoSdUrl and the cover in newsId. Any other layout becomes an image
                             // row (type 3), with the cover in vdoSdUrl.
                             if (data.get(intValue)?.layout?.value == 2) {
                                 newsBean!!.vdoSdUrl = data.get(intValue)?.advertWithConfigDto?.vdoUrl?.content?.get(0)?.url
                                 newsBean!!.newsId = data.get(intValue)?.advertWithConfigDto?.coverImg?.content?.get(0)?.url
                                 bean.value = 4
                             } else {
                                 newsBean!!.vdoSdUrl = data.get(intValue)?.advertWithConfigDto?.coverImg?.content?.get(0)?.url
                                 bean.value = 3
                             }

                             newsBean!!.type = bean
                         }else if(data.get(intValue)?.advertSourceEnum == "CSJ"){

                             // CSJ rows get type 9 and share whatever csj holds at this moment,
                             // which is the list from the last prepareAdv load that succeeded.
                             val bean = TypeBean()
                             bean!!.value = 9
                             newsBean!!.type = bean
                             newsBean!!.csj = csj

                         } else if(data.get(intValue)?.advertSourceEnum == "GX"){

                             // GX rows are re-parsed from the same response and copy the
                             // third-party title, links, trackers and app fields. Type 3 is set
                             // only when the layout is not 2; otherwise the row keeps a fresh
                             // TypeBean as it is.
                             val bean = Gson().fromJson<AdvInfo>(response.data.toString(), AdvInfo::class.java)
                             newsBean!!.title = bean.data?.get(intValue)?.advertCustomOfThreeDto?.adTitle
                             newsBean!!.summary = bean.data?.get(intValue)?.advertCustomOfThreeDto?.adDescription
                             newsBean!!.linkUrl = bean.data?.get(intValue)?.advertCustomOfThreeDto?.clickUrl
                             newsBean!!.impressionTrackers = bean.data?.get(intValue)?.advertCustomOfThreeDto?.impressionTrackers
                             newsBean!!.clickTracker = bean.data?.get(intValue)?.advertCustomOfThreeDto?.clickTracker
                             newsBean!!.dsul = bean.data?.get(intValue)?.advertCustomOfThreeDto?.appInfo?.dsul
                             newsBean!!.dful = bean.data?.get(intValue)?.advertCustomOfThreeDto?.appInfo?.dful
                             newsBean!!.sful = bean.data?.get(intValue)?.advertCustomOfThreeDto?.appInfo?.sful
                             newsBean!!.suul = bean.data?.get(intValue)?.advertCustomOfThreeDto?.appInfo?.suul
                             newsBean!!.author = bean.data!![intValue].orderId.toString()
                             newsBean!!.columnNames = bean.data!![intValue].type?.value.toString()
                             newsBean!!.appStyle = bean.data!![intValue].position?.value!!
                             newsBean!!.id = bean.data!![intValue].advertId.toString()
                             newsBean!!.newsId = bean.data?.get(intValue)?.advertCustomOfThreeDto?.appInfo?.pkgName
                             newsBean!!.adStyle = bean.data?.get(intValue)?.advertCustomOfThreeDto?.adStyle
                             newsBean!!.deepLink = bean.data?.get(intValue)?.advertCustomOfThreeDto?.appInfo?.deepLink
                             newsBean!!.dpul = bean.data?.get(intValue)?.advertCustomOfThreeDto?.appInfo?.dpul
                             val bean1 = TypeBean()
                             if (bean.data?.get(intValue)?.layout?.value != 2) {
                                 newsBean!!.vdoSdUrl = bean.data?.get(intValue)?.advertCustomOfThreeDto?.creatives?.get(0)?.url
                                 bean1.value = 3
                             }
                             newsBean!!.type = bean1
                         }
                     }
                 }
            }
        })


        // Identifies the user for recommendations. A logged-in user is identified by the stored
        // user id; otherwise by ANDROID_ID, or by the literal text "null" when that is an empty
        // string.
        var str1: LoveNews? = null
        if(SportsApplication.isLogin()){
            val userJson = SPUtils.get(activity!!, "user", "").toString()
            val id = Gson().fromJson(userJson, UserBean::class.java).id
            str1 =  LoveNews(id, recomType, recomTime)

        }else{
            val androidID = android.provider.Settings.System.getString(
                context!!.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID)
            if(androidID != ""){
                str1 =  LoveNews(androidID, recomType, recomTime)
            }else{
                str1 =  LoveNews(("null"), recomType, recomTime)
            }

        }

        val jsonObject2 = Gson().toJson(str1)
        HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/news/recommend",
            jsonObject2,
            object : ResultCallback<BaseData>() {


                // Ends the load as failed and always shows a toast. The exact ending depends on
                // what is already on screen and whether this was a first page.
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    // When banner data exists, only the load-more indicator is finished: with a
                    // delay of 2000 on the first page, or immediately on later pages.
                    if(banners.size > 0 || bannerLiveBeans.size > 0){
                        if(currentPage > 1){
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                        }else{
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(2000, false, false)
                        }
                    }else{
                        // With no banner data, existing rows end the load-more or refresh as
                        // failed. With no rows at all, the list shows errorView instead.
                        if (items.size > 0) {
                            if(currentPage > 1){
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                            }else{
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
                            }
                        } else {
                            adapter?.setEmptyView(errorView)
                        }
                    }
                    UtilCodeToastUtils.showShort("网络不给力")

                }

                // Remaps row types, splices in the ad row, updates the adapter and paging state,
                // and finishes both refresh and load-more.
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        //刷新中间新闻
                        val jsonContent: String = response.data as String
                        val firstNews = Gson().fromJson(jsonContent, NewsFirst::class.java)
                        if (firstNews.data?.detailDtoList != null) {
                            // News rows are remapped by appStyle: type 0 becomes 5 or 6, and type
                            // 2 becomes 7 or 8, for appStyle 1 or 2. Any other appStyle keeps its
                            // type.
                            for (bean in firstNews.data?.detailDtoList!!) {
                                if (bean.newsDto?.type?.value == 0) {
                                    when (bean.newsDto?.appStyle) {
                                        1 ->
                                            bean.newsDto?.type?.value = 5
                                        2 ->
                                            bean.newsDto?.type?.value = 6
                                    }

                                } else if (bean.newsDto?.type?.value == 2) {
                                    when (bean.newsDto?.appStyle) {
                                        1 ->
                                            bean.newsDto?.type?.value = 7
                                        2 ->
                                            bean.newsDto?.type?.value = 8
                                    }

                                }
                            }
                            items = firstNews.data!!.detailDtoList!!
                            recomTime = if(firstNews.data!!.raceTime != null) firstNews.data!!.raceTime!! else ""
                            // Page 1 clears the adapter, even when the new page is empty, before
                            // adding the rows.
                            if (currentPage == 1) {
                                // reset
                                adapter?.data?.clear()

                                //如果不为空刷新列表
                                if (firstNews.data!!.detailDtoList!!.size > 0) {

                                    //刷新流中插入广告
                                    if(newsBean != null){
                                        val bean = NewsFirst.DataBean.DetailDtoListBean()
                                        bean.newsDto = newsBean
                                        bean.type = "news"
                                        // The ad goes to index 2 when the page has more than 3
                                        // rows. For 10 rows it becomes the third of 11; for 3 rows
                                        // it is appended as the fourth.
                                        if(firstNews.data!!.detailDtoList!!.size > 3){
                                            firstNews.data!!.detailDtoList!!.add(2, bean)
                                        }else{
                                            firstNews.data!!.detailDtoList!!.add(bean)
                                        }
                                    }

                                    items = firstNews.data!!.detailDtoList!!
                                    adapter?.addData(items)
                                }

                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()

                            } else {
                                //如果不为空加入列表
                                if (firstNews.data!!.detailDtoList!!.size > 0) {
                                    if (newsBean != null) {

                                        val bean =
                                            NewsFirst.DataBean.DetailDtoListBean()
                                        bean.newsDto = newsBean
                                        bean.type = "news"

                                        // On later pages the ad is inserted at a random index:
                                        // from 0 to size-1 for pages under 7 rows, so 4 rows allow
                                        // index 0 to 3, and from 0 to 6 otherwise. The same
                                        // newsBean object can therefore appear on several pages.
                                        if(firstNews.data!!.detailDtoList!!.size < 7){
                                            firstNews.data!!.detailDtoList!!.add(Random().nextInt(firstNews.data!!.detailDtoList!!.size), bean)
                                        }else
                                        firstNews.data!!.detailDtoList!!.add(Random().nextInt(7), bean)
                                    }
                                    items = firstNews.data!!.detailDtoList!!
                                    adapter?.addData(items)
                                }

                            }

                            // Shows the server's message as a toast only when it carries this
                            // specific no-more-news text.
                            if (firstNews.msg.contains("暂无更多新闻,请刷新")) {
                                ToastUtils.showToast(activity, firstNews.msg)
                            }

                            // Incremented after every parsed response that has a list, including
                            // an empty one.
                            currentPage++
                        } else {
                            adapter?.setEmptyView(errorView)
                        }
                        // Both finishing calls run so the pending indicator ends whether the
                        // request was a refresh or a load-more; load-more ends after 200.
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(200)
                    } else {
                        // A non-200 code replaces an empty list with errorView and stops both
                        // indicators.
                        adapter?.setEmptyView(errorView)
                        //取消刷新
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }
                }
            })
    }

    /**
     * Passes columnId and page through unchanged to getSelectNewsPageData.
     */
    private fun getData(page: Int) {
        getSelectNewsPageData(columnId, page)
    }

    /**
     * Created once, when the fragment instance is constructed, from the context available at that
     * time, and reused by every prepareAdv call.
     */
    var mTTAdNative: TTAdNative = AdManager.getAdManager().createAdNative(context)
    /**
     * One slot definition is shared by all loads. It asks for 3 ads per request, with a 375dp
     * width and a height of 0.
     */
    val adSlot: AdSlot = AdSlot.Builder()
        .setCodeId("945658652") //广告位id
        .setExpressViewAcceptedSize(375f,0f) //期望模板广告view的size,单位dp
        .setAdCount(3) //请求广告数量
        .build()

    /**
     * Loads ads asynchronously and replaces csj on success. Errors are ignored, so csj keeps its
     * previous list.
     */
    private fun prepareAdv() {
        mTTAdNative.loadNativeExpressAd(adSlot, object :TTAdNative.NativeExpressAdListener {
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                csj = ads
            }
            override fun onError(code: Int, message: String) {}
        })
    }

    /**
     * Treats the view as covered when no part is visible or when either visible dimension is
     * smaller than the measured one. A 300x200 view showing a 300x120 rect returns true, so no
     * exposure is reported.
     */
    protected fun isCover(view: View): Boolean {
        val rect = Rect()
        val b = view.getGlobalVisibleRect(rect)
        return !b ||
                rect.width() < view.getMeasuredWidth() ||
                rect.height() < view.getMeasuredHeight()
    }

}

/*
 * Shows one course's detail page, chosen by the "courseId" argument. On first visibility it wires
 * the buttons, posts a detail request and fills the title, lecturer block, HTML body and an advert
 * image from the reply. The fetched CourseDetailBean is kept so the share button can later build a
 * UMWeb page from it. isCollect mirrors the server's saved state, so the save icon toggles between
 * add and cancel requests. Network callbacks check or null-guard the view before touching it, and
 * share results come back through onActivityResult, which passes them on to UMShareAPI.
 */
package com.fl.livesports.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.AdvertiseWebViewActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseDetailBean
import com.fl.livesports.model.RequestCourseCollect
import com.fl.livesports.model.RequestCourseDetail
import com.fl.livesports.model.ResponseCourseDetailBean
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper as GlideApp
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.W16H9ImageView
import com.fl.livesports.utils.logE
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import okhttp3.Request

/**
 * Layout comes from getContentViewRes, and all wiring starts in onFragmentFirstVisible rather than
 * in view creation.
 */
class PingPongIntroduceFragment : LazyLoadBaseFragment() {

    /**
     * Starts false. setData sets it true when the reply says the course is collected, a confirmed
     * addCollect sets it true and a confirmed cancelCollect sets it false; the save click reads it
     * to pick which request to send.
     */
    private var isCollect = false //收藏课程
    /**
     * Stays null until the first successful detail reply, and the share click is ignored while it
     * is null.
     */
    private var courseDetailBean: CourseDetailBean? = null
    /**
     * Evaluated once, on the first read of courseId. A missing argument becomes the four-letter
     * string "null" through toString() rather than a Kotlin null.
     */
    private val courseIdDelegate = lazy {
        arguments?.getString("courseId").toString()
    }

    override fun getContentViewRes(): Int = R.layout.fragment_pingpong_introduce_layout

    /**
     * Listeners are attached before the first load, so they already exist when the reply arrives.
     * The refresh text reloads only when ClickThrottle.isOneSecondElapsed returns true.
     */
    override fun onFragmentFirstVisible() {

        initView()

        requireView().findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                loadDetail()
            }
        }

        loadDetail()

    }

    /**
     * Prepares the WebView that later receives the course HTML, then attaches the save, share and
     * ask handlers. The ask row is hidden when no matching package is found, but its click
     * listener is attached either way.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {

        val webSettings: WebSettings = requireView().findViewById<WebView>(R.id.course_web).settings
        // Lets scripts inside the server-supplied contentHtml run; the SuppressLint above silences
        // the lint warning for this setting.
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.defaultTextEncodingName = "utf-8" //设置编码格式
        webSettings.setAppCacheEnabled(true) //启用html5加载缓冲机制
        requireView().findViewById<WebView>(R.id.course_web).webChromeClient = WebChromeClient()

        requireView().findViewById<ImageView>(R.id.course_save_img).setOnClickListener {
            // Connectivity is checked here and again inside addCollect and cancelCollect before
            // they post.
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                // Only picks the request. The icon and the flag change later, and only after the
                // server answers with ok.
                if (isCollect) {
                    cancelCollect()
                } else {
                    addCollect()
                }
            } else {
                ToastUtils.showShort("网络不给力")
            }
        }

        requireView().findViewById<ImageView>(R.id.share_news).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                // Sharing needs the loaded detail record, so taps before a successful load do
                // nothing.
                courseDetailBean?.let { it1 -> showShareDialog(it1) }
            }
        }

        // activity!! throws if the fragment is detached; here it runs from onFragmentFirstVisible,
        // while the view exists.
        if (!isQQClientAvailable(activity!!)) {
            requireView().findViewById<ViewGroup>(R.id.ask).visibility = View.GONE
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.ask).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                // Hands a custom-scheme chat URI to whichever installed app handles ACTION_VIEW
                // for it.
                val url = "mqqwpa://im/chat?chat_type=wpa&uin=1234567890"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

            }
        }
    }

    /**
     * Without a network it swaps the progress bar for the refresh text and returns without a
     * request. Otherwise it posts the course id together with the stored user's id as JSON. A
     * logged-out user sends an empty id, so the reply then carries no per-user state.
     */
    fun loadDetail() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
            ToastUtils.showShort(R.string.no_net)
            return
        }
        var requestCourseDetail : RequestCourseDetail
        if (SportsApplication.isLogin()) {
            // The logged-in user is stored as a JSON string under "user" and decoded only to read
            // its id. The as String cast throws if something other than a String is stored under
            // that key.
            val user = SPUtils[requireContext(), "user", ""] as String
            val bean: UserBean = Gson().fromJson(user, UserBean::class.java)
            requestCourseDetail = RequestCourseDetail(courseId, bean.id)
        } else {
            requestCourseDetail = RequestCourseDetail(courseId, "")
        }

        val json = Gson().toJson(requestCourseDetail)

        HttpClient.instance.post(
                "https://api.sportsapp.example/sport-api/v2.3.0/pp/getPingPongDetails",
                json,
                object : ResultCallback<BaseData>() {
                    // The early return covers a failure that arrives after the view was destroyed,
                    // where requireView would throw. Otherwise the refresh text appears so the
                    // user can retry.
                    override fun onError(request: Request, e: Exception) {
                        logE(e)
                        if (view == null) return
                        requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
                        ToastUtils.showShort(R.string.no_net)
                    }

                    override fun onSuccess(info: BaseData) {
                        if (view == null) return
                        // The whole loading layout is hidden before the code is checked. On a
                        // non-200 or ok=false reply, the page stays blank apart from a toast.
                        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
                        if (info.code == 200) {
                            // The envelope's data field is itself a JSON string and is decoded a
                            // second time. A code other than 200 just toasts the number, so a 500
                            // reply shows "500".
                            val responseCourseDetailBean = Gson().fromJson(info.data as String, ResponseCourseDetailBean::class.java)
                            if (responseCourseDetailBean.ok) {
                                // Stored before setData so that the share button works as soon as
                                // the page is filled.
                                courseDetailBean = responseCourseDetailBean.data
                                setData(responseCourseDetailBean.data)
                            } else {
                                ToastUtils.showShort("${responseCourseDetailBean.msg}")
                            }
                        } else {
                            ToastUtils.showShort("${info.code}")
                        }
                    }
                }
        )
    }

    /**
     * Fills the page from one detail record. A true collect flag marks the course saved; false
     * leaves isCollect and the icon as they already are.
     */
    private fun setData(coursedetailBean: CourseDetailBean) {
        if (coursedetailBean.collect) {
            requireView().findViewById<ImageView>(R.id.course_save_img).setImageResource(R.mipmap.saved)
            isCollect = true
        }
        requireView().findViewById<TextView>(R.id.course_title).text = coursedetailBean.title
        requireView().findViewById<TextView>(R.id.nickname).text = coursedetailBean.clLecturerDto.name
        requireView().findViewById<TextView>(R.id.des).text = coursedetailBean.clLecturerDto.remark
        // With a headImg, the url of its first content entry is loaded, and an empty list gives a
        // null url. The avatar placeholder and error image cover the load and a failed load;
        // without a headImg the avatar is set directly.
        if (coursedetailBean.clLecturerDto.headImg != null) {
            GlideApp.with(requireView().findViewById<CircleImageView>(R.id.me_image))
                    .load(coursedetailBean.clLecturerDto.headImg?.content?.firstOrNull()?.url)
                    .centerCrop()
                    .placeholder(R.mipmap.avatar) //占位图
                    .error(R.mipmap.avatar)
                    .into(requireView().findViewById<CircleImageView>(R.id.me_image))
        } else {
            requireView().findViewById<CircleImageView>(R.id.me_image).setImageResource(R.mipmap.avatar)
        }
        // The HTML fragment is wrapped in a minimal html/body shell. It is loaded with a null base
        // URL and explicit utf-8, so relative links inside it have no page to resolve against.
        val html = "<html>\n<body>\n${coursedetailBean.contentHtml}</body>\n</html>"
        requireView().findViewById<WebView>(R.id.course_web).loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

        // Shows a fixed advert image, whatever the course, and its click opens
        // AdvertiseWebViewActivity with a fixed url extra.
        GlideApp.with(requireView().findViewById<W16H9ImageView>(R.id.meetBallAdver))
                .load("https://oss.sportsapp.example/advert/advert_03.jpg?x-oss-process=image/resize,h_1280,w_720")
                .centerCrop()
                .into(requireView().findViewById<W16H9ImageView>(R.id.meetBallAdver))

        requireView().findViewById<W16H9ImageView>(R.id.meetBallAdver).setOnClickListener {
            startActivity(Intent().apply {
                setClass(requireContext(), AdvertiseWebViewActivity::class.java)
                putExtra("url", "http://match.sportsapp.example/h5/#/advertThird")
            })
        }

    }

    /**
     * Posts a save request for courseId as the stored user. A logged-out user is sent to
     * LoginActivity instead, and the save is not sent again after logging in.
     */
    private fun addCollect() {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            ToastUtils.showShort("网络不给力")
            return
        }
        if (SportsApplication.isLogin()) {
            val user = SPUtils[requireContext(), "user", ""].toString()
            val bean: UserBean = Gson().fromJson(user, UserBean::class.java)
            val requestCourseCollect = RequestCourseCollect(courseId, bean.id)
            val json = Gson().toJson(requestCourseCollect)
            HttpClient.instance.post(
                    "https://api.sportsapp.example/sport-api/v2.3.0/pp/addCollect",
                    json,
                    object : ResultCallback<BaseData>() {
                        override fun onError(request: Request, e: Exception) {
                            logE(e)
                            ToastUtils.showShort("网络不给力")
                        }

                        // Uses view?. instead of requireView because the reply may arrive after
                        // the view is gone. isCollect is still updated in that case.
                        override fun onSuccess(info: BaseData) {
                            logE(info.data)
                            if (info.code == 200) {
                                val responseDataBean = Gson().fromJson(info.data as String, ResponseDataBean::class.java)
                                if (responseDataBean.ok) {
                                    view?.findViewById<ImageView>(R.id.course_save_img)?.setImageResource(R.mipmap.saved)
                                    isCollect = true
                                } else {
                                    ToastUtils.showShort("${responseDataBean.msg}")
                                }
                            } else {
                                ToastUtils.showShort("${info.code}")
                            }
                        }
                    }
            )
        } else {
            startActivity(Intent().apply {
                setClass(requireContext(), LoginActivity::class.java)
            })
        }
    }

    /**
     * Same flow as addCollect, but against the cancel endpoint. Once confirmed, the icon returns
     * to the unsaved image and isCollect becomes false.
     */
    private fun cancelCollect() {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            ToastUtils.showShort("网络不给力")
            return
        }
        if (SportsApplication.isLogin()) {
            val user = SPUtils[requireContext(), "user", ""].toString()
            val bean: UserBean = Gson().fromJson(user, UserBean::class.java)
            val requestCourseCollect = RequestCourseCollect(courseId, bean.id)
            val json = Gson().toJson(requestCourseCollect)
            HttpClient.instance.post(
                    "https://api.sportsapp.example/sport-api/v2.3.0/pp/cancelCollect",
                    json,
                    object : ResultCallback<BaseData>() {
                        override fun onError(request: Request, e: Exception) {
                            logE(e)
                            ToastUtils.showShort("网络不给力")
                        }

                        override fun onSuccess(info: BaseData) {
                            logE(info.data)
                            if (info.code == 200) {
                                val responseDataBean = Gson().fromJson(info.data as String, ResponseDataBean::class.java)
                                if (responseDataBean.ok) {
                                    view?.findViewById<ImageView>(R.id.course_save_img)?.setImageResource(R.mipmap.save)
                                    isCollect = false
                                } else {
                                    ToastUtils.showShort("${responseDataBean.msg}")
                                }
                            } else {
                                ToastUtils.showShort("${info.code}")
                            }
                        }
                    }
            )

        } else {
            startActivity(Intent().apply {
                setClass(requireContext(), LoginActivity::class.java)
            })
        }
    }

    /**
     * Must stay below courseIdDelegate: property initializers run top to bottom, so the delegate
     * object has to exist before this line is initialized.
     */
    private val courseId by courseIdDelegate

    /**
     * Builds a bottom sheet with four targets. Each checks that its package is installed,
     * dismisses the dialog and calls sharePlatform with a flag from 1 to 4. When the package is
     * missing, only a toast appears and the sheet stays open.
     */
    fun showShareDialog(bean: CourseDetailBean) {
        //底部弹出框
        val dialog = BottomSheetDialog(requireActivity())
        //加载解析布局
        val inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.share_bottom_sheet, null)
        val wxCircleView = inflate.findViewById<ViewGroup>(R.id.share_wxcircle)
        val wxView = inflate.findViewById<ViewGroup>(R.id.share_wx)
        val sinaView = inflate.findViewById<ViewGroup>(R.id.share_sina)
        val qqView = inflate.findViewById<ViewGroup>(R.id.share_qq)
        val cancel = inflate.findViewById<TextView>(R.id.cancel)

        //微信分享
        wxView.setOnClickListener { v ->
            if (AppInstallUtils.getInstance().isPackageInstalled(requireActivity(), "com.tencent.mm")) {
                dialog.dismiss()
                sharePlatform(toWebPage(bean), 1)
            } else {
                ToastUtils.showShort("无当前应用")

            }
        }
        //微信朋友圈分享
        wxCircleView.setOnClickListener { view ->
            if (AppInstallUtils.getInstance().isPackageInstalled(requireActivity(), "com.tencent.mm")) {
                dialog.dismiss()
                sharePlatform(toWebPage(bean), 2)
            } else {
                ToastUtils.showShort("无当前应用")

            }
        }
        //微博分享
        sinaView.setOnClickListener { view ->
            if (AppInstallUtils.getInstance().isPackageInstalled(requireActivity(), "com.sina.weibo")) {
                dialog.dismiss()
                sharePlatform(toWebPage(bean), 3)
            } else {
                ToastUtils.showShort("无当前应用")
            }
        }
        //QQ分享
        qqView.setOnClickListener { view ->
            if (AppInstallUtils.getInstance().isPackageInstalled(requireActivity(), "com.tencent.mobileqq")) {
                dialog.dismiss()
                sharePlatform(toWebPage(bean), 4)
            } else {
                ToastUtils.showShort("无当前应用")
            }
        }
        // DismissOnClickListener holds only the dialog, so the cancel button just closes the
        // sheet.
        cancel.setOnClickListener(DismissOnClickListener(dialog))

        dialog.setContentView(inflate)

        // The lookup runs after setContentView, so design_bottom_sheet exists; it is made
        // transparent so that only the inflated layout's own background is drawn.
        val win = dialog.window
        if (win != null) {
            val bottomSheet = win.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(R.color.transparent)
        }
        dialog.show()// 显示底部弹框
    }


    /**
     * Overwritten by every toWebPage call, so it always holds the thumbnail of the most recently
     * built share page.
     */
    var thumb: UMImage? = null

    /**
     * 实例化网页
     */
    fun toWebPage(courseDetailBean: CourseDetailBean): UMWeb {
        // The share link appends the course id. The thumbnail is the first banner image plus a
        // resize query, which requires bannerImg with at least one content entry, since the !!
        // throws otherwise.
        val webpage: UMWeb = UMWeb("https://api.sportsapp.example/sport-api/v2.3.0/getPingPongDetails.html?id=" + courseDetailBean.id)
        val url = courseDetailBean.bannerImg?.content!![0].url + "?x-oss-process=image/resize,h_640,w_360"
        thumb = if (url.isNotEmpty()) {
            UMImage(requireActivity(), url)
        } else {
            UMImage(requireActivity(), R.mipmap.ic_launcher)
        }

        webpage.setThumb(thumb)
        // title must be non-null here, because isNotEmpty()!! throws on null. The description is
        // cut to the first 50 characters: a 72-character title keeps indices 0 to 49, a
        // 50-character one stays whole through substring(0, 50), and shorter ones pass unchanged.
        if (courseDetailBean.title?.isNotEmpty()!!) {
            webpage.description = if (courseDetailBean.title!!.length >= 50) {
                courseDetailBean.title!!.substring(0, 50)
            } else {
                courseDetailBean.title
            }
        } else {
            webpage.description = courseDetailBean.title
        }
        webpage.title = courseDetailBean.title

        return webpage
    }

    /**
     * Maps the flag to a platform: 1 to WEIXIN, 2 to WEIXIN_CIRCLE, 3 to SINA and 4 to QQ, and any
     * other value shares nothing. All four share actions report to the same no-op listener, so the
     * user sees no result, error or cancel message.
     */
    private fun sharePlatform(web: UMWeb, flag: Int) {
        when (flag) {
            1 -> ShareAction(requireActivity()).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener)
                    .share()
            2 -> ShareAction(requireActivity()).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).share()
            3 -> ShareAction(requireActivity()).withMedia(web)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener).share()
            4 -> ShareAction(requireActivity()).withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener).share()
        }
    }

    private val shareListener: UMShareListener = EmptyShareListener()

    /**
     * Leaves every UMShareListener callback empty; one instance is shared by all share actions.
     */
    private class EmptyShareListener : UMShareListener {

        override fun onStart(media: SHARE_MEDIA?) {
        }

        override fun onResult(media: SHARE_MEDIA?) {
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
        }

        override fun onCancel(media: SHARE_MEDIA?) {
        }

    }

    /**
     * Passes every activity result on to UMShareAPI, so the SDK receives results of share flows
     * started from this fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val shareAPI = UMShareAPI.get(requireActivity())
        shareAPI.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compares each installed package's name against the target and returns true on the first
     * match, or false once the list is exhausted. The 0 flag asks for no extra package details.
     */
    fun isQQClientAvailable(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager
        val installedPackages: List<PackageInfo> = packageManager.getInstalledPackages(0)
        if (installedPackages != null) {
            for (i in installedPackages.indices) {
                val pn: String = installedPackages[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A plain nested class rather than inner, so it holds the dialog and no reference to the
     * fragment.
     */
    private class DismissOnClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }
}

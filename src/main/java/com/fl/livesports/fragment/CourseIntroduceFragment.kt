/*
 * Shows one course's introduction in a lazily loaded fragment. On first visibility it wires the
 * buttons, posts the course id and the stored user's id to fetch the details, and renders the
 * title, price, lecturer, a fixed advert and the HTML body into a WebView. The fetched bean is
 * kept in courseDetailBean, and the share button acts only once that field is set: showShareDialog
 * builds a UMWeb through setWeb and hands it to sharePlatform. isCollect mirrors the icon in
 * course_save_img; it is set by the detail response and flipped only by a successful add or cancel
 * call.
 */
package com.fl.livesports.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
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

class CourseIntroduceFragment : LazyLoadBaseFragment() {
    /**
     * When the argument or the bundle is absent, Kotlin's toString on null yields the text "null".
     * The requests then carry that text instead of failing here.
     */
    private val courseId: String by lazy {
        arguments?.getString("courseId").toString()
    }
    /**
     * Picks between cancelCollect and addCollect in the save click handler. It starts false and
     * becomes true only when the details report collect or addCollect succeeds.
     */
    private var isCollect = false
    /**
     * Overwritten on every setWeb call, so it holds the thumbnail of the share link built last.
     */
    var thumb: UMImage? = null // 缩略图

    /**
     * Needs a logged-in user. It reads the user JSON stored under "user", takes its id and posts
     * RequestCourseCollect. Only a reply with code 200 whose nested result has ok true switches
     * the icon to saved.
     */
    private fun addCollect() {
        if (SportsApplication.isLogin()) {
            val user =
                SPUtils.get(requireContext(), "user", "").toString()
            val userBean =
                Gson().fromJson(user, UserBean::class.java)

            val request = RequestCourseCollect(courseId, userBean.id)
            val json = Gson().toJson(request)
            HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0//cl/addCollect", json,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, e: Exception) {
                        logE(e)
                    }

                    override fun onSuccess(baseData: BaseData) {
                        logE(baseData.data)
                        if (baseData.code == 200) {
                            // The envelope's data field is itself a JSON string, so it is cast and
                            // parsed a second time into ResponseDataBean.
                            val json = baseData.data as String
                            val responseDataBean = Gson().fromJson(
                                json,
                                ResponseDataBean::class.java
                            )
                            if (responseDataBean.ok) {
                                // The icon and the flag change together, so the next tap on
                                // course_save calls cancelCollect.
                                requireView().findViewById<ImageView>(R.id.course_save_img).setImageResource(R.mipmap.saved) //收藏
                                isCollect = true
                            } else {
                                ToastUtils.showShort(responseDataBean.msg.toString())
                            }
                        } else {
                            // On a non-200 reply the numeric code itself is shown as the toast
                            // text.
                            ToastUtils.showShort(baseData.code.toString())
                        }
                    }
                })
        } else {
            // When logged out, no request is sent and isCollect stays as it was; the user is sent
            // to LoginActivity instead.
            val intent = Intent()
            intent.setClass(activity!!, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Mirrors addCollect against the cancel endpoint with the same request body. Success restores
     * the unsaved icon and clears isCollect.
     */
    private fun cancelCollect() {
        if (SportsApplication.isLogin()) {
            val user =
                SPUtils.get(requireContext(), "user", "").toString()
            val userBean =
                Gson().fromJson(user, UserBean::class.java)

            val request = RequestCourseCollect(courseId, userBean.id)
            val json = Gson().toJson(request)
            HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0//cl/cancelCollect", json,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, e: Exception) {
                        logE(e)
                    }

                    override fun onSuccess(baseData: BaseData) {
                        logE(baseData.data)
                        if (baseData.code == 200) {
                            val json = baseData.data as String
                            val responseDataBean = Gson().fromJson(
                                json,
                                ResponseDataBean::class.java
                            )
                            if (responseDataBean.ok) {
                                requireView().findViewById<ImageView>(R.id.course_save_img).setImageResource(R.mipmap.save) //收藏
                                isCollect = false
                            } else {
                                ToastUtils.showShort(responseDataBean.msg.toString())
                            }
                        } else {
                            ToastUtils.showShort(baseData.code.toString())
                        }
                    }
                })
        } else {
            val intent = Intent()
            intent.setClass(activity!!, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Uses requireView, so it must run after the view exists; onFragmentFirstVisible calls it
     * before the first fetch. JavaScript is enabled for the HTML body that setData loads later.
     */
    private fun initView() {
        val course = requireView().findViewById<WebView>(R.id.course_web)
        course.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = false
            defaultTextEncodingName = "utf-8"
            setAppCacheEnabled(true)
        }
        course.webChromeClient = WebChromeClient()
        //收藏
        requireView().findViewById<RelativeLayout>(R.id.course_save).setOnClickListener {
            // Connectivity is checked before either request; when offline, only the toast appears
            // and isCollect is untouched.
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                if (isCollect)
                    cancelCollect()
                else
                    addCollect()
            } else {
                ToastUtils.showShort("网络不给力")
            }
        }
        //分享
        requireView().findViewById<ImageView>(R.id.share_news).setOnClickListener {
            // ClickThrottle drops repeat taps within a second. courseDetailBean stays null until
            // the details load, so earlier taps do nothing.
            if (ClickThrottle.isOneSecondElapsed()) {
                courseDetailBean?.let {
                    showShareDialog(it)
                }
            }
        }
        // The ask entry is hidden when the package check fails. Its listener is still attached but
        // cannot be reached while the entry is hidden.
        if (!isQQClientAvailable(activity!!)) {
            requireView().findViewById<LinearLayoutCompat>(R.id.ask).visibility = View.GONE
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.ask).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                // ACTION_VIEW with this URI is handled by whichever installed app registers the
                // scheme.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1234567890")
                    )
                )
            }
        }
    }

    /**
     * Runs on first visibility and again from the loading_refresh retry. When offline it swaps the
     * spinner for the refresh button and returns before any request.
     */
    fun getSelectNewsDetail() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loading_refresh).visibility = (View.VISIBLE)
            ToastUtils.showShort(R.string.no_net)
            return
        }
        val userId: String
        // A logged-out user sends an empty userId, so the course details can still load without a
        // login.
        if (SportsApplication.isLogin()) {
            val user =
                SPUtils.get(requireContext(), "user", "") as String
            val userBean =
                Gson().fromJson(user, UserBean::class.java)
            userId = userBean.id
        } else {
            userId = ""
        }

        val request = RequestCourseDetail(courseId, userId)
        val json = Gson().toJson(request)

        HttpClient.instance.post("https://api.sports.example/sport-api/v2.3.0/cl/getCLDetails", json,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, e: Exception) {
                        logE(e)
                        // The reply can arrive after the view is destroyed; returning here keeps
                        // requireView from throwing IllegalStateException.
                        if (view == null) return
                        requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.loading_refresh).visibility = (View.VISIBLE)
                        ToastUtils.showShort(R.string.no_net)
                    }

                    override fun onSuccess(baseData: BaseData) {
                        if (view == null) return
                        // The loading layout is hidden on any reply that reaches onSuccess, even
                        // when the code is not 200 or ok is false. The refresh button appears only
                        // on onError or when offline.
                        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
                        if (baseData.code == 200) {
                            val json = baseData.data as String
                            val responseCourseDetailBean = Gson().fromJson(
                                json,
                                ResponseCourseDetailBean::class.java
                            )
                            if (responseCourseDetailBean.ok) {
                                // The bean is stored before setData so that the share handler can
                                // use it.
                                courseDetailBean = responseCourseDetailBean.data
                                setData(responseCourseDetailBean.data)
                            } else {
                                ToastUtils.showShort(responseCourseDetailBean.msg.toString())
                            }
                        } else {
                            ToastUtils.showShort(baseData.code.toString())
                        }
                    }
                })
    }

    /**
     * The layout resource the base class inflates for this fragment.
     */
    override fun getContentViewRes(): Int {
        return R.layout.fragment_introduce_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to UMShareAPI so that the share SDK receives the outcome of the
        // screens it opened.
        UMShareAPI.get(requireActivity()).onActivityResult(requestCode, resultCode, data)
    }
    /**
     * The order matters: initView and the retry listener are set up before the first fetch, whose
     * callbacks touch those views.
     */
    override fun onFragmentFirstVisible() {
        initView()
        //异常处理下载
        requireView().findViewById<TextView>(R.id.loading_refresh).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                getSelectNewsDetail()
            }
        }
        //首次加载下载
        getSelectNewsDetail()
    }

    /**
     * Expects a view and a fully populated bean. The saved icon is only ever set here, never
     * reset, so an uncollected course keeps the icon from the layout.
     */
    private fun setData(courseDetail: CourseDetailBean) {

        if (courseDetail.collect) {
            requireView().findViewById<ImageView>(R.id.course_save_img).setImageResource(R.mipmap.saved) //收藏图片
            isCollect = true
        }
        // The advert image and its target URL are fixed; they do not depend on the course.
        val meetBallAdver = requireView().findViewById<W16H9ImageView>(R.id.meetBallAdver)
        GlideApp.with(meetBallAdver)
            .load("https://oss.sports.example/advert/advert_05.jpg?x-oss-process=image/resize,h_1280,w_720")
            .centerCrop()
            .into(meetBallAdver)
        meetBallAdver.setOnClickListener {
            val intent = Intent()
            intent.setClass(requireContext(), AdvertiseWebViewActivity::class.java)
            intent.putExtra("url", "http://match.sports.example/h5/#/advertFifth")
            startActivity(intent)
        }
        //标题
        requireView().findViewById<TextView>(R.id.course_title).text = courseDetail.title

        //添加人数
        requireView().findViewById<TextView>(R.id.add_people_count).text =
            "参与人数：" + courseDetail.viewTimes
        // pricType and its value must be non-null, or !! throws. Type 1 shows the list price and
        // "VIP free", type 2 shows "free" and hides the VIP price, and type 3 shows both; for
        // example, price 99 and priceVip 49 give "¥99" and "VIP¥49". Any other value leaves the
        // layout's texts unchanged.
        when (courseDetail.pricType?.value!!) {
            1 -> {//vip免费
                requireView().findViewById<TextView>(R.id.normal_price).text =
                    "¥" + courseDetail.price
                requireView().findViewById<TextView>(R.id.vip_price).text =
                    "VIP免费"
            }
            2 -> {//免费
                requireView().findViewById<TextView>(R.id.normal_price).text =
                    "免费"
                requireView().findViewById<TextView>(R.id.vip_price).visibility = View.GONE
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.normal_price).text =
                    "¥" + courseDetail.price
                requireView().findViewById<TextView>(R.id.vip_price).text =
                    "VIP¥" + courseDetail.priceVip
            }
        }
        //授课老师
        requireView().findViewById<TextView>(R.id.nickname).text =
            courseDetail.clLecturerDto.name
        requireView().findViewById<TextView>(R.id.des).text =
            courseDetail.clLecturerDto.remark

        // A headImg with empty content gives a null URL from firstOrNull; Glide then shows the
        // error drawable, which is the same avatar.
        if (courseDetail.clLecturerDto.headImg != null) {
            GlideApp.with(requireView().findViewById<CircleImageView>(R.id.me_image))
                .load(courseDetail.clLecturerDto.headImg?.content?.firstOrNull()?.url).centerCrop()
                .placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar)
                .into(requireView().findViewById<CircleImageView>(R.id.me_image))
        } else {
            requireView().findViewById<CircleImageView>(R.id.me_image)
                .setImageResource(R.mipmap.avatar)
        }
        ////详情内容
        val html = "<html>\n" +
                "<body>\n" +
                courseDetail.contentHtml +
                "</body>\n" +
                "</html>"
        requireView().findViewById<WebView>(R.id.course_web).loadDataWithBaseURL(
            null, html,
            "text/html", "utf-8", null
        )
    }

    /**
     * Set only after a successful detail reply and read by the share click handler.
     */
    private var courseDetailBean: CourseDetailBean? = null

    /**
     * Each button checks that its package is installed before dismissing. When the package is
     * missing, a toast appears and the dialog stays open. The codes 1 to 4 passed on are the ones
     * sharePlatform maps to SHARE_MEDIA values.
     */
    fun showShareDialog(courseDetailBean: CourseDetailBean) {
        val dialog = BottomSheetDialog(requireActivity())
        // 设置布局
        val view: View = LayoutInflater.from(requireActivity()).inflate(R.layout.share_bottom_sheet, null)

        // 初始化按钮
        val shareWxCircle: LinearLayoutCompat = view.findViewById(R.id.share_wxcircle)
        val shareWx: LinearLayoutCompat = view.findViewById(R.id.share_wx)
        val shareSina: LinearLayoutCompat = view.findViewById(R.id.share_sina)
        val shareQq: LinearLayoutCompat = view.findViewById(R.id.share_qq)
        val cancelButton: TextView = view.findViewById(R.id.cancelBt)

        // 设置点击事件
        shareWx.setOnClickListener {
            when {
                AppInstallUtils.getInstance().isPackageInstalled(requireActivity(), "com.tencent.mm") -> {
                    dialog.dismiss()
                    sharePlatform(setWeb(courseDetailBean), 1)
                }
                else -> {
                    ToastUtils.showShort("无当前应用")
                }
            }

        }

        shareWxCircle.setOnClickListener {
            when {
                AppInstallUtils.getInstance().isPackageInstalled(requireActivity(), "com.tencent.mm") -> {
                    dialog.dismiss()
                    sharePlatform(setWeb(courseDetailBean), 2)
                }
                else -> {
                    ToastUtils.showShort("无当前应用")
                }
            }

        }

        shareSina.setOnClickListener {
            when {
                AppInstallUtils.getInstance().isPackageInstalled(requireActivity(), "com.sina.weibo") -> {
                    dialog.dismiss()
                    sharePlatform(setWeb(courseDetailBean), 3)
                }
                else -> {
                    ToastUtils.showShort("无当前应用")
                }
            }
        }

        shareQq.setOnClickListener {
            when {
                AppInstallUtils.getInstance().isPackageInstalled(requireActivity(), "com.tencent.mobileqq") -> {
                    dialog.dismiss()
                    sharePlatform(setWeb(courseDetailBean), 4)
                }
                else -> {
                    ToastUtils.showShort("无当前应用")
                }
            }
        }

        cancelButton.setOnClickListener(DismissClickListener(dialog))

        // 设置布局和显示 Dialog
        dialog.setContentView(view)
        (dialog.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout?)?.let { bottomSheet ->
            bottomSheet.setBackgroundResource(R.color.transparent) // 设置透明背景
        }
        dialog.show()
    }

    /**
     * Holds the dialog it was created for, so the cancel button closes exactly that sheet.
     */
    private class DismissClickListener(private val dialog: BottomSheetDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * The link is a fixed page with the course id appended. The thumbnail is the first banner
     * image with a resize query appended. bannerImg content and title must be non-null, and the
     * content must have at least one entry, or the !! and indexing throw.
     */
    fun setWeb(courseDetailBean: CourseDetailBean): UMWeb {
        val web = UMWeb(
            "https://api.sports.example/sport-api/v2.3.0/getCLDetails.html?id=" + courseDetailBean.id
        )


        //缩略图
        courseDetailBean.bannerImg.content!!.size
        val url = courseDetailBean.bannerImg?.content!![0].url + "?x-oss-process=image/resize,h_640,w_360"
        thumb = if (url.isNotEmpty()) {
            UMImage(requireActivity(), url)
        } else {
            UMImage(requireActivity(), R.mipmap.ic_launcher)
        }
        web.setThumb(thumb)
        // The description is capped at 50 characters: a 60-character title gives its first 50,
        // while a 30-character title is used whole.
        if (courseDetailBean.title!!.isNotEmpty()) {
            val length = courseDetailBean.title!!.length
            if (length >= 50) {
                val description = courseDetailBean.title!!.substring(0, 50)
                web.setDescription(description) //描述
            } else {
                web.setDescription(courseDetailBean.title)
            }
        } else {
            web.setDescription(courseDetailBean.title)
        }

        web.setTitle(courseDetailBean.title)
        return web
    }

    /**
     * Maps 1 to WEIXIN, 2 to WEIXIN_CIRCLE, 3 to SINA and 4 to QQ; any other value shares nothing.
     * Every share reports to the same shareListener.
     */
    private fun sharePlatform(web: UMWeb, platform: Int) {
        when (platform) {
            1 -> ShareAction(requireActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(
                shareListener
            ).share()

            2 -> ShareAction(requireActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(
                shareListener
            ).share()

            3 -> ShareAction(requireActivity()).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(
                shareListener
            ).share()

            4 -> ShareAction(requireActivity()).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(
                shareListener
            ).share()
        }
    }

    /**
     * Every callback is empty, so the result of a share, whether success, error or cancel, brings
     * no feedback in this fragment.
     */
    private class ShareCallback  : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }
    }

    /**
     * One listener instance is reused by every share started from this fragment.
     */
    private val shareListener = ShareCallback()

    /**
     * Scans the whole installed-package list for an exact package-name match. A null list counts
     * as not installed.
     */
    fun isQQClientAvailable(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager
        val pinfo: List<PackageInfo>? = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn: String = pinfo[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }

}

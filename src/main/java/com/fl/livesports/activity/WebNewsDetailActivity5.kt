/*
 * Shows one news article in a WebView that loads through a Sonic session, with a paged comment
 * list under it and a toolbar for collecting, liking, sharing and commenting. onCreate first asks
 * the server for the article detail, builds a Sonic session keyed by the article's page address,
 * wires up the views, then requests an advert, the first comment page and the page itself. Every
 * server call posts a Gson-built JSON body through HttpClient.postJson; each callback accepts only
 * code 200, parses the data string a second time and then updates flags such as isCollect or
 * isLike and their icons. Comment paging shares currentPage, totalCount and the adapter's list
 * with the refresh layout's load-more listener, and a "refresh" broadcast restarts paging from
 * page 1. Like-count changes and the total comment count go out through the static IntPairListener
 * held in the companion object.
 */
package com.fl.livesports.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.NewsCommentAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.ICommDialogView
import com.fl.livesports.activity.listener.IntPairListener
import com.fl.livesports.sonic.SonicRuntimeImpl
import com.fl.livesports.model.AdvAo
import com.fl.livesports.model.AdvAoUser
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.NewsCommentDataBean
import com.fl.livesports.model.RequestCollect
import com.fl.livesports.model.RequestCommentPageBean
import com.fl.livesports.model.RequestLike
import com.fl.livesports.model.RequestNewsDetail
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.ResponseNewsCommentDataBean
import com.fl.livesports.model.ResponseNewsDetailBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.CommentBottomSheetDialog
import com.fl.livesports.utils.LoadingView
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import sonic.session.client.SonicWebViewClient
import okhttp3.Request
import java.util.ArrayList

/**
 * Each request that carries a user reads the JSON stored under SPUtils key "user" into a UserBean;
 * when nobody is logged in, like, detail, comment and advert requests send an empty user id or no
 * user id, while collect and cancel-collect open LoginActivity instead.
 */
class WebNewsDetailActivity5 : AppCompatActivity() {

    /**
     * A single instance is registered in onCreate and unregistered in onDestroy, so the same
     * object must be passed to both calls.
     */
    private val refreshBroadcast = RefreshBroadcast()

    /**
     * Server total from the latest page-1 response; load-more stops once the adapter holds at
     * least this many comments.
     */
    private var totalCount = 0
    /**
     * Next page to request, starting at 1; it goes up after each successful comment response and
     * is reset to 1 by the refresh broadcast.
     */
    private var currentPage = 1
    /**
     * Replaced by each response's page rather than appended to; the adapter's own list holds the
     * accumulated comments.
     */
    var items: MutableList<NewsCommentDataBean> = ArrayList()
    private var adapter: NewsCommentAdapter? = null
    /**
     * Read from the launching intent's "id" extra on first use, so it is null when that extra is
     * absent; it is used in the page address and in every request body.
     */
    private val id by lazy { intent.getStringExtra("id") }
    /**
     * Keeps the comment tag header from being added twice when page 1 is loaded again.
     */
    private var isAddHeaderView = false

    /**
     * Seeded from likeAmount in the detail response, then moved by plus or minus one after a
     * successful like or unlike.
     */
    private var likeCount = 0
    /**
     * Stays null until the detail response arrives, so setWeb falls back to the launcher icon and
     * a null title if the user shares before then.
     */
    private var newsBean: NewsBean? = null
    private var commentCount = 0

    var loadingView: LoadingView? = null
    /**
     * Mirrors the server's collect state and decides whether the collect button adds or cancels.
     */
    private var isCollect = false
    /**
     * Mirrors the server's like state and decides whether the like button likes or unlikes.
     */
    private var isLike = false

    private val shareListener = ShareListener()

    /**
     * Holds the thumbnail that setWeb built most recently.
     */
    var thumb: UMImage? = null

    /**
     * Set by the refresh broadcast and cleared when the next page-1 response contains comments.
     */
    var isBroadRefresh = false

    companion object {
        /**
         * Static, so it is shared by all instances; onStart receives the total comment count and
         * onStop receives the current like count.
         */
        private var commentCountRefresh: IntPairListener? = null
        fun setCommentCountRefresh(i: IntPairListener?) {
            commentCountRefresh = i
        }

        fun getCommentCountRefresh() = commentCountRefresh

        /**
         * Only forwards to setCommentCountRefresh; it exists as a non-null entry point.
         */
        fun updateCommentCountRefresh(commentCountRefresh: IntPairListener) {
            setCommentCountRefresh(commentCountRefresh)
        }
    }


    /**
     * Thumbnail choice: first coverImg content url, otherwise first backImg content url, otherwise
     * the launcher icon; a null or empty url in the chosen image also falls back to the icon.
     */
    private fun setWeb(): UMWeb {
        val web = UMWeb(url)
        if (newsBean?.coverImg != null) {
            val coverImage = newsBean?.coverImg?.content?.get(0)?.url
            thumb = if (coverImage.isNullOrEmpty()) {
                UMImage(this, R.mipmap.ic_launcher)
            } else {
                UMImage(this, coverImage)
            }
        } else {
            if (newsBean?.backImg != null) {
                val mCoverImage = newsBean?.backImg?.content?.get(0)?.url
                thumb = if (mCoverImage.isNullOrEmpty()) {
                    UMImage(this, R.mipmap.ic_launcher)
                } else {
                    UMImage(this, mCoverImage)
                }
            } else {
                thumb = UMImage(this, R.mipmap.ic_launcher)
            }

        }
        web.setThumb(thumb)
        // Description rule: a summary of 80 characters is cut to its first 50, one of 30 is used
        // whole, and a null or empty summary is replaced by the title.
        if (newsBean?.summary != null) {
            val summary = newsBean?.summary
            if (summary?.isNotEmpty()!!) {
                if (summary.length >= 50) {
                    web.setDescription(summary.substring(0, 50))
                } else {
                    web.setDescription(summary)
                }
            } else {
                web.setDescription(newsBean?.title)
            }
        } else {
            web.setDescription(newsBean?.title)
        }
        web.setTitle(newsBean?.title)
        return web
    }

    /**
     * Reloads comments from page 1; the page-1 branch of selectNewsComment clears the adapter, so
     * the list is replaced rather than extended.
     */
    inner class RefreshBroadcast : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            isBroadRefresh = true
            currentPage = 1
            selectNewsComment(currentPage)


        }

    }

    /**
     * Each of the four targets checks that its app package is installed, and only then dismisses
     * the sheet and shares with type code 1 to 4 (see sharePlatform); otherwise a short toast
     * appears and the sheet stays open.
     */
    private fun showShareDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.share_bottom_sheet, null)
        val wxKf = dialogView.findViewById<LinearLayoutCompat>(R.id.share_wxcircle)
        val wx = dialogView.findViewById<LinearLayoutCompat>(R.id.share_wx)
        val wb = dialogView.findViewById<LinearLayoutCompat>(R.id.share_sina)
        val qq = dialogView.findViewById<LinearLayoutCompat>(R.id.share_qq)


        val cancelButton = dialogView.findViewById<TextView>(R.id.cancel_button)
        wx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppInstallUtils.getInstance().isPackageInstalled(this@WebNewsDetailActivity5, "com.tencent.mm")) {
                    bottomSheetDialog.dismiss()
                    sharePlatform(setWeb(), 1)
                } else {
                    ToastUtils.showShort("无当前应用")
                }

            }
        })
        wxKf.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppInstallUtils.getInstance().isPackageInstalled(this@WebNewsDetailActivity5, "com.tencent.mm")) {
                    bottomSheetDialog.dismiss()
                    sharePlatform(setWeb(), 2)
                } else {
                    ToastUtils.showShort("无当前应用")
                }

            }
        })
        wb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppInstallUtils.getInstance().isPackageInstalled(this@WebNewsDetailActivity5, "com.sina.weibo")) {
                    bottomSheetDialog.dismiss()
                    sharePlatform(setWeb(), 3)
                } else {
                    ToastUtils.showShort("无当前应用")
                }

            }
        })
        qq.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppInstallUtils.getInstance().isPackageInstalled(this@WebNewsDetailActivity5, "com.tencent.mobileqq")) {
                    bottomSheetDialog.dismiss()
                    sharePlatform(setWeb(), 4)
                } else {
                    ToastUtils.showShort("无当前应用")
                }

            }
        })
        cancelButton.setOnClickListener(DismissClickListener(bottomSheetDialog))

        bottomSheetDialog.setContentView(dialogView)
        // The window exists only after setContentView, so the bottom-sheet container is made
        // transparent here and the inflated layout's own background shows through.
        val window = bottomSheetDialog.window
        if (window != null) {
            val backgroundView = window.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            backgroundView?.setBackgroundResource(R.color.transparent)
        }

        bottomSheetDialog.show()
    }

    /**
     * Created with the activity; the presenter it calls is built anew on each tap of the comment
     * button.
     */
    var mCommDialogView: ICommDialogView? = CommDialogClass()
    var mCommPresenter: CommDialogPresenter? = null

    /**
     * Created in onCreate and destroyed and nulled in onDestroy.
     */
    private var sonicSession: SonicSession? = null

    /**
     * Hands the result on to the Umeng share SDK so that shareListener receives the outcome from
     * the external share app.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The detail request goes out before the layout is set; its callback fills in the title
        // and icons through findViewById on the layout set below.
        getSelectNewsDetail()
        // The same address is used as the Sonic session id and is compared against in the WebView
        // client callbacks, so only the main page counts for load-error handling.
        url = "https://api.sportsapp.example/sport-api/v2.3.0/news.html?id=${id}"
        val sessionId = url
        // Local-server support lets the Sonic session serve the page from its own cache or
        // connection through the intercept callbacks below.
        val sonicSessionConfig = SonicSessionConfig.Builder().setSupportLocalServer(true).build()
        sonicSession =
            SonicEngine.createInstance(
                SonicRuntimeImpl(this),
                SonicConfig.Builder().build()
            ).createSession(sessionId, sonicSessionConfig)
        setContentView(R.layout.news_detail_web_layout7)
        // Receives the "refresh" action that RefreshBroadcast handles.
        val filter = IntentFilter("refresh")
        registerReceiver(refreshBroadcast, filter)

        val title = findViewById<TextView>(R.id.news_title)
        title.text = newsBean?.title
        // Binding the session client to the WebView lets Sonic drive loading of that WebView.
        if (sonicSession != null) {
            sonicSession?.bindClient(SonicWebViewClient(findViewById<WebView>(R.id.web)!!))
        }
        // The adapter starts with the items list; later pages reach it through addData because
        // items is reassigned on each response.
        adapter = NewsCommentAdapter(this, items)
        findViewById<WebView>(R.id.web)?.let {
            it.settings?.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                setAppCacheEnabled(true)
                savePassword=false
                saveFormData=false
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                allowFileAccess = true
                setSupportZoom(false)
                // Adds an app tag to the existing user agent so the page can tell requests from
                // this app apart from a browser's.
                userAgentString = userAgentString + ";com.fl.livesports}"
            }
        }
        // Removes that JavaScript interface name from the WebView.
        findViewById<WebView>(R.id.web)?.removeJavascriptInterface("searchBoxJavaBridge_");

        // Captured by the client below: onReceivedError sets it only for the main page,
        // onPageFinished reads it, and the refresh button clears it.
        var loadError = false
        findViewById<WebView>(R.id.web)?.let { webView ->
            webView?.webViewClient = object : WebViewClient() {
                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)


                }

                // Sonic is told that the page finished first; the loading and error views change
                // only when the main page finishes, not when other frames do.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    sonicSession?.sessionClient?.pageFinish(url)

                    // On error the comment area is hidden and the loading frame shows the refresh
                    // button; on success the loading frame is simply hidden.
                    if (url == this@WebNewsDetailActivity5.url) {
                        // 加载成功 or 加载失败 显示不同的提示状态
                        if (loadError) {
                            findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.loading)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.refresh)?.visibility = View.VISIBLE

                        } else {
                            findViewById<FrameLayout>(R.id.loading)?.visibility = View.GONE
                        }
                    }


                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // A null request becomes the string "null" here, which never matches, so
                    // errors from sub-resources and null requests are ignored.
                    if (request?.url.toString() == this@WebNewsDetailActivity5.url) {
                        loadError = true
                    }
                }

                // Both overloads route to the string form, so Sonic sees every resource request.
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {

                    return shouldInterceptRequest(view, request?.url.toString());
                }

                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    // sonic 代理拦截资源网络请求
                    val requestResponse =
                        sonicSession?.sessionClient?.requestResource(url)
                    // If Sonic returns nothing, or an object of another type, the cast yields null
                    // and the WebView fetches the resource itself.
                    return requestResponse as? WebResourceResponse;
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                    return shouldOverrideUrlLoading(view, request?.url.toString())
                }


                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val uri = Uri.parse(url);
                    if (uri != null) {
                        val scheme = uri.scheme;
                        if ("js" == scheme) {
                            if ("jstojava" == uri.authority) {
                                return true;
                            }
                        } else if ("mailto" == scheme) {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent);
                            } catch (e: Throwable) {
                            }
                            return true;
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }

            }

        }

        findViewById<WebView>(R.id.web)?.webChromeClient = JsAlertChromeClient()

        findViewById<ImageView>(R.id.back_finish).setOnClickListener {
            finish()
        }
        // Only the network is checked here; addCollect and cancelCollect check login themselves.
        findViewById<FrameLayout>(R.id.collect).setOnClickListener {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (isCollect) {
                    cancelCollect()
                } else {
                    addCollect()
                }
            } else {
                ToastUtils.showShort("网络不给力")
            }
        }

        // Liking requires login; otherwise LoginActivity opens and nothing is sent.
        findViewById<FrameLayout>(R.id.like_good).setOnClickListener {
            if (SportsApplication.isLogin()) {
                if (isLike) {
                    cancelLike()
                } else {
                    addLike()
                }
            } else {

                this@WebNewsDetailActivity5.startActivity(
                    Intent().apply {
                        setClass(this@WebNewsDetailActivity5, LoginActivity::class.java)
                    }

                )
            }

        }

        findViewById<ImageView>(R.id.share_news).setOnClickListener {
            // Ignores taps that come within a second of the previous one, so the share sheet does
            // not open twice.
            if (ClickThrottle.isOneSecondElapsed()) {
                showShareDialog()
            }
        }
        // Builds a new presenter with the article id, the user id and type 1 on each tap, then
        // opens the comment dialog through mCommDialogView.
        findViewById<TextView>(R.id.news_comment).setOnClickListener {
            if (SportsApplication.isLogin()) {
                val user = SPUtils.get(this, "user", "").toString()
                val g1 = Gson()
                val userBean = g1.fromJson(user, UserBean::class.java)
                mCommPresenter = CommDialogPresenter(this, mCommDialogView, id, userBean.id, 1)
                mCommDialogView?.onSubmit()
            } else {

                this@WebNewsDetailActivity5.startActivity(
                    Intent().apply {
                        setClass(this@WebNewsDetailActivity5, LoginActivity::class.java)
                    }

                )
            }


        }

        // Inflated with the RecyclerView's parent so it gets matching layout params but is not
        // attached; it becomes the adapter header once a non-empty first page arrives.
        var layoutInflater = layoutInflater.inflate(
            R.layout.news_comment_type_tag,
            findViewById<RecyclerView>(R.id.recyclerView).getParent() as ViewGroup,
            false
        );
        conmentTagView = layoutInflater

        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            val layoutManager =
                LinearLayoutManager(this@WebNewsDetailActivity5)
            layoutManager.isSmoothScrollbarEnabled = true
            layoutManager.isAutoMeasureEnabled = true
            setLayoutManager(layoutManager)
            setItemAnimator(DefaultItemAnimator()) // 添加动画
            setAdapter(this@WebNewsDetailActivity5.adapter)
            isNestedScrollingEnabled = false
        }
        // Load-more stays off until the first comment page arrives and setRefreshlayout turns it
        // on.
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.setEnableRefresh(false)
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setAutoLoadMore(false)
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        loadingView = LoadingView(this)

        // Clears the error flag before reloading so that onPageFinished shows the page again if
        // this load succeeds.
        findViewById<TextView>(R.id.refresh).setOnClickListener {
            loadError = false
            findViewById<WebView>(R.id.web).loadUrl(url)
            findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.loading)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.refresh)?.visibility = View.GONE
        }


        // Order of startup requests: advert, first comment page, then the page itself.
        setAdvertisement()
        selectNewsComment(currentPage)
        findViewById<WebView>(R.id.web)?.apply {
            this.loadUrl(url)
        }

    }
    /**
     * Assigned only by showFragment; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commentBottomSheetDialog:CommentBottomSheetDialog


    /**
     * True for null, for an activity that is finishing, or on API 17 and above for one that is
     * destroyed; on older APIs the destroyed check is skipped.
     */
    fun isDestroy(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
    }



    /**
     * The Sonic session is destroyed before the activity's own teardown, then the receiver and the
     * share SDK are released.
     */
    override fun onDestroy() {
        sonicSession?.let {
            it.destroy()
            sonicSession = null;
        }
        super.onDestroy()
        unregisterReceiver(refreshBroadcast)
        UMShareAPI.get(this).release()
    }


    /**
     * Sends the article id and user id; on ok the icon switches to saved and isCollect becomes
     * true, while a non-200 code is shown as a toast with the bare code.
     */
    private fun addCollect() {
        if (SportsApplication.isLogin()) {
            val orderBean = RequestCollect(
                id, SPUtils.get(
                    this, "user",
                    ""
                ).toString().run {
                    Gson().fromJson(
                        this,
                        UserBean::class.java
                    )
                }.id
            )
            val postContent = Gson().toJson(
                orderBean
            )
            HttpClient.postJson(
                "https://api.sportsapp.example/sport-api/v2.3.0/news/addNewsCollect", postContent,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        logE(exception)
                    }

                    override fun onSuccess(response: BaseData) {
                        logE(response.data)
                        if (response.code != 200) {
                            ToastUtils.showShort(response.code.toString())
                            return
                        } else {
                            // response.data must be a String here; any other type throws
                            // ClassCastException.
                            val data =
                                Gson().fromJson(
                                    response.data as String,
                                    ResponseDataBean::class.java
                                )
                            if (data.ok) {
                                findViewById<ImageView>(R.id.collect_img).setImageResource(R.mipmap.saved)
                                isCollect = true

                            } else {
                                ToastUtils.showShort(data.msg.toString())
                            }

                        }
                    }
                })
        } else {
            this@WebNewsDetailActivity5.startActivity(
                Intent().apply {
                    setClass(this@WebNewsDetailActivity5, LoginActivity::class.java)
                }

            )
        }
    }

    /**
     * The body is RequestLike(1, id, user id), with an empty id when logged out; on ok the icon
     * and flag flip, but likeCount moves and is reported only while a listener is registered.
     */
    private fun addLike() {
        var orderBean: RequestLike
        if (SportsApplication.isLogin()) {
            val user = SPUtils.get(this, "user", "").toString()
            val g1 = Gson()
            val userBean = g1.fromJson(user, UserBean::class.java)
            orderBean = RequestLike(1, id, userBean.id)
        } else {
            orderBean = RequestLike(1, id, "")
        }
        val postContent = Gson().toJson(
            orderBean
        )
        HttpClient.postJson(
            "https://api.sportsapp.example/sport-api/v2.3.0/news/addNewsLike", postContent,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code != 200) {
                        ToastUtils.showShort(response.code.toString())
                        return
                    } else {
                        val data =
                            Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                        if (data.ok) {
                            val commentCountRefresh =
                                WebNewsDetailActivity5.getCommentCountRefresh()
                            if (commentCountRefresh != null) {
                                // Example: with likeAmount 5 from the detail response, a
                                // successful like reports 6 to the listener.
                                likeCount += 1
                                commentCountRefresh.onStop(likeCount)
                            }
                            findViewById<ImageView>(R.id.like_good_img).setImageResource(
                                R.mipmap.liked_small
                            )
                            isLike = true
                        } else {
                            ToastUtils.showShort(data.msg.toString())
                        }
                    }
                }
            })
    }

    /**
     * Mirror of addCollect against the cancel endpoint; on ok the icon goes back to save and
     * isCollect becomes false.
     */
    private fun cancelCollect() {
        if (SportsApplication.isLogin()) {
            val orderBean = RequestCollect(
                id, SPUtils.get(
                    this, "user",
                    ""
                ).toString().run {
                    Gson().fromJson(
                        this,
                        UserBean::class.java
                    )
                }.id
            )
            val postContent = Gson().toJson(
                orderBean
            )
            HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/news/cancelCollect", postContent,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        logE(exception)
                    }

                    override fun onSuccess(response: BaseData) {
                        logE(response.data)
                        if (response.code != 200) {
                            ToastUtils.showShort(response.code.toString())
                            return
                        } else {
                            val data =
                                Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                            if (data.ok) {
                                findViewById<ImageView>(R.id.collect_img).setImageResource(R.mipmap.save)
                                isCollect = false
                            } else {
                                ToastUtils.showShort(data.msg.toString())
                            }
                        }
                    }
                })
        } else {

            this@WebNewsDetailActivity5.startActivity(
                Intent().apply {
                    setClass(this@WebNewsDetailActivity5, LoginActivity::class.java)
                }

            )
        }
    }

    /**
     * Mirror of addLike: on ok with a listener registered, a count of 6 drops to 5 and is
     * reported, and the icon returns to like_small.
     */
    private fun cancelLike() {
        var orderBean: RequestLike
        if (SportsApplication.isLogin()) {
            val user = SPUtils.get(this, "user", "").toString()
            val g1 = Gson()
            val userBean = g1.fromJson(user, UserBean::class.java)
            orderBean = RequestLike(1, id, userBean.id)
        } else {
            orderBean = RequestLike(1, id, "")
        }
        val postContent = Gson().toJson(
            orderBean
        )
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/news/cancelLike", postContent,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code != 200) {
                        ToastUtils.showShort(response.code.toString())
                        return
                    } else {
                        val data =
                            Gson().fromJson(
                                response.data as String,
                                ResponseDataBean::class.java
                            )
                        if (data.ok) {
                            val commentCountRefresh =
                                WebNewsDetailActivity5.getCommentCountRefresh()
                            if (commentCountRefresh != null) {
                                likeCount -= 1
                                commentCountRefresh.onStop(likeCount)
                            }
                            findViewById<ImageView>(R.id.like_good_img).setImageResource(
                                R.mipmap.like_small
                            )
                            isLike = false


                        } else {
                            ToastUtils.showShort(data.msg.toString())
                        }

                    }
                }
            })
    }

    /**
     * Posts the fixed codes "02" and "211", plus the user id when logged in; the response goes to
     * SetAdvertisementCallback, which is given this activity.
     */
    private fun setAdvertisement() {
        var postContent: String
        if (SportsApplication.isLogin()) {
            val user = SPUtils.get(this, "user", "").toString()
            val g1 = Gson()
            val userBean = g1.fromJson(user, UserBean::class.java)
            postContent = Gson().toJson(
                AdvAoUser(
                    "02",
                    "211",
                    userBean.id
                )
            )
        } else {
            postContent = Gson().toJson(
                AdvAo(
                    "02",
                    "211"
                )
            )
        }
        HttpClient.postJson(
            "https://api.sportsapp.example/sport-api/v2.3.0/adverts/type-position", postContent,
            SetAdvertisementCallback(
                this
            )
        )
    }

    /**
     * Runs on every page-1 response, so the load-more listener is installed again each time,
     * replacing the previous one.
     */
    private fun setRefreshlayout() {
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.setAutoLoadMore(true)
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.setEnableRefresh(false)
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.setBottomView(loadingView);

        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            RefreshListenerAdapter() {
            // Example with totalCount 25: after page 1 the adapter holds 10, so page 2 is fetched;
            // after page 3 it holds 25, so the next pull shows no more and stops.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                val size = adapter!!.getData().size
                if (size >= totalCount) {
                    loadingView?.showNoMore()
                    refreshLayout?.finishLoadmore()


                    return
                }
                selectNewsComment(currentPage)
            }
        })

    }

    /**
     * Fills newsBean, likeCount, the title and both icons from the response; the collect and like
     * flags are only ever set to true here, never reset.
     */
    fun getSelectNewsDetail() {
        val orderBean: RequestNewsDetail
        if (SportsApplication.isLogin()) {
            // A hard cast rather than toString, so a non-String stored value throws
            // ClassCastException.
            val user = SPUtils.get(this, "user", "") as String
            val g1 = Gson()
            val userBean = g1.fromJson(user, UserBean::class.java)
            orderBean = RequestNewsDetail(id, userBean.id)
        } else {
            orderBean = RequestNewsDetail(id, "")
        }
        val postContent = Gson().toJson(
            orderBean
        )
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/news/selectNewsDetail", postContent,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code != 200) {
                        ToastUtils.showShort(response.code.toString())
                        return
                    } else {
                        val data =
                            Gson().fromJson(response.data as String, ResponseNewsDetailBean::class.java)
                        if (data.ok) {
                            newsBean = data.data
                            likeCount = data.data.likeAmount
                            val title = findViewById<TextView>(R.id.news_title)
                            title.text = newsBean?.title
                            if (data.data.collect) {
                                findViewById<ImageView>(R.id.collect_img).setImageResource(R.mipmap.saved)
                                isCollect = true
                            }
                            if (data.data.like) {
                                findViewById<ImageView>(R.id.like_good_img).setImageResource(
                                    R.mipmap.liked_small
                                )
                                isLike = true
                            }
                        } else {
                            ToastUtils.showShort(data.msg.toString())
                        }
                    }
                }
            })
    }


    /**
     * Type 1 sends to WEIXIN, 2 to WEIXIN_CIRCLE, 3 to SINA and 4 to QQ; any other value shares
     * nothing.
     */
    private fun sharePlatform(web: UMWeb, type: Int) {
        when (type) {
            1 -> {
                ShareAction(this).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
                    .setCallback(shareListener) //回调监听器
                    .share()
            }

            2 -> {
                ShareAction(this).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share()
            }

            3 -> {
                ShareAction(this).withMedia(web)
                    .setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share()
            }

            4 -> {
                ShareAction(this).withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                    .share()
            }
        }
    }

    /**
     * Requests ten comments per page for the given page number; on failure or a non-200 code it
     * only ends the load-more spinner.
     */
    fun selectNewsComment(page: Int) {
        val orderBean: RequestCommentPageBean
        if (SportsApplication.isLogin()) {
            val user = SPUtils.get(this, "user", "") as String
            val g1 = Gson()
            val userBean = g1.fromJson(user, UserBean::class.java)
            orderBean = RequestCommentPageBean(id, userBean.id, 10, page)
        } else {
            orderBean = RequestCommentPageBean(id, "", 10, page)
        }
        val postContent = Gson().toJson(
            orderBean
        )
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/news/selectNewsComment", postContent,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code != 200) {
                        ToastUtils.showShort(response.code.toString())
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                        return

                    } else {
                        // Here data is converted with toString, unlike the String casts used in
                        // the other callbacks.
                        val data = Gson().fromJson(
                            response.data.toString(),
                            ResponseNewsCommentDataBean::class.java
                        )
                        this@WebNewsDetailActivity5.items = data.data
                        if (currentPage == 1) {
                            // commentCount and the listener get the server's total, data.count.
                            commentCount = data.count
                            commentCountRefresh?.onStart(data.count)
                            if (this@WebNewsDetailActivity5.items.size == 0) {
                                totalCount = data.count
                                // Page 1 always clears the adapter, so a broadcast refresh
                                // replaces the list; the header is added only when that page has
                                // comments.
                                adapter?.getData()?.clear()
                            } else {
                                totalCount = data.count
                                adapter?.getData()?.clear()
                                if (isBroadRefresh) {
                                    isBroadRefresh = false
                                }

                                if (!isAddHeaderView) {
                                    adapter?.addHeaderView(conmentTagView)
                                    isAddHeaderView = true
                                }


                            }
                        }
                        // The adapter accumulates pages, while items holds only the page just
                        // received.
                        adapter?.addData(items)
                        if (currentPage == 1) {
                            setRefreshlayout()
                            findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                            // Fewer than ten comments means this was the last page, so the footer
                            // shows no more.
                            if (items.size < 10) {
                                loadingView?.showNoMore()
                            } else {
                                loadingView?.showLoadMore()
                            }

                        } else {
                            findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                            if (items.size < 10) {
                                loadingView?.showNoMore()
                            }
                        }
                        // Increments after every successful response, including a broadcast reload
                        // of page 1, so the next load-more asks for page 2.
                        currentPage++
                    }
                }
            })
    }

    /**
     * Opens the reply sheet for one comment, passing the comment as JSON and the article id, under
     * an empty fragment tag.
     */
    fun showFragment(bean: NewsCommentDataBean) {
        commentBottomSheetDialog = CommentBottomSheetDialog.newInstance(bean.toJson(), id)
        commentBottomSheetDialog.show(supportFragmentManager, "")

    }

    /**
     * Comment-section header inflated in onCreate and added to the adapter at most once.
     */
    var conmentTagView: View? = null

    /**
     * Set in onCreate and compared with callback urls to tell the main page from its
     * sub-resources.
     */
    var url: String = ""


    /**
     * Bridges the dialog view interface to mCommPresenter; both calls do nothing while the
     * presenter is still null.
     */
    inner class CommDialogClass : ICommDialogView {


        override fun onCancel2() {
            mCommPresenter?.dissmissCommDialog()

        }

        override fun onSubmit() {

            mCommPresenter?.showCommDialog()
        }

    }
}

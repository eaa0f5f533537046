/*
 * Shows one news article in a WebView loaded through a Sonic session, with a paged comment list
 * and like, collect, share and comment controls below it. onCreate builds the session, binds it to
 * the WebView, configures settings and installs the WebViewClient. Only after the main article URL
 * finishes loading without error does onPageFinished start the article-detail request, which sets
 * the like and collect state, and the first comment page. Later pages come from the refresh
 * layout's load-more. currentPage, totalCount, items, isLike, isCollect and newsBean are shared by
 * these callbacks. A "refresh" broadcast reloads comments from page 1.
 */
package com.fl.livesports.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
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
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.SportsApplication
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.NewsCommentSchemeAdapter
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.ICommDialogView
import com.fl.livesports.base.BaseAppActivity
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
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.net.HttpClient
import com.fl.livesports.sonic.SonicRuntimeImpl
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.CommentBottomSheetDialog
import com.fl.livesports.utils.LoadingView
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.news_detail_web_layout5.*
import okhttp3.Request
import java.util.ArrayList
import web.sonic.client.SonicSessionClientImpl

class WebNewsDetailSchemeActivity : BaseAppActivity() {
    /**
     * Holds one listener shared by every instance of this activity; registering a new one replaces
     * the old one, and this class only stores and returns it.
     */
    companion object {
        private var commentCountRefresh : CommentCountRefresh? = null

        fun getCommentCountRefresh() :  CommentCountRefresh? {
            return commentCountRefresh;
        }

        fun setCommentCountRefresh(commentCountRefreshs :  CommentCountRefresh?) {
            commentCountRefresh  = commentCountRefreshs
        }

        /**
         * Same as setCommentCountRefresh, except that it takes a non-null listener.
         */
        fun registerCommentCountRefresh(commentCountRefreshs: CommentCountRefresh) {
            setCommentCountRefresh(commentCountRefreshs)
        }
    }

    /**
     * Read from the launching intent on first use and null if the "id" extra is missing; it goes
     * into the page URL and into every request body.
     */
    private val id by lazy { intent.getStringExtra("id") }

    /**
     * isLike and isCollect mirror the server state. The detail response can only set them to true,
     * and add/cancel requests flip them only when the server answers ok. The click handlers use
     * them to pick add or cancel.
     */
    private var isLike = false
    private var isCollect = false
    private var mCommPresenter: CommDialogPresenter? = null
    private var adapter: NewsCommentSchemeAdapter? = null
    /**
     * Next comment page to request, counting from 1. It advances after each code-200 response and
     * is reset to 1 by the refresh broadcast.
     */
    private var currentPage = 1
    /**
     * Comment total reported with page 1; load-more stops once the adapter holds at least this
     * many.
     */
    private var totalCount = 0
    /**
     * Holds only the most recent page received, since each response replaces it; the adapter
     * accumulates the full list through addData.
     */
    private var items: MutableList<NewsCommentDataBean> = ArrayList()
    /**
     * Registered for the "refresh" action in onCreate and unregistered in onDestroy.
     */
    val refreshBroadcast: RefreshBroadcast? = RefreshBroadcast()

    /**
     * Set in onCreate to the article page URL. WebViewClient callbacks compare against it so only
     * the main page, not its subresources, drives error and finish handling. It is also the shared
     * link.
     */
    private var url: String = ""
    /**
     * Header shown above the comments; it is inflated in onCreate and added to the adapter by
     * selectNewsComment.
     */
    private var conmentTagView: View? = null
    private var sonicSession: SonicSession? = null
    private var loadingView: LoadingView? = null

    private var detailNews: NewsBean? = null
    /**
     * Filled by the detail response. Until then it is null, so a share made earlier gets the
     * launcher icon and a null title.
     */
    private var newsBean: NewsBean? = null
    private var thumb: UMImage? = null



    /**
     * Replaced on every showFragment call.
     */
    private var commentBottomSheetDialog: CommentBottomSheetDialog? = null

    /**
     * Throws UninitializedPropertyAccessException if called before showFragment has stored a
     * dialog.
     */
    fun getCommentBottomSheetDialog(): CommentBottomSheetDialog {
        return commentBottomSheetDialog
            ?: throw UninitializedPropertyAccessException("lateinit property commentBottomSheetDialog has not been initialized")
    }

    fun setCommentBottomSheetDialog(commentBottomSheetDialog: CommentBottomSheetDialog) {
        this.commentBottomSheetDialog = commentBottomSheetDialog
    }

    fun getItems(): MutableList<NewsCommentDataBean> {
        return items
    }

    fun setItems(items: MutableList<NewsCommentDataBean>) {
        this.items = items
    }

    fun getLoadingView(): LoadingView? {
        return loadingView
    }

    fun setLoadingView(loadingView: LoadingView?) {
        this.loadingView = loadingView
    }

    fun getMCommPresenter(): CommDialogPresenter? {
        return mCommPresenter
    }

    fun setMCommPresenter(mCommPresenter: CommDialogPresenter?) {
        this.mCommPresenter = mCommPresenter
    }

    fun getThumb(): UMImage? {
        return thumb
    }

    fun setThumb(thumb: UMImage?) {
        this.thumb = thumb
    }

    fun getUrl(): String {
        return url
    }

    fun setUrl(url: String) {
        this.url = url
    }

    /**
     * Set by the refresh broadcast so the next non-empty page-1 response does not add the header
     * view a second time. It is cleared only when that response's page is non-empty.
     */
    private var isBroadRefresh = false

    fun isBroadRefresh(): Boolean {
        return isBroadRefresh
    }

    fun setBroadRefresh(isBroadRefresh: Boolean) {
        this.isBroadRefresh = isBroadRefresh
    }

    fun getConmentTagView(): View? {
        return conmentTagView
    }

    fun setConmentTagView(conmentTagView: View?) {
        this.conmentTagView = conmentTagView
    }

    /**
     * Builds the request with the stored user's id when logged in, or an empty user id otherwise,
     * and posts it. On code 200 and ok, it stores the article in newsBean and marks the collect
     * and like icons when those flags are true. A non-200 code or a false ok shows a toast.
     * Network errors are only logged.
     */
    fun getSelectNewsDetail() {
        val requestBean = if (SportsApplication.isLogin()){
            // The logged-in user is kept as JSON under the "user" preference key; the cast below
            // requires that stored value to be a String.
            val temp = SPUtils.get(this@WebNewsDetailSchemeActivity, "user", "")
            val userInfo = Gson().fromJson(temp as String, UserBean::class.java)
            RequestNewsDetail(id,userInfo.id)
        } else {
            RequestNewsDetail(id,"")
        }
        val json: String = Gson().toJson(requestBean)
        HttpClient.postJson(
            "https://api.sportsnews.example/sport-api/v2.3.0/news/selectNewsDetail",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, e: Exception) {
                    logE(e)
                }

                override fun onSuccess(result: BaseData) {
                    if (result.code == 200) {
                        // The response data must already be a JSON string; any other type throws
                        // ClassCastException here.
                        val temp = result.data as String
                        val detailBean  = Gson().fromJson(temp, ResponseNewsDetailBean::class.java)

                        if (detailBean.ok) {
                            newsBean = detailBean.data
                            // Only true values touch the icons and flags. A false value leaves the
                            // layout's default icons and the flags at false.
                            if (detailBean.data.collect) {
                                findViewById<ImageView>(R.id.collect_img).setImageResource(R.mipmap.saved)
                                isCollect = true
                            }
                            if (detailBean.data.like) {
                                findViewById<ImageView>(R.id.like_good_img).setImageResource(R.mipmap.liked_small)
                                isLike = true
                            }
                        } else {
                            ToastUtils.showShort(detailBean.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(result.code.toString())
                    }
                }
            }
        )

    }

    private fun getCurrentPage(): Int {
        return currentPage
    }

    private fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    /**
     * Switches on auto load-more, keeps pull-to-refresh off, uses loadingView as the footer and
     * installs the load-more listener. It runs after every page-1 response. With totalCount 23 and
     * 20 comments loaded, load-more requests currentPage (3). Once all 23 are loaded it shows "no
     * more" and ends the load.
     */
    private fun setRefreshlayout() {
        refreshLayout?.setAutoLoadMore(true)
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setBottomView(getLoadingView())

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The force unwraps need onCreate to have created the adapter and the adapter to
                // return a non-null data list.
                if (adapter!!.getData()!!.size >= totalCount) {
                    getLoadingView()?.showNoMore()
                    refreshLayout?.finishLoadmore()
                } else {
                    selectNewsComment(getCurrentPage())
                }
            }
        })
    }

    /**
     * Builds the share payload for the current URL. The thumbnail is the first cover image URL,
     * else the first back image URL, else the launcher icon; an empty URL also falls back to the
     * icon. The description is the title cut to 50 characters: an 80-character title keeps
     * characters 0 to 49. An empty or null title is passed through unchanged.
     */
    private fun setWeb(): UMWeb {
        var web = UMWeb(getUrl())
        if (newsBean?.coverImg != null) {
            // get(0) requires a non-empty content list whenever coverImg is present; an empty list
            // throws here.
            val thumbUrl = newsBean?.coverImg?.content?.get(0)?.url
            if (thumbUrl?.isNotEmpty() == true) {
                thumb = UMImage(this@WebNewsDetailSchemeActivity, thumbUrl)
            } else {
                thumb = UMImage(this@WebNewsDetailSchemeActivity, R.mipmap.ic_launcher)
            }
        } else if (newsBean?.backImg != null) {
            val thumbUrl =
                newsBean?.backImg?.content?.get(0)?.url
            if (thumbUrl?.isNotEmpty() == true) {
                thumb = UMImage(this@WebNewsDetailSchemeActivity, thumbUrl)
            } else {
                thumb = UMImage(this@WebNewsDetailSchemeActivity, R.mipmap.ic_launcher)
            }
        } else {
            thumb = UMImage(this@WebNewsDetailSchemeActivity, R.mipmap.ic_launcher)
        }
        web.setThumb(thumb)
        val newsTitle = newsBean?.title
        if (newsTitle?.isNotEmpty() == true) {
            if (newsTitle.length >= 50) {
                web.description = newsTitle.substring(0, 50)
            } else {
                web.description = newsTitle
            }
        } else {
            web.description = newsBean?.title
        }
        web.title = newsBean?.title
        return web
    }

    /**
     * Forwards dialog-view callbacks to whichever presenter was last created; with no presenter
     * yet, both callbacks do nothing.
     */
    inner class CommDialogClass : ICommDialogView {

        override fun onCancel2() {
            getMCommPresenter()?.dissmissCommDialog()
        }

        override fun onSubmit() {
            getMCommPresenter()?.showCommDialog()
        }
    }


    /**
     * Passed into each CommDialogPresenter built by the comment button, so the presenter reports
     * back through these callbacks.
     */
    var mCommDialogView: ICommDialogView? = CommDialogClass()


    /**
     * Receives share start, result, error and cancel events and takes no action on any of them.
     */
    private class ShareListener() : UMShareListener {

        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            // throwale errors
        }

        override fun onResult(p0: SHARE_MEDIA?) {
            // 分享成功
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            // 放弃
        }

    }

    private val shareListener = ShareListener()
    /**
     * Type 1 shares to SHARE_MEDIA.WEIXIN, 2 to WEIXIN_CIRCLE, 3 to SINA and 4 to QQ; any other
     * value shares nothing. All four use the same listener.
     */
    private fun sharePlatform(web: UMWeb, type: Int) {
        when (type) {
            1 -> {//weixin
                ShareAction(this@WebNewsDetailSchemeActivity).withMedia(web)

                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener)
                    .share()
            }
            2 -> {//weixin cricle
                ShareAction(this@WebNewsDetailSchemeActivity)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .share()
            }
            3 -> {//sina wb
                ShareAction(this@WebNewsDetailSchemeActivity)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener)
                    .share()
            }
            4 -> {//qq
                ShareAction(this@WebNewsDetailSchemeActivity)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .share()
            }

        }

    }

    /**
     * Closes the bottom sheet it was built with; used for the cancel button.
     */
    class DismissClickListener(var bottomdialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            bottomdialog.dismiss()
        }
    }


    /**
     * Each option first checks that the target app's package is installed. Only then does it close
     * the sheet and build a fresh payload with setWeb, so the thumbnail and title reflect whatever
     * newsBean holds at tap time. Otherwise it shows a toast and the sheet stays open.
     */
    private fun showShareDialog() {
        val bottomdialog = BottomSheetDialog(this@WebNewsDetailSchemeActivity)
        val view =
            LayoutInflater.from(this@WebNewsDetailSchemeActivity)
                .inflate(R.layout.share_bottom_sheet, null)
        val wx_circle = view.findViewById<LinearLayoutCompat>(R.id.share_wxcircle)
        val wx = view.findViewById<LinearLayoutCompat>(R.id.share_wx)
        val sina = view.findViewById<LinearLayoutCompat>(R.id.share_sina)
        val qq = view.findViewById<LinearLayoutCompat>(R.id.share_qq)
        val cancle = view.findViewById<TextView>(R.id.cancle)

        wx.setOnClickListener(View.OnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this@WebNewsDetailSchemeActivity,"com.tencent.mm"))
            {
                bottomdialog.dismiss()
                sharePlatform(setWeb(), 1)
            }
            else
            {
                ToastUtils.showShort("无当前应用")
            }

        })
        wx_circle.setOnClickListener(View.OnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this@WebNewsDetailSchemeActivity,"com.tencent.mm"))
            {
                bottomdialog.dismiss()
                sharePlatform(setWeb(), 2)
            }
            else
            {
                ToastUtils.showShort("无当前应用")
            }

        })
        sina.setOnClickListener(View.OnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this@WebNewsDetailSchemeActivity,"com.sina.weibo"))
            {
                bottomdialog.dismiss()
                sharePlatform(setWeb(), 3)
            }
            else
            {
                ToastUtils.showShort("无当前应用")
            }

        })
        qq.setOnClickListener(View.OnClickListener {
            if(AppInstallUtils.getInstance().isPackageInstalled(this@WebNewsDetailSchemeActivity,"com.tencent.mobileqq"))
            {
                bottomdialog.dismiss()
                sharePlatform(setWeb(), 4)
            }
            else
            {
                ToastUtils.showShort("无当前应用")
            }

        })

        cancle.setOnClickListener(DismissClickListener(bottomdialog))
        bottomdialog.setContentView(view)
        // The Material container with id design_bottom_sheet exists only once content is set, so
        // the lookup comes after setContentView. Making its background transparent lets the
        // inflated layout's own background show.
        val parent =
            bottomdialog.window?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        parent?.setBackgroundResource(R.color.transparent)
        bottomdialog.show()
    }

    /**
     * Passes activity results on to the share SDK so it learns the outcome when the target app
     * returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this@WebNewsDetailSchemeActivity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The Sonic session is created before the layout is inflated, so Sonic can begin its request
     * while views are still being built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        url = "https://api.sportsnews.example/sport-api/v2.3.0/news.html?id=${id}"
        val sessionConfigBuilder = SonicSessionConfig.Builder()
        sessionConfigBuilder.setSupportLocalServer(true)
        sonicSession = SonicEngine.createInstance(SonicRuntimeImpl(this), SonicConfig.Builder().build())
            .createSession(url, sessionConfigBuilder.build());


        setContentView(R.layout.news_detail_web_layout5)

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(refreshBroadcast, IntentFilter("refresh"))



        // Needs the WebView from the inflated layout, so this must follow setContentView; web!!
        // throws if the layout has no such view.
        sonicSession?.bindClient(SonicSessionClientImpl(web!!));

        // The adapter starts from the current, empty items list; later pages reach it through
        // addData.
        adapter = NewsCommentSchemeAdapter(this@WebNewsDetailSchemeActivity, items)

        val settings = web?.getSettings()
        if (settings != null) {
            settings.setJavaScriptEnabled(true)
            settings.setDatabaseEnabled(true)
            settings.setDomStorageEnabled(true)
            settings.setAppCacheEnabled(true)
            settings.setSavePassword(false)//不保存我们的密码
            settings.setSaveFormData(false)//不保存我们的表格数据
            settings.setUseWideViewPort(true)
            settings.setLoadWithOverviewMode(true)
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.setAllowFileAccess(true)
            settings.setSupportZoom(false)
            // Pages see the default user agent followed by this app suffix.
            settings.setUserAgentString(settings.getUserAgentString() + ";com.fl.livesports}");
        }
        // Some older WebView builds add this bridge object on their own; removing it keeps it out
        // of page scripts.
        web?.removeJavascriptInterface("searchBoxJavaBridge_");


        // Captured by the WebViewClient and the retry button: onReceivedError sets it for the main
        // URL, onPageFinished reads it, and the retry button clears it.
        var errorFlag = false
        web?.webViewClient = object :  WebViewClient() {


            // Tells Sonic the page is done, then acts only for the main URL. After an error it
            // hides the comment area and shows the loading frame with the retry button. Otherwise
            // it hides the loading frame and requests the current comment page and the article
            // detail.
            override fun onPageFinished(view: WebView, reqUrl: String) {
                super.onPageFinished(view, reqUrl)
                sonicSession?.sessionClient?.pageFinish(reqUrl);
                if (reqUrl == getUrl()) {
                    if(errorFlag)
                    {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.visibility=View.GONE
                        findViewById<FrameLayout>(R.id.loading)?.visibility=View.VISIBLE
                        findViewById<TextView>(R.id.refresh)?.visibility=View.VISIBLE
                    }
                    else {
                        findViewById<FrameLayout>(R.id.loading)?.visibility=View.GONE
                        selectNewsComment(getCurrentPage())
                        getSelectNewsDetail()
                    }

                }

            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)

            }


            // Errors for subresources are ignored; only a failure of the exact main URL string
            // marks the page as failed.
            override fun onReceivedError(p0: WebView?, p1: WebResourceRequest?, p2: WebResourceError?) {
                super.onReceivedError(p0, p1, p2)

                if (p1?.url.toString() == getUrl()) {
                    errorFlag=true

                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val uri = Uri.parse(url)
                if (uri != null && uri.getScheme() == "js"&&uri.authority=="jstojava") {
                    return true
                }
                if (uri.getScheme()=="mailto") {
                    //邮箱格式直接打开系统窗口来处理
                    try {
                        val intent = Intent(Intent.ACTION_VIEW,
                            uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: Throwable) {
                    }

                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)

            }

            // The request-based overload delegates to the string version so both API levels share
            // one rule set.
            override fun shouldOverrideUrlLoading(p0: WebView?, p1: WebResourceRequest?): Boolean {

                return shouldOverrideUrlLoading(p0, p1?.url.toString())
            }

            // The WebView calls this off the main thread. Sonic may supply the response from its
            // session; returning null lets the WebView fetch the resource itself.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                if (sonicSession != null) {
                    //获取url的Sonic结果
                    val resourceResponse = sonicSession?.sessionClient?.requestResource(url)
                    if (resourceResponse is WebResourceResponse) {
                        //返回WebResourceResponse信息
                        return resourceResponse
                    }
                }
                //返回null表示由Webview内核拉取资源
                return null
            }

            // Delegates to the string overload using the request's URL.
            override fun shouldInterceptRequest(p0: WebView?, p1: WebResourceRequest?): WebResourceResponse? {
                return shouldInterceptRequest(p0, p1?.url.toString())
            }
        }
        web?.webChromeClient = AlertChromeClient()

        // With a session, Sonic's client loads the page once told the client is ready; without
        // one, the URL is loaded directly.
        if (sonicSession != null) {
            sonicSession?.sessionClient?.clientReady()
        } else { // default mode
            web?.loadUrl(url)
        }


        back_finish.setOnClickListener(View.OnClickListener {
            finish()
        })



        // Chooses cancel or add from isCollect; both of those redirect to login when the user is
        // logged out.
        collect.setOnClickListener(View.OnClickListener {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (isCollect) {
                    cancelCollect()
                } else {
                    addCollect()
                }


            } else {
                ToastUtils.showShort("网络不给力")
            }
        })


        // Checks network, then login, then a half-second throttle before toggling; a logged-out
        // user is sent to LoginActivity instead.
        like_good.setOnClickListener(View.OnClickListener {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (SportsApplication.isLogin()) {
                    if (ClickThrottle.isHalfSecondElapsed()) {
                        if (isLike) {
                            cancelLike()
                        } else {
                            addLike()
                        }
                    }
                } else {
                    val intent = Intent()
                    intent.setClass(this@WebNewsDetailSchemeActivity, LoginActivity::class.java)
                    startActivity(intent)
                }
            } else {
                ToastUtils.showShort("网络不给力")
            }
        })





        // A one-second throttle keeps repeated taps from stacking share sheets.
        share_news.setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                showShareDialog()
            }
        })

        // Each tap builds a new presenter with the article id and the stored user's id, then
        // onSubmit asks it to show the comment dialog.
        news_comment.setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isOneSecondElapsed()) {
                if (SportsApplication.isLogin()) {
                    val temp = SPUtils.get(this@WebNewsDetailSchemeActivity, "user", "")
                    val userInfo = Gson().fromJson(temp.toString(), UserBean::class.java)
                    mCommPresenter = CommDialogPresenter(
                        this@WebNewsDetailSchemeActivity,
                        mCommDialogView,
                        id,
                        userInfo.id,
                        1
                    )
                    mCommDialogView?.onSubmit()
                }else{
                    val intent = Intent()
                    intent.setClass(this@WebNewsDetailSchemeActivity, LoginActivity::class.java)
                    startActivity(intent)
                }
            }
        })

        val commentTagViewTemp = this@WebNewsDetailSchemeActivity.getLayoutInflater()
        // Inflated against the list's parent for layout params but not attached, because it is
        // added as an adapter header later.
        conmentTagView = commentTagViewTemp.inflate(
            R.layout.news_comment_type_tag,
            recyclerView.getParent() as ViewGroup,
            false
        )
        if (recyclerView != null) {
            val manager: LinearLayoutManager = LinearLayoutManager(this)
            manager.isSmoothScrollbarEnabled = true
            manager.isAutoMeasureEnabled = true
            recyclerView.layoutManager = manager
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false
        }

        // Load-more stays off until the first comment page arrives; setRefreshlayout then turns
        // auto load-more on, so paging cannot start before page 1.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout.setAutoLoadMore(false)
        refreshLayout.setEnableLoadmore(false)
        // Created here and attached as the footer later by setRefreshlayout.
        loadingView = LoadingView(this)
        // Retry clears the error flag, reloads the main URL and restores the list and loading
        // frame; onPageFinished then decides again what to show.
        refresh.setOnClickListener {
            errorFlag=false
            web.loadUrl(getUrl())
            refreshLayout?.visibility=View.VISIBLE
            loading?.visibility=View.VISIBLE
            refresh?.visibility=View.GONE
        }
    }



    /**
     * The session is destroyed and nulled first, so WebView callbacks arriving later see null and
     * skip their Sonic paths.
     */
    override fun onDestroy() {
        if (null != sonicSession) {
            sonicSession?.destroy();
            sonicSession = null;
        }
        super.onDestroy()
        unregisterReceiver(refreshBroadcast)
        UMShareAPI.get(this).release();
    }

    //收藏
    private fun addCollect() {
        // A logged-out user is sent to LoginActivity and no request is made. On ok the saved icon
        // is shown and isCollect becomes true. A non-200 code or a false ok shows a toast; network
        // errors are only logged and leave the state unchanged.
        var collectBean: RequestCollect
        if (SportsApplication.isLogin()) {
            var temp = SPUtils.get(this@WebNewsDetailSchemeActivity, "user", "")
            var userInfo = Gson().fromJson(temp.toString(), UserBean::class.java)
            collectBean = RequestCollect(id, userInfo.id)
        } else {
            val intent = Intent()
            intent.setClass(this@WebNewsDetailSchemeActivity, LoginActivity::class.java)
            startActivity(intent)
            return
        }
        val json: String = Gson().toJson(collectBean)
        HttpClient.postJson(
            "https://api.sportsnews.example/sport-api/v2.3.0/news/addNewsCollect",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, e: Exception) {
                    logE(e)
                }

                override fun onSuccess(result: BaseData) {
                    logE(result.data)
                    if (result.code == 200) {
                        val temp = result.data as String
                        val detailBean: ResponseDataBean = Gson().fromJson(temp, ResponseDataBean::class.java)
                        if (detailBean.ok) {
                            findViewById<ImageView>(R.id.collect_img).setImageResource(R.mipmap.saved)
                            isCollect = true

                        } else {
                            ToastUtils.showShort(detailBean.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(result.code.toString())
                    }
                }
            }
        )
    }


    /**
     * Unlike addCollect, this builds a request with an empty user id when logged out; the like
     * button only calls it after its own login check.
     */
    private fun addLike() {
        var likeBean: RequestLike
        if (SportsApplication.isLogin()) {
            var temp = SPUtils.get(this@WebNewsDetailSchemeActivity, "user", "")
            var userInfo = Gson().fromJson(temp.toString(), UserBean::class.java)
            likeBean = RequestLike(1, id, userInfo.id)
        } else {
            likeBean = RequestLike(1, id, "")
        }
        val json: String = Gson().toJson(likeBean)
        HttpClient.postJson(
            "https://api.sportsnews.example/sport-api/v2.3.0/news/addNewsLike",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    logE(e)

                }

                override fun onSuccess(result: BaseData) {
                    logE(result.data)
                    if (result.code == 200) {
                        val temp = result.data as String
                        val detailBean: ResponseDataBean = Gson().fromJson(temp, ResponseDataBean::class.java)

                        if (detailBean.ok) {
                            findViewById<ImageView>(R.id.like_good_img).setImageResource(R.mipmap.liked_small)
                            isLike = true
                        } else {
                            ToastUtils.showShort(detailBean.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(result.code.toString())
                    }
                }
            }
        )

    }

    /**
     * Mirrors addCollect against the cancel endpoint; on ok it restores the unsaved icon and sets
     * isCollect to false.
     */
    private fun cancelCollect() {
        var collectBean: RequestCollect
        if (SportsApplication.isLogin()) {
            var temp = SPUtils.get(this@WebNewsDetailSchemeActivity, "user", "")
            var userInfo = Gson().fromJson(temp.toString(), UserBean::class.java)
            collectBean = RequestCollect(id, userInfo.id)
        } else {
            val intent = Intent()
            intent.setClass(this@WebNewsDetailSchemeActivity, LoginActivity::class.java)
            startActivity(intent)
            return
        }
        val json: String = Gson().toJson(collectBean)
        HttpClient.postJson(
            "https://api.sportsnews.example/sport-api/v2.3.0/news/cancelCollect",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, e: Exception) {
                    logE(e)
                }

                override fun onSuccess(result: BaseData) {
                    logE(result.data)
                    if (result.code == 200) {
                        val temp = result.data as String
                        val detailBean: ResponseDataBean = Gson().fromJson(temp, ResponseDataBean::class.java)
                        if (detailBean.ok) {
                            findViewById<ImageView>(R.id.collect_img).setImageResource(R.mipmap.save)
                            isCollect = false

                        } else {
                            ToastUtils.showShort(detailBean.msg.toString())
                        }

                    } else {
                        ToastUtils.showShort(result.code.toString())
                    }
                }
            }
        )
    }


    /**
     * Mirrors addLike against the cancel endpoint; on ok it restores the unliked icon and sets
     * isLike to false.
     */
    private fun cancelLike() {
        var likeBean: RequestLike
        if (SportsApplication.isLogin()) {
            var temp = SPUtils.get(this@WebNewsDetailSchemeActivity, "user", "")
            var userInfo = Gson().fromJson(temp.toString(), UserBean::class.java)
            likeBean = RequestLike(1, id, userInfo.id)
        } else {
            likeBean = RequestLike(1, id, "")
        }
        val json: String = Gson().toJson(likeBean)
        HttpClient.postJson(
            "https://api.sportsnews.example/sport-api/v2.3.0/news/cancelLike",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                }

                override fun onSuccess(result: BaseData) {
                    logE(result.data)
                    if (result.code == 200) {
                        val temp = result.data as String
                        val detailBean: ResponseDataBean = Gson().fromJson(temp, ResponseDataBean::class.java)

                        if (detailBean.ok) {
                            findViewById<ImageView>(R.id.like_good_img).setImageResource(R.mipmap.like_small)
                            isLike = false
                        } else {
                            ToastUtils.showShort(detailBean.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(result.code.toString())
                    }
                }
            }
        )

    }

    /**
     * Requests 10 comments per page. With a count of 23, pages 1 and 2 each return 10 and show
     * "load more". Page 3 returns 3, and since 3 < 10 "no more" is shown, leaving currentPage at
     * 4.
     */
    fun selectNewsComment(page: Int) {
        var commentPageBean: RequestCommentPageBean
        if (SportsApplication.isLogin()) {
            var temp = SPUtils.get(this@WebNewsDetailSchemeActivity, "user", "")
            // Requires the stored user value to be a String; any other type throws
            // ClassCastException.
            var userInfo = Gson().fromJson(temp as String, UserBean::class.java)
            commentPageBean = RequestCommentPageBean(id, userInfo.id, 10, page)
        } else {
            commentPageBean = RequestCommentPageBean(id, "", 10, page)
        }
        val json: String = Gson().toJson(commentPageBean)
        HttpClient.postJson(
            "https://api.sportsnews.example/sport-api/v2.3.0/news/selectNewsComment",
            json,
            object : ResultCallback<BaseData>() {
                // Ending the load here stops the footer spinner; currentPage is unchanged, so the
                // next load-more retries the same page.
                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    refreshLayout?.finishLoadmore()
                }

                override fun onSuccess(result: BaseData) {
                    logE(result.data)
                    if (result.code == 200) {
                        val detailBean: ResponseNewsCommentDataBean = Gson().fromJson(
                            result.data.toString(),


                            ResponseNewsCommentDataBean::class.java
                        )
                            setItems(detailBean.data as MutableList<NewsCommentDataBean>)
                            // A page-1 response, whether first load or broadcast reload, records
                            // the total and clears the adapter before the new page is appended.
                            if (getCurrentPage() == 1) {
                                if (!getItems().isEmpty()) {
                                    totalCount = detailBean.count
                                    adapter?.getData()?.clear()
                                    // The header is added only on a non-empty first page that was
                                    // not triggered by the broadcast, because a broadcast reload
                                    // finds it already in the adapter.
                                    if (!isBroadRefresh()) {


                                        adapter?.addHeaderView(getConmentTagView())


                                    } else {
                                        setBroadRefresh(false)
                                    }


                                } else {
                                    totalCount = detailBean.count
                                    adapter?.getData()?.clear()

                                }
                            }
                            adapter?.addData(getItems())
                            // setRefreshlayout is reapplied on every page-1 response; fewer than
                            // 10 items means the server has no further pages.
                            if (getCurrentPage() == 1) {
                                setRefreshlayout()
                                refreshLayout.finishLoadmore()
                                if (getItems().size < 10) {
                                    getLoadingView()?.showNoMore()
                                } else {
                                    getLoadingView()?.showLoadMore()
                                }
                            } else {
                                refreshLayout.finishLoadmore()
                                if (getItems().size < 10) {
                                    getLoadingView()?.showNoMore()
                                }
                            }
                            // Advances after every code-200 response, even one whose page is
                            // empty.
                            setCurrentPage(getCurrentPage() + 1)

                    } else {
                        // A non-200 code shows the code, stops the load-more spinner and leaves
                        // currentPage unchanged.
                        ToastUtils.showShort(result.code.toString())
                        refreshLayout?.finishLoadmore()
                    }
                }
            }
        )
    }

    /**
     * Any broadcast with the "refresh" action reloads comments from page 1; the flag stops
     * selectNewsComment from adding the header again.
     */
    inner class RefreshBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            //ref list
            setBroadRefresh(true)
            setCurrentPage(1) //数值
            selectNewsComment(getCurrentPage()) //发请求更新
        }
    }

    /**
     * Creates a new dialog from the comment serialized as JSON plus the article id, stores it in
     * place of any earlier one and shows it with an empty tag.
     */
    fun showFragment(bean: NewsCommentDataBean) {
        var commentBottomSheetDialog: CommentBottomSheetDialog? = null
        commentBottomSheetDialog =
            CommentBottomSheetDialog.newInstance(bean.toJson(), id)
        setCommentBottomSheetDialog(commentBottomSheetDialog)
        getCommentBottomSheetDialog().show(
            supportFragmentManager, ""
        )
    }

    /**
     * Callback that takes an id string; the companion object holds a single instance of it.
     */
    interface CommentCountRefresh {
        public fun onCommentCountRefresh(id :String)
    }

}

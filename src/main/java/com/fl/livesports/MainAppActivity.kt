/*
 * Serves as the app's main screen: a tabbed ViewPager of fragments, plus the startup work run from
 * onCreate. onCreate reads ad extras from the launch intent, starts a one-shot location fix whose
 * city is saved in SPUtils, refreshes the stored user, checks the server version, routes deep
 * links, shows the first-run consent dialog and then the gift dialog, and registers the push ID.
 * Most server calls follow one pattern: serialize a request bean with Gson, post it with
 * HttpClient, then in onSuccess cast response.data to String and parse it again into a response
 * bean whose ok flag decides between acting and toasting msg. Most calls get the user by parsing
 * the JSON stored under the SPUtils key "user", which getUserInfo rewrites. Install-permission
 * checks and download services share request codes 2 and 3 through the overridden
 * startActivityForResult.
 */
package com.fl.livesports

import androidx.annotation.RequiresApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import cn.jzvd.Jzvd
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.activity.CourseDetailActivity
import com.fl.livesports.activity.InputShareCodeActivity
import com.fl.livesports.activity.LiveDetailNotificationActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.MessageCenterActivity
import com.fl.livesports.activity.PingPongDetailActivity
import com.fl.livesports.activity.PostDetailActivity
import com.fl.livesports.activity.PostVideoDetailActivity
import com.fl.livesports.activity.AdvertiseWebViewActivity
import com.fl.livesports.activity.UserTermsActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.MineFragment
import com.fl.livesports.fragment.CommunityFragment
import com.fl.livesports.fragment.HomeSecondVersionFragment
import com.fl.livesports.fragment.InteractFragment
import com.fl.livesports.fragment.column.LiveVideoPubFragmentFly as LiveVideoPubFragment
import com.fl.livesports.model.AppConfigSetting
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.IsGetGift
import com.fl.livesports.model.JiGuangRegiser
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.RequestCourseDetail
import com.fl.livesports.model.RequestNewsDetail
import com.fl.livesports.model.RequestUserInfoBean
import com.fl.livesports.model.ResponseCourseDetailBean
import com.fl.livesports.model.ResponseNewsDetailBean
import com.fl.livesports.model.ResponseUserDataBean
import com.fl.livesports.model.ResponseVersionDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.VersionBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.service.AdvAppDownload
import com.fl.livesports.update.TaskDownloadService
import com.fl.livesports.update.UpdateDialog
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.logE
import com.fl.livesports.view.BigIntegralGIftDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_home.*
import okhttp3.Request
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Implements AMapLocationListener so initMap can register this activity as the location callback;
 * results arrive in onLocationChanged.
 */
class MainAppActivity : BaseAppActivity(), AMapLocationListener {

    private var app: AppConfigSetting? = null
    /**
     * deeplink, dpul and the four lists below are filled by showAdv only for ads whose advStyle is
     * "3". startDownloadApp passes them unchanged to AdvAppDownload; in every other case they stay
     * null.
     */
    private var deeplink: String? = null
    private var dpul: ArrayList<String>? = null

    // 获取上一个页面传过来的URL地址
    private var advUrl: String? = null
    /**
     * Read only when the launch intent has isGx true. The value "3" picks the app-download path
     * instead of the web view.
     */
    private var adStyle: String? = null

    private var dsul: ArrayList<String>? = null
    private var dful: ArrayList<String>? = null
    private var sful: ArrayList<String>? = null
    private var suul: ArrayList<String>? = null
    /**
     * Sent to AdvAppDownload under the extra key "appName", not "appPackageName".
     */
    private var appPackageName: String? = null

    /**
     * Created in initMap and released in onDestroy. stopLocation is also called once a fix
     * succeeds.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press never exits.
     */
    private var exitTime: Long = 0

    /**
     * 显示广告
     */
    fun showAdv() {
        // Reads the launch intent. With no AdvUrl nothing happens. isGx true with advStyle "3"
        // captures the download extras and goes through the install-permission check. Every other
        // case opens the URL in AdvertiseWebViewActivity.
        val isGx = intent.getBooleanExtra("isGx", false)
        advUrl = intent.getStringExtra("AdvUrl")
        if (advUrl != null) {
            if (isGx) {
                adStyle = intent.getStringExtra("advStyle")
                if (adStyle == "3") {
                    dsul = intent.getStringArrayListExtra("dsul")
                    dful = intent.getStringArrayListExtra("dful")
                    sful = intent.getStringArrayListExtra("sful")
                    suul = intent.getStringArrayListExtra("suul")
                    deeplink = intent.getStringExtra("deeplink")
                    dpul = intent.getStringArrayListExtra("dpul")
                    appPackageName = intent.getStringExtra("appPackageName")
                    // The fields must be assigned before this call, because startDownloadApp reads
                    // them, possibly later from startActivityForResult.
                    setInstallAdvAppPermission()
                } else {
                    val appIntent = Intent()
                    appIntent.setClass(this@MainAppActivity, AdvertiseWebViewActivity::class.java)
                    appIntent.putExtra("url", advUrl)
                    startActivity(appIntent)
                }
            } else {
                val appIntent = Intent()
                appIntent.setClass(this@MainAppActivity, AdvertiseWebViewActivity::class.java)
                appIntent.putExtra("url", advUrl)
                startActivity(appIntent)
            }
        }
    }

    /**
     * 自动登录
     */
    private fun autoLogin() {
        // Only a non-empty stored user counts as a saved login. getUserInfo parses that JSON and
        // reads its id, so it runs only behind this check.
        val str = SPUtils[this, "user", ""].toString()
        if (str.isNotEmpty()) {
            SportsApplication.setAppForeground(true)
            // The value must have been stored as a Boolean, since it is cast directly before being
            // passed to setAppVisible.
            val third = SPUtils[this, "isThird", false] as Boolean
            SportsApplication.setAppVisible(third)
            getUserInfo()
        }
    }


    /**
     * 检测版本更新
     */
    private fun checkVersion() {
        val versionBean = VersionBean()
        // The server is asked for the version record of this literal package name, not of
        // packageName.
        versionBean.versionPackage = "com.fl.livesports"
        val json = Gson().toJson(versionBean)
        HttpClient.postJson(
            "https://api.sports-app.example/sport-api/v2.3.0/getVersion",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    // Success needs both the transport code 200 and the parsed bean's ok flag;
                    // data arrives as a JSON string and is parsed a second time.
                    if (response.code == 200) {
                        val data = response.data as String
                        val responseVersionDataBean = Gson().fromJson(data, ResponseVersionDataBean::class.java)
                        if (responseVersionDataBean.ok) {
                            // Only the first entry of the list is compared. An empty list is just
                            // logged and no dialog appears.
                            if (responseVersionDataBean.data.size > 0) {
                                compareVersion(responseVersionDataBean.data[0])
                            }else{
                                logE("版本更新数据"+responseVersionDataBean.data)
                            }
                        } else {
                            ToastUtils.showShort(responseVersionDataBean.msg)
                        }
                    } else {
                        // A non-200 transport code is shown raw as the toast text.
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            }
        )
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() reports that it handled the press, the activity stops here and the
        // press does not count toward exiting.
        if (Jzvd.backPress()) {
            return
        }
        exitApp()
    }

    private fun exitApp() {
        // Double-press rule: a press more than 2000 ms after the last recorded one only toasts and
        // records the time. Example: presses at 10000 and 11500 ms are 1500 apart, which is not
        // over 2000, so the second press finishes the activity and ends the process.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showShort("再按一次退出")
            exitTime = System.currentTimeMillis()
        } else {
            finish()
            System.exit(0)
        }
    }

    private fun getUserInfo() {
        // Precondition: a stored user JSON must exist, as autoLogin checks, because userBean.id is
        // read from the parsed result.
        val str = SPUtils[this, "user", ""].toString()
        val gson = Gson()
        val userBean = gson.fromJson(str, UserBean::class.java)
        val userInfoBean = RequestUserInfoBean(userBean.id)
        val json = Gson().toJson(userInfoBean)
        HttpClient.postJson(
            "https://api.sports-app.example/sport-api/v2.3.0/myCenter/getUserInfo",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val data = response.data as String
                        val responseUserDataBean = Gson().fromJson(data, ResponseUserDataBean::class.java)
                        if (responseUserDataBean.ok) {
                            val dataBean = responseUserDataBean.data
                            val json1 = Gson().toJson(dataBean)
                            // Overwrites the stored user with the server's copy, so later readers
                            // of the "user" key, such as initJiGuang and getGift, see these
                            // values.
                            SPUtils.put(this@MainAppActivity, "user", json1)
                        } else {
                            ToastUtils.showShort(responseUserDataBean.msg.toString())
                        }
                    }
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here. The layout must be set before initMainView touches viewPager and
        // tabLayout. prepareDialog attaches the gift dialog's confirm listener in the same
        // main-thread pass, before any click can reach a dialog that firstAgree may already have
        // shown.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        showAdv()
        initMap()
        initMainView()
        logE("激光注册ID：" + JPushInterface.getRegistrationID(this))
        autoLogin()
        // The version check is skipped entirely when offline; nothing in this class retries it
        // later.
        if (NetworkUtils.isNetworkAvailable(this)) {
            checkVersion()
        }
        val intent = intent
        // Deep links in the launch intent are routed here; later ones arrive through onNewIntent.
        if (intent != null) {
            dispatchDeeplink(intent)
        }
        firstAgree()
        prepareDialog()
        initJiGuang()
    }

    /**
     * Requests a single high-accuracy fix with address data so that onLocationChanged can read the
     * city. The result arrives asynchronously, with this activity as the listener.
     */
    private fun initMap() {
        // 初始化定位
        mLocationClient = AMapLocationClient(applicationContext)
        // 设置定位回调监听
        mLocationClient!!.setLocationListener(this)
        // 初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置是否单次定位。
        mLocationOption!!.isOnceLocation = true
        //设置是否返回地址信息
        mLocationOption!!.isNeedAddress = true
        // 给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        // 启动定位
        mLocationClient!!.startLocation()
    }

    //定位
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A null result is ignored and leaves any earlier cityName unchanged.
        if (amapLocation != null) {
            // errorCode 0 is success: location stops and the city is stored under cityName. Any
            // other code stores the fallback value instead, so cityName is written once for every
            // non-null result.
            if (amapLocation.errorCode == 0) {
                mLocationClient?.stopLocation()
                logE(amapLocation.city + amapLocation.cityCode)
                SPUtils.put(this, "cityName", amapLocation.city)
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e(
                    "AmapError",
                    "location Error, ErrCode:" + amapLocation.errorCode
                        .toString() + ", errInfo:"
                        + amapLocation.errorInfo
                )
                SPUtils.put(this, "cityName", "全国")
            }
        }
    }

    /**
     * 销毁定位客户端
     */
    override fun onDestroy() {
        super.onDestroy()
        // The client exists whenever initMap has run, which onCreate always does; its onDestroy
        // releases the location service.
        if (mLocationClient != null) {
            mLocationClient!!.onDestroy()
        }
    }

    /**
     * Set by compareVersion from apkPath before the update dialog is shown. It is read by
     * setInstallPermission and by startActivityForResult for request code 2, and stays empty until
     * a version check runs.
     */
    var downloadUrl: String = ""

    private fun setInstallPermission() {
        // From API 26, installing packages from this app needs the user's per-app approval.
        // Without it, the settings page opens with request code 2; with it, or on older versions,
        // the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                //注意这个是8.0新API
                toInstallPermissionSettingIntent(2)
            } else {
                startDownloadTask(downloadUrl)
            }
        } else {
            startDownloadTask(downloadUrl)
        }
    }

    private fun setInstallAdvAppPermission() {
        // Same check as setInstallPermission, but for the advertised app, using request code 3 and
        // AdvAppDownload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                //注意这个是8.0新API
                toInstallPermissionSettingIntent(3)
            } else {
                startDownloadApp()
            }
        } else {
            startDownloadApp()
        }
    }

    private fun startDownloadApp() {
        // Every extra comes from fields set in showAdv; the lists may be null when the launch
        // intent lacked them.
        val intent = Intent()
        intent.setClass(this, AdvAppDownload::class.java)
        intent.putExtra("url", advUrl)
        intent.putExtra("deeplink", deeplink)
        intent.putExtra("appName", appPackageName)
        intent.putStringArrayListExtra("dpul", dpul)
        intent.putStringArrayListExtra("dsul", dsul)
        intent.putStringArrayListExtra("dful", dful)
        intent.putStringArrayListExtra("sful", sful)
        intent.putStringArrayListExtra("suul", suul)
        startService(intent)
    }


    /**
     * 打开允许安装未知来源应用的设置页
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun toInstallPermissionSettingIntent(i: Int) {
        // The package: URI opens the settings screen on this app's own entry rather than on the
        // list of all apps.
        val packageURI = Uri.parse("package:" + packageName)
        //注意这个是8.0新API
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            packageURI
        )
        // Goes through the overridden startActivityForResult below, which also starts the download
        // that matches i.
        startActivityForResult(intent, i)
    }

    /**
     * 下载
     *
     * @param downloadUrl 安装包地址
     */
    private fun startDownloadTask(downloadUrl: String) {
        // TaskDownloadService receives the URL under the key download_url and does the download
        // itself.
        val intent1 = Intent(this, TaskDownloadService::class.java)
        intent1.putExtra("download_url", downloadUrl)
        startService(intent1)
    }

    override fun startActivityForResult(
        intent: Intent?,
        requestCode: Int
    ) {
        // Every startActivityForResult call in this activity passes through here. Request codes 2
        // and 3 start their download right after the settings screen is launched.
        super.startActivityForResult(intent, requestCode)
        if (requestCode == 2) {
            startDownloadTask(downloadUrl)
        }
        if (requestCode == 3) {
            startDownloadApp()
        }
    }

    /**
     * 获取SHA1
     *
     */
    fun sHA1(context: Context): String? {
        // Returns the SHA-1 of the first signing certificate as colon-separated upper-case hex. It
        // returns null when the package or the algorithm is not found.
        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNATURES
            )
            val cert = info.signatures[0].toByteArray()
            val md = MessageDigest.getInstance("SHA1")
            val publicKey = md.digest(cert)
            val hexString = StringBuffer()
            for (i in publicKey.indices) {
                // Masking with 0xFF turns a negative byte into 0..255 before hex conversion.
                // Example: byte -1 becomes 255, giving "FF"; byte 10 gives "a", which is
                // upper-cased and zero-padded to "0A".
                val appendString = Integer.toHexString(
                    0xFF and publicKey[i]
                        .toInt()
                ).uppercase(Locale.US)
                if (1 == appendString.length) hexString.append("0")
                hexString.append(appendString)
                hexString.append(":")
            }
            // Each byte appends a trailing colon, so the last character is cut off; for example,
            // "0A:FF:" becomes "0A:FF".
            var result = hexString.toString()
            return result.substring(0, result.length - 1)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 检测更新
     *
     * @param versionBean 服务端返回的版本信息
     */
    private fun compareVersion(versionBean: VersionBean) {
        // Shows UpdateDialog only when the server version is newer than the installed versionName;
        // equal or older versions do nothing.
        try {
            //网络version
            val version1 = versionBean.versionName
            //提示信息
            val content: String? = versionBean.versionDesc?.replace("\\n", "\n")
            //强制更新
            val updateType: String? = versionBean.updateType

            // Stored before the comparison, so downloadUrl holds this apkPath even when no dialog
            // follows.
            downloadUrl = versionBean.apkPath.toString()
            //当前版本
            val version2 = packageManager.getPackageInfo(packageName, 0)
                .versionName
            //根据版本对比是否更新
            val dialog: UpdateDialog?
            if (isNewerVersion(version1!!, version2)) {
                dialog = UpdateDialog(this@MainAppActivity)
                dialog.setDescription(content)
                // updateType "1" hides the negative button, leaving only the update choice. Any
                // other value offers both buttons.
                if (updateType == "1") {
                    dialog.hideNegative()
                    dialog.setPositiveText("立即更新")
                } else {
                    dialog.setNegativeText("以后再说")
                    dialog.setPositiveText("立即更新")
                }
                // The negative listener checks updateType again: for "1" it starts the install
                // path, otherwise it only closes the dialog.
                dialog.setOnNegativeListener {
                    if (updateType == "1") {
                        dialog.dismiss()
                        setInstallPermission()
                    } else {
                        dialog.dismiss()
                    }
                }
                // Dismisses the dialog first, then runs the install-permission check that leads to
                // TaskDownloadService with downloadUrl.
                dialog.setOnPositiveListener {
                    dialog.dismiss()
                    setInstallPermission()
                }
                dialog.show()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Compares dotted versions segment by segment as integers. Each segment keeps only its leading
     * digits, and an empty or missing segment counts as 0. Example: "1.10.2" against "1.9" gives
     * [1,10,2] and [1,9]; segment 1 decides because 10 > 9, so the result is true. "1.2-beta"
     * parses as [1,2].
     */
    private fun isNewerVersion(server: String, local: String): Boolean {
        val a = server.split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        val b = local.split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        // The first differing segment decides. A tie across the longer list returns false, so
        // "2.0" against "2.0.0" never prompts.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    /**
     * Builds one custom tab: a centered 10sp label with its icon above, both changing look when
     * pressed or selected. Tabs must be added in the same order as the adapter's pages, since
     * TabLayout links them by position.
     */
    private fun tabItem(title: Int, imgSelect: Int, imgUnselect: Int) {
        val item = tabLayout.newTab()
        val textview = TextView(this)
        textview.text = textview.resources.getString(title)
        textview.gravity = Gravity.CENTER
        textview.textSize = 10f
        // Colors line up with states by index: pressed and selected use mainpage_color, and the
        // empty state set comes last as the fallback. ColorStateList uses the first matching
        // entry, so the empty set must stay last.
        val colors = intArrayOf(
            ContextCompat.getColor(
                this,
                R.color.mainpage_color
            ), ContextCompat.getColor(
                this,
                R.color.mainpage_color
            ), ContextCompat.getColor(this, R.color.main_bottom_text_normal)
        )
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colorStateList = ColorStateList(states, colors)
        textview.setTextColor(colorStateList)
        // The same first-match rule applies to the drawable: selected and pressed show imgSelect,
        // and the empty state added last shows imgUnselect.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_selected),
            ContextCompat.getDrawable(this, imgSelect)
        )
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            ContextCompat.getDrawable(this, imgSelect)
        )
        stateListDrawable.addState(intArrayOf(), ContextCompat.getDrawable(this, imgUnselect))

        // Only the top slot is filled, which places the icon above the text.
        textview.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null)
        item.customView = textview
        tabLayout.addTab(item)
    }

    //选择获取赠送积分
    private val dialogp by lazy { BigIntegralGIftDialog(this@MainAppActivity) }

    /**
     * Attaches the confirm handler that isGetGift's dialog relies on. Clicks count only when
     * ClickThrottle.isOneSecondElapsed() returns true. A logged-out user is sent to LoginActivity
     * and the dialog closes; a logged-in user claims the gift through getGift.
     */
    private fun prepareDialog() {
        dialogp.setOnConfirmListener(object : BigIntegralGIftDialog.OnConfirmListener {
            override fun onConfirm() {
                if (ClickThrottle.isOneSecondElapsed()) {
                    if (!SportsApplication.isLogin()) {
                        val intent = Intent()
                        intent.setClass(this@MainAppActivity, LoginActivity::class.java)
                        startActivity(intent)
                        dialogp.dismiss()
                    } else {
                        getGift()
                    }
                }
            }
        })
    }

    fun getGift() {
        // Called only from the confirm handler when SportsApplication.isLogin() is true, so a
        // stored user is expected to parse here.
        val str = SPUtils[this, "user", ""].toString()
        val gson = Gson()
        val userBean = gson.fromJson(str, UserBean::class.java)
        val userInfoBean = RequestUserInfoBean(userBean.id)
        val json = Gson().toJson(userInfoBean)

        HttpClient.postJson("https://api.sports-app.example/sport-api/v2.3.0/intrgral/new/user", json, object :
            ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) { //200表示成功返回
                if (response.code == 200) {
                    val data = response.data as String
                    val isGetGift = Gson().fromJson(data, IsGetGift::class.java)
                    // The dialog closes only when data is true. An ok response with any other data
                    // leaves it open without a message, and a failed request shows nothing.
                    if (isGetGift.ok) { //业务成功返回

                        if (isGetGift.data == true) {
                            ToastUtils.showShort("领取成功")
                            dialogp.dismiss()

                        }
                    } else { //业务失败返回
                        ToastUtils.showShort(isGetGift.msg)
                    }
                } else {
                    ToastUtils.showShort(response.code.toString())
                }
            }

            override fun onError(request: Request, exception: java.lang.Exception) {
            }
        })
    }

    //首次打开app同意协议
    fun firstAgree() {
        // The flag defaults to true, so a fresh install shows the consent dialog; it becomes false
        // only when 同意 is pressed.
        var openFirstApp = SPUtils[this, "FirstOpenApp", true].toString().toBoolean()
        if (openFirstApp) {
            var builder = AlertDialog.Builder(this)
            builder.setTitle("隐私政策和EULA服务协议")
            // Not cancelable, so back presses and outside taps cannot dismiss it; only the agree
            // button closes it.
            builder.setCancelable(false)
            builder.setMessage("感谢您使用示例应用，在您使用本软件的过程中，我们可能会对您的部分个人信息进行收集、使用和共享。请您仔细阅读《隐私政策和EULA用户服务协议》全文，并确定完全了解了我们对您个人信息的处理规则。如果您同意《隐私政策和用户协议》，请点击“同意”开始使用示例应用，我们会尽全力保护您的个人隐私信息安全。")
            // These handlers are empty; the working listeners are set on the buttons after show().
            builder.setPositiveButton("同意") { _, _ -> }
            builder.setNegativeButton("阅读全文") { _, _ -> }
            val b = builder.create()
            b.show()
            // getButton returns the buttons only after show(). Replacing a button's click listener
            // bypasses the dialog's automatic dismiss. So 阅读全文 opens the terms page while the
            // dialog stays up, and the agree button must call dismiss itself.
            b.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                SPUtils.put(this, "FirstOpenApp", false)
                b.dismiss()
                // On first launch the gift check runs only after consent; on later launches it
                // runs directly through the else branch.
                isGetGift()
            }
            b.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                val read = Intent()
                read.setClass(this, UserTermsActivity::class.java)
                read.putExtra("webUrl", "https://api.sports-app.example/sport-api/v2.3.0/termsofuse.html")
                startActivity(read)
            }
        } else {
            isGetGift()
        }
    }

    override fun onPause() {
        super.onPause()
        // Lets the Jzvd player react to the activity pausing.
        Jzvd.goOnPlayOnPause()
    }

    fun initJiGuang() {
        // Registers only when logged in. The push registration ID is sent together with the user
        // id, and both callbacks ignore the outcome.
        if (SportsApplication.isLogin()) {
            val str = SPUtils[this, "user", ""].toString()
            val gson = Gson()
            val id = gson.fromJson(str, UserBean::class.java).id
            val registrationId = JPushInterface.getRegistrationID(this)
            val jiGuangRegiser = JiGuangRegiser(registrationId, id)
            val json = Gson().toJson(jiGuangRegiser)

            HttpClient.postJson("https://api.sports-app.example/sport-api/v2.3.0/sys/push", json, object :
                ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                }

                override fun onError(request: Request, exception: java.lang.Exception) {
                }
            })
        }
    }

    fun initMainView() {
        // Defaults to false, which gives four pages; true inserts LiveVideoPubFragment as page 1,
        // for five pages.
        var showLiveColumn = SPUtils[this, "showLiveColumn", false].toString().toBoolean()
        if (showLiveColumn) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed. getItem
            // builds a new fragment on each call, but FragmentPagerAdapter calls it only for a
            // position that has no fragment yet.
            viewPager.setAdapter(object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(i: Int): Fragment {
                    return when (i) {
                        0 -> HomeSecondVersionFragment()
                        1 -> LiveVideoPubFragment()
                        2 -> CommunityFragment()
                        3 -> InteractFragment()
                        else -> MineFragment()
                    }
                }

                override fun getCount(): Int {
                    return 5
                }
            })
            // setupWithViewPager fills the tabs from the adapter; removeAllTabs then clears them,
            // and tabItem adds the custom ones in page order. Their count and order must match
            // getCount and getItem.
            tabLayout.setupWithViewPager(viewPager)
            viewPager.setOffscreenPageLimit(5) // 设置预加载数量
            tabLayout.removeAllTabs()
            tabItem(R.string.page1, R.mipmap.home_selecte, R.mipmap.home_unselect)
            tabItem(R.string.page2, R.mipmap.live_selecte, R.mipmap.live_unselecte)
            tabItem(R.string.page6, R.mipmap.commity_select, R.mipmap.commity_unselect)
            tabItem(R.string.page4, R.mipmap.icon_game, R.mipmap.icon_ungame)
            tabItem(R.string.page5, R.mipmap.my_selecte, R.mipmap.my_unselecte)

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    i: Int,
                    v: Float,
                    i1: Int
                ) {
                }

                // Analytics per page: positions 0 and 1 send nothing, 2 sends event "10013", and 3
                // or 4 fall to else and send "10014", each with a one-entry map.
                override fun onPageSelected(i: Int) {
                    when (i) {
                        0, 1 -> {}
                        2 -> {
                            val mapYueQiu =
                                HashMap<String, Any>()
                            mapYueQiu["首页约球点击"] = "1"
                            MobclickAgent.onEventObject(this@MainAppActivity, "10013", mapYueQiu)
                        }

                        else -> {
                            val mapMine =
                                HashMap<String, Any>()
                            mapMine["首页我的点击"] = "1"
                            MobclickAgent.onEventObject(this@MainAppActivity, "10014", mapMine)
                        }
                    }
                }

                override fun onPageScrollStateChanged(i: Int) {}
            })
        } else {
            // Same setup without the live column: the pages are HomeSecondVersionFragment,
            // CommunityFragment, InteractFragment and MineFragment, so each later index shifts
            // down by one.
            viewPager.setAdapter(object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(i: Int): Fragment {
                    return when (i) {
                        0 -> HomeSecondVersionFragment()
                        1 -> CommunityFragment()
                        2 -> InteractFragment()
                        else -> MineFragment()
                    }
                }

                override fun getCount(): Int {
                    return 4
                }
            })
            tabLayout.setupWithViewPager(viewPager)
            viewPager.setOffscreenPageLimit(5) // 设置预加载数量
            tabLayout.removeAllTabs()
            tabItem(R.string.page1, R.mipmap.icon_first_selc, R.mipmap.icon_first_unslc)
            tabItem(
                R.string.page6,
                R.mipmap.icon_second_selc,
                R.mipmap.icon_second_unslc
            )
            tabItem(R.string.page4, R.mipmap.icon_first_selc, R.mipmap.icon_first_unslc)
            tabItem(R.string.page5, R.mipmap.icon_third_selc, R.mipmap.icon_third_unslc)

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    i: Int,
                    v: Float,
                    i1: Int
                ) {
                }

                // Indexes shift with the shorter list: 0 sends nothing, 1 sends "10013", and 2 or
                // 3 send "10014".
                override fun onPageSelected(i: Int) {
                    when (i) {
                        0 -> {}
                        1 -> {
                            val mapYueQiu =
                                HashMap<String, Any>()
                            mapYueQiu["首页约球点击"] = "1"
                            MobclickAgent.onEventObject(this@MainAppActivity, "10013", mapYueQiu)
                        }

                        else -> {
                            val mapMine =
                                HashMap<String, Any>()
                            mapMine["首页我的点击"] = "1"
                            MobclickAgent.onEventObject(this@MainAppActivity, "10014", mapMine)
                        }
                    }
                }

                override fun onPageScrollStateChanged(i: Int) {}
            })
        }
    }

    fun isGetGift() {
        // With no stored user the string is empty and Gson returns null for it, so the dialog
        // shows at once without a request.
        val str = SPUtils[this, "user", ""].toString()
        val gson = Gson()
        val userBean = gson.fromJson(str, UserBean::class.java)
        if (userBean == null) {
            dialogp.show()
        } else {
            val userInfoBean =
                RequestUserInfoBean(userBean.id)
            val json = Gson().toJson(userInfoBean)

            HttpClient.postJson("https://api.sports-app.example/sport-api/v2.3.0/intrgral/new/user/one", json, object :
                ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) { //200表示成功返回
                    if (response.code == 200) {
                        val data = response.data as String
                        val isGetGift = Gson().fromJson(data, IsGetGift::class.java)
                        if (isGetGift.ok) { //业务成功返回
                            //弹窗领取
                            if (isGetGift.data == false) {
                                dialogp.show()
                            }
                        } else { //业务失败返回
                            ToastUtils.showShort(isGetGift.msg)
                        }
                    }
                }

                override fun onError(request: Request, exception: java.lang.Exception) {
                }
            })
        }
    }

    private fun getSelectPingPongDetail(id: String) {
        val userId: String
        val courseDetailBean: RequestCourseDetail
        // Logged-out users send an empty user id; the request is still made.
        if (SportsApplication.isLogin()) {
            val str = SPUtils[this, "user", ""] as String
            val gson = Gson()
            val userBean = gson.fromJson(str, UserBean::class.java)
            userId = userBean.id
            courseDetailBean = RequestCourseDetail(id, userId)
        } else {
            userId = ""
            courseDetailBean = RequestCourseDetail(id, userId)
        }
        val json = Gson().toJson(courseDetailBean)
        HttpClient.postJson(
            "https://api.sports-app.example/sport-api/v2.3.0/pp/getPingPongDetails",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val data = response.data as String
                        val responseCourseDetailBean = Gson().fromJson(data, ResponseCourseDetailBean::class.java)
                        if (responseCourseDetailBean.ok) {
                            // Copies selected fields into a CourseBean, which
                            // PingPongDetailActivity receives as JSON under courseBean, along with
                            // id and title. Non-200 codes are dropped silently.
                            val courseBean = CourseBean()
                            courseBean.createTime = responseCourseDetailBean.data.createTime
                            courseBean.id = responseCourseDetailBean.data.id
                            courseBean.pricType = responseCourseDetailBean.data.pricType
                            courseBean.price = responseCourseDetailBean.data.price
                            courseBean.priceVip = responseCourseDetailBean.data.priceVip
                            courseBean.viewTimes = responseCourseDetailBean.data.viewTimes
                            courseBean.title = responseCourseDetailBean.data.title
                            courseBean.clLecturerDto = responseCourseDetailBean.data.clLecturerDto
                            courseBean.bannerImg = responseCourseDetailBean.data.bannerImg

                            val intent = Intent()
                            intent.setClass(
                                this@MainAppActivity,
                                PingPongDetailActivity::class.java
                            )
                            intent.putExtra("id", courseBean.id)
                            intent.putExtra("title", courseBean.title)
                            intent.putExtra("courseBean", courseBean.toJson())
                            startActivity(intent)

                        } else {
                            ToastUtils.showShort(responseCourseDetailBean.msg.toString())
                        }
                    }
                }
            }
        )
    }

    /**
     * Same flow as getSelectPingPongDetail against a different endpoint, opening
     * CourseDetailActivity instead.
     */
    private fun getSelectCourseDetail(id: String) {
        val courseDetailBean: RequestCourseDetail
        val userId: String
        if (SportsApplication.isLogin()) {
            val str = SPUtils[this, "user", ""] as String
            val gson = Gson()
            val userBean = gson.fromJson(str, UserBean::class.java)
            userId = userBean.id
            courseDetailBean = RequestCourseDetail(id, userId)
        } else {
            userId = ""
            courseDetailBean = RequestCourseDetail(id, userId)
        }
        val json = Gson().toJson(courseDetailBean)
        HttpClient.postJson(
            "https://api.sports-app.example/sport-api/v2.3.0/cl/getCLDetails",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val data = response.data as String
                        val responseCourseDetailBean = Gson().fromJson(data, ResponseCourseDetailBean::class.java)
                        if (responseCourseDetailBean.ok) {
                            val courseBean = CourseBean()
                            courseBean.createTime = responseCourseDetailBean.data.createTime
                            courseBean.id = responseCourseDetailBean.data.id
                            courseBean.pricType = responseCourseDetailBean.data.pricType
                            courseBean.price = responseCourseDetailBean.data.price
                            courseBean.priceVip = responseCourseDetailBean.data.priceVip
                            courseBean.viewTimes = responseCourseDetailBean.data.viewTimes
                            courseBean.title = responseCourseDetailBean.data.title
                            courseBean.clLecturerDto = responseCourseDetailBean.data.clLecturerDto
                            courseBean.bannerImg = responseCourseDetailBean.data.bannerImg

                            val intent = Intent()
                            intent.setClass(
                                this@MainAppActivity,
                                CourseDetailActivity::class.java
                            )
                            intent.putExtra("id", courseBean.id)
                            intent.putExtra("title", courseBean.title)
                            intent.putExtra("courseBean", courseBean.toJson())
                            startActivity(intent)

                        } else {
                            ToastUtils.showShort(responseCourseDetailBean.msg.toString())
                        }
                    }
                }
            }
        )
    }

    private fun dispatchDeeplink(intent: Intent) {
        // Routing is a substring match on the URI host, tried from top to bottom, and the first
        // match wins. Example: a host containing both "news" and "videoDetail" stops at the news
        // branch. An intent without data gives an empty host, which matches nothing.
        val uri = intent.data
        uri?.let { logE(it) }
        val host = intent.data?.host.orEmpty()

        when {
            // liveDetail?id=
            host.contains("liveDetail") -> {
                val id = intent.data?.getQueryParameter("id")
                id?.let { logE(it) }
                // These id checks use return, which leaves dispatchDeeplink when the id is missing
                // or empty.
                if (id.isNullOrEmpty()) return
                startActivity(
                    Intent(this, LiveDetailNotificationActivity::class.java)
                        .putExtra("liveId", id)
                )
            }

            // getPingPongDetail?id=
            host.contains("getPingPongDetail") -> {
                val id = intent.data?.getQueryParameter("id")
                id?.let { logE(it) }
                if (id.isNullOrEmpty()) return
                getSelectPingPongDetail(id)
            }

            // getCLDetail?id=
            host.contains("getCLDetail") -> {
                val id = intent.data?.getQueryParameter("id")
                id?.let { logE(it) }
                if (id.isNullOrEmpty()) return
                getSelectCourseDetail(id)
            }

            // news?id=
            host.contains("news") -> {
                val id = intent.data?.getQueryParameter("id")
                id?.let { logE(it) }
                if (id.isNullOrEmpty()) return
                // The second argument picks the screen in getSelectNewsDetail: 0 opens the web
                // news page and 1 the video page.
                getSelectNewsDetail(id, 0)
            }

            // videoDetail?id=
            host.contains("videoDetail") -> {
                val id = intent.data?.getQueryParameter("id")
                id?.let { logE(it) }
                if (id.isNullOrEmpty()) return
                getSelectNewsDetail(id, 1)
            }

            // invitationCode
            host.contains("invitationCode") -> {
                startActivity(Intent(this, InputShareCodeActivity::class.java))
            }

            // postDetail?id=&postBy=&type=
            host.contains("postDetail") -> {
                val id = intent.data?.getQueryParameter("id")
                val postBy = intent.data?.getQueryParameter("postBy")
                val type = intent.data?.getQueryParameter("type")
                // type 0 opens PostDetailActivity and 1 opens PostVideoDetailActivity; a missing
                // or non-numeric type opens nothing. id and postBy are passed even when null.
                when (type?.toIntOrNull()) {
                    // 图片/图文
                    0 -> startActivity(
                        Intent(this, PostDetailActivity::class.java)
                            .putExtra("postId", id)
                            .putExtra("postBy", postBy)
                    )
                    // 视频
                    1 -> startActivity(
                        Intent(this, PostVideoDetailActivity::class.java)
                            .putExtra("postId", id)
                            .putExtra("postBy", postBy)
                    )
                }
            }

            // message?type=
            host.contains("message") -> {
                // A missing or non-numeric type leaves current as null.
                val type = intent.data?.getQueryParameter("type")?.toIntOrNull()
                startActivity(
                    Intent(this, MessageCenterActivity::class.java)
                        .putExtra("current", type)
                )
            }

            else -> Unit
        }
    }
    /**
     * f is the news id sent to the server and passed on as the id extra. e equal to 1 opens
     * VideoDetailActivity with seekTime 0; any other value opens WebNewsDetailActivity5.
     */
    private fun getSelectNewsDetail(f: String, e: Int) {
        val newsDetailBean: RequestNewsDetail
        if (SportsApplication.isLogin()) {
            val str = SPUtils[this, "user", ""] as String
            val gson = Gson()
            val userBean = gson.fromJson(str, UserBean::class.java)
            val userId = userBean.id
            newsDetailBean = RequestNewsDetail(f, userId)
        } else {
            newsDetailBean = RequestNewsDetail(f, "")

        }
        val json = Gson().toJson(newsDetailBean)
        HttpClient.postJson(
            "https://api.sports-app.example/sport-api/v2.3.0/news/selectNewsDetail",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val data = response.data as String
                        val responseNewsDetailBean = Gson().fromJson(data, ResponseNewsDetailBean::class.java)
                        if (responseNewsDetailBean.ok) {
                            val newsBean = NewsBean()
                            newsBean.title = responseNewsDetailBean.data.title
                            newsBean.coverImg = responseNewsDetailBean.data.coverImg
                            newsBean.vdoUrl = responseNewsDetailBean.data.vdoUrl
                            newsBean.publishTime = responseNewsDetailBean.data.publishTime
                            newsBean.summary = responseNewsDetailBean.data.title

                            if (e == 1) {
                                val intent = Intent()
                                intent.setClass(this@MainAppActivity, VideoDetailActivity::class.java)
                                intent.putExtra("id", f)
                                intent.putExtra("videoDetail", newsBean.toJson())
                                intent.putExtra("seekTime", 0)
                                startActivity(intent)
                            } else {
                                val intent = Intent()
                                intent.setClass(this@MainAppActivity, WebNewsDetailActivity5::class.java)
                                intent.putExtra("id", f)
                                intent.putExtra("news", newsBean.toJson())
                                startActivity(intent)
                            }
                        } else {
                            ToastUtils.showShort(responseNewsDetailBean.msg.toString())
                        }
                    } else {
                        // Non-200 codes show the raw code as the toast.
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            }
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Deep links delivered to an already running instance are routed the same way as at
        // launch.
        intent?.let { dispatchDeeplink(it) }
    }

}

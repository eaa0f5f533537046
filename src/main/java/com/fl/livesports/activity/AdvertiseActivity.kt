/*
 * Shows a launch advertisement for up to five seconds, then hands over to GuideActivity while the
 * first-run flag is set, or to MainAppActivity otherwise. onCreate starts a 5-second countdown and
 * a one-shot location request, and calls getAdv at once when coordinates are already cached in
 * preferences. getAdv posts device and location details to the advert endpoint and branches on the
 * first returned entry's advertSourceEnum: it draws an image itself ("XGTY", "GX") or loads an SDK
 * splash ad ("CSJ"). A tap posts a click log, and only a 200 reply navigates, via openMainWithUrl
 * or goMain. Every exit path cancels the timer before calling finish().
 */
package com.fl.livesports.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.fl.livesports.MainAppActivity
import com.fl.livesports.R
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.AdvLog
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.BoRunAdv
import com.fl.livesports.model.ClickAdv
import com.fl.livesports.model.PhoneInfo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.AdManager
import com.fl.livesports.utils.GlideHelper as GlideApp
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.AppInstallUtils
import com.google.gson.Gson
import okhttp3.Request
import java.util.ArrayList
import java.util.Random

class AdvertiseActivity : AppCompatActivity(), AMapLocationListener {
    /**
     * Created in initMap and stopped in onLocationChanged once a location has arrived.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Tracker URLs for the current ad, filled only in the "GX" branch of getAdv; the countdown
     * reads them to send impressions.
     */
    var impressionTrackers: List<String>? = null
    /**
     * Last non-empty server response from getAdv. The countdown's exposure log reads entry 0 of
     * its data list.
     */
    var advInfo: AdvInfo? = null
    private var mIsExpress = false
    /**
     * Built in a field initializer, so it exists before onCreate runs; loadSplashAd uses it.
     */
    private val mTTAdNative = AdManager.getAdManager().createAdNative(this)
    /**
     * Evaluated once at construction from mIsExpress's value at that moment; reassigning
     * mIsExpress later does not rebuild the slot.
     */
    var adSlot = if (mIsExpress) {
        AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").setExpressViewAcceptedSize(1080.0f, 1920.0f).build()
    } else {
        AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").setImageAcceptedSize(1080, 1920).build()
    }

    /**
     * Five seconds of display with one tick per second. onFinish navigates away, so this timer is
     * the fallback exit when no tap or server reply ends the screen first.
     */
    private val countDownTimer = object : CountDownTimer(5000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, e.g. 3 987 ms left gives 3, shown as " 跳过(3)".
            val timeRemaining = millisUntilFinished / 1000
            findViewById<TextView>(R.id.jumpButton_id).text = " 跳过(${timeRemaining})"
            // Impressions are reported on the tick whose whole-second remainder is 3, about two
            // seconds after the screen opens, not on the first tick.
            if (timeRemaining.toInt() == 3) {
                // Impression and exposure reporting only runs when the "GX" branch has set tracker
                // URLs.
                if (impressionTrackers != null && impressionTrackers!!.isNotEmpty()) {
                    for (ct in impressionTrackers!!) {
                        // Each tracker is a GET with the "___TIMESTAMP___" placeholder replaced by
                        // the current epoch milliseconds. Replies are not awaited, so the
                        // countdown carries on regardless.
                        HttpClient.instance.get(
                            ct.replace("___TIMESTAMP___", System.currentTimeMillis().toString()),
                            object : ResultCallback<BaseData>() {
                                override fun onSuccess(response: BaseData) {
                                }

                                override fun onError(request: Request, exception: Exception) {
                                }

                            })
                    }
                    // advInfo can still be null here if the ad request has not returned yet; in
                    // that case only the trackers fire.
                    if (advInfo != null) {

                        val mGson = Gson()
                        // The exposure record always uses entry 0, the same entry the "GX" branch
                        // renders.
                        val advLog = mGson.toJson(
                            AdvLog(
                                advInfo?.data!![0].advertId.toString(),
                                advInfo!!.data!![0].orderId.toString()
                            )
                        )
                        HttpClient.instance.post(
                            "https://api.app-backend.example/sport-api/v2.3.0/adverts/logs/exposures",
                            advLog,
                            object : ResultCallback<BaseData>() {
                                override fun onSuccess(response: BaseData) {
                                }

                                override fun onError(request: Request, exception: Exception) {
                                }

                            })
                    }
                }
            }
        }

        // Fires only if the timer was never cancelled, that is, when no tap or empty response has
        // already left this screen.
        override fun onFinish() {
            openNextPage()
        }
    }

    /**
     * Default exit, used by the skip button, by the timer, by an empty ad list and by clicks that
     * carry no link.
     */
    private fun openNextPage() {
        // Cancelling first stops a later onFinish from calling this method again after the user
        // has already left through a tap.
        countDownTimer.cancel()
        // The preference is read with true as the default, so on a fresh install, with nothing
        // stored, the guide is shown.
        if (SPUtils.get(this, "FirstOpenApp2", true).toString().toBoolean()) {
            val intent = Intent()
            intent.setClass(this, GuideActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent()
            intent.setClass(this, MainAppActivity::class.java)
            startActivity(intent)
        }
        // Removes the ad screen from the back stack, so Back from the next page does not return
        // here.
        finish()
    }

    /**
     * Sets up a single high-accuracy fix that includes an address. The result arrives in
     * onLocationChanged because this activity is registered as the listener.
     */
    private fun initMap() {
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient!!.setLocationListener(this)
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        // One fix is enough. The coordinates are only needed to request an ad and to cache for the
        // next launch.
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isNeedAddress = true
        mLocationClient!!.setLocationOption(mLocationOption)
        // Starts only after the option has been applied; calling setLocationOption after start
        // would not affect this request.
        mLocationClient?.startLocation()

    }

    /**
     * Order matters: the cached-coordinate ad request goes first so the ad can load while the
     * fresh fix is still pending, then location starts, then the countdown.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_advertise)


        // Values cached by onLocationChanged on an earlier launch. They are empty strings when
        // none have been stored.
        val lt = SPUtils.get(this, "latitude", "")
        val lg = SPUtils.get(this, "longitude", "")
        // Both must be present. Note getAdv takes longitude first, then latitude.
        if (lt != "" && lg != "") {
            getAdv(lg.toString().toDouble(), lt.toString().toDouble())
        }
        // Runs even when cached values exist, so that the cache is refreshed for next time.
        initMap()

        // Tapping skip leaves immediately through the same path as the timer's end.
        findViewById<TextView>(R.id.jumpButton_id).setOnClickListener {
            openNextPage()
        }

        // Started last, after the views it writes to exist.
        countDownTimer.start()
    }

    /**
     * Cancelling here stops onTick from calling findViewById, and onFinish from starting another
     * activity, after this screen is gone.
     */
    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }

    /**
     * A null location is ignored. The client is then left running, and the countdown still ends
     * the screen.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // Only the network state decides between a server ad and the fixed offline image; the
            // accuracy of the fix is not checked.
            val networkAvailable = NetworkUtils.isNetworkAvailable(this)
            if (networkAvailable) {
                val lt = SPUtils.get(this, "latitude", "")
                val lg = SPUtils.get(this, "longitude", "")
                // Requests an ad only when onCreate did not, because no coordinates were cached.
                // This prevents a second request on later launches.
                if (lt == "" && lg == "") {
                    getAdv(amapLocation.longitude, amapLocation.latitude);
                }
                SPUtils.put(this, "longitude", amapLocation.longitude.toString())
                SPUtils.put(this, "latitude", amapLocation.latitude.toString())
            } else {
                // Without network, a fixed image is shown instead of a server ad. Tapping it opens
                // AdvertiseWebViewActivity on a fixed page and finishes this screen. The
                // timer is not cancelled here, but onDestroy will cancel it.
                GlideApp.with(findViewById<ImageView>(R.id.adv_img))
                    .asDrawable()
                    .load("https://assets.app-backend.example/advert/advert_01.jpg")
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.adv_img))
                findViewById<ImageView>(R.id.adv_img).setOnClickListener {
                    startActivity(Intent().apply {
                        setClass(
                            this@AdvertiseActivity,
                            AdvertiseWebViewActivity::class.java
                        )
                        putExtra("url", "http://match.app-backend.example/h5/#/advertFirst")
                    })
                    finish()
                }
            }
            // Location is stopped after either branch has run, once a non-null fix has been
            // handled.
            mLocationClient?.stopLocation()
        }
    }

    /**
     * Same routing as openNextPage, but the main screen also gets the ad link as "AdvUrl". On a
     * first run the guide is opened and the link is not passed on.
     */
    private fun openMainWithUrl(url: String) {
        countDownTimer.cancel()
        // The same first-run check as openNextPage, with the same true default.
        if (SPUtils.get(this, "FirstOpenApp2", true).toString().toBoolean()) {
            val intent = Intent()
            intent.setClass(this, GuideActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent()
            intent.setClass(this, MainAppActivity::class.java)
                .putExtra("AdvUrl", url)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Routes a "GX" click to the main screen with the click URL, the package name, the style, the
     * deeplink and five tracker URL lists as extras, plus "isGx" set to true. The guide branch
     * drops all of them.
     */
    private fun goMain(
        adv: String,
        bundle: String,
        downStartUrlList: ArrayList<String>,
        downFinishUrlList: ArrayList<String>,
        installStartUrlList: ArrayList<String>,
        installFinishUrlList: ArrayList<String>,
        deeplinkUrlList: ArrayList<String>,
        style: String,
        deeplink: String,
    ) {
        countDownTimer.cancel()
        if (SPUtils.get(this, "FirstOpenApp2", true).toString().toBoolean()) {
            val intent = Intent()
            intent.setClass(this, GuideActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent()
            // The extra keys must match what MainAppActivity reads; renaming any one here silently
            // loses that value.
            intent.setClass(this, MainAppActivity::class.java)
                .putExtra("AdvUrl", adv)
                .putExtra("appPackageName", bundle)
                .putExtra("isGx", true)
                .putExtra("advStyle", style)
                .putExtra("deeplink", deeplink)
                .putStringArrayListExtra("dsul", downStartUrlList)
                .putStringArrayListExtra("dful", downFinishUrlList)
                .putStringArrayListExtra("sful", installStartUrlList)
                .putStringArrayListExtra("suul", installFinishUrlList)
                .putStringArrayListExtra("dpul", deeplinkUrlList)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Called only from the "CSJ" branch of getAdv. The SDK shows its own splash view inside
     * adv_frame, while this activity's countdown still decides when the screen closes.
     */
    fun loadSplashAd() {
        // The final 5000 argument is the SDK load timeout in milliseconds, equal to the countdown
        // length.
        mTTAdNative!!.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            @MainThread
            override fun onError(code: Int, message: String) {
            }

            @MainThread
            override fun onTimeout() {

            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd) {
                val view = ad.splashView
                // The splash view is attached only while the activity is alive and the frame
                // exists. A load that finishes after the timer has closed the screen adds nothing.
                if (view != null && findViewById<FrameLayout>(R.id.adv_frame) != null && !isFinishing) {
                    findViewById<FrameLayout>(R.id.adv_frame).removeAllViews()
                    //把SplashView 添加到ViewGroup中
                    findViewById<FrameLayout>(R.id.adv_frame).addView(view)
                    //设置不开启开屏广告倒计时功能以及不显示跳过按钮
                    ad.setNotAllowSdkCountdown()
                }

                // Interaction callbacks are registered even when the view was not attached above.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {

                    }

                    override fun onAdShow(view: View, type: Int) {

                    }

                    override fun onAdSkip() {

                    }

                    override fun onAdTimeOver() {

                    }
                })
                // The download listener is set only for ads whose interaction type is an app
                // download.
                if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        var hasShow = false
                        override fun onIdle() {
                        }

                        override fun onDownloadActive(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            if (!hasShow) {
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {

                        }

                        override fun onDownloadFailed(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {

                        }

                        override fun onDownloadFinished(
                            totalBytes: Long,
                            fileName: String,
                            appName: String
                        ) {

                        }

                        override fun onInstalled(fileName: String, appName: String) {

                        }
                    })
                }

            }
        },5000)
    }

    /**
     * Takes longitude first, then latitude. It reads the version name, carrier, network type,
     * brand, model, device id, ANDROID_ID, screen size, density and IP into PhoneInfo, then posts
     * it. Each branch of the reply decides how the ad is drawn and what a tap does.
     */
    private fun getAdv(lg: Double, la: Double) {
        val packageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
        val versionName = packageInfo.versionName
        val gson = Gson()
        var LA = la
        var LG = lg

        // LA and LG are placed in latitude-then-longitude order here, the reverse of the method's
        // parameter order.
        val phoneInfo = PhoneInfo(
            versionName,
            AppInstallUtils.getOsVersion(),
            AppInstallUtils.getCarrierCode(this),
            NetworkUtils.getNetworkType(this).toString(),
            AppInstallUtils.getBrand(),
            AppInstallUtils.getModel(),
            AppInstallUtils.getDeviceId(this),
            Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID),
            ScreenUtils().getScreenWidth(this).toString(),
            ScreenUtils().getScreenHeight(this).toString(),
            LA, LG, ScreenUtils().getDensityDpi(this), NetworkUtils.getIPAddress(this)
        )
        // The request wrapper's fixed arguments are passed exactly as they are.
        val boRunAdv = BoRunAdv("00", "100", phoneInfo, "2")
        HttpClient.instance.post(
            "https://api.app-backend.example/sport-api/v2.3.0/adverts/type-position",
            gson.toJson(boRunAdv),
            object : ResultCallback<BaseData>() {
                @SuppressLint("ClickableViewAccessibility")
                override fun onSuccess(response: BaseData) {
                    // A reply with any code other than 200, or an error, changes nothing on
                    // screen. The countdown then ends the screen as usual.
                    if (response.code == 200) {
                        // response.data is turned back into a string and parsed again into
                        // AdvInfo, so its toString must yield JSON.
                        val j = Gson().fromJson(response.data.toString(), AdvInfo::class.java)
                        // A null or empty list leaves at once through openNextPage, without
                        // waiting for the countdown.
                        if (j.data != null && j.data!!.isNotEmpty()) {
                            advInfo = j
                            // The branch is chosen by entry 0's source. Other source values draw
                            // nothing and wait for the timer.
                            when (j.data!![0].advertSourceEnum) {
                                "XGTY" -> {
                                    // Picks one entry at random, e.g. with 3 entries nextInt(3)
                                    // yields 0, 1 or 2; the image and the click both use that
                                    // index.
                                    val randomIndex = if (j.data!!.size > 0) {
                                        val random = Random()
                                        random.nextInt(j.data!!.size)
                                    } else {
                                        0
                                    }
                                    // A layout value of 0 loads a static image and 1 loads a GIF
                                    // through asGif. Any other value loads nothing, though the
                                    // click listener is still attached.
                                    when (j.data?.get(randomIndex)?.layout?.value) {
                                        0 -> {
                                            val imagePath =
                                                j.data!![randomIndex].advertWithConfigDto?.coverImg?.content?.get(0)?.url
                                            GlideApp.getRequestManager(applicationContext)
                                                .load(imagePath)
                                                .into(findViewById<ImageView>(R.id.adv_img))
                                        }

                                        1 -> {
                                            val imagePath =
                                                j.data!![randomIndex].advertWithConfigDto?.coverImg?.content?.get(0)?.url
                                            GlideApp.getRequestManager(applicationContext)
                                                .asGif()
                                                .load(imagePath)
                                                .into(findViewById<ImageView>(R.id.adv_img))
                                        }

                                        else -> {}
                                    }
                                    // The tap posts a click log first, and navigation happens only
                                    // inside its success callback.
                                    findViewById<ImageView>(R.id.adv_img).setOnClickListener {
                                        val mGson = Gson()
                                        val advLog = mGson.toJson(
                                            ClickAdv(
                                                j.data!![randomIndex].advertId.toString(),
                                                j.data!![randomIndex].orderId.toString(),
                                                j.data!![randomIndex].type?.value.toString(),
                                                j.data!![randomIndex].position?.value!!.toInt()
                                            )
                                        )
                                        HttpClient.instance.post(
                                            "https://api.app-backend.example/sport-api/v2.3.0/adverts/logs/click",
                                            advLog,
                                            object : ResultCallback<BaseData>() {
                                                override fun onSuccess(response: BaseData) {
                                                    // With a non-200 reply or an error, the tap does
                                                    // nothing visible and the timer remains the exit.
                                                    if (response.code == 200) {
                                                        // A present linkUrl is passed on to the main screen.
                                                        // Without one the user just moves on normally.
                                                        if (j.data!![randomIndex].advertWithConfigDto?.linkUrl != null) {
                                                            openMainWithUrl(
                                                                j.data!![randomIndex].advertWithConfigDto?.linkUrl.toString()
                                                            )
                                                        } else {
                                                            openNextPage()
                                                        }
                                                    }
                                                }

                                                override fun onError(
                                                    request: Request,
                                                    exception: Exception
                                                ) {
                                                }
                                            })
                                    }

                                }

                                "CSJ" -> {
                                    // Hands display over to the SDK; this screen's image, click
                                    // handling and trackers stay unset.
                                    loadSplashAd()
                                }

                                "GX" -> {
                                    // Setting this enables the impression request on the
                                    // countdown's 3-second tick.
                                    impressionTrackers =
                                        j.data!![0].advertCustomOfThreeDto?.impressionTrackers
                                    // The same 0 = image, 1 = GIF rule as the "XGTY" branch, but
                                    // always on entry 0 and its first creative.
                                    when (j.data?.get(0)?.layout?.value) {
                                        0 -> {
                                            val imagePath = j.data!![0].advertCustomOfThreeDto?.creatives?.get(0)?.url
                                            GlideApp.getRequestManager(applicationContext)
                                                .load(imagePath)
                                                .into(findViewById<ImageView>(R.id.adv_img))
                                        }

                                        1 -> {
                                            val imagePath = j.data!![0].advertCustomOfThreeDto?.creatives?.get(0)?.url
                                            GlideApp.getRequestManager(applicationContext)
                                                .asGif()
                                                .load(imagePath)
                                                .into(findViewById<ImageView>(R.id.adv_img))
                                        }

                                        else -> {}
                                    }
                                    // Stores the press position and time and the release position
                                    // in preferences under "DOWNX", "DOWNY", "cuts", "UpX" and
                                    // "UpY".
                                    findViewById<ImageView>(R.id.adv_img).setOnTouchListener(object : View.OnTouchListener {
                                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                                            // Only down and up are recorded; move and cancel
                                            // events leave the stored values unchanged.
                                            when (event.action) {
                                                MotionEvent.ACTION_DOWN -> {
                                                    SPUtils.put(
                                                        this@AdvertiseActivity,
                                                        "DOWNX",
                                                        event.x.toString()
                                                    )
                                                    SPUtils.put(
                                                        this@AdvertiseActivity,
                                                        "DOWNY",
                                                        event.y.toString()
                                                    )
                                                    SPUtils.put(
                                                        this@AdvertiseActivity,
                                                        "cuts",
                                                        System.currentTimeMillis().toString()

                                                    )
                                                }

                                                MotionEvent.ACTION_UP -> {
                                                    SPUtils.put(
                                                        this@AdvertiseActivity,
                                                        "UpX",
                                                        event.x.toString()
                                                    )
                                                    SPUtils.put(
                                                        this@AdvertiseActivity,
                                                        "UpY",
                                                        event.y.toString()
                                                    )
                                                }
                                            }
                                            // Returning false leaves the event unconsumed, so the
                                            // ImageView still detects the tap and the click
                                            // listener below runs. Returning true would block
                                            // every click.
                                            return false
                                        }
                                    })
                                    // Tracker GETs are sent before the click log and are not
                                    // awaited, so they fire even if the log post later fails.
                                    findViewById<ImageView>(R.id.adv_img).setOnClickListener {
                                        if (j.data!![0].advertCustomOfThreeDto != null) {
                                            // Each click tracker URL gets the same timestamp
                                            // substitution as the impression trackers.
                                            j.data!![0].advertCustomOfThreeDto!!.clickTracker?.forEach {
                                                HttpClient.instance.get(
                                                    it.replace(
                                                        "___TIMESTAMP___",
                                                        System.currentTimeMillis().toString()
                                                    ),
                                                    object : ResultCallback<BaseData>() {
                                                        override fun onSuccess(response: BaseData) {
                                                        }

                                                        override fun onError(
                                                            request: Request,
                                                            exception: Exception
                                                        ) {
                                                        }
                                                    })

                                            }
                                        }
                                        // The click log describes entry 0, the same entry that was
                                        // rendered and tracked.
                                        val mGson = Gson()
                                        val advLog = mGson.toJson(
                                            ClickAdv(
                                                j.data!![0].advertId.toString(),
                                                j.data!![0].orderId.toString(),
                                                j.data!![0].type?.value.toString(),
                                                j.data!![0].position?.value!!.toInt()
                                            )
                                        )
                                        HttpClient.instance.post(
                                            "https://api.app-backend.example/sport-api/v2.3.0/adverts/logs/click",
                                            advLog,
                                            object : ResultCallback<BaseData>() {
                                                override fun onSuccess(response: BaseData) {
                                                    // Navigation waits for a 200 reply. On failure the
                                                    // screen stays until the countdown ends.
                                                    if (response.code == 200) {
                                                        // A click URL sends the user to goMain with the app
                                                        // details. Without one the user goes on through
                                                        // openNextPage.
                                                        if (j.data!![0].advertCustomOfThreeDto != null && j.data!![0].advertCustomOfThreeDto!!.clickUrl != null) {
                                                            goMain(
                                                                j.data!![0].advertCustomOfThreeDto!!.clickUrl.toString(),
                                                                j.data!![0].advertCustomOfThreeDto!!.appInfo!!.pkgName.toString(),
                                                                j.data!![0].advertCustomOfThreeDto!!.appInfo!!.dsul!!,
                                                                j.data!![0].advertCustomOfThreeDto!!.appInfo!!.dful!!,
                                                                j.data!![0].advertCustomOfThreeDto!!.appInfo!!.sful!!,
                                                                j.data!![0].advertCustomOfThreeDto!!.appInfo!!.suul!!,
                                                                j.data!![0].advertCustomOfThreeDto!!.appInfo!!.dpul!!,
                                                                j.data!![0].advertCustomOfThreeDto!!.adStyle.toString(),
                                                                j.data!![0].advertCustomOfThreeDto!!.appInfo?.deepLink.toString()
                                                            )
                                                        } else {
                                                            openNextPage()
                                                        }
                                                    }
                                                }

                                                override fun onError(
                                                    request: Request,
                                                    exception: Exception
                                                ) {
                                                }
                                            })
                                    }
                                }

                                else -> {}
                            }
                        } else {
                            // An empty ad list skips the wait and leaves at once.
                            openNextPage()
                        }
                    }
                }

                // A failed request shows nothing, and the countdown's onFinish still leaves the
                // screen.
                override fun onError(request: Request, exception: Exception) {
                }

            })
    }
}

/*
 * Runs a points-center screen that combines daily sign-in, a nine-cell lucky-draw board, the point
 * balance, recommended shop items and one advert. Every server call goes through HttpClient with a
 * Gson-built JSON body. Most bodies carry only the user id, read from the JSON stored in SPUtils
 * under "user". Callbacks act only when BaseData.code is 200 and the decoded inner payload reports
 * ok; the inner payload is itself a JSON string parsed a second time. onCreate loads the parts
 * that change rarely, and onResume reloads the balance and shop items each time the screen
 * returns. After a sign-in or a draw, the code re-queries status so that labels and counts stay
 * current. The tip field carries a draw's result text from the server reply to the board's
 * onLuckPanStart callback.
 */
package com.fl.livesports.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.IntegralShopAdapter
import com.fl.livesports.model.AddressListInfo
import com.fl.livesports.model.AdvAo
import com.fl.livesports.model.AdvAoUser
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.AdvLog
import com.fl.livesports.model.AppConfigSetting
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClickAdv
import com.fl.livesports.model.LuckDetail
import com.fl.livesports.model.LuckList
import com.fl.livesports.model.LuckNum
import com.fl.livesports.model.LuckPanAo
import com.fl.livesports.model.PageTools
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserIntegral
import com.fl.livesports.model.integralShop
import com.fl.livesports.model.integralShopList
import com.fl.livesports.model.signInDetail
import com.fl.livesports.model.signInInfo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.logE
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.view.DialogGiftDialog
import com.fl.livesports.view.NineLuckPan
import com.fl.livesports.view.SignInSuccessDialog
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_integral_control.*
import okhttp3.Request
import java.util.Random

class IntegralControlActivity : AppCompatActivity() {
    /**
     * Created in prepareData over actionLists and stays null until then, which is why
     * prepareRecommend reaches it through a safe call.
     */
    private var recommendAdapter : IntegralShopAdapter? = null
    /**
     * Holds decoded prize images in the order their loads finish, which need not match the board's
     * cell order.
     */
    private var bitmaps = ArrayList<Bitmap>()
    /**
     * Only the initial list instance handed to the adapter; later results reach the adapter
     * through setData, not through this field.
     */
    private var actionLists = integralShopList()

    /**
     * Built lazily on first use, so a single gift dialog exists per activity instance and every
     * draw reuses it.
     */
    private val giftDialogDelegate by lazy {
        val activity = this as Activity
        DialogGiftDialog(activity)
    }

    /**
     * Also lazy, so one sign-in success dialog is created on first sign-in and reused for any
     * later one.
     */
    private val signDialogDelegate by lazy {
        val activity = this as Activity
        SignInSuccessDialog(activity)
    }

    // 获取积分抽中弹框
    private fun getGiftDialog(): DialogGiftDialog{
        return giftDialogDelegate
    }

    // 签到弹窗
    private fun getSignDialog(): SignInSuccessDialog {
        return signDialogDelegate
    }


    /**
     * Result text of the most recent draw, written in the draw response and read when the board
     * calls onLuckPanStart; it stays empty until a draw succeeds.
     */
    private var tip = ""

    // 签到
    private fun signIn(){
        // Logged-out users get no request and no feedback. The only value sent is the user id
        // taken from the stored user JSON.
        if (SportsApplication.isLogin()) {
            val userString = SPUtils.get(this@IntegralControlActivity, "user", "").toString()
            val userBean = Gson().fromJson(userString, UserBean::class.java)
            val id = userBean.id
            val signInInfo = signInInfo(id)
            val userParams = Gson().toJson(signInInfo)
            HttpClient.post(
                "https://api.matchcenter.example/sport-api/v2.3.0/ap/signinlog",
                userParams,
                object : ResultCallback<BaseData>() {

                    // 网络错误
                    override fun onError(request: Request, e: Exception) {
                    }

                    // 成功
                    override fun onSuccess(result: BaseData) {
                        // Non-200 codes and network errors end here silently, with no message to
                        // the user.
                        if (result.code == 200) {
                            // BaseData.data holds the payload as text, so it is parsed again into
                            // signInDetail before ok is checked.
                            val data = Gson().fromJson(result.data.toString(), signInDetail::class.java)
                            if (data.ok) {
                                // 签到成功

                                getSignDialog().show()
                                // 传入积分数
                                getSignDialog().setData(data.data!!.integral,data.data!!.tomorrowIntegral)

                                // Re-reads sign-in status after a success so the button label and
                                // both day counters include the new entry.
                                querySignStatusOne()
                            } else {
                                // 签到失败
                                UtilCodeToastUtils.showShort(data.msg)
                            }
                        }
                    }
                })
        }
    }

    // 查询签到状态
    private fun querySignStatusOne(){
        // Uses the same login guard and request body as signIn and differs only in endpoint; it
        // reads status without signing in.
        if (SportsApplication.isLogin()) {
            val userString = SPUtils.get(this@IntegralControlActivity, "user", "").toString()
            val userBean = Gson().fromJson(userString, UserBean::class.java)
            val id = userBean.id
            val signInInfo = signInInfo(id)
            val userParams = Gson().toJson(signInInfo)
            HttpClient.post(
                "https://api.matchcenter.example/sport-api/v2.3.0/ap/signinlog/one",
                userParams,
                object : ResultCallback<BaseData>() {

                    // 网络错误
                    override fun onError(request: Request, e: Exception) {
                    }

                    // 成功
                    override fun onSuccess(result: BaseData) {
                        if (result.code == 200) {
                            val data = Gson().fromJson(result.data.toString(), signInDetail::class.java)
                            if (data.ok) {
                                // Only a type value of 1 switches the button to the signed-in
                                // label; any other value, including a null data object, shows the
                                // sign-in label again.
                                if(data.data?.type == 1){
                                    signButton.text = "已签到"
                                }
                                else{
                                    signButton.text = "签到"
                                }
                                // Shows the total days signed and the current streak, both taken
                                // from the same response.
                                signDays.text = "已累计签到${data.data?.total}天   连续签到${data.data?.signCount}天"
                            }
                        }
                    }
                })
        }
    }


    /**
     * Each call below starts an independent request, and their responses may arrive in any order.
     * prepareData must run first here because it creates the adapter that prepareRecommend, called
     * from onResume, fills later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_control)
        prepareData()
        prepareLuck()
        setAdvertisement()
        prepareLuckSign()
        // 签到
        querySignStatusOne()
    }

    /**
     * Balance and recommended items reload every time the screen comes to the front, for example
     * on returning from the shop or a record screen. The board, advert and sign-in state load only
     * once, in onCreate.
     */
    override fun onResume() {
        super.onResume()
        prepareIntegral()
        prepareRecommend()

        // Each analytics event sends a one-entry map whose value is "1" under a numeric event id;
        // every click handler below follows the same pattern.
        val parms=HashMap<String,Any>()
        parms["积分中心展示"] = "1"
        MobclickAgent.onEventObject(this,"10067",parms)

    }

    private fun prepareData() {
        // Recommended shop items are laid out in a two-column grid.
        recommendAdapter = IntegralShopAdapter(this, actionLists)
        integralConRecommend.adapter = recommendAdapter
        integralConRecommend.layoutManager = GridLayoutManager(this,2)

        integralImageBack.setOnClickListener {
           finish()
        }

        // The shop tile and the "more" link below it open the same shop screen and differ only in
        // the event they log.
        integralConShop.setOnClickListener {

            val parms=HashMap<String,Any>()
            parms["积分中心积分商城点击"] = "1"
            MobclickAgent.onEventObject(this,"10069",parms)

            startActivity(Intent(this, IntergalShopActivity::class.java))
        }

        integralConTask.setOnClickListener {

            val parms=HashMap<String,Any>()
            parms[",积分中心积分任务点击"] = "1"
            MobclickAgent.onEventObject(this,"10071",parms)

            startActivity(Intent(this, integralTaskActivity::class.java))
        }

        integralConRecord.setOnClickListener {

            val parms=HashMap<String,Any>()
            parms["积分中心兑换记录点击"] = "1"
            MobclickAgent.onEventObject(this,"10072",parms)

            // The record screen and the detail screen both receive the extra "user" with the
            // string value "true".
            val intent = Intent().apply {
                setClass(this@IntegralControlActivity, IntegralRecordActivity::class.java)
                putExtra("user", "true")
            }
            startActivity(intent)
        }

        integralDetail.setOnClickListener {
            val parms=HashMap<String,Any>()
            parms["积分中心我的积分点击"] = "1"
            MobclickAgent.onEventObject(this,"10068",parms)

            val intent = Intent().apply {
                setClass(this@IntegralControlActivity, IntegralDetailActivity::class.java)
                putExtra("user", "true")
            }
            startActivity(intent)
        }

        integralShopMore.setOnClickListener {

            val parms=HashMap<String,Any>()
            parms["积分中心查看商城点击"] = "1"
            MobclickAgent.onEventObject(this,"10075",parms)

            startActivity(Intent(this, IntergalShopActivity::class.java))
        }
        // The board reports back through this listener: onAnimEnd starts a draw request, and
        // onLuckPanStart shows the stored result.
        integralNineLuck.apply {
            setOnLuckPanAnimEndListener(object : NineLuckPan.OnLuckPanAnimEndListener {
                // Shows the gift dialog with whatever tip holds at that moment. The isFinishing
                // guard keeps a dialog from opening on an activity that is closing.
                override fun onLuckPanStart(position: Int, s: String?) {
                    if (!this@IntegralControlActivity.isFinishing) {

                        getGiftDialog().show()

                        getGiftDialog().setData(tip)
                    }
                }

                // The draw-click event is logged before the login check, so taps by logged-out
                // users are counted even though they never reach the server.
                override fun onAnimEnd() {

                    val parms=HashMap<String,Any>()
                    parms["积分中心抽奖点击"] = "1"
                    MobclickAgent.onEventObject(this@IntegralControlActivity,"10073",parms)

                    if (!SportsApplication.isLogin()) return

                    val userString = SPUtils.get(this@IntegralControlActivity, "user", "").toString()
                    val userBean = Gson().fromJson(userString, UserBean::class.java)
                    val userParams = Gson().toJson(AddressListInfo(userBean.id.toString()))
                    // The board's own canDraw flag gates the request; when it is false, nothing is
                    // sent and nothing changes on screen.
                    if(integralNineLuck.canDraw){
                        HttpClient.post(
                            "https://api.matchcenter.example/sport-api/v2.3.0/luck/draw-user-luck",
                            userParams,
                            object : ResultCallback<BaseData>() {
                                override fun onError(request: Request, e: Exception) {
                                    ToastUtils.showToast(this@IntegralControlActivity,"网络不给力")
                                }

                                override fun onSuccess(result: BaseData) {
                                    if (result.code == 200) {
                                        val data = Gson().fromJson(result.data as String, LuckDetail::class.java)
                                        if (data.ok) {

                                            // 刷新抽奖次数提示
                                            prepareLuckSign()

                                            // The server's place is shifted down by one before it
                                            // is passed to the board, so a place of 3 selects
                                            // board index 2; spinning starts right after the
                                            // target is set.
                                            integralNineLuck.setmLuckNum(data.data?.place!!-1)
                                            integralNineLuck.startLuck()

                                            //刷新积分
                                            prepareIntegral()

                                            // Only a shopType value of "02" gives the no-prize
                                            // text. Any other value, including null, builds the
                                            // congratulation text from shopName.
                                            if(data.data!!.apDrawShopDTO?.shopType?.value == "02"){
                                                tip = "很遗憾未中奖"
                                            }
                                            else{
                                                tip ="恭喜您获得" + data.data!!.apDrawShopDTO?.shopName
                                            }
                                        } else {

                                            UtilCodeToastUtils.showShort(data.msg)
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            })
        }

        // 获取版本号
        val packageManager = packageManager
        // The installed versionName is spliced into the config file name, so each app version
        // reads its own remote config.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName

        HttpClient.get("https://config.matchcenter.example/config/app_config_android_${versionName}.json"
            ,object :ResultCallback<BaseData>(){
                override fun onError(request: Request, er: Exception) {
                    er.logE()
                }
                override fun onSuccess(result: BaseData) {
                    if (result.code == 200) {
                        val fromJson: AppConfigSetting =
                            Gson().fromJson(result.data.toString(), AppConfigSetting::class.java)


                        // Only the support contact field of the fetched config is used, shown
                        // after a fixed label; errors are logged and leave the label unchanged.
                        xingGuiWX.text = "积分客服微信："+fromJson.zixunWX
                    }
                }
            })

        signButton.setOnClickListener {
            signIn()
        }

        integralRule.setOnClickListener {
            startActivity(Intent(this@IntegralControlActivity, SignRuleActivity::class.java))
        }
    }

    /**
     * Shows the balance followed by ">", so 120 becomes "120>", and a null balance shows "0>".
     * Logged-out users leave the label as it is.
     */
    private fun prepareIntegral() {
        if (!SportsApplication.isLogin()) return
        val userString = SPUtils.get(this@IntegralControlActivity, "user", "").toString()
        val userBean = Gson().fromJson(userString, UserBean::class.java)
        val userParams = Gson().toJson(AddressListInfo(userBean.id))
        HttpClient.post(
            "https://api.matchcenter.example/sport-api/v2.3.0/intrgral/one",
            userParams,
            object : ResultCallback<BaseData>() {

                // 网络错误
                override fun onError(request: Request, e: Exception) {
                }

                // 成功
                override fun onSuccess(result: BaseData) {
                    if (result.code == 200) {
                        val data = Gson().fromJson(result.data.toString(), UserIntegral::class.java)
                        if (data.ok) {
                           if(data.data?.currentIntegral!=null){
                               integralNum.text = "${data.data?.currentIntegral}>"

                           }else{
                               integralNum.text = "0>"
                           }
                        }
                    }
                }
            })
    }

    /**
     * Runs whether or not the user is logged in. The request asks with LuckPanAo(9), but only the
     * first returned entry is used. Each of that entry's places contributes one cover-image URL,
     * and each URL is handed to loadLuckImage.
     */
    private fun prepareLuck() {

        val userParams = Gson().toJson(LuckPanAo(9))
        HttpClient.post(
            "https://api.matchcenter.example/sport-api/v2.3.0/luck/draw/list",
            userParams,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showToast(this@IntegralControlActivity,"网络不给力")
                }

                override fun onSuccess(result: BaseData) {
                    if (result.code == 200) {
                        val data = Gson().fromJson(result.data as String, LuckList::class.java)
                        if (data.ok) {

                            var urlLS = ArrayList<String>()
                            if(data.data != null){
                                if(data.data!!.isNotEmpty()){
                                    data.data?.get(0)?.apDiscPlaceDTOList?.forEach {
                                        val url = it.apDrawShopDTO?.coverImg?.content?.get(0)?.url
                                        // A missing URL is converted with toString to the text
                                        // "null" and still queued for loading.
                                        urlLS.add(url.toString())
                                    }

                                    urlLS.forEach {
                                        loadLuckImage(it,this@IntegralControlActivity)
                                    }
                                }
                            }
                        } else {
                            UtilCodeToastUtils.showShort(data.msg)
                        }
                    }
                }
            }
        )
    }


    /**
     * Decodes one image off the main thread through a blocking Glide submit at 500 by 500, then
     * adds it to bitmaps on the main thread. Any exception during the decode is printed and yields
     * null, which onPostExecute drops.
     */
    @SuppressLint("StaticFieldLeak")
    fun loadLuckImage(imageUrl:String?,activity:Activity?){
        object : AsyncTask<Void, Void, Bitmap>() {
            override fun doInBackground(vararg params: Void?): Bitmap? {
                var bitmap: Bitmap? = null
                try {
                    val loading= Glide.with(activity!!)
                        .asBitmap()
                        .load(imageUrl)
                        .submit(500,500)
                    bitmap = loading.get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return bitmap
            }

            override fun onPostExecute(bitmap: Bitmap?) {
                // The elvis return leaves bitmaps unchanged when decoding produced no image.
                bitmaps.add(bitmap ?: return)
                // The prize wheel is only given its images once exactly eight bitmaps have
                // arrived; a ninth or later load never triggers it, and a failed load adds nothing.
                if(bitmaps.size == 8){
                    integralNineLuck.setmBitmaps(bitmaps)
                }
            }
        }.execute()
    }

    /**
     * Sets the board's caption from the remaining free draws. A remainNum of 2 shows "免费抽奖2次"; at
     * 0 it shows the per-draw cost instead, so a singleConsume of 10 gives "10积分抽奖1次".
     */
    private fun prepareLuckSign() {
        if (!SportsApplication.isLogin()) return
        val userString = SPUtils.get(this@IntegralControlActivity, "user", "").toString()
        val userBean = Gson().fromJson(userString, UserBean::class.java)
        val userParams = Gson().toJson(AddressListInfo(userBean.id.toString()))
        HttpClient.post(
            "https://api.matchcenter.example/sport-api/v2.3.0/luck/draw-user-num",
            userParams,
            object : ResultCallback<BaseData>() {

                // 网络错误
                override fun onError(request: Request, e: Exception) {
                }

                // 成功
                override fun onSuccess(result: BaseData) {
                    if (result.code == 200) {
                        val data = Gson().fromJson(result.data.toString(), LuckNum::class.java)
                        if (data.ok) {
                            if((data.data?.remainNum!!) > 0){
                                integralNineLuck.setluckSgin("免费抽奖" + data.data!!.remainNum + "次")
                            }else{
                                integralNineLuck.setluckSgin(data.data!!.singleConsume.toString() + "积分抽奖1次")
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Requests recommended shop items with the fixed paging PageTools(4,1); the request runs on
     * every resume, logged in or not.
     */
    private fun prepareRecommend() {
        val toJson = Gson().toJson(integralShop(PageTools(4,1)))

        HttpClient.post("https://api.matchcenter.example/sport-api/v2.3.0/intrgral/shop/page",
            toJson,
            object : ResultCallback<BaseData>(){
                override fun onError(request: Request, e: Exception) {
                    UtilCodeToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(result: BaseData) {
                    if (result.code == 200) {
                        val fromJson = Gson().fromJson(result.data as String, integralShopList::class.java)

                        // A non-null list shows the header row and the grid and passes the whole
                        // response to the adapter; a null list hides both views.
                        if (fromJson.data != null) {
                            findViewById<LinearLayout>(R.id.icon_integral_buling).visibility = View.VISIBLE
                            integralConRecommend.visibility = View.VISIBLE
                            recommendAdapter?.setData(fromJson)
                        }else{
                            findViewById<LinearLayout>(R.id.icon_integral_buling).visibility = View.GONE
                            integralConRecommend.visibility = View.GONE
                        }

                    }
                }
            }
        )
    }

    /**
     * Shows one advert chosen at random from the response, reports an exposure for it, and arms a
     * click handler for that same advert.
     */
    private inner class SetAdvertisementCallback : ResultCallback<BaseData>(){
        override fun onError(request: Request, e: Exception) {
        }

        override fun onSuccess(result: BaseData) {
            if(result.code == 200){
                val data = Gson().fromJson(result.data.toString(), AdvInfo::class.java)
                if(data.data!=null && data.data!!.isNotEmpty()){
                    findViewById<LinearLayout>(R.id.advName).visibility = View.VISIBLE
                    integralAdvCard.visibility = View.VISIBLE
                    // nextInt(size) picks an index from 0 to size-1; with three adverts, the
                    // choice is 0, 1 or 2.
                    val index = if(data.data!!.size > 0) Random().nextInt(data.data!!.size) else 0

                    // Layout 0 loads a static image and layout 1 loads a GIF; any other layout
                    // loads no image, yet the card still becomes visible.
                    when(data.data?.get(index)?.layout?.value){
                        0 ->{
                            // Skips the Glide load when the activity is finishing or destroyed,
                            // since this response can arrive after the screen has closed.
                            if(!this@IntegralControlActivity.isActivityDestroyed(this@IntegralControlActivity)){
                                GlideHelper.with(this@IntegralControlActivity)
                                    .load(data.data!![index].advertWithConfigDto?.coverImg?.content?.get(0)?.url)
                                    .into(integralAdvImg)
                            }
                        }
                        1 ->{
                            if(!this@IntegralControlActivity.isActivityDestroyed(this@IntegralControlActivity)){
                                GlideHelper.with(this@IntegralControlActivity)
                                    .asGif()
                                    .load(data.data!![index].advertWithConfigDto?.coverImg?.content?.get(0)?.url)
                                    .into(integralAdvImg)
                            }
                        }
                        else -> {}
                    }

                    // The origin label is set for every layout value, including ones that load no
                    // image.
                    news_adv_name.text = data.data!![index].advertWithConfigDto?.origin
                    // 曝光
                    val jsonExposure  = Gson().toJson(AdvLog(data.data!![index].advertId.toString(),data.data!![index].orderId.toString()))

                    // One exposure is posted per advert response; AdvExposureCallback discards
                    // both the result and any error.
                    HttpClient.post(
                        "https://api.matchcenter.example/sport-api/v2.3.0/adverts/logs/exposures",
                        jsonExposure,
                        AdvExposureCallback()
                    )

                    // 点击
                    this@IntegralControlActivity.findViewById<ImageView>(R.id.integralAdvImg).setOnClickListener(AdvClickListener(data,index))
                }
            }
        }

        /**
         * Keeps the full response and the chosen index, so the click report and the opened page
         * both refer to the advert that was displayed.
         */
        private inner class AdvClickListener(private val data: AdvInfo, private val index: Int):View.OnClickListener{
            override fun onClick(view: View?) {
                val clickAdv = ClickAdv(
                    data.data!![index].advertId.toString(),
                    data.data!![index].orderId.toString(),
                    data.data!![index].type?.value.toString(),
                    data.data!![index].position?.value!!
                )

                val json = Gson().toJson(clickAdv)

                // The advert page opens only after the click log returns code 200; a network error
                // shows a toast and opens nothing.
                HttpClient.post("https://api.matchcenter.example/sport-api/v2.3.0/adverts/logs/click",
                    json,
                    AdvClickLogCallback()
                )
            }

            private inner class AdvClickLogCallback : ResultCallback<BaseData>(){
                override fun onSuccess(result: BaseData) {
                    if (result.code == 200) {
                        val intent = Intent().apply {
                            setClass(this@IntegralControlActivity,AdvertiseWebViewActivity::class.java)
                            // The link URL comes from the same entry the listener captured, passed
                            // as the "url" extra.
                            putExtra("url",this@AdvClickListener.data.data!![index].advertWithConfigDto?.linkUrl)
                        }
                        startActivity(intent)
                    }
                }

                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showToast(this@IntegralControlActivity,"网络不给力")
                }
            }

        }

        /**
         * Both overrides are empty, so the exposure call has no effect on the screen.
         */
        inner class AdvExposureCallback : ResultCallback<BaseData>(){
            override fun onSuccess(result: BaseData) {
            }

            override fun onError(request: Request, e: Exception) {
            }
        }
    }

    /**
     * Logged-in users send their id along with the fixed type and position codes; logged-out users
     * send the codes alone.
     */
    private fun setAdvertisement() {
        var json =""
        if(SportsApplication.isLogin()){
            json = Gson().toJson(AdvAoUser("02","216",
                Gson().fromJson(SPUtils.get(this@IntegralControlActivity, "user", "").toString(), UserBean::class.java).id))

        }else{
            json = Gson().toJson(AdvAo("02","216"))
        }
        HttpClient.post("https://api.matchcenter.example/sport-api/v2.3.0/adverts/type-position",
            json,
            SetAdvertisementCallback()
        )
    }

    /**
     * Makes integralDelete visible, fades it from full to zero opacity over 700 ms, then sets it
     * to GONE. The GONE step is needed because an alpha animation does not change a view's
     * visibility on its own.
     */
    fun fadeOutDeleteHint(){
        integralDelete.visibility = View.VISIBLE
        // 显示提示
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 700
        }

        alphaAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                integralDelete.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        integralDelete.startAnimation(alphaAnimation)
    }

    /**
     * Returns true for a null activity, a finishing one, or a destroyed one. isDestroyed exists
     * only from API 17, so the version test comes first and short-circuits the check on older
     * devices.
     */
    fun isActivityDestroyed(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing ||
                android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
    }
}

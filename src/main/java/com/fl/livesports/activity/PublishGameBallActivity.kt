/*
 * Collects a pickup game's name, description, per-person fee and venue from four separate editor
 * screens, and takes the head-count and the start and end times from this page. Everything is
 * posted as one JSON request. Each editor is started first and then given a listener through its
 * companion. That listener's callback writes the value into a field here and echoes it into the
 * tapped TextView. publish() reads those fields only when it sends, and after a successful publish
 * it tells the listener set through the companion and closes the page.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.listener.NotifyListener
import com.fl.livesports.activity.listener.PoiItemListener
import com.fl.livesports.activity.listener.StringEventListener
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ResponsePublishBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ValidationUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Request
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 发布约球: 名称、内容、费用、地址由各自的编辑页填回
 */
class PublishGameBallActivity : BaseAppActivity() {
    /**
     * These stay null until the matching editor calls back, and publish() treats null or empty as
     * missing.
     */
    private var name: String? = null
    private var content: String? = null
    private var price: String? = null
    private var poiItem: PoiItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.publish_game_ball_layout)
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.game_name).setOnClickListener {
            startActivity<GameNameActivity> { putExtra("title", "球局名称"); putExtra("hint", "请输入球局名称") }
            // The callback stores the returned text in the field and also shows it on the same
            // TextView, so the field and the label stay in step.
            GameNameActivity.registerGameInfoCallback(object : StringEventListener {
                override fun onEvent(event: String) {
                    name = event
                    findViewById<TextView>(R.id.game_name).text = event
                }
            })
        }
        findViewById<TextView>(R.id.game_content).setOnClickListener {
            startActivity<GameContentActivity>()
            GameContentActivity.registerGameInfoCallback(object : StringEventListener {
                override fun onEvent(event: String) {
                    content = event
                    findViewById<TextView>(R.id.game_content).text = event
                }
            })
        }
        findViewById<TextView>(R.id.game_price).setOnClickListener {
            startActivity<ChangeCostActivity>()
            ChangeCostActivity.refreshGameInfo(object : StringEventListener {
                override fun onEvent(event: String) {
                    price = event
                    // Only the label gets the unit suffix; the stored price keeps the editor's
                    // bare text, so the request sends the number alone.
                    findViewById<TextView>(R.id.game_price).text = event + "元/每人"
                }
            })
        }
        findViewById<TextView>(R.id.game_address).setOnClickListener {
            startActivity<GameAddressPOIActivity> { putExtra("topTitle", "球局地址") }
            GameAddressPOIActivity.setAddressRefresh(object : PoiItemListener {
                override fun onPoiSelected(poiItem: PoiItem) {
                    this@PublishGameBallActivity.poiItem = poiItem
                    findViewById<TextView>(R.id.game_address).text = poiItem.title
                }
            })
        }
        findViewById<TextView>(R.id.publish).setOnClickListener {
            // publish() runs only when ClickThrottle.isOneSecondElapsed() returns true; otherwise
            // the tap does nothing.
            if (ClickThrottle.isOneSecondElapsed()) publish()
        }
    }

    private fun publish() {
        // A logged-out user is sent to LoginActivity before anything is validated or sent.
        if (!SportsApplication.isLogin()) {
            startActivity<LoginActivity>()
            return
        }
        val number = findViewById<EditText>(R.id.game_number).text.toString()
        val start = time(findViewById<EditText>(R.id.game_start_time).text.toString())
        val end = time(findViewById<EditText>(R.id.game_end_time).text.toString())
        // The checks run in order and only the first failure is toasted, so a missing name hides a
        // missing address. Head-count text that is empty or not an integer becomes 0 and fails, as
        // does 0 or a negative count. If either time fails to parse, the time message is shown.
        val missing = when {
            name.isNullOrEmpty() -> "请填写球局名称"
            content.isNullOrEmpty() -> "请填写球局内容"
            price.isNullOrEmpty() -> "请填写费用"
            poiItem == null -> "请选择球局地址"
            number.toIntOrNull() ?: 0 <= 0 -> "请填写人数"
            start == null || end == null -> "请填写时间"
            else -> null
        }
        if (missing != null) {
            ToastUtils.showShort(missing)
            return
        }
        // The user is read from the JSON saved under "user"; the login check above runs first.
        val user = Gson().fromJson(SPUtils[this, "user", ""].toString(), UserBean::class.java)
        val request = JsonObject().apply {
            addProperty("uid", user.id)
            addProperty("name", name)
            addProperty("remarks", content)
            addProperty("price", price)
            addProperty("addrs", poiItem?.title)
            // The city comes from the chosen place and falls back to the saved "cityName" when the
            // place has no city. It then passes through ValidationUtils.toSearchCity.
            addProperty("area", ValidationUtils.toSearchCity(poiItem?.cityName ?: SPUtils[this@PublishGameBallActivity, "cityName", ""] as String))
            addProperty("latitude", poiItem?.latLonPoint?.latitude)
            addProperty("longitude", poiItem?.latLonPoint?.longitude)
            // toInt() is reached only after the check above has accepted the same text through
            // toIntOrNull().
            addProperty("actNumbers", number.toInt())
            addProperty("actStartTime", start)
            addProperty("actEndTime", end)
            // Registration closes at the start time, so regEndTime reuses start.
            addProperty("regEndTime", start)
        }
        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/act/addActProjectByApp", request.toString(),
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    // Success has two levels: the code must be 200, then the JSON string in data
                    // must carry ok. A non-200 code is toasted as its number, and a false ok shows
                    // the server's msg.
                    if (response.code == 200) {
                        val res = Gson().fromJson(response.data as String, ResponsePublishBean::class.java)
                        if (res.ok) {
                            ToastUtils.showShort("发布成功")
                            // The static listener is told before finish(), so whoever registered
                            // it learns of the new game.
                            notifyListener?.onNotify()
                            finish()
                        } else ToastUtils.showShort(res.msg)
                    } else ToastUtils.showShort(response.code.toString())
                }

                override fun onError(request: Request, e: Exception) {
                    logE(e)
                    ToastUtils.showShort("发布失败")
                }
            })
    }

    // "yyyy-MM-dd HH:mm" as the detail page reads it ("yyyy-MM-dd HH:mm:ss"), null when not a time
    private fun time(text: String): String? = try {
        // Non-lenient parsing rejects out-of-range fields such as minute 61 instead of rolling
        // them over. The parsed time is written back with :00 seconds, so a typed 18:30 is sent as
        // 18:30:00 on the same day.
        val input = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).apply { isLenient = false }
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(input.parse(text.trim())!!)
    } catch (e: ParseException) {
        null
    }

    companion object {
        /**
         * This lives in the companion, so every instance shares it and it outlives any one
         * activity; the last setNotifyListener call wins.
         */
        private var notifyListener: NotifyListener? = null
        fun setNotifyListener(notifyListener: NotifyListener) {
            this.notifyListener = notifyListener
        }
    }
}

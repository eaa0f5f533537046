/*
 * Shows the users linked to the poster passed in as `postBy`. When `type` is "00" it shows an
 * attention list, and for any other value it shows a fan list. `onCreate` reads both intent extras
 * and sends the back button, pull-to-refresh and taps on the empty placeholder into `prepareData`,
 * which it also calls once at startup. `prepareData` works out whether the logged-in user is that
 * poster, posts an `AttentionAo` as JSON, and on a 200 response shows either the list with a fresh
 * adapter or the empty placeholder. Both callbacks end the refresh animation.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.MyFollowAdapter as AttentionListAdapter
import com.fl.livesports.activity.adapter.MyFansSonAdapter as FanListAdapter
import com.fl.livesports.model.AttentionAo
import com.fl.livesports.model.AttentionSuccess
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Request

class MyFansActivity : AppCompatActivity() {

    /**
     * Intent extra that picks the list kind: "00" means the attention list and its adapter, and
     * anything else, including a missing extra, means the fan list.
     */
    private var type: String? = null
    /**
     * Becomes true only when the stored user's id equals `postBy`, is never set back to false
     * here, and is handed to whichever adapter is built.
     */
    private var isUser = false
    /**
     * The `!!` throws if the "postBy" extra is absent, so whoever opens this screen must always
     * supply it.
     */
    private var postBy: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans)
        type = intent.getStringExtra("type")
        postBy = intent.getStringExtra("postBy")!!
        if (type == "00") {
            findViewById<TextView>(R.id.showTextTitle).text = "我的关注"
        }
        findViewById<RelativeLayout>(R.id.myFansBack).setOnClickListener {
            finish()
        }
        // Each pull reruns the whole request, so the list is fetched again rather than paged.
        findViewById<SmartRefreshLayout>(R.id.myFansSmart).setOnRefreshListener(OnRefreshListener {
           prepareData()
        })
        // Tapping the placeholder retries the same request, which matters after an empty or failed
        // load.
        findViewById<View>(R.id.myFans_empty).setOnClickListener {
            prepareData()
        }
        prepareData()
    }
    private  fun prepareData(){
        if (SportsApplication.isLogin()) {
            val spUser = SPUtils.get(this, "user", "").toString()
            // Only reached after a login check, because the stored default is "" and the parse
            // relies on a saved user.
            val user = Gson().fromJson(spUser, UserBean::class.java).id
            // For the user's own list the title keeps the value set in `onCreate` or the layout,
            // and for another poster it is replaced by a shorter label chosen by `type`.
            if (postBy == user) {
                isUser = true
            } else {
                if (type == "00") {
                    findViewById<TextView>(R.id.showTextTitle).text = "关注"
                } else {
                    findViewById<TextView>(R.id.showTextTitle).text = "粉丝"
                }
            }
        }
        // `type.toString()` sends the text "null" when the extra was missing.
        val attentionAo = AttentionAo(type.toString(), postBy)
        val json = Gson().toJson(attentionAo)
        HttpClient.post("https://api.liveapp.example/sport-api/v2.3.0/co/post/attention",
            json, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    e.logE()
                    ToastUtils.showShort(R.string.no_net)
                    findViewById<SmartRefreshLayout>(R.id.myFansSmart).finishRefresh()
                }

                override fun onSuccess(response: BaseData) {
                    // Only code 200 touches the list; `data` is turned back into a string with
                    // `toString()` and parsed a second time into `AttentionSuccess`.
                    if (response.code == 200) {
                        val attentionSuccess =
                            Gson().fromJson(response.data.toString(), AttentionSuccess::class.java)
                        // A null or empty list hides the RecyclerView and shows the tappable
                        // placeholder instead.
                        if (attentionSuccess.data.isNullOrEmpty()) {
                            findViewById<RecyclerView>(R.id.myFansNoticeList).visibility = View.GONE
                            findViewById<View>(R.id.myFans_empty).visibility = View.VISIBLE
                        } else {
                            val recyclerView = findViewById<RecyclerView>(R.id.myFansNoticeList)
                            recyclerView.visibility = View.VISIBLE
                            findViewById<View>(R.id.myFans_empty).visibility = View.GONE
                            // A new layout manager and adapter are set on each success, so a
                            // refresh replaces the rows and does not append to them.
                            recyclerView.layoutManager = LinearLayoutManager(this@MyFansActivity, RecyclerView.VERTICAL, false)
                            if (type == "00") {
                                val attentionListAdapter = AttentionListAdapter(this@MyFansActivity, attentionSuccess)
                                attentionListAdapter.isUser = isUser
                                findViewById<RecyclerView>(R.id.myFansNoticeList).adapter = attentionListAdapter
                            } else {
                                val fanListAdapter = FanListAdapter(this@MyFansActivity, attentionSuccess)
                                fanListAdapter.isUser = isUser
                                findViewById<RecyclerView>(R.id.myFansNoticeList).adapter = fanListAdapter
                            }

                        }
                    }
                    // Runs for every success response, including non-200 codes, so the refresh
                    // spinner stops; onError stops it as well.
                    findViewById<SmartRefreshLayout>(R.id.myFansSmart).finishRefresh()
                }
            })
    }
}

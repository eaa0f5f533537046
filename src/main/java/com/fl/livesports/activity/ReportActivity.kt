/*
 * Shows a screen where the user picks a reason for reporting a post and then sends the report.
 * onCreate reads the post id, wires the back and submit buttons, and calls prepareData to load the
 * reasons into a RecyclerView. Tapping a reason stores its id in the shared field id, and reason
 * "99" reveals a free-text box. Submit waits until a reason is chosen and, for "99", until text is
 * entered. reportPost builds the request from these values and closes the screen once the server
 * accepts it.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.ReasonAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubCreateTypeList
import com.fl.livesports.model.ReportSuccess
import com.fl.livesports.model.ReportsSuccessAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import okhttp3.Request

class ReportActivity : AppCompatActivity() {

    /**
     * Id of the chosen reason. It stays null until a list item is tapped, and the submit handler
     * checks it before sending.
     */
    private var id: String? = null
    /**
     * Post being reported, read from the "postId" extra in onCreate and sent as the first field of
     * the report.
     */
    private var postId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        postId = intent.getStringExtra("postId")
        findViewById<RelativeLayout>(R.id.reportBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.reportCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The let block runs only after a reason has been chosen. While id is still null,
                // the elvis branch asks the user to pick a reason.
                id?.let {
                    val textInputEditText = findViewById<TextInputEditText>(R.id.inputReport)
                    // reason "99" needs a written explanation
                    if (it == "99") {
                        // Only an empty box blocks the send, so text made only of spaces still
                        // passes.
                        if (textInputEditText.text.toString() != "") {
                            reportPost()
                        } else {
                            ToastUtils.showToast(this@ReportActivity, "请填写举报理由")
                        }
                    } else {
                        reportPost()
                    }
                } ?: ToastUtils.showToast(this@ReportActivity, "请选择举报理由")
            }
        })
        // Listeners are set before loading starts. Submit stays inert until an item click assigns
        // id.
        prepareData()
    }

    private fun reportPost() {
        // userId stays empty when nobody is logged in, so the report is sent without a user.
        var userId = ""
        if (SportsApplication.isLogin()) {
            userId = SPUtils.get(this, "user", "").toString()
            // The "user" preference holds the user as JSON, which is parsed back into UserBean to
            // take its id.
            userId = Gson().fromJson(userId, UserBean::class.java).id
        }
        // Arguments are positional: post id, user id, typed text, reason id. The typed text is
        // sent even when the box is hidden.
        val requestInfo = ReportsSuccessAo(
            postId.toString(),
            userId,
            findViewById<TextInputEditText>(R.id.inputReport).text.toString(),
            id.toString()
        )
        val data = Gson().toJson(requestInfo)
        val httpClient = HttpClient
        httpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/co/report/app", data, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                UtilCodeToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // A report counts as sent only when the outer code is 200 and the inner
                // ReportSuccess code is 0. Any other reply shows the generic toast and leaves the
                // screen open.
                if (response.code == 200) {
                    val reportSuccess =
                        Gson().fromJson(response.data.toString(), ReportSuccess::class.java)
                    if (reportSuccess.code == 0) {
                        UtilCodeToastUtils.showShort("举报成功")
                        finish()
                    } else {
                        UtilCodeToastUtils.showShort("网络不给力")
                    }
                } else {
                    UtilCodeToastUtils.showShort("网络不给力")
                }
            }
        })
    }

    private fun prepareData() {
        HttpClient.get("https://api.sportsapp.example/sport-api/v2.3.0/co/report/app", object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                ToastUtils.showToast(this@ReportActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                val clubCreateTypeList =
                    Gson().fromJson(response.data.toString(), ClubCreateTypeList::class.java)
                if (response.code == 200) {
                    // An empty list leaves the RecyclerView without an adapter, so no reason can
                    // be picked and submit keeps asking for one.
                    if (clubCreateTypeList.data!!.isNotEmpty()) {
                        val reasonAdapter =
                            ReasonAdapter(this@ReportActivity, clubCreateTypeList)
                        reasonAdapter.setItemOnclickListener(object : ReasonAdapter.ItemClickListener {
                            override fun onItemClick(ids: String) {
                                // The first tap on any reason turns the submit button red, and
                                // nothing here turns it back.
                                findViewById<TextView>(R.id.reportCommit)
                                    .setBackgroundResource(R.drawable.shape_red_6)
                                id = ids
                                // Only reason "99" shows the text box. Picking another reason
                                // hides it again, but any text already typed stays in it.
                                if (ids == "99") {
                                    val textInputEditText =
                                        findViewById<TextInputEditText>(R.id.inputReport)
                                    textInputEditText.visibility = View.VISIBLE
                                } else {
                                    val textInputEditText =
                                        findViewById<TextInputEditText>(R.id.inputReport)
                                    textInputEditText.visibility = View.GONE
                                }
                            }
                        })
                        val reportRecycle = findViewById<RecyclerView>(R.id.reportRecycle)
                        reportRecycle.adapter = reasonAdapter
                        reportRecycle.layoutManager =
                            LinearLayoutManager(
                                this@ReportActivity,
                                LinearLayoutManager.VERTICAL,
                                false
                            )
                    }
                }
            }
        })
    }
}

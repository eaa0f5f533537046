/*
 * Shows one training's detail for the id in the "studyId" extra and lets a logged-in user enlist
 * through a form dialog. onCreate wires the back and enlist buttons, calls load() to fetch the
 * detail and fill the views, and, for a logged-in user, asks the server whether this user has
 * already enlisted, in which case enlisted() disables the button. enlist() posts the form values;
 * on success it closes the dialog, disables the button, runs load() again so the enlist count
 * refreshes, and calls the shared actionCallback. That callback sits in the companion object, so
 * one value serves every instance until it is replaced or set to null.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubVideoDetailAo
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.StudyDetail
import com.fl.livesports.model.StudyEnlist
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.view.StudyAlphaDialog
import com.google.gson.Gson
import okhttp3.Request

//训练详情 (extra studyId): 内容, 报名(姓名/年龄/电话, 需登录); 报名后通知启动页刷新
class ClubStudyDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * One slot for all instances: a later setActionCallback replaces the earlier callback, and
         * the reference is held until it is set to null.
         */
        private var actionCallback: ActionCallback? = null
        fun setActionCallback(callback: ActionCallback?) {
            actionCallback = callback
        }
    }

    /**
     * Stays null when the extra is missing; the null is then sent as the train id in every request
     * body below.
     */
    private var studyId: String? = null
    private val base = "https://api.sportsclub.example/sport-api/v2.3.0/"

    /**
     * Parses the stored "user" preference again on each call, so the id follows login changes; the
     * ?. passes a null parse result on as a null id.
     */
    private fun userId(): String? = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)?.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_study_detail)
        // Read before load() and the status check, because both send it.
        studyId = intent.getStringExtra("studyId")
        findViewById<android.view.View>(R.id.studyDetailBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.studyDetailEnlist).setOnClickListener {
            // A guest is sent to login and the form never opens; the button's state is left as it
            // was.
            if (!SportsApplication.isLogin()) {
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnClickListener
            }
            // A new dialog on each tap; it is handed to enlist() so that it is dismissed only on
            // success and stays open with the entered values on failure.
            val dialog = StudyAlphaDialog(this)
            dialog.setStudyAlphaDialog(object : StudyAlphaDialog.StudyAlphaDialogListener {
                override fun onSubmit(name: String, age: Int, phone: String) {
                    // The user id is read at submit time, not when the dialog was opened.
                    enlist(StudyEnlist(studyId, userId(), name, age, phone), dialog)
                }
            })
            dialog.show()
        }
        load()
        if (SportsApplication.isLogin()) {
            // The status query reuses StudyEnlist with only trainId and userId, leaving name, age
            // and phone null; a failed request is ignored, so the button stays enabled.
            HttpClient.postJson(base + "in/in-club/trains/enlist/one-status", Gson().toJson(StudyEnlist(studyId, userId())), object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {}

                override fun onSuccess(response: BaseData) {
                    // The button is disabled only when the code is 200 and the data, parsed again
                    // from its string form, has ok set.
                    if (response.code == 200 && Gson().fromJson(response.data.toString(), ResponseDataBean::class.java).ok) enlisted()
                }
            })
        }
    }

    /**
     * Shared by the status check and a successful enlistment; disabling the button stops a second
     * submission from this screen.
     */
    private fun enlisted() {
        findViewById<TextView>(R.id.studyDetailEnlist).text = "已报名"
        findViewById<TextView>(R.id.studyDetailEnlist).isEnabled = false
    }

    private fun load() {
        HttpClient.postJson(base + "in/in-club/trains/one", Gson().toJson(ClubVideoDetailAo(studyId, userId())), object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@ClubStudyDetailActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // A non-200 answer leaves the views as they were and shows no toast, unlike a
                // network error.
                if (response.code != 200) return
                // Returns quietly when the inner data object is null.
                val study = Gson().fromJson(response.data.toString(), StudyDetail::class.java).data ?: return
                findViewById<TextView>(R.id.studyDetailTitle).text = study.title
                findViewById<TextView>(R.id.studyDetailTime).text = study.startTime
                findViewById<TextView>(R.id.studyDetailAddress).text = study.address
                // A missing count shows as zero: enlistNum null gives "0人报名", and 3 gives "3人报名".
                findViewById<TextView>(R.id.studyDetailNum).text = (study.enlistNum ?: 0).toString() + "人报名"
                findViewById<TextView>(R.id.studyDetailContent).text = study.content
                // Takes the first cover image's url; getOrNull gives null instead of throwing when
                // the list is empty.
                Glide.with(this@ClubStudyDetailActivity).load(study.coverImg?.content?.getOrNull(0)?.url).centerCrop()
                    .into(findViewById<ImageView>(R.id.studyDetailCover))
            }
        })
    }

    private fun enlist(body: StudyEnlist, dialog: StudyAlphaDialog) {
        HttpClient.postJson(base + "in/in-club/trains/enlist", Gson().toJson(body), object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@ClubStudyDetailActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // Parsed before the code is checked, so a refusal's msg can be shown.
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                // All three checks must pass; for example, code 200 with ok false falls through to
                // the message toast.
                if (response.code == 200 && bean != null && bean.ok) {
                    ToastUtils.showToast(this@ClubStudyDetailActivity, "报名成功")
                    dialog.dismiss()
                    enlisted()
                    // The reload refreshes the enlist count shown on this screen.
                    load()
                    actionCallback?.onAction()
                } else {
                    // Uses the server's msg when present, otherwise the fixed failure text.
                    ToastUtils.showToast(this@ClubStudyDetailActivity, bean?.msg ?: "报名失败")
                }
            }
        })
    }
}

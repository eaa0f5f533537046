/*
 * Shows one club notice, loaded by the "noticeId" intent extra, and lets an allowed viewer delete
 * it. onCreate sets the layout and then runs prepareNotice, initView and initDialog. prepareNotice
 * posts the id, fills the header, author and images from the reply and, for a logged-in user,
 * calls judgeUser, which reveals the close button only when the viewer wrote the notice and has
 * identity value 0 or 1. That button opens dialogA, whose confirm action sends a delete request
 * and finishes the activity on success. The load path sets noticeId and userIds, and the delete
 * path reads them.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.NoticeContentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetailA
import com.fl.livesports.model.ClubDetailAo
import com.fl.livesports.model.ClubIs
import com.fl.livesports.model.NoticeDetail
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.deleteVideoNoticeStudy
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_club_notice_detail.*
import kotlinx.android.synthetic.main.layout_course_dialog.view.*

import okhttp3.Request

class ClubNoticeDetailsActivity : AppCompatActivity() {
    /**
     * Read from the intent in prepareNotice; later passed to LookImageActivity and sent in the
     * delete request.
     */
    private var noticeId : String ? = null
    /**
     * Stays null until a logged-in load succeeds; the close button that leads to deletion only
     * appears after judgeUser, which runs after this is set.
     */
    private var userIds:String ?= null

    private var clubId: String?=null

    /**
     * Built on first show; it wraps Adialog, which initDialog has already inflated and wired
     * during onCreate.
     */
    private val dialogA: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setView(Adialog)
            .create()
    }
    /**
     * Inflated with no parent, so the dialog window decides its size; initDialog sets its texts
     * and buttons before the dialog itself exists.
     */
    val Adialog: View by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.layout_course_dialog, null, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the other steps, because the synthetic view properties they use look
        // views up in this layout.
        setContentView(R.layout.activity_club_notice_detail)
        prepareNotice()
        initView()
        initDialog()
    }

    /**
     * 加载社团公告详情
     */
    private fun prepareNotice() {
        // When the extra is missing, no request is sent and the page keeps its layout defaults.
        noticeId = intent.getStringExtra("noticeId")
        if (noticeId != null) {
            val details = ClubDetailAo(noticeId!!)
            val gson = Gson()
            val s = gson.toJson(details)
            HttpClient.postJson(
                "https://api.sportsapp.example/sport-api/v2.3.0/in/in-club/notices/one", s,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        UtilCodeToastUtils.showShort("网络不给力")
                    }

                    // Only code 200 is handled; any other code leaves the screen unchanged and
                    // shows no message.
                    override fun onSuccess(response: BaseData) {
                        if (response.code == 200) {
                            // The data field is turned back into a JSON string and parsed again as
                            // NoticeDetail.
                            val noticeList : NoticeDetail= Gson().fromJson(
                                response.data.toString(),
                                NoticeDetail::class.java
                            )
                            noticeDetailTitle.text = noticeList.data?.title
                            noticeTime.text = TimeUtils.toDateOnly(noticeList.data?.publishTime).toString()

                            // The summary view is only made visible here; when the summary equals
                            // the empty string it keeps its layout visibility.
                            if (noticeList.data?.summary != "") {
                                noticeDetailSumarry.visibility = View.VISIBLE
                                noticeDetailSumarry.text = noticeList.data?.summary
                            }
                            //获取用户信息
                            if (SportsApplication.isLogin()){
                                // The user is stored as JSON under the "user" key, with an empty
                                // string as the default.
                                val s = SPUtils.get(this@ClubNoticeDetailsActivity,"user","").toString()
                                val gson = Gson()
                                val user: UserBean = gson.fromJson(s, UserBean::class.java)
                                // Kept in a field because the delete confirm handler sends it
                                // later.
                                userIds = user.id
                                //社团是否显示关闭按钮
                                judgeUser(
                                    noticeList.data?.clubId.toString(),
                                    userIds!!,
                                    noticeList.data?.userCustomForClubDto?.id.toString()
                                )
                            }

                            // Loads the author's avatar; the badge and name below also come from
                            // the author object.
                            Glide.with(this@ClubNoticeDetailsActivity)
                                .load(noticeList.data?.userCustomForClubDto?.headImage)
                                .into(notice_icon)
                            notice_type.setBackgroundResource(R.drawable.shape_full_white_line_yellow)
                            notice_type.setTextColor(resources.getColor(R.color.yellow_612))
                            notice_type.text = noticeList.data?.userCustomForClubDto?.identity?.name
                            notice_name.text = noticeList.data?.userCustomForClubDto?.nickname

                            // More than one content entry gives a three-column grid, exactly one
                            // gives a single large image, and none hides the image.
                            if (!noticeList.data?.clubNoticeContentDtoList.isNullOrEmpty()) {
                                if (noticeList.data?.clubNoticeContentDtoList!!.size > 1) {
                                    noticeDetailsRecycle.visibility = View.VISIBLE
                                    noticeDetailImage.visibility = View.GONE
                                    val noticeContentAdapter = NoticeContentAdapter(
                                        this@ClubNoticeDetailsActivity,
                                        noticeList.data?.clubNoticeContentDtoList!!
                                    )

                                    noticeDetailsRecycle.adapter = noticeContentAdapter
                                    noticeDetailsRecycle.layoutManager =
                                        GridLayoutManager(this@ClubNoticeDetailsActivity, 3)

                                    //跳转查看图片
                                    noticeContentAdapter.setItemOnclickListener(object :
                                        NoticeContentAdapter.ItemClickListener {
                                        // Passes the notice id and the tapped position, so the
                                        // viewer gets an id rather than a URL.
                                        override fun onItemClick(position: Int) {
                                            startActivity(
                                                Intent(
                                                    this@ClubNoticeDetailsActivity,
                                                    LookImageActivity::class.java
                                                ).putExtra("noticeId", noticeId)
                                                    .putExtra("noticeP", position)
                                            )
                                            this@ClubNoticeDetailsActivity.overridePendingTransition(
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out
                                            )
                                        }
                                    })
                                } else {
                                    // Takes the first URL of the first entry and drops everything
                                    // after "?", so "a.jpg?w=100" loads as "a.jpg".
                                    val headImage =
                                        noticeList.data?.clubNoticeContentDtoList!![0].diagramImg?.content?.get(
                                            0
                                        )?.url?.substringBefore("?")
                                    Glide.with(this@ClubNoticeDetailsActivity)
                                        .load(headImage)
                                        .centerCrop()
                                        .into(noticeDetailImage)

                                    noticeDetailImage.setOnClickListener(object :View.OnClickListener{
                                        override fun onClick(p0: View?) {
                                            // Unlike the grid case, this sends the full URL, query
                                            // included, under "headImage" with position 0 and no
                                            // notice id.
                                            this@ClubNoticeDetailsActivity.startActivity(
                                                Intent(
                                                    this@ClubNoticeDetailsActivity,
                                                    LookImageActivity::class.java
                                                ).putExtra("headImage", noticeList.data?.clubNoticeContentDtoList!![0].diagramImg?.content?.get(
                                                        0
                                                    )?.url).putExtra("noticeP",0)
                                            )
                                            this@ClubNoticeDetailsActivity.overridePendingTransition(
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out
                                            )
                                        }
                                    })
                                }
                            } else {
                                noticeDetailImage.visibility = View.GONE
                            }
                        }
                    }
                })
        }
    }

    private fun initView() {
            // The close button is only made visible by judgeUser, so this handler can only be
            // reached by the notice's author with a qualifying identity.
            noticeClose.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    dialogA.show()
                    val window = dialogA.window
                    if (window != null) {
                        // Sized after show(); the width divides before multiplying, so a
                        // 1080-pixel screen gives 1080/4=270, times 3 = 810.
                        window.setLayout(
                            ScreenUtils().getScreenWidth(this@ClubNoticeDetailsActivity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    // A transparent window background lets the custom layout's own background
                    // show.
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            })

        noticeImageBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                this@ClubNoticeDetailsActivity.finish()
            }
        })
    }

    /*
        删除公告的确认对话框
         */
    fun initDialog() {
        // Reuses the course dialog's title text, with the club notice delete message centred below
        // it.
        Adialog.custom_dialog_title.text = getString(R.string.course_alertdialog_title)
        Adialog.custom_dialog_insert.text = getString(R.string.club_notice_delete)
        Adialog.custom_dialog_insert.gravity = Gravity.CENTER

        Adialog.dialog_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // toString turns a null field into the text "null" in the request body.
                val noticeDelete = deleteVideoNoticeStudy(userIds.toString(), noticeId.toString())
                val gson = Gson()
                val s = gson.toJson(noticeDelete)
                HttpClient.delete(
                    "https://api.sportsapp.example/sport-api/v2.3.0/in/in-club/notice", s,
                    object : ResultCallback<BaseData>() {
                        override fun onError(request: Request, exception: Exception) {
                            UtilCodeToastUtils.showShort("网络不给力")
                        }

                        override fun onSuccess(response: BaseData) {
                            if (response.code == 200) {
                                // The activity only closes when the parsed result reports ok; any
                                // other result leaves it open with a failure toast.
                                val ifDelete: ResponseDataBean =
                                    Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                                if (ifDelete.ok) {
                                    UtilCodeToastUtils.showShort("删除成功")
                                    finish()
                                } else {
                                    UtilCodeToastUtils.showShort("删除失败")
                                }
                            } else {
                                UtilCodeToastUtils.showShort("删除失败")
                            }
                        }
                    }
                )

                // The dialog closes as soon as the request is sent, without waiting for the reply.
                dialogA.dismiss()
            }
        })

        Adialog.dialog_cancle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialogA.dismiss()
            }
        })

    }

    /**
     * Takes the club id, the viewer's id and the author's id (pId); each may be the text "null"
     * because the caller uses toString.
     */
    private fun judgeUser(clubId: String, userId: String, pId: String) {
        val ac = ClubDetailA(clubId, userId)
        val gson1 = Gson()
        val s1 = gson1.toJson(ac)
        HttpClient.postJson(
            "https://api.sportsapp.example/sport-api/v2.3.0/in/in/club/user-club/one", s1,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showToast(this@ClubNoticeDetailsActivity, "网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    // Unlike the other callbacks, this one does not check response.code and parses
                    // data directly.
                    val club : ClubIs = Gson().fromJson(response.data.toString(), ClubIs::class.java)
                    if (club.ok) {
                        // Two conditions must both hold: the viewer is the author, and their club
                        // identity value is 0 or 1. Otherwise the button keeps its layout
                        // visibility.
                        if (pId == userId ) {
                            if ((club.data?.identity != null) && (club.data?.identity?.value == 0 || club.data?.identity?.value == 1)
                            ) {
                                noticeClose.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            })
    }


}

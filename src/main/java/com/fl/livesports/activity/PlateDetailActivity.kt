/*
 * Shows a topic board's detail screen: it loads the board named by the "plateId" extra, lets a
 * logged-in user follow or unfollow it, and offers sub-board creation and moderator applications
 * depending on the user's role. Loading is a chain of three posts: prepareData fetches the board
 * into plate, level and attention, then calls prepareUserId, which fetches the role into type and
 * rebinds the apply entries, then calls penisList, which fills the RecyclerView with a
 * BossAdapter. The follow button and both dialogs read attention and type at tap time, and each
 * successful follow or unfollow restarts the whole chain.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.BossAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.BossList
import com.fl.livesports.model.CircleIDAo
import com.fl.livesports.model.ClubVideoDetailAo
import com.fl.livesports.model.LikePlate
import com.fl.livesports.model.LikePlateGet
import com.fl.livesports.model.PlateDetail
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserIdentity
import com.fl.livesports.model.UserIdentityAo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson

import okhttp3.Request

class PlateDetailActivity : AppCompatActivity() {

    /**
     * Board id from the launching intent; when it is null, prepareData sends nothing, so nothing
     * in this class reaches penisList and its !!.
     */
    private var plateId: String? = null

    /**
     * Whether the current user follows the board; set from the detail response and by addLike and
     * cancelLike, and checked before sub-board creation and every application.
     */
    private var attention: Boolean = false

    /**
     * Nesting depth from the detail response; a child created here receives level + 1, and a value
     * above 2 disables creation.
     */
    private var level: Int = 0

    /**
     * Last parsed detail response; prepareUserId reads its moderator and vice-moderator count, so
     * it must be assigned before that call.
     */
    private var plate = PlateDetail()

    /**
     * Board name forwarded as "plateName"; a missing name becomes the text "null" through
     * toString.
     */
    private var name: String = ""

    /**
     * Role code from the identity call, compared with "02" for the unfollow confirmation and the
     * adapter's boss flag; it stays empty until that call succeeds, so both checks act as for a
     * non-moderator until then.
     */
    private var type: String = ""

    /**
     * Login prompt view, inflated on first access, which is prepareDialog in onCreate; it is a
     * separate inflation from Bdialog because one view can only have one parent.
     */
    private val Adialog by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false)
    }

    /**
     * Built on first show; it shares its layout with dialogB, but prepareDialog wires different
     * button handlers into each.
     */
    private val dialogA by lazy {
        AlertDialog.Builder(this)
            .setView(Adialog)
            .create()
    }
    /**
     * Same layout as Adialog, inflated separately and given the unfollow warning text in
     * prepareDialog.
     */
    private val Bdialog by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false)
    }

    private val dialogB by lazy {
        AlertDialog.Builder(this)
            .setView(Bdialog)
            .create()
    }

    /**
     * prepareData only queues a request, so its callbacks always arrive after prepareDialog has
     * wired the dialog buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plate_detail)
        plateId = intent.getStringExtra("plateId")
        prepareClick()
        prepareData()
        prepareDialog()
    }

    private fun prepareClick() {

        findViewById<ImageView>(R.id.plateIsLike).setOnClickListener {
            if (ClickThrottle.isHalfSecondElapsed()) {
                val b = SportsApplication.isLogin()
                if (b) {
                    // The icon and attention change only when the server replies, not on this tap.
                    if (attention) {
                        // Moderators confirm before unfollowing
                        if (type == "02") {
                            dialogB.show()
                            // Width is three quarters of the screen, divided first in integer
                            // math: a 1081-pixel screen gives 1081 / 4 = 270, times 3 = 810.
                            dialogB.window?.setLayout(ScreenUtils().getScreenWidth(this) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                            // Transparent window background so only the inflated layout's own
                            // background shows.
                            dialogB.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        } else {
                            cancelLike(findViewById<ImageView>(R.id.plateIsLike))
                        }
                    } else {
                        addLike(findViewById<ImageView>(R.id.plateIsLike))
                    }

                } else {
                    // Guests get the login prompt instead of a request, since addLike and
                    // cancelLike read the stored user with no guest fallback.
                    dialogA.show()
                    dialogA.window?.setLayout(ScreenUtils().getScreenWidth(this) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                    dialogA.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        }

        findViewById<RelativeLayout>(R.id.plateDImageBack).setOnClickListener {
            finish()
        }

        // This listener is replaced in prepareData once the loaded board's level exceeds 2.
        findViewById<RelativeLayout>(R.id.applyChildPlate).setOnClickListener {

            if (attention) {

                val b = SportsApplication.isLogin()

                if (b) {

                    // The child board is one level deeper: from level 2 the new screen receives 3.
                    startActivity(
                        Intent(
                            this, CreateChildPlateActivity::class.java
                        ).putExtra(
                            "plateId", plateId
                        ).putExtra(
                            "level", level + 1
                        )
                    )

                } else {
                    dialogA.show()
                    dialogA.window?.setLayout(ScreenUtils().getScreenWidth(this) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                    dialogA.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }

            } else {
                // Not following blocks creation whether or not the user is logged in.
                ToastUtils.showShort("请先关注本话题")
            }


        }

        findViewById<TextView>(R.id.plateDetailFinish).setOnClickListener {
            finish()
        }

    }

    /**
     * Requests the board detail, sending an empty user id for guests; on success it stores the
     * board state, fills the header and chains into prepareUserId. It runs again after every
     * successful follow or unfollow.
     */
    private fun prepareData() {
        if (plateId != null) {

            val b = SportsApplication.isLogin()

            var userId = ""

            if (b) {
                // The logged-in user is kept in SPUtils under "user" as JSON and parsed into
                // UserBean only for its id.
                val user = SPUtils.get(this, "user", "").toString()
                val gson = Gson()
                val user1 = gson.fromJson(user, UserBean::class.java)
                userId = user1.id
            }

            val clubVideoDetailAo = ClubVideoDetailAo(
                    plateId!!,
                    userId!!
            )
            val toJson = Gson().toJson(clubVideoDetailAo)
            // On a network error or a non-200 code only a toast is shown and the chain stops, so
            // role and member list keep their previous state.
            HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/co/circle/app/one", toJson, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val json = response.data.toString()
                        val plateDetail = Gson().fromJson(json, PlateDetail::class.java)
                        // A response with ok false leaves all state untouched and skips
                        // prepareUserId without a message.
                        if (plateDetail.ok) {
                            plate = plateDetail
                            // The response must carry level and attention: the !! throws
                            // NullPointerException if either is missing.
                            level = plateDetail.data?.level!!
                            attention = plateDetail.data?.attention!!
                            // Only the first entry of headImage.content is shown; a missing list
                            // passes null to load.
                            GlideHelper.with(this@PlateDetailActivity)
                                .load(plateDetail.data?.headImage?.content?.get(0)?.url)
                                .centerCrop()
                                .into(findViewById<ImageView>(R.id.plateIcon))
                            findViewById<TextView>(R.id.plateName).text = plateDetail.data?.name
                            name = plateDetail.data?.name.toString()
                            findViewById<TextView>(R.id.plateIntroduction).text = "${plateDetail.data?.synopsis}"
                            // With no moderator the fallback text is shown; counts missing from
                            // the response appear as "null" through the string template.
                            findViewById<TextView>(R.id.plateInfo).text = "版主：${plateDetail.data?.theModerator?.name
                                ?: "暂无版主"}  丨  ${plateDetail.data?.fansCount}位乒友已加入  丨  ${plateDetail.data?.postCount}帖子"
                            // Replaces the listener from prepareClick for boards deeper than level
                            // 2, so creation stops at level 3; a later reload never restores the
                            // original listener, even if it reports a lower level.
                            if (level > 2) {
                                findViewById<RelativeLayout>(R.id.applyChildPlate).setOnClickListener {
                                    ToastUtils.showShort("无法创建")
                                }
                            }

                            // The icon is chosen from this response's attention value, the same
                            // value just stored in the field.
                            if (plateDetail.data?.attention!!) {
                                findViewById<ImageView>(R.id.plateIsLike).setImageResource(R.mipmap.icon_follow)
                            } else {
                                findViewById<ImageView>(R.id.plateIsLike).setImageResource(R.mipmap.icon_followed)
                            }
                            // Must follow the assignment to plate, since the role handler reads
                            // plate.data.
                            prepareUserId()
                        }
                    } else {
                        ToastUtils.showShort("网络不给力")
                    }
                }
            })
        }
    }

    /**
     * Wires both dialogs' buttons once, while the dialogs themselves are still built lazily on
     * first show.
     */
    private fun prepareDialog() {
        Bdialog.findViewById<TextView>(R.id.custom_dialog_title).text = getString(R.string.course_alertdialog_title)

        Bdialog.findViewById<TextView>(R.id.custom_dialog_insert).text = "取消关注失去版主资格"
        Bdialog.findViewById<TextView>(R.id.custom_dialog_insert).gravity = Gravity.CENTER

        Bdialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {

            // Confirming sends the unfollow; the moderator dialog closes at once while the icon
            // waits for the server's reply.
            cancelLike(findViewById<ImageView>(R.id.plateIsLike))
            dialogB.dismiss()
        }
        Bdialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogB.dismiss()
        }

        // Opens LoginActivity over this screen; the login prompt is dismissed afterwards.
        Adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            startActivity(
                Intent().setClass(this, LoginActivity::class.java)
            )
            dialogA.dismiss()
        }
        Adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogA.dismiss()
        }
    }

    /**
     * Fetches the user's role on this board and rebinds the apply entries to match, then calls
     * penisList from every success callback, whatever its code.
     */
    private fun prepareUserId() {

        val b = SportsApplication.isLogin()

        var userId = ""

        if (b) {
            val user = SPUtils.get(this, "user", "").toString()
            val gson = Gson()
            val user1 = gson.fromJson(user, UserBean::class.java)
            userId = user1.id
        }

        val userIdentityAo = UserIdentityAo(
                userId!!,
                "$plateId"
        )
        val toJson = Gson().toJson(userIdentityAo)
        // Only onSuccess continues to penisList; a network error stops the chain and leaves the
        // member list unfilled.
        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/co/circle/identity", toJson, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val json = response.data.toString()
                    val userIdentity = Gson().fromJson(json, UserIdentity::class.java)
                    if (userIdentity.ok) {
                        // A missing identity value is stored as the text "null", which matches
                        // none of the branches below.
                        type = "${userIdentity.data?.identity?.value}"
                        // "01" hides both apply entries; "02" hides the moderator entry and turns
                        // the vice entry into a link to ApplyListActivity; "00" binds applications
                        // depending on free slots; anything else, including null, makes both
                        // entries only toast.
                        when (userIdentity.data?.identity?.value) {
                            "01" -> {
                                findViewById<RelativeLayout>(R.id.applyBoss).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.applySmallBoss).visibility = View.GONE
                            }
                            "02" -> {
                                findViewById<RelativeLayout>(R.id.applyBoss).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.applySmallBoss).setOnClickListener {
                                    // The extra key is spelled "cicrleId" and must match the key
                                    // ApplyListActivity reads.
                                    startActivity(Intent(this@PlateDetailActivity, ApplyListActivity::class.java).putExtra("cicrleId", plateId))
                                }
                            }
                            "00" -> {
                                // An existing moderator closes the moderator slot: the label
                                // changes and the click listener does nothing.
                                if (plate.data?.theModerator != null) {
                                    findViewById<TextView>(R.id.applyBossSign).setText("已有版主")
                                    findViewById<RelativeLayout>(R.id.applyBoss).setOnClickListener {
                                    }
                                } else {
                                    findViewById<RelativeLayout>(R.id.applyBoss).setOnClickListener {
                                        val b = SportsApplication.isLogin()

                                        if (b) {
                                            if (attention) {
                                                // Applies for identity "02"; attention is read at
                                                // tap time, so following after this binding is
                                                // enough.
                                                startActivity(
                                                    Intent(
                                                        this@PlateDetailActivity, ApplyPenisActivity::class.java
                                                    ).putExtra(
                                                        "plateId", plateId
                                                    ).putExtra(
                                                        "identity", "02"
                                                    ).putExtra("plateName", name)
                                                )
                                            } else {
                                                ToastUtils.showShort("请先关注本话题")
                                            }
                                        } else {
                                            startActivity(
                                                Intent().setClass(this@PlateDetailActivity, LoginActivity::class.java)
                                            )
                                        }
                                    }
                                }
                                // If the count is missing, the vice entry keeps whatever listener
                                // and label the layout gave it.
                                if (plate.data?.viceWebmasterCount != null) {
                                    // Seven is the cap on vice moderators; at exactly 7 a tap only
                                    // toasts.
                                    if (7 == plate.data?.viceWebmasterCount) {
                                        findViewById<RelativeLayout>(R.id.applySmallBoss).setOnClickListener {
                                            ToastUtils.showShort("该话题副版主人数已上限")
                                        }
                                    } else {
                                        // Remaining slots are 7 minus the count: with 5 vice
                                        // moderators the label shows 2.
                                        findViewById<TextView>(R.id.applySmallBossSign).text = "剩${7 - plate.data?.viceWebmasterCount!!}个可申请"
                                        findViewById<RelativeLayout>(R.id.applySmallBoss).setOnClickListener {
                                            val b = SportsApplication.isLogin()

                                            if (b) {
                                                if (attention) {
                                                    // Same as the moderator application above but with
                                                    // identity "01".
                                                    startActivity(
                                                        Intent(
                                                            this@PlateDetailActivity, ApplyPenisActivity::class.java
                                                        ).putExtra(
                                                            "plateId", plateId
                                                        ).putExtra(
                                                            "identity", "01"
                                                        ).putExtra("plateName", name)
                                                    )
                                                } else {
                                                    ToastUtils.showShort("请先关注本话题")
                                                }
                                            } else {
                                                startActivity(
                                                    Intent().setClass(this@PlateDetailActivity, LoginActivity::class.java)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Any other role makes both entries show the same toast without
                                // opening anything.
                                findViewById<RelativeLayout>(R.id.applyBoss).setOnClickListener {
                                    ToastUtils.showShort("请先关注本话题")
                                }
                                findViewById<RelativeLayout>(R.id.applySmallBoss).setOnClickListener {
                                    ToastUtils.showShort("请先关注本话题")
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showShort("网络不给力")
                }
                // Runs after both ok and non-200 responses, so type may still be empty when the
                // adapter's boss flag is chosen.
                penisList()
            }
        })
    }

    /**
     * Posts a membership for the stored user and, on ok, sets attention and the icon at once, then
     * calls prepareData to reload the whole page.
     */
    private fun addLike(imageView: ImageView) {

        val user = SPUtils.get(this, "user", "").toString()
        val gson = Gson()
        val user1 = gson.fromJson(user, UserBean::class.java)
        val userId = user1.id
        val values = LikePlate(
                "$plateId",
                userId!!
        )
        val toJson1 = Gson().toJson(values)

        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/co/circle/member", toJson1, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
            }

            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code == 200) {
                    val data = response.data as String
                    val likePlate = Gson().fromJson(data, LikePlateGet::class.java)
                    if (likePlate.ok) {
                        attention = true
                        imageView.setImageResource(R.mipmap.icon_follow)
                        ToastUtils.showLong("关注成功")
                        // Reloads detail, role and member list so counts and apply entries reflect
                        // the new membership.
                        prepareData()
                    } else {
                        ToastUtils.showShort("${likePlate.msg}")
                    }
                } else {
                    // A non-200 code is shown as a raw number in a toast.
                    ToastUtils.showShort("${response.code}")
                }
            }
        })
    }

    /**
     * Mirrors addLike with a DELETE on the same member endpoint and the same body; success clears
     * attention, swaps the icon and reloads.
     */
    private fun cancelLike(imageView: ImageView) {

        val user = SPUtils.get(this, "user", "").toString()
        val gson = Gson()
        val user1 = gson.fromJson(user, UserBean::class.java)
        val userId = user1.id
        val values = LikePlate(
                "$plateId",
                userId!!
        )
        val toJson1 = Gson().toJson(values)

        HttpClient.delete(
                "https://api.sportsapp.example/sport-api/v2.3.0/co/circle/member",
                toJson1,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        logE(exception)
                    }

                    override fun onSuccess(response: BaseData) {
                        logE(response.data)
                        if (response.code == 200) {
                            val data = response.data as String
                            val likePlate = Gson().fromJson(data, LikePlateGet::class.java)
                            if (likePlate.ok) {
                                attention = false
                                imageView.setImageResource(R.mipmap.icon_followed)
                                // The reload also re-fetches the role, so type reflects whatever
                                // the server now reports after unfollowing.
                                prepareData()
                            } else {
                                ToastUtils.showShort("${likePlate.msg}")
                            }
                        } else {
                            ToastUtils.showShort("${response.code}")
                        }
                    }
                })
    }

    /**
     * Loads the board's member list and installs a fresh BossAdapter on every call; in this class
     * it is reached only through prepareData's null check on plateId.
     */
    fun penisList() {
        val userIdentityAo = CircleIDAo(plateId!!)
        val toJson = Gson().toJson(userIdentityAo)
        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/co/circle/member/list", toJson, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val json = response.data.toString()
                    val bossList = Gson().fromJson(json, BossList::class.java)
                    if (bossList.ok) {
                        val bossAdapter = BossAdapter(this@PlateDetailActivity, bossList)
                        // Moderator mode follows type, which prepareUserId sets before calling
                        // here when the role loaded with ok true.
                        if (type == "02") {
                            bossAdapter.boss = true
                        } else {
                            bossAdapter.boss = false
                        }
                        val b = SportsApplication.isLogin()
                        if (b) {
                            val user = SPUtils.get(this@PlateDetailActivity, "user", "").toString()
                            val gson = Gson()
                            val user1 = gson.fromJson(user, UserBean::class.java)
                            // The adapter gets the current user's id, or an empty string for
                            // guests.
                            bossAdapter.userId = user1.id
                        } else {
                            bossAdapter.userId = ""
                        }
                        findViewById<RecyclerView>(R.id.PlatePenis).adapter = bossAdapter
                        // Adapter and layout manager are both replaced on each reload rather than
                        // updated in place.
                        findViewById<RecyclerView>(R.id.PlatePenis).layoutManager = LinearLayoutManager(this@PlateDetailActivity, LinearLayoutManager.VERTICAL, false)
                    }
                } else {
                    ToastUtils.showShort("网络不给力")
                }

            }
        })
    }

}

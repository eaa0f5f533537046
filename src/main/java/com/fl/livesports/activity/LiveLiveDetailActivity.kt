/*
 * Plays a live event and joins its chat room at the same time. onCreate parses the live record
 * passed as JSON, and initPlayer picks the cover, the live stream or the replay according to
 * liveState. onCreate then wires the reservation icon, registers the chat room observers and
 * enters the room. Entry runs behind a cancellable progress dialog: on success it stores the room
 * info and loads the anchor and message fragments, and on failure or cancel it closes the screen.
 * Reservation taps post to the add or delete endpoint and, on an ok reply, flip liveBean.isReserve
 * and the icon. onDestroy unregisters the observers and exits the room, and onPause releases all
 * players.
 */
package com.fl.livesports.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.fragment.AnchorFragment
import com.fl.livesports.widget.player.PlaybackPlayer
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.PlayBackUrl
import com.fl.livesports.model.RequestAddReserve
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment
import com.netease.nim.uikit.common.activity.UI
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import okhttp3.Request

/**
 * Reads the four extras that LiveDetailNotificationActivity puts: ROOM_ID, liveUrl, liveBean and
 * liveState.
 */
class LiveLiveDetailActivity : UI() {
    /**
     * roomId is used for chat room entry, status filtering, exit and the message fragment; a
     * missing extra gives null.
     */
    private val roomId by lazy { intent.getStringExtra("ROOM_ID") }
    /**
     * The stream URL, used only by the live (state 1) player.
     */
    private val liveUrl by lazy { intent.getStringExtra("liveUrl") }
    private val liveState by lazy { intent.getIntExtra("liveState", 0) }
    /**
     * Set once in onCreate from the liveBean extra. The reservation calls and initPlayer read it,
     * and the reservation callbacks change its isReserve flag.
     */
    private var liveBean: LiveBean? = null
    private var scrollState: Int = 0
    /**
     * Null until room entry succeeds; getRoomInfo returns it.
     */
    private var roomInfo: ChatRoomInfo? = null
    private var hasEnterSuccess: Boolean = false //是否能够进入聊天室
    /**
     * Holds the message fragment once initMessageFragment has found it.
     */
    private var messageFragment: ChatRoomMessageFragment? = null
    /**
     * Non-null only while an entry request is pending; onLoginDone clears it.
     */
    private var enterRequest: AbortableFuture<EnterChatRoomResultData>? = null
    private val DEFAULT_URL = "http://player.alicdn.com/video/aliyunmedia.mp4"

    override fun onBackPressed() {
        // Jzvd.backPress() returns true when the player handled the back press itself, so the
        // activity stays open in that case.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * The order of steps matters. liveBean must be parsed before initPlayer and the click handler
     * read it, and the observers are registered before enterRoom so that status changes during
     * entry reach onlineStatus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_detail_layout)
        // The liveBean extra is the JSON that LiveDetailNotificationActivity wrote with
        // live.toJson().
        val livejson = intent.getStringExtra("liveBean")
        liveBean =
            CommonConfig.fromJson<LiveBean>(
                livejson,
                LiveBean::class.java
            )
        // liveState defaults to 0 (not started) when the extra is missing. Values outside 0 to 3
        // set up neither the cover nor the player.
        when (liveState) {
            0 -> {
                initPlayer(0)
            }
            1 -> { //直播中 -显示直播
                initPlayer(1)
            }
            2 -> { //已结束
                initPlayer(2)
            }
            3 -> { //录播
                initPlayer(3)
            }
        }

        // State 2 disables this icon and states 1 and 3 hide it, so in those states taps never
        // reach this handler. Example: with isReserve false, a tap adds a reservation; on an ok
        // reply the flag becomes true, so the next tap deletes it.
        findViewById<ImageView>(R.id.live_state).setOnClickListener {
            // A missing isReserve is treated as not reserved, so a tap adds a reservation.
            val isReserve = liveBean?.isReserve
            run {
                if (isReserve == null) {
                    addLiveReserve()
                } else
                    if (isReserve) {
                        delLiveReserve()
                    } else {
                        addLiveReserve()
                    }
            }
        }

        registerObservers(true)
        enterRoom()
    }

    /**
     * Drives the loading dialog text during connect and login, and shows toasts for a dropped
     * entry or a lost network; other statuses are ignored.
     */
    private val onlineStatus =
        object : Observer<ChatRoomStatusChangeData> {
            override fun onEvent(data: ChatRoomStatusChangeData) {
                // The status observer receives changes for every chat room, so events for other
                // rooms are ignored.
                if (data.roomId != roomId) {
                    return
                }
                val status = data.status
                if (status == StatusCode.CONNECTING) {
                    DialogMaker.updateLoadingMessage("连接中...")
                } else if (status == StatusCode.LOGINING) {
                    DialogMaker.updateLoadingMessage("登录中...")
                } else if (status == StatusCode.UNLOGIN) {
                    // Before entry succeeds, failures are handled by the enter callback, so the
                    // error code is reported here only after a successful entry has dropped.
                    if (hasEnterSuccess) {
                        // getEnterErrorCode reads the code for this room from the chat service,
                        // and the toast shows it raw.
                        val code = NIMClient.getService(ChatRoomService::class.java).getEnterErrorCode(roomId)
                        ToastUtils.showShort("getEnterErrorCode=$code")
                    }
                } else if (status == StatusCode.NET_BROKEN) {
                    ToastUtils.showShort("当前网络不可用")
                }
            }
        }
    /**
     * A kick-out from the room takes the same exit path as leaving, which finishes the screen.
     */
    private val kickOutObserver =
        object : Observer<ChatRoomKickOutEvent> {
            override fun onEvent(event: ChatRoomKickOutEvent) { // 调用 exitedChatRoom 方法
                onExitedChatRoom()
            }
        }

    /**
     * A single switch for both observers, so they are always added and removed together.
     */
    private fun registerObservers(register: Boolean) {
        NIMClient.getService(ChatRoomServiceObserver::class.java)
            .observeOnlineStatus(onlineStatus, register)
        NIMClient.getService(ChatRoomServiceObserver::class.java)
            .observeKickOutEvent(kickOutObserver, register)
    }

    /**
     * Called only after a successful entry, so the message fragment is initialized only for a room
     * that has been entered.
     */
    private fun initMessageFragment() {
        val messageFragment = supportFragmentManager.findFragmentById(R.id.chat_room_message_fragment)
            as ChatRoomMessageFragment?
        this.messageFragment = messageFragment
        // The fragment may not be found yet. The lookup is retried every 50 ms until it is, and
        // then init is called once.
        if (messageFragment != null) {
            messageFragment!!.init(roomId)
        } else {
            // the fragment may not be attached yet, retry shortly
            handler.postDelayed(Runnable { initMessageFragment() }, 50)
        }
    }

    /**
     * Leaves the room on the chat service, then runs the local exit, which finishes the activity.
     */
    private fun logoutChatRoom() {
        NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)
        onExitedChatRoom()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers registered in onCreate are removed here with the same instances. Otherwise the
        // chat room service keeps references to this activity.
        registerObservers(false)
        logoutChatRoom()
    }

    override fun onPause() {
        super.onPause()
        // All players are released on pause, so playback stops whenever the screen leaves the
        // foreground.
        Jzvd.releaseAllVideos()
    }

    /**
     * Triggered from the status icon when the live is not reserved; its body type,
     * RequestAddReserve, is the same one the delete call uses.
     */
    private fun addLiveReserve() {
        var req: RequestAddReserve? = null
        if (SportsApplication.isLogin()) {
            val userlogin = "${SPUtils.get(this, "user", "")}"
            val user1 = Gson().fromJson(userlogin, UserBean::class.java)
            // A liveBean id is required, and the non-null assertion throws if it is missing. When
            // no user is logged in, the request is sent with an empty user id.
            req = RequestAddReserve(liveBean?.id!!, user1.id)
        } else {
            req = RequestAddReserve(liveBean?.id!!, "")
        }
        val convertJson = Gson().toJson(req)
        HttpClient.postJson(
            "https://api.sports-app.example/sport-api/v2.3.0/live/addLiveReserve", convertJson,
            object : ResultCallback<BaseData>() {
                // A transport failure is only logged; the flag and the icon keep their previous
                // state and no message is shown.
                override fun onError(req: Request, e: Exception) {
                    logE(e)
                }

                override fun onSuccess(response: BaseData) {
                    // The raw reply data is logged before any check.
                    logE(response.data)
                    // The reserved flag and icon change only when the HTTP code is 200 and the
                    // body's ok flag is true. Any other outcome just shows the message or code and
                    // leaves the state as it was.
                    if (response.code == 200) {
                        // data holds a JSON string, which is parsed a second time into
                        // ResponseDataBean.
                        val data = response.data as String
                        val result = Gson().fromJson(data, ResponseDataBean::class.java)
                        if (result.ok) {
                            liveBean?.isReserve=true
                            findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yiyuyue)
                        } else {
                            ToastUtils.showShort("${result.msg}")
                        }
                    } else {
                        ToastUtils.showShort("${response.code}")
                    }
                }
            })
    }

    /**
     * The counterpart of addLiveReserve for an existing reservation; it posts the same body shape
     * to the delete endpoint.
     */
    private fun delLiveReserve() {
        var req: RequestAddReserve? = null
        if (SportsApplication.isLogin()) {
            val userlogin = "${SPUtils.get(this, "user", "")}"
            val user1 = Gson().fromJson(userlogin, UserBean::class.java)
            req = RequestAddReserve(liveBean?.id!!, user1.id)
        } else {
            req = RequestAddReserve(liveBean?.id!!, "")
        }
        val convertJson = Gson().toJson(req)
        HttpClient.postJson(
            "https://api.sports-app.example/sport-api/v2.3.0/live/delLiveReserve", convertJson,
            object : ResultCallback<BaseData>() {
                // As with adding, a transport failure is only logged and the reservation state is
                // unchanged.
                override fun onError(req: Request, e: Exception) {
                    logE(e)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    // This applies the same two checks as adding a reservation, but on success it
                    // sets the state back to not reserved.
                    if (response.code == 200) {
                        val data = response.data as String
                        val result = Gson().fromJson(data, ResponseDataBean::class.java)
                        if (result.ok) {
                            liveBean?.isReserve=false
                            findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yuyue)
                        } else {
                            ToastUtils.showShort("${result.msg}")
                        }
                    } else {
                        ToastUtils.showShort("${response.code}")
                    }
                }
            })
    }

    /**
     * Returns the room info from the last successful entry, or null before one.
     */
    fun getRoomInfo(): ChatRoomInfo? {
        return roomInfo
    }


    /**
     * Called once, from onCreate; a failure or cancel finishes the screen, so entry is not
     * retried.
     */
    private fun enterRoom() { // show progress
        // Cancelling the progress dialog aborts entry and closes the screen only while a request
        // is pending. Once the request completes, onLoginDone has cleared enterRequest and
        // cancelling does nothing more.
        DialogMaker.showProgressDialog(this, null, "", true, DialogInterface.OnCancelListener { dialog ->
            if (enterRequest != null) {
                enterRequest!!.abort()
                onLoginDone()
                finish()
            }
        })
            .setCanceledOnTouchOutside(false)
        // Reset before each entry attempt so an UNLOGIN status that arrives during entry does not
        // report an error code.
        hasEnterSuccess = false
        // enter
        val data = EnterChatRoomData( roomId)
        // The nickname and avatar shown in the chat room come from the user JSON stored in
        // preferences.
        val userlogin = "${SPUtils.get(this, "user", "")}"
        // If no user object can be parsed, the nick and avatar are passed as null.
        val user1 = Gson().fromJson(userlogin, UserBean::class.java)
        data.setNick(user1?.nickname)
        data.setAvatar(user1?.headImage)
        // The returned future is kept in enterRequest so the dialog's cancel listener can abort
        // it.
        enterRequest = NIMClient.getService(ChatRoomService::class.java).enterChatRoomEx(data, 1)
        enterRequest?.setCallback(object : RequestCallback<EnterChatRoomResultData> {
            override fun onSuccess(result: EnterChatRoomResultData) {
                // Clear the pending request and dismiss the dialog first, so the cancel listener
                // can no longer abort a request that has already finished.
                onLoginDone()
                // roomInfo is stored before NimUIKit is told of the entry and before the fragments
                // are set up, so getRoomInfo returns it from this point on.
                roomInfo = result.roomInfo
                NimUIKit.enterChatRoomSuccess(result, false)
                this@LiveLiveDetailActivity.initChatRoomFragment()
                initMessageFragment()
                // Set last, after the room info and message fragment are in place.
                hasEnterSuccess = true
            }

            // If the chat room cannot be entered, the whole screen closes, including the player.
            override fun onFailed(code: Int) {
                // Clearing the request before finishing keeps the cancel listener from acting on
                // it.
                onLoginDone()
                this@LiveLiveDetailActivity.finish()
            }

            // An exception during entry is handled the same way as a failure.
            override fun onException(exception: Throwable) {
                onLoginDone()
                this@LiveLiveDetailActivity.finish()
            }
        })
    }

    private fun enterRoomSingle2() {
    }

    /**
     * This runs from the entry callback, which may arrive after the state has been saved;
     * commitAllowingStateLoss avoids the exception a plain commit would throw then.
     */
    private fun initChatRoomFragment() {
        // 主播页: 主播介绍, 正在直播和回放
        supportFragmentManager.beginTransaction().replace(R.id.anchor_fragment, AnchorFragment().apply {
            // The anchor fragment gets the same liveBean JSON string that this activity received.
            arguments = Bundle().apply { putString("liveBean", intent.getStringExtra("liveBean")) }
        }).commitAllowingStateLoss()
    }

    /**
     * Shared by every way an entry attempt can end: success, failure, exception and cancel.
     */
    private fun onLoginDone() {
        enterRequest = null
        DialogMaker.dismissProgressDialog()
    }

    /**
     * This runs on kick-out and on logout and always finishes the activity.
     */
    fun onExitedChatRoom() { // 退出聊天室
        // Tells NimUIKit the room has been left before the screen closes.
        NimUIKit.exitedChatRoom(roomId)
        this.finish()
    }

    /**
     * Sets up one of four screens by state: 0 shows the cover with the reservation icon, 1 the
     * live stream, 2 the cover with the finished icon, and 3 the replay.
     */
    private fun initPlayer(state: Int) {
        when (state) {
            0 -> { //未开始 -显示封面
                //隐藏播放器
                (findViewById<JzvdStd>(R.id.jzvdStd)).visibility = View.GONE
                // The cover image is loaded centre-cropped, with the default picture shown while
                // loading and on error.
                GlideHelper.with(findViewById<ImageView>(R.id.backImg)).apply {
                    load(liveBean?.coverImg).centerCrop().
                        placeholder(R.mipmap.default_big_icon).
                        error(R.mipmap.default_big_icon).
                        into(findViewById<ImageView>(R.id.backImg))
                }
                val isReserve = liveBean?.isReserve
                // As in the click handler, a missing isReserve is treated as not reserved.
                findViewById<ImageView>(R.id.live_state).setImageResource(if (isReserve == true) R.mipmap.yiyuyue else R.mipmap.yuyue)
            }
            // State 1 plays liveUrl from the intent, not a URL held in liveBean.
            1 -> { //直播中 -显示直播
                //隐藏封面
                (findViewById<ImageView>(R.id.backImg)).visibility = View.GONE
                (findViewById<ImageView>(R.id.live_state)).visibility = View.GONE
                // Any player already running is released before this one is set up, so only one
                // video plays at a time.
                Jzvd.releaseAllVideos()
                // SAVE_PROGRESS is a static Jzvd flag, so turning it off here applies to every
                // player created afterwards, including replays.
                Jzvd.SAVE_PROGRESS = false
                (findViewById<JzvdStd>(R.id.jzvdStd)).setUp(this.liveUrl, liveBean?.title,0,PlaybackPlayer::class.java)
                // The cover is also loaded as the player's poster image.
                GlideHelper.with(findViewById<JzvdStd>(R.id.jzvdStd).posterImageView).apply {
                    load(liveBean?.coverImg).
                        into((findViewById<JzvdStd>(R.id.jzvdStd)).posterImageView)
                }
                (findViewById<JzvdStd>(R.id.jzvdStd)).startVideo()

                //播放器播放
            }
            // A finished live shows the cover as state 0 does, but with a fixed finished icon.
            2 -> { //已结束
                //隐藏播放器
                (findViewById<JzvdStd>(R.id.jzvdStd)).visibility = View.GONE
                GlideHelper.with(findViewById<ImageView>(R.id.backImg)).apply {
                    load(liveBean?.coverImg).centerCrop().
                        placeholder(R.mipmap.default_big_icon).
                        error(R.mipmap.default_big_icon).
                        into(findViewById<ImageView>(R.id.backImg))
                }
                // For a finished live the status icon is disabled, so taps no longer add or remove
                // reservations.
                findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.live_finish)
                findViewById<ImageView>(R.id.live_state).isEnabled=false
            }
            // State 3 plays a URL from liveBean's playback list instead of the liveUrl extra.
            3 -> { //录播 - 显示录播 图片

                //隐藏封面
                (findViewById<ImageView>(R.id.backImg)).visibility = View.GONE
                (findViewById<ImageView>(R.id.live_state)).visibility = View.GONE
                // Any running player is released before the replay is set up.
                Jzvd.releaseAllVideos()

                var jzvd=(findViewById<JzvdStd>(R.id.jzvdStd))
                // liveBean and its playbackUrl must both be present, or the assertions throw.
                val playbackUrl = liveBean!!.playbackUrl
                // This takes the second entry of the playback content, so it needs at least two
                // entries and requires that entry to be a PlayBackUrl. If either condition fails,
                // an exception is thrown.
                val url = ((playbackUrl!!.content)[1] as PlayBackUrl).url
                // Unlike the live case, setUp is not given PlaybackPlayer here.
                jzvd.setUp(url, liveBean?.title,0)
                GlideHelper.with(findViewById<JzvdStd>(R.id.jzvdStd).posterImageView).apply {
                    load(liveBean?.coverImg).
                        into((findViewById<JzvdStd>(R.id.jzvdStd)).posterImageView)
                }
                (findViewById<JzvdStd>(R.id.jzvdStd)).startVideo()

                //播放器 播放录播
            }
        }
    }
}

/*
 * Joins the chat room named by the ROOM_ID intent extra and closes the screen when the room is
 * left. onCreate registers the online-status and kick-out observers, then calls enterRoom, which
 * shows a cancelable progress dialog and holds the abortable enter request until its callback
 * clears it. hasEnterSuccess, set only after a successful enter, decides whether an UNLOGIN status
 * closes the screen. Exit paths end in onExitedChatRoom, and onDestroy unregisters the observers.
 */
package com.fl.livesports.activity

import android.content.DialogInterface
import android.os.Bundle
import com.fl.livesports.R
import com.netease.nim.uikit.api.NimUIKit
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

class VideoPlayActivity : UI() {

    /**
     * Set from the enter result on success and null until then, which is what getRoomInfo returns.
     */
    private var roomInfo: ChatRoomInfo? = null

    /**
     * Reset at the start of each enter attempt, so an UNLOGIN that arrives while still entering
     * does not close the screen.
     */
    private var hasEnterSuccess: Boolean = false


    /**
     * Non-null only while an enter call is pending, because dismissEnterProgress clears it, so the
     * dialog's cancel listener acts only on a live request.
     */
    private var enterRequest: AbortableFuture<EnterChatRoomResultData>? = null

    /**
     * Read from the intent the first time it is used.
     */
    private val roomId: String by lazy {
       intent.getStringExtra("ROOM_ID")
    }

    private var scrollState: Int = 0

    private val DEFAULT_URL = "http://player.alicdn.com/video/aliyunmedia.mp4"

    private val DEFAULT_VID = "6e783360c811449d8692b2117acc9212"


    internal var onlineStatus: Observer<ChatRoomStatusChangeData> = object : Observer<ChatRoomStatusChangeData> {

        override fun onEvent(data: ChatRoomStatusChangeData) {
            // Status events can arrive for other rooms, so only events for this room are handled.
            if (data.roomId != roomId) {
                return
            }

            val status = data.status

            // While entering, CONNECTING and LOGINING only change the text of the progress dialog
            // opened by enterRoom.
            if (status == StatusCode.CONNECTING) {
                DialogMaker.updateLoadingMessage("连接中...")
            } else if (status == StatusCode.LOGINING) {
                DialogMaker.updateLoadingMessage("登录中...")
            } else if (status == StatusCode.LOGINED) {

            } else if (status == StatusCode.UNLOGIN) {
                // Before entering succeeds, UNLOGIN is left alone, and a failed enter is handled
                // by the enter callback, which finishes the screen.
                if (hasEnterSuccess) {
                    NIMClient.getService(ChatRoomService::class.java).getEnterErrorCode(roomId)
                    onExitedChatRoom()
                }

            } else if (status == StatusCode.NET_BROKEN) {

            }

        }
    }


    /**
     * Every kick-out event closes the screen, without checking which room it names.
     */
    internal var kickOutObserver: Observer<ChatRoomKickOutEvent> = object : Observer<ChatRoomKickOutEvent> {

        override fun onEvent(event: ChatRoomKickOutEvent) {
            onExitedChatRoom()
        }
    }

    /**
     * Leaves the room on the SDK side, then takes the same exit path as a kick-out.
     */
    private fun logoutChatRoom() {
        // exit chat room
        NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)
        onExitedChatRoom()
    }


    private fun dismissEnterProgress() {
        // Clearing the request here means a later dialog cancel will not abort a call that has
        // already finished.
        enterRequest = null
        DialogMaker.dismissProgressDialog()
    }


    /**
     * One flag does both jobs: onCreate passes true to register, and onDestroy passes false to
     * unregister.
     */
    private fun registerObservers(register: Boolean) {
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeOnlineStatus(onlineStatus, register)
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeKickOutEvent(kickOutObserver, register)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_play_activity)
        registerObservers(true)
        enterRoom()
    }

    /**
     * Does not call super, so the activity finishes through onExitedChatRoom instead.
     */
    override fun onBackPressed() {
        logoutChatRoom()
    }

    override fun onDestroy() {
        super.onDestroy()
        registerObservers(false)
    }


    private fun enterRoom() {
        // Canceling the dialog while the request is pending aborts it and closes the screen.
        DialogMaker.showProgressDialog(this, null, "", true, DialogInterface.OnCancelListener {
            if (enterRequest != null) {
                enterRequest?.abort()

                dismissEnterProgress()

                finish()
            }
        }).setCanceledOnTouchOutside(false)

        hasEnterSuccess = false

        // 请求进入聊天
        val data = EnterChatRoomData(roomId)
        enterRequest = NIMClient.getService(ChatRoomService::class.java).enterChatRoomEx(data, 1)
        enterRequest?.setCallback(object : RequestCallback<EnterChatRoomResultData> {
            // The flag is set last, after the room info is stored and the UI kit is told the enter
            // succeeded.
            override fun onSuccess(result: EnterChatRoomResultData) {
                dismissEnterProgress()
                roomInfo = result.roomInfo
                NimUIKit.enterChatRoomSuccess(result, false)
                hasEnterSuccess = true
            }

            override fun onFailed(code: Int) {
                dismissEnterProgress()
                finish()
            }

            override fun onException(exception: Throwable) {
                dismissEnterProgress()
                finish()
            }
        })
    }

    fun getRoomInfo(): ChatRoomInfo? {
        return roomInfo
    }

   /**
    * Tells the UI kit the room is left, then finishes, so onDestroy unregisters the observers.
    */
   fun onExitedChatRoom() {
       NimUIKit.exitedChatRoom(roomId)
       finish()
   }

}

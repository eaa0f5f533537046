// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: rooms live on this device only; entering reports LOGINED to the status observers.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;
import java.util.List;

public final class LocalChatRoom implements ChatRoomService, ChatRoomServiceObserver {
    public static final LocalChatRoom INSTANCE = new LocalChatRoom();

    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new ArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<>();

    private LocalChatRoom() {
    }

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        // Entry always succeeds here and retryCount, nick and avatar are ignored; the real service
        // can fail.
        String roomId = data.getRoomId();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<ChatRoomStatusChangeData> o : new ArrayList<>(statusObservers)) {
                o.onEvent(new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
            }
        });
        return new AbortableFuture<>(new EnterChatRoomResultData(new ChatRoomInfo(roomId)));
    }

    /**
     * Leaves nothing and tells no observer; kick-out observers here are kept but never called.
     */
    @Override
    public void exitChatRoom(String roomId) {
    }

    /** No enter error can happen here. */
    @Override
    public int getEnterErrorCode(String roomId) {
        return 0;
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        if (register) statusObservers.add(observer); else statusObservers.remove(observer);
    }

    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        if (register) kickOutObservers.add(observer); else kickOutObservers.remove(observer);
    }
}

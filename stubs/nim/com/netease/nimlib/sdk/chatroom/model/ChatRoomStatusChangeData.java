// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: a room's new connection state.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

public class ChatRoomStatusChangeData {
    private final String roomId;
    private final StatusCode status;

    public ChatRoomStatusChangeData(String roomId, StatusCode status) {
        this.roomId = roomId;
        this.status = status;
    }

    public String getRoomId() {
        return roomId;
    }

    public StatusCode getStatus() {
        return status;
    }
}

// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: the room a successful entry gives.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private final ChatRoomInfo roomInfo;

    public EnterChatRoomResultData(ChatRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public String getRoomId() {
        return roomInfo.getRoomId();
    }
}

// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: a user put out of a room.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
    private final String roomId;

    public ChatRoomKickOutEvent(String roomId) {
        this.roomId = roomId;
    }
}

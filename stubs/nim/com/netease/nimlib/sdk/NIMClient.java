// Stand-in for NetEase IM chat room (com.netease.nimlib), not served: hands out the local chat room service; nothing leaves the device.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.LocalChatRoom;

public final class NIMClient {
    private NIMClient() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        // Only chat room services exist here and other types throw, unlike the real client.
        if (type == ChatRoomService.class || type == ChatRoomServiceObserver.class) {
            return (T) LocalChatRoom.INSTANCE;
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}

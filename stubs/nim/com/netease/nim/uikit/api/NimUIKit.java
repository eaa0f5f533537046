// Stand-in for NetEase IM UI kit (com.netease.nim.uikit), not served: remembers which chat room the UI is showing.
package com.netease.nim.uikit.api;

import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public final class NimUIKit {
    private static String currentRoomId;

    private NimUIKit() {
    }

    public static void enterChatRoomSuccess(EnterChatRoomResultData result, boolean independent) {
        currentRoomId = result.getRoomId();
    }

    public static void exitedChatRoom(String roomId) {
        if (roomId != null && roomId.equals(currentRoomId)) {
            currentRoomId = null;
        }
    }

    public static String getCurrentRoomId() {
        return currentRoomId;
    }
}

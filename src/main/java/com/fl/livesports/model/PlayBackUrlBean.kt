/*
 * Holds playback addresses; the list starts empty rather than null.
 */
package com.fl.livesports.model

//回放地址列表
class PlayBackUrlBean {
    var content: MutableList<PlayBackUrl> = ArrayList()
}

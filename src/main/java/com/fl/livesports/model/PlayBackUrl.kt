/*
 * Holds one playback video address, which can be null.
 */
package com.fl.livesports.model

//回放视频链接
class PlayBackUrl {
    var url: String? = null
}

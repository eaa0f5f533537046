/*
 * Shared holder for image or video links, each a url with an optional duration string.
 */
package com.fl.livesports.model

//图片/视频链接列表
class CoverImgsBean {
    var content: ArrayList<ContentBean>? = null

    class ContentBean {
        var url: String? = null
        var duration: String? = null //时长
    }
}

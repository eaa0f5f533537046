/*
 * Holds a list of video links, each a url with a duration.
 */
package com.fl.livesports.model

//视频链接列表
class ContentVdoUrlBean {
    var content: ArrayList<CoverImgsBean.ContentBean>? = null
}

/*
 * Live list reply; data starts as an empty list.
 */
package com.fl.livesports.model

//直播列表返回
class ResponseColumnLiveDataBean {
    var data: MutableList<LiveBean> = ArrayList()
}

/*
 * News list reply; data starts as an empty list of NewsBean.
 */
package com.fl.livesports.model

//资讯列表返回
class ResponseColumnDataBean {
    var data: MutableList<NewsBean> = ArrayList()
}

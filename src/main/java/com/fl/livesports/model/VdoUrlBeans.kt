/*
 * Holds one nullable list of CoverImgsBean.ContentBean items, null until assigned.
 */
package com.fl.livesports.model

//视频链接列表
class VdoUrlBeans {
    var content: ArrayList<CoverImgsBean.ContentBean>? = null
}

/*
 * Course video address reply; data starts as an empty PlayBackUrlBean, not null.
 */
package com.fl.livesports.model

//课程视频地址返回
class ResponseColumnVDODataBean {
    var data: PlayBackUrlBean = PlayBackUrlBean()
}

/*
 * Holds the match link under data.linkUrl; both levels can be null.
 */
package com.fl.livesports.model

//比赛链接配置
class MatchUrl {
    var data: DataBean? = null

    class DataBean {
        var linkUrl: String? = null
    }
}

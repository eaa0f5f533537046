/*
 * Holds a circle detail reply: the name, synopsis, level, follow flag, fan and post counts, head
 * image, vice moderator count and the moderator's name.
 */
package com.fl.livesports.model

//圈子详情
class PlateDetail {
    var ok: Boolean = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var viceWebmasterCount: Int? = null
        var name: String? = null
        var synopsis: String? = null
        var level: Int? = null
        var attention: Boolean? = null
        var fansCount: Int? = null
        var postCount: Int? = null
        var headImage: CoverImgsBean? = null
        var theModerator: ModeratorBean? = null

        class ModeratorBean {
            var name: String? = null
        }
    }
}

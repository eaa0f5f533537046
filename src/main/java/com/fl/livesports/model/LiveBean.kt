package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson

//直播对象
class LiveBean:CommonConfig(), MultiItemEntity {
    var id:String?=null
    var liveId:String?=null //直播id
    var coverImg:String?=null//含	直播封面链接
    var desc:String?=null//含	直播介绍
    var title:String?=null//含	直播标题
    /**
     * Defaults to 0 when the response has no position.
     */
    var position = 0
    var startTime:String?=null
    var roomId:String?=null
    var type:String?=null
    var liveStatus: TypeBean? = null //直播状态

    var value = 0
    var anchor:String?=null //主播名称

    var adStyle: String? = null //广告样式
    var advertSourceEnum: String? = null //广告平台
    var clickTracker: List<String>? = null //		点击上报地址
    var deepLink: String? = null
    var impressionTrackers: List<String>? = null //		曝光上报地址
    var pkgName: String? = null //		包名

    // 直播room列表中视频源地址
    var dful:ArrayList<String>?=null //	含	标清视频链接
    var sful:ArrayList<String>?=null //	含	普通视频链接
    var suul:ArrayList<String>?=null //	含	超清视频链接

    var dpul:ArrayList<String>?=null //	含	标清原画视频链接
    var dsul:ArrayList<String>?=null //	含	普通原画视频链接
    var pullUrl:ContentVdoUrlBean?=null //直播列表返回列表链接

    /**
     * Nullable but defaults to false, so a missing value reads as not reserved unless the parser
     * writes null explicitly.
     */
    var isReserve: Boolean? = false    //标记是否预约
    var isShow : Boolean = true
    var vip: Int = 0     //会员标记
    var url: String? = null //跳转链接

    var playbackUrl: PlayBackUrlBean? = null //回放地址

    fun toJson(): String = Gson().toJson(this)

    // 列表条目类型: 各直播列表只有类型 0 的行, 直播状态只换图标
    override fun getItemType(): Int {
        return value
    }
}

/*
 * Response model for the adverts of one ad slot. Each advert names its source platform, its type,
 * position and layout. It carries a self-run block with title, origin, link, cover and video, or a
 * third-party block with text, style, click link, creatives, tracking URL lists and app download
 * details. Both blocks are nullable, so readers must check which one is filled.
 */
package com.fl.livesports.model

//广告位广告列表
class AdvInfo {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var advertId: String? = null
        var orderId: String? = null
        var advertSourceEnum: String? = null //广告平台 XGTY自营 GX CSJ
        var type: TypeBean? = null //广告类型
        var position: ValueBean? = null //广告位
        var layout: ValueBean? = null //0图片 1动图 2视频
        var advertWithConfigDto: AdvertWithConfigDtoBean? = null //自营广告
        var advertCustomOfThreeDto: AdvertCustomOfThreeDtoBean? = null //第三方广告

        /**
         * TypeBean's value is text, while ValueBean's value is a nullable Int, so the two are not
         * interchangeable.
         */
        class TypeBean {
            var name: String? = null
            var value: String? = null
        }

        class ValueBean {
            var name: String? = null
            var value: Int? = null
        }

        class AdvertWithConfigDtoBean {
            var title: String? = null
            var origin: String? = null //来源
            var linkUrl: String? = null
            var coverImg: CoverImgsBean? = null
            var vdoUrl: CoverImgsBean? = null
        }

        class AdvertCustomOfThreeDtoBean {
            var adTitle: String? = null
            var adDescription: String? = null
            var adStyle: String? = null //广告样式
            var clickUrl: String? = null
            /**
             * Both tracker fields are lists, so one click or impression can have several report
             * URLs.
             */
            var clickTracker: List<String>? = null //点击上报地址
            var impressionTrackers: List<String>? = null //曝光上报地址
            var creatives: ArrayList<CoverImgsBean.ContentBean>? = null //素材
            var appInfo: AppInfoBean? = null
        }

        class AppInfoBean {
            var pkgName: String? = null //包名
            var deepLink: String? = null
            var dsul: ArrayList<String>? = null //开始下载上报
            var dful: ArrayList<String>? = null //下载完成上报
            var sful: ArrayList<String>? = null //开始安装上报
            var suul: ArrayList<String>? = null //安装完成上报
            var dpul: ArrayList<String>? = null //deeplink上报
        }
    }
}

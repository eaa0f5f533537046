/*
 * Config flags whose defaults hide the live column and turn library membership on.
 */
package com.fl.livesports.model

//app配置文件
class AppConfigSetting {
    var showLiveColumn = false //显示直播栏目
    var showLibVip = true //动作库会员
    var zixunWX: String? = null //积分客服微信
}

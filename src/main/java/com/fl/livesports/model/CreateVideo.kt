package com.fl.livesports.model

//创建视频
class CreateVideo(
    var clubId: String, //  	所属的社团 Id
    var userId: String, //创建视频的用户 id
    var title: String, //封面标题
    var coverImg: CoverImgsBean, // 封面链接
    var vdoUrl: VdoUrlBeans // 创建视频链接
)

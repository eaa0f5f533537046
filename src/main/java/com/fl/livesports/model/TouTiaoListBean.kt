package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//搜索结果条目
class TouTiaoListBean : MultiItemEntity {
    override fun getItemType(): Int = 0
}

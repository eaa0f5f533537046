/*
 * Shows the avatars of members who joined a game, as a BaseMultiItemQuickAdapter with a single
 * registered item type.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.GlideHelper

//已加入球局的成员头像
class JoinMemberAdapter(context: Context, data: MutableList<UserBean>) :
    BaseMultiItemQuickAdapter<UserBean, BaseViewHolder>(data) {

    init {
        // Only type 0 is registered, so each item must report type 0 to be bound with
        // join_list_item.
        addItemType(0, R.layout.join_list_item)
    }

    override fun convert(helper: BaseViewHolder, item: UserBean?) {
        val photo = helper.itemView.findViewById<CircleImageView>(R.id.join_iv)
        // The avatar is used as the placeholder while loading and as the error image, which also
        // covers a null item or head image.
        GlideHelper.with(photo).load(item?.headImage).centerCrop()
            .placeholder(R.mipmap.avatar).error(R.mipmap.avatar).into(photo)
    }
}

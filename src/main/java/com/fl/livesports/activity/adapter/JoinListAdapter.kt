/*
 * Lists users as avatars through BaseMultiItemQuickAdapter from BaseRecyclerViewAdapterHelper.
 * Only item type 0 is registered, and convert loads each UserBean's headImage into the row's
 * CircleImageView.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.GlideHelper

class JoinListAdapter(
    var context: Context, data: MutableList<UserBean>
) : BaseMultiItemQuickAdapter<UserBean, BaseViewHolder>(data), OnItemClickListener, OnItemChildClickListener {

    init {
        // Type 0 maps to join_list_item, and the multi-item base picks the layout from each
        // UserBean's item type.
        addItemType(0, R.layout.join_list_item)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun convert(helper: BaseViewHolder, bean: UserBean?) {

        // Loads the image as a bitmap through GlideHelper, with the avatar mipmap shown while
        // loading and when headImage is null or fails to load.
        GlideHelper.with(helper.itemView.findViewById<CircleImageView>(R.id.join_iv)).asBitmap().load(bean?.headImage)
            .placeholder(R.mipmap.avatar).error(R.mipmap.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.join_iv))

    }
}

/*
 * Opens SpecialActivity for a row's item, passing only its JSON form under the special extra.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.activity.SpecialActivity
import com.fl.livesports.model.NewsBean

class OpenSpecialClickListener(
    private val helper: BaseViewHolder,
    private val newsBean: NewsBean?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = helper.convertView.context
        val intent = Intent()
        intent.setClass(helper.convertView.context, SpecialActivity::class.java)
        // No id extra is sent here, and a null newsBean gives a null extra.
        intent.putExtra("special", newsBean?.toJson())
        context.startActivity(intent)
    }
}

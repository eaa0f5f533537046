/*
 * A footer built in code from one centred TextView; both show methods only swap its text, and the
 * public field allows more styling.
 */
package com.fl.livesports.utils

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

//上拉加载的底部视图: 加载中 / 没有更多
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val textView = TextView(context).apply { gravity = Gravity.CENTER; text = "加载中..." }

    init {
        // 12 dp converted to pixels: at density 3.0 that is 36 px above and below.
        val pad = (12 * resources.displayMetrics.density).toInt()
        textView.setPadding(0, pad, 0, pad)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun showLoadMore() {
        textView.text = "加载中..."
    }

    fun showNoMore() {
        textView.text = "没有更多了"
    }
}

package com.fl.livesports.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.FilterWord

/**
 * 广告 "不感兴趣" 原因列表: 点一项通知监听并关闭
 */
class DislikeWordDialog(context: Context, private val words: List<FilterWord>) : Dialog(context) {

    private var listener: DislikeItemListener? = null

    interface DislikeItemListener {
        fun onItemSelected(item: FilterWord)
    }

    fun setDislikeItemListener(listener: DislikeItemListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("不感兴趣")
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        for (word in words) {
            list.addView(TextView(context).apply {
                text = word.name
                setPadding(40, 30, 40, 30)
                setOnClickListener {
                    listener?.onItemSelected(word)
                    dismiss()
                }
            })
        }
        setContentView(list)
    }
}

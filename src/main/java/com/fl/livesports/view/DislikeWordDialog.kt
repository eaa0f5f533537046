/*
 * Builds one row per FilterWord when the dialog is created; tapping a row reports that word and
 * closes the dialog.
 */
package com.fl.livesports.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.FilterWord
import com.fl.livesports.R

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

    /**
     * Runs when the dialog is first shown, so words is read then, not at construction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("不感兴趣")
        setContentView(R.layout.dialog_dislike_word)
        val list = findViewById<LinearLayout>(R.id.dislikeWordList)
        for (word in words) {
            // Inflated against the list without attaching, so LinearLayout params apply. The item
            // layout's root must be a TextView, or the cast throws.
            list.addView((LayoutInflater.from(context).inflate(R.layout.item_dislike_word, list, false) as TextView).apply {
                text = word.name
                setOnClickListener {
                    // With no listener set, a tap only dismisses.
                    listener?.onItemSelected(word)
                    dismiss()
                }
            })
        }
    }
}

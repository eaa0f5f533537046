/*
 * Keeps the measured width and derives the height from it, ignoring the height spec.
 */
package com.fl.livesports.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

//宽高比 16:9 的图片
class W16H9ImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: width 1080 gives height 607, because integer division rounds down.
        setMeasuredDimension(measuredWidth, measuredWidth * 9 / 16)
    }
}

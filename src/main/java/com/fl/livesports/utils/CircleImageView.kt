/*
 * Clips the canvas to a centred circle around the normal image drawing, so corners outside it stay
 * undrawn.
 */
package com.fl.livesports.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

//圆形图片 (头像)
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // Radius is half the shorter side: a 200x100 view clips to radius 50 centred at (100, 50).
        path.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}

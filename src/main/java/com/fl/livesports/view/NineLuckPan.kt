/*
 * Draws a 3x3 grid: the eight outer cells show bitmaps in ring order, and the centre shows
 * luckSign. A release on the centre while canDraw is true calls onAnimEnd. mLuckNum must be set
 * before startLuck, which spins a highlight round the ring for three seconds and then calls
 * onLuckPanStart. canDraw is false during the spin, so centre taps are ignored.
 */
package com.fl.livesports.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

// 九宫格抽奖: eight prize cells round a centre button; a tap on the centre asks for a draw
// (onAnimEnd), startLuck spins the highlight and stops on mLuckNum (onLuckPanStart)
class NineLuckPan @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnLuckPanAnimEndListener {
        fun onLuckPanStart(position: Int, s: String?)
        fun onAnimEnd()
    }

    // clockwise cell order of the 3x3 grid (index 4 is the centre)
    private val ring = intArrayOf(0, 1, 2, 5, 8, 7, 6, 3)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; textAlign = Paint.Align.CENTER }
    private var listener: OnLuckPanAnimEndListener? = null
    /**
     * Bitmap i belongs to ring slot i; slots past the end of the list draw no image.
     */
    private var bitmaps: List<Bitmap> = emptyList()
    private var luckSign = ""
    private var mLuckNum = 0
    /**
     * -1 before any spin. It equals only the centre's slot value, which the i == 4 branch handles
     * first, so nothing is highlighted.
     */
    private var current = -1
    var canDraw = true
        private set

    fun setOnLuckPanAnimEndListener(l: OnLuckPanAnimEndListener) { listener = l }
    fun setmBitmaps(list: List<Bitmap>) { bitmaps = list; invalidate() }
    fun setluckSgin(s: String) { luckSign = s; invalidate() }
    fun setmLuckNum(n: Int) { mLuckNum = n }

    fun startLuck() {
        canDraw = false
        // Three full laps plus mLuckNum steps, so the spin ends on slot mLuckNum % 8. Example:
        // mLuckNum 5 runs 0 to 29, and 29 % 8 = 5.
        ValueAnimator.ofInt(0, 3 * ring.size + mLuckNum).apply {
            duration = 3000
            addUpdateListener { current = (it.animatedValue as Int) % ring.size; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    canDraw = true
                    // Reports mLuckNum and luckSign as they are at the end, not at the start.
                    listener?.onLuckPanStart(mLuckNum, luckSign)
                }
            })
            start()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the point where ACTION_UP lands is checked; taps elsewhere are consumed and
        // ignored.
        if (event.action == MotionEvent.ACTION_UP && canDraw && cell(event.x, event.y) == 4) {
            performClick()
            listener?.onAnimEnd()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * Gives a row-major cell from 0 to 8, with edges clamped. Example: (150, 150) in a 300x300
     * view is row 1, column 1, cell 4.
     */
    private fun cell(x: Float, y: Float) = (y * 3 / height).toInt().coerceIn(0, 2) * 3 + (x * 3 / width).toInt().coerceIn(0, 2)

    override fun onDraw(canvas: Canvas) {
        val w = width / 3
        val h = height / 3
        for (i in 0 until 9) {
            val r = Rect(i % 3 * w, i / 3 * h, i % 3 * w + w, i / 3 * h + h)
            val slot = ring.indexOf(i)
            paint.color = when {
                i == 4 -> Color.rgb(242, 0, 0)
                slot == current -> Color.rgb(255, 200, 0)
                else -> Color.rgb(255, 240, 220)
            }
            canvas.drawRect(r.left + 4f, r.top + 4f, r.right - 4f, r.bottom - 4f, paint)
            if (slot >= 0 && slot < bitmaps.size) canvas.drawBitmap(bitmaps[slot], null, r, null)
            if (i == 4) {
                paint.color = Color.WHITE
                canvas.drawText(luckSign, r.exactCenterX(), r.exactCenterY(), paint)
            }
        }
    }
}

package com.fl.livesports

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.utils.ClickThrottle
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Visible texts under view, laid out on a phone-sized screen. */
fun texts(view: View): List<String> {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(view)
    return out
}

/** A user's pause before a tap: the app's one-second click throttle lets it pass. */
fun tap(v: View) {
    ClickThrottle::class.java.getDeclaredField("lastCheckMillis").apply { isAccessible = true }.setLong(null, 0L)
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The latest toast's text; blankj's ToastUtils shows it in a view of its own. */
fun toast(): String? = ShadowToast.getTextOfLatestToast()
    ?: ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull() }

/** Drags the list up past its end, as a user asks for more. */
fun pullUp(layout: SmartRefreshLayout, list: RecyclerView) {
    list.scrollToPosition(list.adapter!!.itemCount - 1)
    texts(layout)
    val t = SystemClock.uptimeMillis()
    // the drag starts on the list, whose last row may end near the top
    val start = minOf(900f, layout.height - 1f)
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to start, MotionEvent.ACTION_MOVE to start - 50,
        MotionEvent.ACTION_MOVE to start - 400, MotionEvent.ACTION_UP to start - 400)) {
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 200f, y, 0))
    }
}

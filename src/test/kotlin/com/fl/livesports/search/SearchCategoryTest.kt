/*
 * Drives SearchActivity's category search. A tile picks the category and its hint, the field's
 * search action submits the text, and the request goes to that category's page endpoint with the
 * key as title. results waits for the loading view to go and then reads the list's texts. Each
 * category search uses a new activity from open. The second test checks the guards in order: no
 * tile gives only a toast, a tile with an empty field sends nothing, and a key with no matches
 * shows the empty text.
 */
package com.fl.livesports.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.fl.livesports.R
import com.fl.livesports.activity.SearchActivity
import com.fl.livesports.home.NewsTestBase
import com.fl.livesports.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// the category search (SearchActivity), started by the home tab's search button
@RunWith(RobolectricTestRunner::class)
class SearchCategoryTest : NewsTestBase() {

    private fun open(): SearchActivity {
        val a = Robolectric.buildActivity(SearchActivity::class.java, Intent(stub.context, SearchActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    // picks a category tile, then searches the typed text
    private fun search(a: SearchActivity, tile: Int, text: String) {
        a.findViewById<View>(tile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        submit(a, text)
    }

    private fun submit(a: SearchActivity, text: String) {
        val input = a.findViewById<EditText>(R.id.search_edt)
        input.setText(text)
        // Calls the field's editor-action listener as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun results(a: SearchActivity): List<String> {
        // With no loading view the ?. gives null, which never equals GONE, so the wait goes on.
        waitUntil("results") { a.findViewById<View>(R.id.loading)?.visibility == View.GONE }
        return texts(a.findViewById(R.id.recyclerview))
    }

    @Test
    fun eachCategoryByKeyword() {
        val a = open()
        search(a, R.id.news_type, "乒")
        val news = results(a)
        assertEquals("乒", server.last("news/selectNewsPage").body().get("title").asString)
        assertTrue(news.toString(), news.containsAll(listOf("国乒男团晋级决赛", "全运会乒乓球赛程公布", "乒超联赛第十轮综述")))

        val b = open()
        search(b, R.id.live_type, "决赛")
        assertTrue(results(b).contains("世界杯男单决赛"))
        // Read after results, so the live request has been sent by then.
        assertEquals("决赛", server.last("live/selectLivePage").body().get("title").asString)

        // ping-pong and courses: only the titles that hold the key
        val c = open()
        search(c, R.id.pingpong_type, "第2期")
        assertTrue(results(c).let { it.contains("乒乓有约 第2期") && !it.contains("乒乓有约 第1期") })
        val d = open()
        search(d, R.id.course_type, "发球")
        assertTrue(results(d).let { it.contains("发球技术精讲") && !it.contains("正手攻球入门") })
    }

    @Test
    fun noCategoryNoResultAndEmptyKey() {
        val a = open()
        val input = a.findViewById<EditText>(R.id.search_edt)
        input.setText("乒")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        // blankj's ToastUtils shows its text in a view of its own
        assertEquals("请选择搜索指定内容", ShadowToast.getTextOfLatestToast() ?: texts(ShadowToast.getLatestToast().view!!).first())
        input.setText("")
        a.findViewById<View>(R.id.news_type).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("搜索新闻资讯", input.hint.toString())
        // No request yet: choosing a tile while the field is empty only sets the hint.
        assertNull(server.last("news/selectNewsPage"))

        submit(a, "足球")
        assertTrue(results(a).contains("暂无数据"))
    }
}

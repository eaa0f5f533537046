/*
 * Drives SearchNewsActivity. The input's search action posts the key as title to
 * news/selectNewsPage, shows results in search_recyclerview and stores the key through
 * SearchHistoryStore, and a tapped result opens WebNewsDetailActivity5. The default view shows
 * saved history and cached hot labels, and typing into the field shows saved searches in a popup
 * whose item runs a search. clean removes both preference keys before each test, so history and
 * hot labels start empty. A failed request is made by pointing HttpClient's server property at a
 * local port.
 */
package com.fl.livesports.search

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import com.fl.livesports.R
import com.fl.livesports.activity.SearchNewsActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.fragment.search.HotLabelCache
import com.fl.livesports.fragment.search.SearchHistoryStore
import com.fl.livesports.home.NewsTestBase
import com.fl.livesports.net.HttpClient
import com.fl.livesports.fragment.search.SpUtils
import com.fl.livesports.texts
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// the Java search (SearchNewsActivity), started by ShowActivity's search icon
@RunWith(RobolectricTestRunner::class)
class SearchNewsTest : NewsTestBase() {

    @Before
    fun clean() {
        SpUtils.remove(stub.context, SearchHistoryStore.HISTORY_KEY)
        SpUtils.remove(stub.context, HotLabelCache.HOT_LABEL_KEY)
    }

    private fun open(): Activity {
        val a = Robolectric.buildActivity(SearchNewsActivity::class.java, Intent(stub.context, SearchNewsActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    private fun search(a: Activity, text: String) {
        val input = a.findViewById<EditText>(R.id.search_input)
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A missing loading view counts as not loaded.
     */
    private fun loaded(a: Activity) = a.findViewById<View>(R.id.loading)?.visibility == View.GONE

    @Test
    fun keywordListsMatchingNewsAndKeepsHistory() {
        val a = open()
        search(a, "乒")
        waitUntil("results") { loaded(a) }
        assertEquals("乒", server.last("news/selectNewsPage").body().get("title").asString)
        val shown = texts(a.findViewById(R.id.search_recyclerview))
        assertEquals(listOf("国乒男团晋级决赛", "全运会乒乓球赛程公布", "乒超联赛第十轮综述"), shown)
        assertEquals(listOf("乒"), SearchHistoryStore.loadHistory(a, 10))

        // opening a result passes its id and link to the article screen
        val list = a.findViewById<RecyclerView>(R.id.search_recyclerview)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity returns the intent the row click started and removes it from the
        // shadow.
        val started = shadowOf(a).nextStartedActivity
        assertEquals(WebNewsDetailActivity5::class.java.name, started.component!!.className)
        assertEquals("n1", started.getStringExtra("id"))
        // Only the presence of endJsonUrl is checked, not its value.
        assertTrue(started.hasExtra("endJsonUrl"))

        // back on the default view the search is in the history; 清除 drops it
        a.fragmentManager.popBackStackImmediate()
        val again = open()
        // A new activity reads the saved history, so the key appears in its default fragment.
        assertTrue(texts(again.findViewById(R.id.fragment)).contains("乒"))
        again.findViewById<View>(R.id.search_hint_delete).performClick()
        assertEquals(View.GONE, again.findViewById<View>(R.id.search_history_layout).visibility)
        // Clearing hides the history block and also empties the stored list, not only the view.
        assertEquals(emptyList<String>(), SearchHistoryStore.loadHistory(again, 10))
    }

    @Test
    fun noResultShowsEmptyStateAndFailureShowsRetry() {
        val a = open()
        search(a, "足球")
        waitUntil("empty answer") { loaded(a) }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.empty_view).visibility)

        // Set only after the first activity's search has finished, so only b's request goes to
        // port 1 and fails.
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:1")
        val b = open()
        search(b, "国乒")
        waitUntil("error") { b.findViewById<View>(R.id.loading_status).visibility == View.VISIBLE }
        assertTrue(texts(b.findViewById(R.id.loading)).contains("网络不给力，点击重试"))
    }

    @Test
    fun hotWordsPageAndHintsSearch() {
        // Twelve labels at nine a page: the first page shows 1 to 9, and the refresh shows the
        // remaining three, 10 to 12.
        HotLabelCache.saveHotLabels(stub.context, (1..12).map { "热词$it" })
        SearchHistoryStore.addHistory(stub.context, "国乒")
        val a = open()
        val hot = a.findViewById<View>(R.id.new_search_hot_label_group)
        assertEquals((1..9).map { "热词$it" }, texts(hot))
        a.findViewById<View>(R.id.search_hotwords_refresh_layout).performClick()
        // idleFor moves the looper clock 600 ms ahead, so work that the refresh posted with a
        // delay within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals((10..12).map { "热词$it" }, texts(hot))

        // typing shows the saved search as a hint; tapping it searches
        a.findViewById<EditText>(R.id.search_input).setText("国")
        val popup = shadowOf(stub.context as android.app.Application).latestPopupWindow
        assertTrue(popup.isShowing)
        // Position 0 is the saved 国乒, a match for the typed 国; clicking it runs the search with
        // that text.
        popup.contentView.findViewById<ListView>(R.id.search_hint_list).performItemClick(null, 0, 0)
        waitUntil("results") { loaded(a) }
        assertEquals("国乒", server.last("news/selectNewsPage").body().get("title").asString)
        assertFalse(popup.isShowing)
    }
}

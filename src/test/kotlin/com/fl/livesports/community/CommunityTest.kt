/*
 * Drives the community screens against the stub server. It covers the tab's feeds and circles;
 * post detail with likes, collects, comments, replies, pins and deletion; and video posts. It also
 * covers circle pages, deputy applications, author pages with fans and follows, reports, search
 * and the picture viewer. Each screen is started with the extras its starter uses, and each job is
 * checked on screen and in the server's tables or last received call. Unlike the club helpers, the
 * text helpers here list every TextView, hidden or empty ones included, so checks test exact
 * membership.
 */
package com.fl.livesports.community

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.StubServerRule
import com.fl.livesports.activity.ApplyListActivity
import com.fl.livesports.activity.ApplyPenisActivity
import com.fl.livesports.activity.CreatePostActivity
import com.fl.livesports.activity.LookImageActivity
import com.fl.livesports.activity.MyFansActivity
import com.fl.livesports.activity.PlateDetailActivity
import com.fl.livesports.activity.PostDetailActivity
import com.fl.livesports.activity.PostSearchActivity
import com.fl.livesports.activity.PostVideoDetailActivity
import com.fl.livesports.activity.ReportActivity
import com.fl.livesports.activity.WeMediaActivity
import com.fl.livesports.fragment.ArenaFragment
import com.fl.livesports.fragment.CommunityFragment
import com.fl.livesports.fragment.WeMediaFirstFragment
import com.fl.livesports.utils.ClickThrottle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.Call

/** The community area's jobs, each screen started as its starter starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Returns every TextView's text in layout order, descending through groups; any other view
     * yields nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    /**
     * Lays the list out at 1080 by 6000 pixels so it binds its rows, then returns one flat list of
     * all their texts rather than one string per row.
     */
    private fun rows(r: RecyclerView): List<String> {
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        r.layout(0, 0, 1080, 6000)
        return texts(r)
    }

    /** Texts of every list under v (each laid out first). */
    private fun pageRows(v: View): List<String> =
        if (v is RecyclerView) rows(v)
        else if (v is ViewGroup) (0 until v.childCount).flatMap { pageRows(v.getChildAt(it)) } else emptyList()

    /**
     * Booleans become boolean extras, and every other value is put as its toString, so the screens
     * receive these extras as strings.
     */
    private fun <T : Activity> start(c: Class<T>, vararg extras: Pair<String, Any>): T {
        val i = Intent(RuntimeEnvironment.getApplication(), c)
        for ((k, v) in extras) if (v is Boolean) i.putExtra(k, v) else i.putExtra(k, v.toString())
        return Robolectric.buildActivity(c, i).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull() }

    /**
     * Zeroes ClickThrottle's static lastCheckMillis so the next tap is not dropped as too soon;
     * unlike the club base, it does not idle the looper.
     */
    private fun untilThrottled() =
        ClickThrottle::class.java.getDeclaredField("lastCheckMillis").apply { isAccessible = true }.setLong(null, 0L)

    /**
     * Takes and removes the latest intent this activity started, or null when it started nothing.
     */
    private fun nextStarted(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    @Test
    fun communityTabShowsRecommendedPostsAndTopCirclesAndGuestsGoToLoginToPost() {
        // CommunityFragment is hosted in a bare FragmentActivity and committed at once, so its
        // views exist immediately.
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, CommunityFragment()).commitNow()
        assertTrue(texts(a.findViewById(R.id.tabLayout)).containsAll(listOf("推荐", "关注", "广场", "榜单")))
        // A lambda finds the feed again on each call, so every poll reads the list currently in
        // the pager.
        val feed = { a.findViewById<ViewGroup>(R.id.viewpage).findViewById<RecyclerView>(R.id.recyclerView) }
        stub.waitUntil { rows(feed()).contains("侧旋发球慢动作分解") }
        // newest first: the video post p4 before the text posts
        val shown = rows(feed())
        // The index check proves the order: the video post p4's title must come before the text
        // post's title.
        assertTrue(shown.toString(), shown.indexOf("侧旋发球慢动作分解") < shown.indexOf("高抛发球怎么练才稳定"))
        stub.waitUntil { a.findViewById<RecyclerView>(R.id.hotPlate).visibility == View.VISIBLE }
        // top circles only
        assertTrue(rows(a.findViewById(R.id.hotPlate)).let { it.containsAll(listOf("发球研究所", "直拍横打")) && !it.contains("底板胶皮") })

        a.findViewById<View>(R.id.comCreatPost).performClick()
        // A guest's post button starts the login screen instead of the editor.
        assertEquals("com.fl.livesports.activity.LoginActivity", nextStarted(a)!!.component!!.className)
    }

    @Test
    fun postDetailShowsCommentsAndItsAuthorLikesCollectsAndDeletesIt() {
        stub.login("1")
        val a = start(PostDetailActivity::class.java, "postId" to "p1", "postBy" to "1")
        stub.waitUntil { text(a, R.id.postDetailTitle) == "高抛发球" }
        stub.waitUntil { rows(a.findViewById(R.id.recyclerView)).contains("抛球要直, 多练几次") }
        // p1 has one comment in the stub data, which the comment count shows.
        assertEquals("1", text(a, R.id.commoent_count))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.postUserRecycle).visibility)

        // One tap likes and the next unlikes; each change is checked in the count and in the
        // postLikes table.
        a.findViewById<View>(R.id.like_post).performClick()
        stub.waitUntil { text(a, R.id.like_count) == "4" }
        assertTrue(stub.server.db.has("postLikes", "p1", "1"))
        a.findViewById<View>(R.id.like_post).performClick()
        stub.waitUntil { text(a, R.id.like_count) == "3" }
        assertFalse(stub.server.db.has("postLikes", "p1", "1"))

        // The more button opens a sheet; collecting turns its title to "已收藏" and adds a
        // postCollects row.
        a.findViewById<View>(R.id.postVideoMores).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.share_collect).performClick()
        stub.waitUntil { sheet.findViewById<TextView>(R.id.share_collect_title).text.toString() == "已收藏" }
        assertTrue(stub.server.db.has("postCollects", "p1", "1"))

        // the author sees delete; confirming removes the post and closes the screen
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.share_delete).visibility)
        sheet.findViewById<View>(R.id.share_delete).performClick()
        // Delete goes through a confirm dialog, which is the latest dialog once the tap has run.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok).performClick()
        stub.waitUntil { a.isFinishing }
        assertNull(stub.server.db.find("posts", "p1"))
    }

    @Test
    fun anotherUsersPostHasNoDeleteAndAGuestsLikeOpensLogin() {
        val a = start(PostDetailActivity::class.java, "postId" to "p2", "postBy" to "1")
        stub.waitUntil { text(a, R.id.postDetailTitle) == "逆旋转" }
        // A guest's like starts the login screen and sends no like request.
        a.findViewById<View>(R.id.like_post).performClick()
        assertEquals("com.fl.livesports.activity.LoginActivity", nextStarted(a)!!.component!!.className)
        assertNull(stub.server.last("co/post/like"))

        stub.login("2")
        val b = start(PostDetailActivity::class.java, "postId" to "p3", "postBy" to "1")
        stub.waitUntil { text(b, R.id.postDetailTitle) == "横打" }
        b.findViewById<View>(R.id.postVideoMores).performClick()
        // User "2" did not write p3, so the sheet hides delete.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_delete).visibility)
    }

    @Test
    fun videoPostOpensFromItsLinkAndLikesReachTheListRow() {
        stub.login("1")
        val counts = ArrayList<Int>()
        // The static listener records onTabSelected calls; the like must report tab 0 exactly
        // once.
        PostVideoDetailActivity.setMultiEventListener(object : com.fl.livesports.activity.listener.MultiEventListener {
            override fun onTabSelected(tab: Int) { counts.add(tab) }
            override fun onPageChanged(page: Int) {}
            override fun onToggle(enabled: Boolean) {}
            override fun onTabReset(tab: Int) {}
        })
        // as MainAppActivity opens postDetail?id=p4&postBy=2&type=1
        val a = start(PostVideoDetailActivity::class.java, "postId" to "p4", "postBy" to "2")
        stub.waitUntil { text(a, R.id.postVideoTitle) == "发球慢动作" }
        assertEquals("发球研究所", text(a, R.id.postVideoCircle))
        a.findViewById<View>(R.id.postVideoLike).performClick()
        // The like raises the count to 3 and stores a postLikes row for p4 and user "1".
        stub.waitUntil { text(a, R.id.postVideoLikeCount) == "3" }
        assertEquals(listOf(0), counts)
        assertTrue(stub.server.db.has("postLikes", "p4", "1"))
    }

    @Test
    fun createPostRefusesAnEmptyPostThenPublishesToTheChosenCircle() {
        stub.login("1")
        val a = start(CreatePostActivity::class.java)
        // An empty post is refused with a toast, and no post request reaches the server.
        a.findViewById<View>(R.id.createPostSend).performClick()
        assertEquals("请输入内容", toast())
        assertNull(stub.server.last("co/post"))

        val circles = a.findViewById<RecyclerView>(R.id.createPostCircles)
        stub.waitUntil { circles.adapter != null }
        rows(circles)
        // The second circle in the list is c2, and the new post is stored with that circle and the
        // logged-in author.
        circles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        a.findViewById<EditText>(R.id.createPostContent).setText("新手求推荐底板")
        a.findViewById<View>(R.id.createPostSend).performClick()
        stub.waitUntil { a.isFinishing }
        val post = stub.server.db.findBy("posts", "contentText", "新手求推荐底板")
        assertEquals("c2", post.get("circleId").asString)
        assertEquals("1", post.get("postBy").asString)
    }

    @Test
    fun circlePageShowsItsModeratorAndAMemberCanJoinAndApplyAsDeputy() {
        stub.login("1")
        val a = start(PlateDetailActivity::class.java, "plateId" to "c1")
        stub.waitUntil { text(a, R.id.plateName) == "发球研究所" }
        // The circle's info text names its moderator, who is also listed in the moderator list.
        assertTrue(text(a, R.id.plateInfo), text(a, R.id.plateInfo).contains("球友老张"))
        stub.waitUntil { rows(a.findViewById(R.id.PlatePenis)).contains("球友老张") }

        // not a member yet: applying asks to follow first
        a.findViewById<View>(R.id.applySmallBoss).performClick()
        assertEquals("请先关注本话题", toast())

        // The earlier apply tap set the throttle, so it is reset before the join tap.
        untilThrottled()
        a.findViewById<View>(R.id.plateIsLike).performClick()
        stub.waitUntil { stub.server.db.where("circleMembers", "userId", "1").isNotEmpty() }
        // After the join, the remaining-slots label reads 7, and applying starts
        // ApplyPenisActivity with identity "01".
        stub.waitUntil { text(a, R.id.applySmallBossSign) == "剩7个可申请" }
        a.findViewById<View>(R.id.applySmallBoss).performClick()
        val apply = nextStarted(a)!!
        assertEquals("com.fl.livesports.activity.ApplyPenisActivity", apply.component!!.className)
        assertEquals("01", apply.getStringExtra("identity"))
    }

    @Test
    fun authorPageShowsCountsAndFollowingChangesTheFansList() {
        stub.login("1")
        val a = start(WeMediaActivity::class.java, "postBy" to "2")
        stub.waitUntil { text(a, R.id.userMediaName) == "球友老张" }
        // The author has one fan in the stub data.
        assertEquals("1", text(a, R.id.weMediaFansNum))
        // tabs 发帖 and 回帖: the author's posts and comments
        stub.waitUntil { pageRows(a.findViewById(R.id.viewpage)).containsAll(listOf("侧旋发球慢动作分解", "抛球要直, 多练几次")) }

        // The fans entry starts MyFansActivity with type "01"; the test builds that screen from
        // the same intent.
        a.findViewById<View>(R.id.weMediaFans).performClick()
        val fansIntent = nextStarted(a)!!
        assertEquals("01", fansIntent.getStringExtra("type"))
        val fans = Robolectric.buildActivity(MyFansActivity::class.java, fansIntent).setup().get()
        stub.waitUntil { rows(fans.findViewById(R.id.myFansNoticeList)).contains("乒乓小将") }

        // user 1's own follow list (我的关注) holds the author
        val follow = start(MyFansActivity::class.java, "type" to "00", "postBy" to "1")
        assertEquals("我的关注", text(follow, R.id.showTextTitle))
        stub.waitUntil { rows(follow.findViewById(R.id.myFansNoticeList)).contains("球友老张") }

        // unfollow from the author page: the fans list is then empty
        untilThrottled()
        // Unfollowing removes the follows row for author "2" and user "1"; a fresh fans screen
        // built from the same intent then shows its empty view.
        a.findViewById<View>(R.id.userIsLike).performClick()
        stub.waitUntil { !stub.server.db.has("follows", "2", "1") }
        val again = Robolectric.buildActivity(MyFansActivity::class.java, fansIntent).setup().get()
        stub.waitUntil { again.findViewById<View>(R.id.myFans_empty).visibility == View.VISIBLE }
    }

    @Test
    fun authorPageWithNoPostListShowsTheEmptyView() {
        // the server answers the author's posts with ok and no data list
        stub.server.route("co/post/user/circle/page") {
            // The answer has ok and code 0 but no data list, and the posts fragment must show that
            // as an empty list.
            Call.ok(JsonObject().apply { addProperty("ok", true); addProperty("code", 0); addProperty("msg", "") })
        }
        val a = start(WeMediaActivity::class.java, "postBy" to "2")
        // single() requires exactly one WeMediaFirstFragment among the activity's fragments.
        val posts = a.supportFragmentManager.fragments.filterIsInstance<WeMediaFirstFragment>().single()
        stub.waitUntil { posts.requireView().findViewById<View>(R.id.show_empty).visibility == View.VISIBLE }
    }

    @Test
    fun reportNeedsAReasonThenReachesTheServer() {
        stub.login("1")
        val a = start(ReportActivity::class.java, "postId" to "p2")
        val reasons = a.findViewById<RecyclerView>(R.id.reportRecycle)
        stub.waitUntil { reasons.adapter != null }
        // Commit with no reason selected is refused by a toast before any request is sent.
        a.findViewById<View>(R.id.reportCommit).performClick()
        assertEquals("请选择举报理由", toast())
        rows(reasons)
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        a.findViewById<View>(R.id.reportCommit).performClick()
        stub.waitUntil { a.isFinishing }
        // Picking the first reason sends reportId "01".
        assertEquals("01", stub.server.last("co/report/app")!!.str("reportId"))
    }

    @Test
    fun aCommentOnAPostIsSentAndThenListed() {
        stub.login("1")
        val a = start(PostDetailActivity::class.java, "postId" to "p2", "postBy" to "1")
        stub.waitUntil { text(a, R.id.postDetailTitle) == "逆旋转" }
        // The comment button opens an input dialog; submitting sends postId p2, lists the comment
        // and raises the count to 1.
        a.findViewById<View>(R.id.news_comment).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.comment_edit).setText("手腕要放松")
        dialog.findViewById<View>(R.id.comment_dialog_submit).performClick()
        stub.waitUntil { rows(a.findViewById(R.id.recyclerView)).contains("手腕要放松") }
        stub.waitUntil { text(a, R.id.commoent_count) == "1" }
        assertEquals("p2", stub.server.last("co/post/comment")!!.str("postId"))
    }

    @Test
    fun searchListsMatchingPostsAndOpensOne() {
        val a = start(PostSearchActivity::class.java)
        val edit = a.findViewById<EditText>(R.id.postEdit)
        edit.setText("没有这个词")
        // The search runs through the editor's search action; a word with no match shows the empty
        // view.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        stub.waitUntil { a.findViewById<View>(R.id.show_empty).visibility == View.VISIBLE }

        edit.setText("拧拉")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        stub.waitUntil { rows(list).contains("直拍横打反手拧拉心得") }
        // The first result opens PostDetailActivity with postId p3.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = nextStarted(a)!!
        assertEquals(PostDetailActivity::class.java.name, open.component!!.className)
        assertEquals("p3", open.getStringExtra("postId"))
    }

    @Test
    fun aSearchAnsweredWithoutAListShowsTheEmptyView() {
        // the inner answer {ok, code 0} with no data list
        stub.server.route("co/post/search/page") { Call.ok(JsonObject().apply { addProperty("ok", true); addProperty("code", 0); addProperty("msg", "") }) }
        // As with the author page, an answer without a data list must lead to the empty view.
        val a = start(PostSearchActivity::class.java)
        val edit = a.findViewById<EditText>(R.id.postEdit)
        edit.setText("拧拉")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        stub.waitUntil { a.findViewById<View>(R.id.show_empty).visibility == View.VISIBLE }
    }

    @Test
    fun aMemberAppliesAsDeputyAndTheModeratorApprovesIt() {
        // Makes user "1" a member of c1 with identity "00" before the application.
        val m = JsonObject()
        m.addProperty("circleId", "c1")
        m.addProperty("userId", "1")
        m.addProperty("identity", "00")
        stub.server.db.insert("circleMembers", m)
        stub.login("1")
        val a = start(ApplyPenisActivity::class.java, "plateId" to "c1", "identity" to "01", "plateName" to "发球研究所")
        assertEquals("申请副版主", text(a, R.id.applyPageTitle))
        a.findViewById<View>(R.id.applyPenis).performClick()
        // Empty application content is refused locally.
        assertEquals("请填写申请内容", toast())
        a.findViewById<EditText>(R.id.inputPenisSync).setText("每天都在练发球")
        a.findViewById<View>(R.id.applyPenis).performClick()
        stub.waitUntil { a.isFinishing }

        // the moderator (user 2) reviews it from the circle page's deputy entry
        stub.login("2")
        // The extra key is "cicrleId", spelled as the review screen reads it.
        val review = start(ApplyListActivity::class.java, "cicrleId" to "c1")
        val list = review.findViewById<RecyclerView>(R.id.applyList)
        stub.waitUntil { rows(list).contains("每天都在练发球") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.applyYes).performClick()
        // Approval changes the member's identity to "01" and empties the list.
        stub.waitUntil { m.get("identity").asString == "01" }
        stub.waitUntil { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun aReplyInTheCommentSheetIsSentAndListedUnderTheComment() {
        stub.login("1")
        val a = start(PostDetailActivity::class.java, "postId" to "p1", "postBy" to "1")
        val comments = a.findViewById<RecyclerView>(R.id.recyclerView)
        stub.waitUntil { rows(comments).contains("抛球要直, 多练几次") }
        untilThrottled()
        comments.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Idling runs the row click's posted work, so the reply sheet fragment is added before it
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = a.supportFragmentManager.fragments.filterIsInstance<com.fl.livesports.utils.PostCommentBottomSheetDialog>().single()
        // The sheet loads the comment's replies and, with none, titles itself "暂无回复".
        stub.waitUntil { sheet.view?.findViewById<TextView>(R.id.comment_title)?.text == "暂无回复" }
        sheet.requireView().findViewById<View>(R.id.btn_add_comment).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.comment_edit).setText("谢谢指点")
        dialog.findViewById<View>(R.id.comment_dialog_submit).performClick()
        stub.waitUntil { rows(sheet.requireView().findViewById(R.id.recyclerView)).contains("谢谢指点") }
        // The reply is stored with prentId pc1, the tapped comment, and that comment's row then
        // shows "1回复".
        assertEquals("pc1", stub.server.db.findBy("postComments", "content", "谢谢指点").get("prentId").asString)
        stub.waitUntil { rows(comments).contains("1回复") }
    }

    @Test
    fun followingTabListsFollowedAuthorsPostsAndIsEmptyForAGuest() {
        // the 关注 page as the community tab's pager builds it
        fun following(): View {
            // Each call builds a fresh community tab and returns the ArenaFragment's view once the
            // pager has created it among the child fragments.
            val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val community = CommunityFragment()
            a.supportFragmentManager.beginTransaction().add(android.R.id.content, community).commitNow()
            stub.waitUntil { community.childFragmentManager.fragments.any { it is ArenaFragment } }
            return community.childFragmentManager.fragments.filterIsInstance<ArenaFragment>().single().requireView()
        }
        val guest = following()
        // A guest's following page shows the empty view.
        stub.waitUntil { guest.findViewById<View>(R.id.show_empty).visibility == View.VISIBLE }

        // user 1 follows user 2: only user 2's post, none of user 1's own
        stub.login("1")
        val page = following()
        // User 1 follows user 2, so user 2's post appears, user 1's own post does not, and the
        // request carries userId "1".
        stub.waitUntil { rows(page.findViewById(R.id.recyclerView)).contains("侧旋发球慢动作分解") }
        assertFalse(rows(page.findViewById(R.id.recyclerView)).contains("高抛发球怎么练才稳定"))
        assertEquals("1", stub.server.last("co/post/attention/page")!!.str("userId"))
    }

    /** Opens the post's menu sheet until it shows what [ready] wants (the caller's circle identity arrives after the detail). */
    private fun menuWhen(a: Activity, ready: (android.app.Dialog) -> Boolean): android.app.Dialog {
        // Each poll dismisses the previous sheet and opens a new one, because a sheet shows the
        // state from when it opened; polling stops once ready accepts the latest sheet.
        var sheet: android.app.Dialog? = null
        stub.waitUntil {
            sheet?.dismiss()
            a.findViewById<View>(R.id.postVideoMores).performClick()
            sheet = ShadowDialog.getLatestDialog()
            ready(sheet!!)
        }
        return sheet!!
    }

    @Test
    fun theModeratorPinsAPostAndUnpinsItWhileOthersSeeNoPinEntry() {
        stub.login("2") // 版主 of c1
        val a = start(PostDetailActivity::class.java, "postId" to "p1", "postBy" to "1")
        stub.waitUntil { text(a, R.id.postDetailTitle) == "高抛发球" }
        val sheet = menuWhen(a) { it.findViewById<View>(R.id.share_top).visibility == View.VISIBLE }
        val title = sheet.findViewById<TextView>(R.id.share_top_title)
        assertEquals("置顶", title.text.toString())
        // Pinning sends a POST with postId p1, flips the title to "取消置顶", shows a toast and sets
        // the post's top flag.
        sheet.findViewById<View>(R.id.share_top).performClick()
        stub.waitUntil { title.text.toString() == "取消置顶" }
        assertEquals("帖子已置顶", toast())
        val pin = stub.server.last("co/post/change/top")!!
        assertEquals("POST", pin.method)
        assertEquals("p1", pin.str("postId"))
        assertTrue(stub.server.db.find("posts", "p1").get("top").asBoolean)

        // opened again the post is pinned; unpinning sends PUT
        val b = start(PostDetailActivity::class.java, "postId" to "p1", "postBy" to "1")
        // A new detail screen reads the pinned state; unpinning then sends a PUT and clears top.
        val again = menuWhen(b) { it.findViewById<TextView>(R.id.share_top_title).text.toString() == "取消置顶" }
        again.findViewById<View>(R.id.share_top).performClick()
        stub.waitUntil { again.findViewById<TextView>(R.id.share_top_title).text.toString() == "置顶" }
        assertEquals("PUT", stub.server.last("co/post/change/top")!!.method)
        assertFalse(stub.server.db.find("posts", "p1").get("top").asBoolean)

        // the author, no moderator of c1, has delete but no pin
        stub.login("1")
        val c = start(PostDetailActivity::class.java, "postId" to "p1", "postBy" to "1")
        // Waits until the identity request for user "1" has been sent, so the sheet reflects that
        // user: delete shown, pin hidden.
        val own = menuWhen(c) { stub.server.last("co/circle/identity")!!.str("userId") == "1" }
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.share_delete).visibility)
        assertEquals(View.GONE, own.findViewById<View>(R.id.share_top).visibility)
    }

    @Test
    fun aPostsPictureOpensFullScreenAndATapClosesIt() {
        // the post's two pictures as local files: 20x10 and 10x20
        val pics = stub.server.db.find("posts", "p1").getAsJsonArray("postPicImg")
        // For i = 0 the bitmap is 20 by 10 pixels; for i = 1 the width is 10 + 10·0 = 10 and the
        // height is 10 + 10·1 = 20.
        val files = (0..1).map { i ->
            val f = java.io.File(stub.context.cacheDir, "p1-$i.png")
            f.outputStream().use { android.graphics.Bitmap.createBitmap(10 + 10 * (1 - i), 10 + 10 * i, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
            // Points the post's picture url at the local file, so the screens load that file.
            pics[i].asJsonObject.getAsJsonObject("diagramImg").getAsJsonArray("content")[0].asJsonObject.addProperty("url", f.path)
            f.path
        }
        val a = start(PostDetailActivity::class.java, "postId" to "p1", "postBy" to "1")
        val grid = a.findViewById<RecyclerView>(R.id.postUserRecycle)
        stub.waitUntil { grid.adapter?.itemCount == 2 }
        rows(grid)
        // Tapping the second picture starts LookImageActivity with its path as headImage and
        // noticeP 1.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.postImage).performClick()
        val open = nextStarted(a)!!
        assertEquals(LookImageActivity::class.java.name, open.component!!.className)
        assertEquals(files[1], open.getStringExtra("headImage"))
        assertEquals(1, open.getIntExtra("noticeP", -1))

        // the viewer holds that one picture (paging is for a notice's pictures); a tap closes it
        val viewer = Robolectric.buildActivity(LookImageActivity::class.java, open).setup().get()
        // The viewer holds just that one picture, so its index reads "1/1".
        assertEquals("1/1", text(viewer, R.id.lookImageIndex))
        val pager = viewer.findViewById<androidx.viewpager.widget.ViewPager>(R.id.lookImagePager)
        // The picture loads asynchronously, so the test waits for the page's ImageView to get a
        // drawable.
        stub.waitUntil { ((pager.getChildAt(0) as? android.widget.ImageView)?.drawable) != null }
        val image = pager.getChildAt(0) as android.widget.ImageView
        // The shown picture is the 10 by 20 one, so it is taller than it is wide.
        assertTrue(image.drawable.intrinsicHeight > image.drawable.intrinsicWidth)
        image.performClick()
        assertTrue(viewer.isFinishing)
    }
}

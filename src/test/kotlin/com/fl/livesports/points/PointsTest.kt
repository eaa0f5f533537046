/*
 * Drives the points screens against the stub server with user 1 logged in and a starting balance
 * of 100. The numbers bear this out: 100 - 10 = 90 after a paid draw and 100 + 5 = 105 after a
 * task. The tests cover the home sign-in entry, the lucky draw, task awards, draw-record prizes,
 * the ledger, the address book, invitation codes, and the empty and error views. Each test starts
 * a screen, taps through it and waits for the server's answer. It then asserts both the screen and
 * the server's db rows, so a change on either side fails here.
 */
package com.fl.livesports.points

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.BindingPhoneActivity
import com.fl.livesports.activity.EditAddressActivity
import com.fl.livesports.activity.InputShareCodeActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.IntegralControlActivity
import com.fl.livesports.activity.IntegralDetailActivity
import com.fl.livesports.activity.IntegralRecordActivity
import com.fl.livesports.activity.IntegralRuleActivity
import com.fl.livesports.activity.IntergalExchangeActivity
import com.fl.livesports.activity.UserAddressesActivity
import com.fl.livesports.activity.integralTaskActivity
import com.fl.livesports.fragment.HomeSecondVersionFragment
import com.fl.livesports.fragment.IntegralRecordFragment
import com.fl.livesports.net.HttpClient
import com.fl.livesports.view.NineLuckPan
import com.fl.livesports.tap
import com.fl.livesports.toast
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Call
import stub.server.PointsRoutes
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PointsTest : PointsTestBase() {

    /**
     * Lays the pan out at 600 by 600 and sends a single ACTION_UP at its centre, (300, 300), with
     * no ACTION_DOWN before it.
     */
    private fun drawOn(pan: NineLuckPan) {
        pan.layout(0, 0, 600, 600)
        pan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pan.width / 2f, pan.height / 2f, 0))
    }

    @Test
    fun homeSignInIconOpensThePointsCentreOnlyForABoundPhone() {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeSecondVersionFragment()).commitNow()
        // opened taps the sign-in icon, waits until an activity start is queued and pops it, so
        // each call sees only the intent its own tap produced.
        fun opened(): Intent {
            tap(home.findViewById(R.id.icon_integral_sign))
            stub.waitUntil { shadowOf(home).peekNextStartedActivity() != null }
            return shadowOf(home).nextStartedActivity
        }
        val centre = opened()
        assertEquals(IntegralControlActivity::class.java.name, centre.component!!.className)
        assertEquals("true", centre.getStringExtra("user"))

        // Emptying user 1's phone sends the same tap to phone binding instead, with the flag extra
        // set to true.
        db.find("users", "1").addProperty("phone", "")
        val bind = opened()
        assertEquals(BindingPhoneActivity::class.java.name, bind.component!!.className)
        assertTrue(bind.getBooleanExtra("flag", false))

        // Once logged out, the tap goes to LoginActivity.
        SportsApplication.setAppForeground(false)
        assertEquals(LoginActivity::class.java.name, opened().component!!.className)
    }

    @Test
    fun luckyDrawTakesPointsShowsThePrizeAndRefusesTooFewPoints() {
        // Only place p3 is left on the wheel, so the prize shown is p3's.
        db.table("luckPlaces").removeIf { it.get("id").asString != "p3" }
        // A draws row for today uses up the free daily draw, so the next draw costs 10 points and
        // 100 becomes 90.
        db.insert("draws", JsonObject().apply { addProperty("userId", "1"); addProperty("day", LocalDate.now().toString()) })
        val centre = start(IntegralControlActivity::class.java)
        val pan = centre.findViewById<NineLuckPan>(R.id.integralNineLuck)
        // Waiting for the first draw-user-num request makes sure the screen has loaded before the
        // pan is touched.
        stub.waitUntil { stub.server.last("luck/draw-user-num") != null }
        drawOn(pan)
        // the answer handled: the wheel spins and the free-draw label is asked again
        stub.waitUntil { stub.server.received.count { it.path.endsWith("luck/draw-user-num") } == 2 }
        assertEquals(90, points())
        // Four seconds of main-looper time let the spin finish and the prize dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("恭喜您获得运动毛巾"), texts(ShadowDialog.getLatestDialog().window!!.decorView))
        // Status 0 is the unclaimed state that drawRecordPrizeIsClaimedWithAnAddress later turns
        // into 1.
        assertEquals(0, db.where("luckOrders", "userId", "1")[0].get("status").asInt)
        stub.waitUntil { centre.findViewById<TextView>(R.id.integralNum).text == "90>" }
        assertEquals(3, centre.findViewById<RecyclerView>(R.id.integralConRecommend).adapter!!.itemCount) // shop preview

        // A balance of 5 is below the 10 a draw costs, so the draw is refused and neither the
        // balance nor the luckOrders count changes.
        setPoints(5)
        drawOn(pan)
        stub.waitUntil { toast() == "积分不足" }
        assertEquals(5, points())
        assertEquals(1, db.table("luckOrders").size)
    }

    @Test
    fun finishedTaskAwardIsClaimedOnce() {
        // finishTask marks the sign task done for user 1, so its row offers a claim while the
        // share task's button stays disabled.
        PointsRoutes.finishTask(stub.server, "1", "sign")
        val centre = start(IntegralControlActivity::class.java)
        centre.findViewById<View>(R.id.integralConTask).performClick()
        val tasks = startNext<integralTaskActivity>(centre)
        val list = tasks.findViewById<RecyclerView>(R.id.recycleList)
        stub.waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("每日签到  +5积分 领取", "分享文章  +10积分 去完成"), rows(list))
        assertFalse((list.getChildAt(1) as LinearLayout).getChildAt(1).isEnabled)

        // Each row is a LinearLayout whose child 1 is the action button.
        val claim = (list.getChildAt(0) as LinearLayout).getChildAt(1) as Button
        claim.performClick()
        // Claiming adds 5 points (100 + 5 = 105), and the row switches to claimed with its button
        // disabled, so the award can't be claimed twice.
        stub.waitUntil { points() == 105 && rows(list)[0] == "每日签到  +5积分 已领取" }
        assertFalse((list.getChildAt(0) as LinearLayout).getChildAt(1).isEnabled)
    }

    @Test
    fun drawRecordPrizeIsClaimedWithAnAddress() {
        val home = address()
        // A luckOrders row with status 0 shows as a claimable prize in the record lists.
        val won = db.insert("luckOrders", JsonParser.parseString(
            """{"userId":"1","status":0,"createTime":"2026-01-01","apDrawShopDTO":{"shopName":"运动毛巾","coverImg":{"content":[{"url":""}]}}}""").asJsonObject)
        val centre = start(IntegralControlActivity::class.java)
        centre.findViewById<View>(R.id.integralConRecord).performClick()
        val records = startNext<IntegralRecordActivity>(centre)
        // Pages are sorted by their listType argument so that the indexes don't depend on fragment
        // order; the prize appears on pages 0 and 2 but not on page 1.
        val lists = records.supportFragmentManager.fragments.filterIsInstance<IntegralRecordFragment>().sortedBy { it.requireArguments().getString("listType") }.map { it.requireView().findViewById<RecyclerView>(R.id.recycleList) }
        stub.waitUntil { lists[0].adapter!!.itemCount == 1 && lists[2].adapter!!.itemCount == 1 }
        assertEquals(0, lists[1].adapter!!.itemCount)
        assertEquals("运动毛巾  2026-01-01 领取", rows(lists[0])[0])

        ((lists[0].getChildAt(0) as LinearLayout).getChildAt(1)).performClick()
        val claim = startNext<IntergalExchangeActivity>(records)
        // Opening the claim screen for a draw prize shows this toast at once, before any address
        // is chosen.
        stub.waitUntil { toast() == "领取成功,请联系云帆客服微信sports_kefu" }
        assertEquals(won.get("id").asString, claim.intent.getStringExtra("orderId"))
        assertEquals("运动毛巾", claim.findViewById<TextView>(R.id.exComName).text.toString())
        tap(claim.findViewById(R.id.commodityLuckBuy))
        assertEquals("请选择地址以领取", toast())

        tap(claim.findViewById(R.id.addButton))
        // The static clubNameRefresh callback of the address picker is called directly with the
        // address id, in place of a pick on that screen; the claim screen then shows area and
        // street together.
        UserAddressesActivity.clubNameRefresh!!.onPrimary(home.get("id").asString)
        stub.waitUntil { claim.findViewById<TextView>(R.id.userAddress).text == "上海市体育路1号" }
        tap(claim.findViewById(R.id.commodityLuckBuy))
        // With an address set, the claim closes the screen, and the row gets status 1 and the
        // chosen addressId.
        stub.waitUntil { claim.isFinishing }
        assertEquals(1, won.get("status").asInt)
        assertEquals(home.get("id").asString, won.get("addressId").asString)
    }

    @Test
    fun ledgerListsAllIncomeAndExpenseAndOpensTheRules() {
        // One +5 income and one -10 expense leave the ledger pages with 2, 1 and 1 rows and the
        // balance at 100 + 5 - 10 = 95.
        PointsRoutes.addPoints(stub.server, "1", 5, "签到")
        PointsRoutes.addPoints(stub.server, "1", -10, "抽奖")
        val centre = start(IntegralControlActivity::class.java)
        centre.findViewById<View>(R.id.integralDetail).performClick()
        val ledger = startNext<IntegralDetailActivity>(centre)
        // In listType order the pages hold all entries first, then income, then expense.
        val lists = ledger.supportFragmentManager.fragments.sortedBy { it.requireArguments().getString("listType") }.map { it.requireView().findViewById<RecyclerView>(R.id.recycleList) }
        stub.waitUntil { lists.size == 3 && lists.all { it.adapter!!.itemCount > 0 } }
        assertEquals(listOf(2, 1, 1), lists.map { it.adapter!!.itemCount })
        assertTrue(rows(lists[1])[0].startsWith("签到  5"))
        assertTrue(rows(lists[2])[0].startsWith("抽奖  -10"))
        stub.waitUntil { ledger.findViewById<TextView>(R.id.integralNum).text == "95" }

        ledger.findViewById<View>(R.id.integralRule).performClick()
        val rules: IntegralRuleActivity = startNext(ledger)
        assertTrue(texts(rules.window.decorView).contains("2. 每天可免费抽奖1次，之后每次抽奖消耗10积分，积分不足时不能抽奖。"))
    }

    @Test
    fun addressesAddEditAndDeleteAndAnEmptyFieldIsRefused() {
        address("李四")
        val book = start(UserAddressesActivity::class.java)
        val list = book.findViewById<RecyclerView>(R.id.userAddresses)
        stub.waitUntil { list.adapter!!.itemCount == 1 }

        book.findViewById<View>(R.id.userAddressAdd).performClick()
        val add = startNext<EditAddressActivity>(book)
        // The edit form is the first child of the content view: children 0 to 3 are the consignee,
        // phone, area and street fields, and child 4 saves.
        val fields = (add.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as LinearLayout
        fun fill(vararg v: String) = v.forEachIndexed { i, s -> (fields.getChildAt(i) as EditText).setText(s) }
        fill("王五", "13900000000", "北京市", "")
        fields.getChildAt(4).performClick()
        // An empty street field is refused on the device with a toast, and no request reaches the
        // address route.
        assertEquals("请填写完整的地址信息", toast())
        assertEquals(null, stub.server.last("address"))
        fill("王五", "13900000000", "北京市", "长安街2号")
        fields.getChildAt(4).performClick()
        stub.waitUntil { add.isFinishing }
        assertEquals(2, db.where("addresses", "userId", "1").size)

        // rows lays the list out so its first row view exists before it is tapped.
        rows(list)
        list.getChildAt(0).findViewById<View>(R.id.editAddress).performClick()
        val edit = startNext<EditAddressActivity>(book)
        val editFields = (edit.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as LinearLayout
        // The edit form fills from the existing row only after loading, so the test waits for the
        // old name before changing it.
        stub.waitUntil { (editFields.getChildAt(0) as EditText).text.toString() == "李四" }
        (editFields.getChildAt(0) as EditText).setText("李四四")
        editFields.getChildAt(4).performClick()
        stub.waitUntil { edit.isFinishing }
        assertEquals("李四四", db.where("addresses", "userId", "1")[0].get("consignee").asString)

        list.getChildAt(0).findViewById<View>(R.id.deleteAddress).performClick()
        // Deleting asks for confirmation, and dialog_ok on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok).performClick()
        stub.waitUntil { db.where("addresses", "userId", "1").size == 1 && list.adapter!!.itemCount == 0 }
    }

    @Test
    fun invitationCodeGivesBothPointsOnceAndRefusesOwnCodeAndEmptyField() {
        val input = start(InputShareCodeActivity::class.java, Intent())
        val code = input.findViewById<EditText>(R.id.inputShareCode)
        val send = input.findViewById<TextView>(R.id.inputShareAppButton)
        // Setting and then clearing the text leaves the field empty after a change, and the send
        // that follows makes no partner request.
        code.setText("1")
        code.setText("")
        send.performClick()
        // idle runs the main looper's queued work before the test checks that no partner request
        // was made.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, stub.server.last("ap/integral/partner/rel"))

        // User 1 entering code 1 is refused as their own code, and the screen stays open.
        code.setText("1")
        send.performClick()
        stub.waitUntil { toast() == "不能填写自己的邀请码" }
        assertFalse(input.isFinishing)

        code.setText("2")
        send.performClick()
        stub.waitUntil { input.isFinishing }
        // Code 2 rewards both users: user 1 goes from 100 to 120, and user 2 ends at 20.
        assertEquals(listOf(120, 20), listOf(points("1"), points("2")))

        // A second code from user 1 is refused, and the balance stays at 120.
        val again = start(InputShareCodeActivity::class.java, Intent())
        again.findViewById<EditText>(R.id.inputShareCode).setText("2")
        again.findViewById<View>(R.id.inputShareAppButton).performClick()
        stub.waitUntil { toast() == "已填写过邀请码" }
        assertEquals(120, points("1"))
    }

    @Test
    fun aLedgerAnsweredWithANullListShowsTheEmptyView() {
        // The ledger route answers ok with a JSON null data field instead of a list, and all three
        // pages must still fall back to the empty view.
        stub.server.route("intrgral/log/list") { Call.ok(JsonObject().apply { addProperty("ok", true); add("data", com.google.gson.JsonNull.INSTANCE) }) }
        val ledger = start(IntegralDetailActivity::class.java, Intent().putExtra("user", "true"))
        val pages = ledger.supportFragmentManager.fragments.map { it.requireView() }
        stub.waitUntil { pages.size == 3 && pages.all { it.findViewById<View>(R.id.show_empty).visibility == View.VISIBLE } }
    }

    @Test
    fun emptyLedgerShowsTheEmptyViewAndAFailedTaskRequestTheErrorView() {
        val ledger = start(IntegralDetailActivity::class.java, Intent().putExtra("user", "true"))
        val pages = ledger.supportFragmentManager.fragments.map { it.requireView() }
        stub.waitUntil { pages.size == 3 && pages.all { it.findViewById<View>(R.id.show_empty).visibility == View.VISIBLE } }
        // An empty list shows the empty view while the error view stays gone.
        assertEquals(View.GONE, pages[0].findViewById<View>(R.id.show_errow).visibility)

        // Pointing HttpClient at port 1 on the local host, where nothing listens, makes the task
        // request fail, so the task screen shows its error view and the network toast.
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:1")
        val tasks = start(integralTaskActivity::class.java)
        stub.waitUntil { tasks.findViewById<View>(R.id.show_errow).visibility == View.VISIBLE }
        assertEquals("网络不给力", toast())
    }
}

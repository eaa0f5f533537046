/*
 * Robolectric tests of the points shop against the stub server, built on PointsTestBase's start,
 * startNext, rows, address, setPoints, points and db helpers. One test walks from the points
 * centre to the shop list, sorts it and opens an item. Another buys with and without an address
 * and enough points, then reaches the unpaid payment screen. A third lists orders by status and
 * cancels one to get its points back. The last holds back a contact response until the order list
 * is reordered, and checks that the rows stay consistent.
 */
package com.fl.livesports.points

import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.IntegralControlActivity
import com.fl.livesports.activity.IntegralPayActivity
import com.fl.livesports.activity.IntergalExchangeActivity
import com.fl.livesports.activity.IntergalShopActivity
import com.fl.livesports.activity.IntergalShopDetailActivity
import com.fl.livesports.activity.UserAddressesActivity
import com.fl.livesports.activity.UserOrderActivity
import com.fl.livesports.activity.adapter.ShopOrderAdapter
import com.fl.livesports.model.OrderList
import com.fl.livesports.tap
import com.fl.livesports.net.HttpClient
import com.fl.livesports.toast
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Call
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ShopTest : PointsTestBase() {

    @Test
    fun shopListSortsAndOpensTheItemDetail() {
        val centre = start(IntegralControlActivity::class.java)
        centre.findViewById<android.view.View>(R.id.integralConShop).performClick()
        val shop = startNext<IntergalShopActivity>(centre)
        val list = shop.findViewById<RecyclerView>(R.id.recycleList)
        // The stub shop has three items, and rows() joins each row's texts with newlines.
        stub.waitUntil { list.adapter!!.itemCount == 3 }
        assertEquals("乒乓球拍\n60积分", rows(list)[0])

        shop.findViewById<CheckBox>(R.id.shopTuiJian).isChecked = true
        val sorts = shop.findViewById<RecyclerView>(R.id.sortList)
        stub.waitUntil { sorts.adapter?.itemCount == 3 }
        rows(sorts)
        sorts.getChildAt(2).performClick()
        // The third sort option requests sort "02" and renames the checkbox. Afterwards the
        // 60-point item leads and the 20-point item is last.
        stub.waitUntil { stub.server.last("intrgral/shop/page")?.str("sort") == "02" && rows(list)[0] == "乒乓球拍\n60积分" }
        stub.waitUntil { rows(list)[2] == "运动毛巾\n20积分" }
        assertEquals("积分从高到低", shop.findViewById<CheckBox>(R.id.shopTuiJian).text.toString())

        // The third row is item s2, and the buy button passes that id to the next screen.
        list.getChildAt(2).performClick()
        val detail = startNext<IntergalShopDetailActivity>(shop)
        stub.waitUntil { detail.findViewById<TextView>(R.id.shopDetailTitle).text == "运动毛巾" }
        assertEquals("20积分", detail.findViewById<TextView>(R.id.shopDetailPrice).text.toString())
        stub.waitUntil { detail.findViewById<TextView>(R.id.userIntegral).text == "余额：100积分" }
        detail.findViewById<TextView>(R.id.commodityBuy).performClick()
        assertEquals("s2", shadowOf(detail).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun exchangeNeedsAnAddressAndEnoughPointsThenListsAnUnpaidOrder() {
        val home = address()
        val exchange = start(IntergalExchangeActivity::class.java, Intent().putExtra("id", "s1"))
        val buy = exchange.findViewById<TextView>(R.id.commodityBuy)
        stub.waitUntil { exchange.findViewById<TextView>(R.id.exComName).text == "乒乓球拍" }
        // Without an address, the buy is refused locally with a toast before any order exists.
        tap(buy)
        assertEquals("请选择地址以购买", toast())

        // the address picker hands back the picked row
        tap(exchange.findViewById(R.id.addButton))
        val picker = startNext<UserAddressesActivity>(exchange)
        val rows = picker.findViewById<RecyclerView>(R.id.userAddresses)
        stub.waitUntil { rows.adapter!!.itemCount == 1 }
        rows(rows)
        // Picking a row closes the picker and fills the exchange screen with that address's name
        // and phone.
        rows.getChildAt(0).performClick()
        assertTrue(picker.isFinishing)
        stub.waitUntil { exchange.findViewById<TextView>(R.id.userName).text == "张三 / 13800000001" }

        // 50 points are below the 60-point price, so the buy is refused and no order is stored.
        setPoints(50)
        tap(buy)
        stub.waitUntil { toast() == "积分不足" }
        assertEquals(0, db.table("shopOrders").size)

        setPoints(100)
        tap(buy)
        stub.waitUntil { db.table("shopOrders").size == 1 }
        // A balance of 100 minus the 60-point price leaves 40.
        assertEquals(40, points())
        val order = db.table("shopOrders")[0]
        assertEquals(home.get("id").asString, order.get("addressId").asString)

        // pay: the cash payment stands in unpaid, the order stays 待付款 and the screen open
        val pay = startNext<IntegralPayActivity>(exchange)
        stub.waitUntil { pay.findViewById<TextView>(R.id.integralPayName).text == "商品名称:乒乓球拍" }
        tap(pay.findViewById(R.id.integralAdd))
        // The payment stays unfinished: the order keeps status value 0 and the pay screen stays
        // open.
        stub.waitUntil { toast() == "支付未完成" }
        assertEquals(0, order.getAsJsonObject("status").get("value").asInt)
        assertTrue(!pay.isFinishing)

        // an item page whose request fails says so
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:1")
        start(IntergalExchangeActivity::class.java, Intent().putExtra("id", "s1"))
        stub.waitUntil { toast() == "网络不给力" }
    }

    @Test
    fun myOrdersListByStatusAndCancelGivesThePointsBack() {
        // Emptying s3's cover image content checks that an item without images still loads and can
        // be bought.
        db.find("integralShop", "s3").getAsJsonObject("coverImg").add("content", JsonArray())
        val exchange = start(IntergalExchangeActivity::class.java, Intent().putExtra("id", "s3"))
        stub.waitUntil { exchange.findViewById<TextView>(R.id.exComName).text == "会员体验卡" }
        tap(exchange.findViewById(R.id.commodityBuy))
        // 100 minus s3's 30 points leaves 70.
        stub.waitUntil { points() == 70 }

        val orders = start(UserOrderActivity::class.java)
        // Sorting by the listType string fixes the order: lists[1] holds the unpaid order and
        // lists[2] stays empty.
        val lists = orders.supportFragmentManager.fragments.sortedBy { it.requireArguments().getString("listType") }.map { it.requireView().findViewById<RecyclerView>(R.id.recycleList) }
        stub.waitUntil { lists[0].adapter!!.itemCount == 1 && lists[1].adapter!!.itemCount == 1 }
        assertEquals(0, lists[2].adapter!!.itemCount)
        assertTrue(rows(lists[1])[0].startsWith("待付款 会员体验卡 30积分"))

        lists[1].getChildAt(0).findViewById<TextView>(R.id.itemOrderNoPay).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_ok).performClick()
        // Cancelling after the confirm dialog restores the 30 points to 100, empties the unpaid
        // list and stores the order as 已取消.
        stub.waitUntil { points() == 100 && lists[1].adapter!!.itemCount == 0 }
        assertEquals("已取消", db.table("shopOrders")[0].getAsJsonObject("status").get("name").asString)
    }

    @Test
    fun aDoneOrderRowKeepsItsTrackingNumberWhenTheListChangesUnderALateContactAnswer() {
        // Two finished orders (status 4) are inserted: s3 without a tracking number and s1 with
        // SF1001. Each embeds a deep copy of its shop row.
        for ((item, logistics) in listOf("s3" to null, "s1" to "SF1001")) db.insert("shopOrders", JsonObject().apply {
            addProperty("userId", "1"); addProperty("logisticsNo", logistics)
            add("status", JsonObject().apply { addProperty("value", 4); addProperty("name", "已完成") })
            add("apIntegralShopDTO", db.find("integralShop", item).deepCopy())
        })
        // the contact is answered only once the list has changed
        val answer = CountDownLatch(1)
        // The config route blocks on the latch, so the contact answer can only arrive after the
        // test has reordered the list.
        stub.server.route("/config/app_config_android_2.3.0.json") { answer.await(); Call.ok(db.find("appConfig", "2.3.0")) }
        val orders = start(UserOrderActivity::class.java)
        val list = orders.supportFragmentManager.fragments.first { it.requireArguments().getString("listType") == "0" }
            .requireView().findViewById<RecyclerView>(R.id.recycleList)
        stub.waitUntil { list.adapter!!.itemCount == 2 }
        rows(list)
        // the card's contact is asked for; before it answers the list comes back in another order
        val adapter = list.adapter as ShopOrderAdapter
        // The adapter gets the same orders reversed while the contact request is still pending, so
        // the row that asked now sits at another position.
        adapter.setAdapterData(OrderList().apply { data = adapter.list.data!!.reversed().toMutableList() })
        rows(list)
        answer.countDown()
        // The wait ends once OkHttp has no running calls and row 1 shows the contact.
        stub.waitUntil { HttpClient.okHttpClient.dispatcher().runningCallsCount() == 0 && rows(list)[1].contains("sports_kefu") }
        // Idling the main looper runs any posted row updates before the final check.
        shadowOf(Looper.getMainLooper()).idle()
        // The late answer must not overwrite the tracking number now shown in row 0.
        assertTrue(rows(list)[0].contains("物流单号：SF1001"))
    }
}

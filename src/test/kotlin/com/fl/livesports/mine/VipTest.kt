/*
 * Walks the VIP purchase from the Mine tab through VIPListActivity to the rows of the server's
 * vipOrders table. A chosen plan and pay type lead to one unpaid order. Only a PayResp handed to
 * WXPayEntryActivity finishes the screens, and the Mine tab shows the VIP label once the order has
 * been marked paid on the server.
 */
package com.fl.livesports.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.VIPListActivity
import com.fl.livesports.fragment.MineFragment
import com.fl.livesports.wxapi.WXPayEntryActivity
import com.fl.livesports.tap
import com.fl.livesports.texts
import com.fl.livesports.toast
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.server.Db
import stub.server.MineRoutes

@RunWith(RobolectricTestRunner::class)
class VipTest : MineTestBase() {

    private fun plans(vip: VIPListActivity) = vip.findViewById<RecyclerView>(R.id.recyclerView)

    // the plan list loaded, the n-th plan tapped
    private fun choose(vip: VIPListActivity, n: Int) {
        // The list holds three plans, and positions 0, 1 and 2 become vipId vip1, vip2 and vip3 in
        // the orders the tests read back.
        stub.waitUntil { plans(vip).adapter!!.itemCount == 3 }
        texts(vip.window.decorView)
        plans(vip).findViewHolderForAdapterPosition(n)!!.itemView.performClick()
    }

    private fun orders() = stub.server.db.table("vipOrders")

    @Test
    fun weChatOrderStaysUnpaidUntilPaidThenTheMineTabShowsVip() {
        stub.login("1")
        val mine = host(MineFragment())
        stub.waitUntil { texts(mine.requireView()).contains("普通用户") }
        mine.requireView().findViewById<View>(R.id.mine_vip).performClick()
        val vip = startNext<VIPListActivity>(mine.requireActivity())
        choose(vip, 0)
        assertTrue(texts(plans(vip)).containsAll(listOf("月度会员", "季度会员", "年度会员", "30.0", "45.0")))
        assertEquals("确认支付 ¥30.0", vip.findViewById<TextView>(R.id.pay_money).text.toString())
        tap(vip.findViewById(R.id.wechat_pay_layout))
        tap(vip.findViewById(R.id.pay_money))
        stub.waitUntil { orders().size == 1 }
        val order = orders()[0]
        // Plan 0 bought by user 1 through wechat_pay_layout is stored as payType 2, while the
        // alipay_layout choice in alipayOrderStaysUnpaid is stored as 1.
        assertEquals(listOf("1", "vip1", "2", "unpaid"), listOf("userId", "vipId", "payType", "status").map { Db.str(order, it) })
        assertFalse(vip.isFinishing) // no WeChat here: nothing is paid, the screen stays
        assertTrue(texts(mine.requireView()).contains("普通用户"))

        // the test pays the order; WeChat then hands its result to WXPayEntryActivity
        MineRoutes.markPaid(stub.server, Db.str(order, "id"))
        val result = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        result.onResp(PayResp().apply { errCode = 0 })
        assertTrue(vip.isFinishing)
        assertTrue(result.isFinishing)
        stub.waitUntil { texts(mine.requireView()).contains("VIP会员") }
    }

    @Test
    fun orderingNeedsAPlanAPayTypeAndALogin() {
        val vip = Robolectric.buildActivity(VIPListActivity::class.java).setup().get()
        stub.waitUntil { plans(vip).adapter!!.itemCount == 3 }
        // The checks come in a fixed order: first a missing plan, then a missing pay type, each
        // refused with a toast on the device, and only the login check is left to the server.
        tap(vip.findViewById(R.id.pay_money))
        assertEquals("请选择时长", toast())
        choose(vip, 2)
        tap(vip.findViewById(R.id.pay_money))
        assertEquals("请选择支付方式", toast())
        tap(vip.findViewById(R.id.wechat_pay_layout))
        tap(vip.findViewById(R.id.pay_money))
        stub.waitUntil { toast() == "请先登录" }
        // The order request is still sent without a login, but the server answers with the login
        // toast and stores no row.
        assertEquals("vip3", stub.server.last("user/orderVip").str("vipId"))
        assertTrue(orders().isEmpty())
    }

    @Test
    fun alipayOrderStaysUnpaid() {
        stub.login("2")
        val vip = Robolectric.buildActivity(VIPListActivity::class.java).setup().get()
        choose(vip, 1)
        tap(vip.findViewById(R.id.alipay_layout))
        tap(vip.findViewById(R.id.pay_money))
        // The alipay_layout route ends in the cancel toast, although the unpaid order row has
        // already been written.
        stub.waitUntil { toast() == "取消支付" }
        assertEquals(listOf("2", "vip2", "1", "unpaid"), listOf("userId", "vipId", "payType", "status").map { Db.str(orders()[0], it) })
        assertFalse(vip.isFinishing)
        assertEquals(0, stub.server.db.find("users", "2").get("isVip").asInt)
    }

    @Test
    fun aCancelledWeChatPaymentKeepsTheScreen() {
        stub.login("1")
        val vip = Robolectric.buildActivity(VIPListActivity::class.java).setup().get()
        choose(vip, 1)
        tap(vip.findViewById(R.id.wechat_pay_layout))
        tap(vip.findViewById(R.id.pay_money))
        stub.waitUntil { orders().size == 1 }
        // errCode -2, a cancelled payment, produces a toast and leaves the plan screen open and
        // the order unpaid.
        Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get().onResp(PayResp().apply { errCode = -2 })
        assertEquals("取消支付", toast())
        assertFalse(vip.isFinishing)
        assertEquals("unpaid", Db.str(orders()[0], "status"))
    }
}

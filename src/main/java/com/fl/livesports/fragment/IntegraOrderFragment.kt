/*
 * Shows one user's integral-shop orders in a list and lets them pay for or cancel each order. The
 * listType argument chooses the JSON request body that onActivityCreated builds into toJosn, and
 * prepareDate posts that body to fetch the orders, so the body must be built before the first
 * fetch. ShopOrderAdapter reports pay and cancel taps back to this fragment. Pay opens
 * IntegralPayActivity and registers a callback that reloads page 1. Cancel stores the order id in
 * shopId and shows a shared confirmation dialog whose OK button calls deleteOrder; a successful
 * cancel also reloads page 1.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.IntegralPayActivity
import com.fl.livesports.activity.adapter.ShopOrderAdapter
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.model.AddressListInfo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubVideoDetailAo
import com.fl.livesports.model.LuckOrderAo
import com.fl.livesports.model.OrderList
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.integralShopDetail
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_integral_record.*
import okhttp3.Request

class IntegraOrderFragment : Fragment() {

    /**
     * The dialog content view is inflated once, when onActivityCreated first reads it to wire the
     * buttons, and is reused for every cancel; an activity must be attached at that point.
     */
    private val Bdialog by lazy {
        LayoutInflater.from(activity!!).inflate(
            R.layout.layout_course_dialog,
            null,
            false
        )
    }

    /**
     * The dialog is only built on the first cancel tap, and then the same instance is shown again
     * for later cancels.
     */
    private val dialogb by lazy {
        AlertDialog.Builder(activity!!).setView(Bdialog).create()
    }

    private var integralRecordAdapter: ShopOrderAdapter? = null
    /**
     * Only read in the shown code, so both the initial fetch and every resume request page 1.
     */
    private var currentPage = 1
    /**
     * Holds the rows collected across pages; a page-1 success clears it before refilling it.
     */
    private var actionList = ArrayList<OrderList.DataBean>()
    /**
     * The adapter starts with this empty OrderList until the first successful fetch replaces its
     * data.
     */
    private var actionLists = OrderList()
    /**
     * Read once from the fragment arguments; a missing argument or missing bundle gives "", which
     * matches no branch of the when in onActivityCreated.
     */
    private val listType: String by lazy {
        arguments?.getString("listType", "") ?: ""
    }

    /**
     * Remembers which order the open dialog refers to, so the OK handler can cancel that order
     * later.
     */
    private var shopId: String = ""
    private var toJosn: String = ""

    private fun prepareSmartFresh() {
        integralRecordAdapter = ShopOrderAdapter(activity!!, actionLists)
        integralRecordAdapter!!.setNesDetailInterface(object :
            ShopOrderAdapter.NesDetailInterface {
            override fun payOrder(id: String) {
                val intent = Intent(context, IntegralPayActivity::class.java)
                intent.putExtra("id", id)
                startActivity(intent)
                // Registered on the class itself rather than on an instance, after the activity is
                // started; when it fires, this fragment reloads page 1.
                IntegralPayActivity.setMeetBallRefresh(object : ActionCallback {
                    override fun onAction() {
                        prepareDate(1)
                    }
                })

            }

            override fun cancelOrder(id: String) {
                shopId = id
                dialogb.show()
                val window = dialogb.window
                if (window != null) {
                    // Confirmation dialog takes three quarters of the screen width
                    activity!!.let {
                        ScreenUtils().getScreenWidth(it).let {
                            // The width is divided before it is multiplied: a 1080 px screen gives
                            // 1080 / 4 = 270, times 3 = 810 px.
                            window.setLayout(
                                it / 4 * 3,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        }
                    }
                }
                // A ColorDrawable of color 0 is fully transparent, so the window adds no
                // background of its own around the layout.
                dialogb.window?.setBackgroundDrawable(ColorDrawable(0))

            }

        })
        recycleList.adapter = integralRecordAdapter
        recycleList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // With pull-to-refresh and load-more both off, the list changes only through calls to
        // prepareDate from this fragment.
        show_smart_refresh_layout.setEnableRefresh(false)
        show_smart_refresh_layout.setEnableLoadMore(false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val stringUser = activity!!.let {
            SPUtils.get(
                it,
                "user",
                ""
            )
        }.toString()
        // Reads the stored user as JSON. The id from it is put in every request body built below.
        val myuser = Gson().fromJson(stringUser, UserBean::class.java)
        var myId = myuser.id
        // "1", "2" and "3" build the same LuckOrderAo and differ only in the second value; any
        // other listType leaves toJosn at its initial value.
        when (listType) {
            "0" -> {
                val addressInfo = AddressListInfo(myId)
                toJosn = Gson().toJson(addressInfo).toString()
            }
            "1" -> {
                val addressInfo = LuckOrderAo(myId, "0")
                toJosn = Gson().toJson(addressInfo).toString()
            }
            "2" -> {
                val addressInfo = LuckOrderAo(myId, "1")
                toJosn = Gson().toJson(addressInfo).toString()
            }
            "3" -> {
                val addressInfo = LuckOrderAo(myId, "4")
                toJosn = Gson().toJson(addressInfo).toString()
            }
        }
        // Runs after toJosn is set, because prepareDate sends toJosn as its request body.
        prepareSmartFresh()
        prepareDate(currentPage)


        val tv = Bdialog.findViewById<TextView>(R.id.custom_dialog_insert)
        tv.gravity = Gravity.CENTER_HORIZONTAL
        Bdialog.findViewById<TextView>(R.id.custom_dialog_insert).text = "是否取消订单"
        // OK uses the shopId saved by the most recent cancel tap, then closes the dialog.
        Bdialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            deleteOrder(shopId)
            dialogb.dismiss()
        }
        Bdialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogb.dismiss()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_integral_record, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first display right after onActivityCreated, so the list is fetched
        // twice at start. It refreshes order states when the user returns from
        // IntegralPayActivity.
        prepareDate(currentPage)
    }

    private fun deleteOrder(id: String) {

        val stringUser = activity!!.let {
            SPUtils.get(
                it,
                "user",
                ""
            )
        }.toString()
        val myuser = Gson().fromJson(stringUser, UserBean::class.java)
        var myId = myuser.id
        // The body pairs the order id with the current user id.
        val addressInfo = ClubVideoDetailAo(id, myId)
        val toJosn = Gson().toJson(addressInfo).toString()
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/order/status/update", toJosn,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val orderDetail =
                            Gson().fromJson(response.data.toString(), integralShopDetail::class.java)
                        // The list is reloaded only when the response code is 200 and the parsed
                        // detail reports ok; every other outcome leaves the list as it is.
                        if (orderDetail.ok) {
                            ToastUtils.showShort("已取消订单")
                            prepareDate(1)
                        }
                    }

                }

                override fun onError(request: Request, e: Exception) {
                }
            })

    }

    fun prepareDate(requestPage: Int) {
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/intrgral/shop/order/list", toJosn,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showShort("网络不给力")
                    // If rows are already shown, only the refresh or load state ends as failed,
                    // after 2000 ms on the page-1 path. With nothing loaded yet, the error view
                    // replaces the list.
                    if (actionList.size > 0) {
                        if (requestPage > 1) {
                            show_smart_refresh_layout.finishLoadMore(false)
                        } else {
                            show_smart_refresh_layout.finishRefresh(false)
                            show_smart_refresh_layout
                                .finishLoadMore(2000, false, false)
                        }
                    } else {
                        show_errow.visibility = View.VISIBLE
                        recycleList.visibility = View.GONE
                        show_smart_refresh_layout.finishRefresh(false)
                    }
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        show_errow.visibility = View.GONE
                        val actionsList =
                            Gson().fromJson(response.data as String, OrderList::class.java)
                        if (requestPage == 1) {
                            actionList.clear()
                            actionsList.data?.let { actionList.addAll(it) }
                            integralRecordAdapter?.setAdapterData(actionsList)
                            // Null data is not treated as empty: null == true is false, so the
                            // list stays visible with no rows.
                            if (actionsList.data?.isEmpty() == true) {
                                show_empty.visibility = View.VISIBLE
                                recycleList.visibility = View.GONE
                                show_smart_refresh_layout.finishRefresh()
                                show_smart_refresh_layout.finishLoadMore()
                                // The early return skips the shared finish calls below, so both
                                // are also made here.
                                return
                            } else {
                                show_empty.visibility = View.GONE
                                recycleList.visibility = View.VISIBLE
                            }
                        } else {
                            // Later pages are appended to the rows already loaded
                            actionsList.data?.let { actionList.addAll(it) }
                            // Example: 10 rows from page 1 plus 5 from page 2 leave actionList
                            // with 15 rows, and those 15 are what the adapter receives.
                            actionsList.data = actionList
                            integralRecordAdapter?.setAdapterData(actionsList)
                        }
                    } else {
                        show_errow.visibility = View.VISIBLE
                        recycleList.visibility = View.GONE
                        // A non-200 code is shown to the user as a raw number in the toast.
                        ToastUtils.showShort(response.code.toString())
                    }
                    show_smart_refresh_layout.finishRefresh()
                    show_smart_refresh_layout.finishLoadMore()
                }

            })
    }


}

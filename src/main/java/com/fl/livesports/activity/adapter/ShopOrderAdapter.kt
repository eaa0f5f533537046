/*
 * Shows a list of point-shop orders in a RecyclerView, choosing one of three row layouts from each
 * order's status value. setAdapterData swaps in a new OrderList and redraws. Each bind reads the
 * order at that position to fill the cover image, name, price and status. Unpaid rows pass cancel
 * and pay taps to the host through NesDetailInterface, which setNesDetailInterface must register
 * first. Status 4 rows show either a logistics number or a contact line fetched asynchronously,
 * and the row view's tag lets late responses for a reused holder be dropped.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.model.AppConfigSetting
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.OrderList
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * list is replaced as a whole by setAdapterData; context supplies the inflater, Glide and the
 * package info used to build the config request.
 */
class ShopOrderAdapter(var context: Context, var list: OrderList) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callBack: NesDetailInterface? = null

    /**
     * Implemented by the host screen; both methods receive the order id converted to a string.
     */
    interface NesDetailInterface {
        fun payOrder(id: String)
        fun cancelOrder(id: String)
    }

    class OrderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    class OrderNoPayViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    class OrderGetViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    fun setNesDetailInterface(call: NesDetailInterface) {
        callBack = call
    }

    /**
     * Replaces the whole OrderList and asks RecyclerView to rebind every visible row.
     */
    fun setAdapterData(res: OrderList) {
        list = res
        notifyDataSetChanged()
    }

    /**
     * A null data list yields zero rows, so the adapter can be created before any order has
     * loaded.
     */
    override fun getItemCount(): Int {
        if (list.data != null) {
            return list.data!!.size
        }
        return 0
    }

    /**
     * The order's status value doubles as the view type, which onCreateViewHolder maps to a
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return list.data?.get(position)?.status?.value!!
    }

    /**
     * Status 0 gets the unpaid layout with pay and cancel buttons, status 4 gets the layout with a
     * shipping or contact line, and every other status gets the plain layout; for example, status
     * 2 inflates item_shop_order2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> OrderNoPayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_order, parent, false))
            4 -> OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_order4, parent, false))
            else -> OrderGetViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_order2, parent, false))
        }
    }

    /**
     * Branches on the holder class rather than the view type; OrderViewHolder is handled by the
     * final else branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderNoPayViewHolder) {
            val itemOrderStatus = holder.itemView.findViewById<TextView>(R.id.itemOrderStatus)
            itemOrderStatus.text = list.data?.get(position)?.status?.name

            // Only the first cover image is loaded; getOrNull turns an empty content list into a
            // null URL for Glide instead of an index error.
            Glide.with(context)
                .load(list.data?.get(position)?.apIntegralShopDTO?.coverImg?.content?.getOrNull(0)?.url)
                .into(holder.itemView.findViewById<ImageView>(R.id.itemOrderImg))
            val shopName = holder.itemView.findViewById<TextView>(R.id.itemOrderName)
            shopName.text = list.data?.get(position)?.apIntegralShopDTO?.shopName
            val priceView = holder.itemView.findViewById<TextView>(R.id.itemOrderPrice)
            val price = list.data?.get(position)?.apIntegralShopDTO?.price?.toInt()
            priceView.text = "${price}积分"
            // Listeners are set again on every bind, replacing those left from the holder's
            // previous row.
            holder.itemView.findViewById<TextView>(R.id.itemOrderNoPay).setOnClickListener {
                callBack?.cancelOrder(list.data?.get(position)?.id.toString())
            }
            holder.itemView.findViewById<TextView>(R.id.itemOrderPay).setOnClickListener {
                callBack?.payOrder(list.data?.get(position)?.id.toString())
            }
        } else if (holder is OrderGetViewHolder) {
            Glide.with(context)
                .load(list.data?.get(position)?.apIntegralShopDTO?.coverImg?.content?.getOrNull(0)?.url)
                .into(holder.itemView.findViewById<ImageView>(R.id.itemOrderImg2))
            val shopName = holder.itemView.findViewById<TextView>(R.id.itemOrderName2)
            shopName.text = list.data?.get(position)?.apIntegralShopDTO?.shopName
            val priceView = holder.itemView.findViewById<TextView>(R.id.itemOrderPrice2)
            val price = list.data?.get(position)?.apIntegralShopDTO?.price?.toInt()
            priceView.text = "${price}积分"
            val itemOrderStatus = holder.itemView.findViewById<TextView>(R.id.itemOrderNoPay2)
            itemOrderStatus.text = list.data?.get(position)?.status?.name
        } else {
            // The tag must be set before the config request starts, because AppConfigCallback
            // compares it with the order it was created for.
            holder.itemView.tag = list.data?.get(position)
            val itemOrderStatus = holder.itemView.findViewById<TextView>(R.id.itemOrderStatus2)
            itemOrderStatus.text = list.data?.get(position)?.status?.name

            // Shop type "00" items show the stored logistics number; other types fill this line
            // with a contact message from the config.
            if (list.data?.get(position)?.apIntegralShopDTO?.shopType?.value == "00") {
                val itemOrderNumber = holder.itemView.findViewById<TextView>(R.id.itemOrderNumber)
                val logisticsNo = list.data?.get(position)?.logisticsNo
                // Both null and empty numbers fall back to the placeholder text, so the label
                // never ends in a blank number.
                val no = if (logisticsNo != null && logisticsNo != "") {
                    logisticsNo
                } else {
                    "暂无信息"
                }
                itemOrderNumber.text = "物流单号：$no"
            } else {
                // Other shop types show the customer service contact from the remote app config
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                // The installed version name selects the config file; for example, version 1.2
                // requests app_config_android_1.2.json. One request is made on each bind of such a
                // row.
                val version = pi.versionName
                HttpClient.get("https://appconfig.example/config/app_config_android_$version.json", AppConfigCallback(holder, list.data?.get(position)))
            }
            Glide.with(context)
                .load(list.data?.get(position)?.apIntegralShopDTO?.coverImg?.content?.getOrNull(0)?.url)
                .into(holder.itemView.findViewById<ImageView>(R.id.itemOrderImg2))
            val shopName = holder.itemView.findViewById<TextView>(R.id.itemOrderName2)
            shopName.text = list.data?.get(position)?.apIntegralShopDTO?.shopName
            val priceView = holder.itemView.findViewById<TextView>(R.id.itemOrderPrice2)
            val price = list.data?.get(position)?.apIntegralShopDTO?.price?.toInt()
            priceView.text = "${price}积分"
        }
    }

    /**
     * The callback keeps the holder so it can write into that holder's itemOrderNumber view once
     * the response arrives, unless the holder has been bound to another row by then.
     */
    class AppConfigCallback(private val holder: RecyclerView.ViewHolder, private val order: OrderList.DataBean?) : ResultCallback<BaseData>() {
        /**
         * Failures are only logged; the itemOrderNumber view keeps whatever text it already had.
         */
        override fun onError(request: Request, e: java.lang.Exception) {
            e.logE()
        }

        override fun onSuccess(response: BaseData) {
            // Identity check: if the holder was rebound to order B while the request for order A
            // was in flight, the tag is B, and A's text is not written.
            if (response.code == 200 && holder.itemView.tag === order) {
                // The data field is turned back into a JSON string and parsed again as
                // AppConfigSetting to read the contact id.
                val setting = Gson().fromJson(response.data.toString(), AppConfigSetting::class.java)
                val itemOrderStatus = holder.itemView.findViewById<TextView>(R.id.itemOrderNumber)
                itemOrderStatus.text = "请联系微信客服领取 ：${setting.zixunWX}"
            }
        }
    }
}

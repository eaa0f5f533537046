/*
 * Shows one list of integral records in a RecyclerView, with the kind of list chosen by the
 * "listType" argument. When the activity is created, it reads the stored user and builds a JSON
 * request body for that list type into toJosn. It then sets up the adapter and a
 * SmartRefreshLayout with refresh and load-more turned off, and posts one request for page 1. The
 * response callback fills actionList, passes the parsed record to the adapter, and switches
 * between the list, the empty view and the error view.
 */
package com.fl.livesports.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.IntegralRecordAdapter
import com.fl.livesports.model.AddressListInfo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.IntegralRecord
import com.fl.livesports.model.IntegralRecordAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_integral_detail_money.*
import okhttp3.Request

class IntegralDetailMoneyFragment : Fragment() {
    private var integralRecordAdapter: IntegralRecordAdapter? = null
    private var currentPage = 1
    /**
     * Holds the records shown so far. Page 1 replaces its contents and later pages append to it,
     * and its size decides whether a failed request keeps the list or shows the error view.
     */
    private var actionList = arrayListOf<IntegralRecord.DataBean>()
    private var actionLists = IntegralRecord()
    private var toJosn: String = ""
    /**
     * Read lazily from the fragment arguments; a missing bundle or key gives an empty string,
     * which matches no branch of the when below.
     */
    private val listType by lazy { arguments?.getString("listType", "") ?: "" }
    private fun  prepareSmartFresh () {
        integralRecordAdapter = IntegralRecordAdapter(activity!!,actionLists)
        recycleList.adapter = integralRecordAdapter
        recycleList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // With both gestures disabled, this layout never calls prepareDate again, so the list is
        // fetched once per onActivityCreated.
        show_smart_refresh_layout.setEnableRefresh(false)//是否启用上拉加载功能
        show_smart_refresh_layout.setEnableLoadMore(false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The user is stored as JSON under the "user" key and parsed back with Gson only to get
        // the id for the request body.
        var user: UserBean =   Gson().fromJson(SPUtils.get(activity!!, "user","").toString(), UserBean::class.java)
       var userId = user.id
        // Types "1" and "2" send the same body shape and differ only in the second code; any other
        // value leaves toJosn as it was.
        when (listType) {
            "0" -> {
                var querryActionList = AddressListInfo(userId)
                toJosn = Gson().toJson(querryActionList)
            }
            "1" -> {
                var querryActionList = IntegralRecordAo(userId,"00")
                toJosn = Gson().toJson(querryActionList)
            }
            "2" ->{
                var querryActionList = IntegralRecordAo(userId,"01")
                toJosn = Gson().toJson(querryActionList)
            }
        }
        // The adapter must exist before the request is sent, because the callback updates it
        // through a null-safe call and would otherwise drop the result.
        prepareSmartFresh()
        prepareDate(currentPage)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_integral_detail_money, container, false)
    }
    private fun prepareDate(currentPage: Int) {
        HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/intrgral/log/list", toJosn, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
                // When records are already on screen, a failure only closes the running refresh or
                // load-more; when there are none, the error view replaces the list.
                if (actionList.size > 0) {
                    if (currentPage > 1)
                        show_smart_refresh_layout.finishLoadMore(false)
                    else {
                        show_smart_refresh_layout.finishRefresh(false)
                        // Closes load-more after a 2000 ms delay, marked as failed and not as out
                        // of data.
                        show_smart_refresh_layout.finishLoadMore(2000, false, false)
                    }
                } else {
                    show_errow.visibility = View.VISIBLE
                    recycleList.visibility = View.GONE
                    show_smart_refresh_layout.finishRefresh(false)
                }
            }

            override fun onSuccess(response: BaseData) {
                if (response.code === 200) {
                    show_errow.visibility = View.GONE
                    // The data field arrives as a JSON string and is parsed a second time into
                    // IntegralRecord.
                    var dates = Gson().fromJson(response.data as String, IntegralRecord::class.java)
                    if (currentPage == 1) {
                        actionList.clear()
                        if (dates.data != null)
                            actionList.addAll(dates.data)
                        integralRecordAdapter?.updateRecord(dates)
                        if (actionList.isEmpty()) {
                            show_empty.visibility = View.VISIBLE
                            recycleList.visibility = View.GONE
                        } else {
                            show_empty.visibility = View.GONE
                            recycleList.visibility = View.VISIBLE
                        }
                    } else {
                        // Later pages append to actionList and put the whole list back into dates,
                        // so the adapter always gets every record so far; for example, 10 shown
                        // plus 5 new hands it 15.
                        if (dates.data != null)
                            actionList.addAll(dates.data)
                        dates.data = actionList
                        integralRecordAdapter?.updateRecord(dates)
                    }
                } else {
                    // A non-200 code hides the list even if earlier pages are shown, and the code
                    // itself becomes the toast text.
                    show_errow.visibility = View.VISIBLE
                    recycleList.visibility = View.GONE
                    ToastUtils.showShort(response.code.toString())
                }
                // Both finish calls run on every success path, so whichever indicator was active
                // stops.
                show_smart_refresh_layout.finishRefresh()
                show_smart_refresh_layout.finishLoadMore()
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}

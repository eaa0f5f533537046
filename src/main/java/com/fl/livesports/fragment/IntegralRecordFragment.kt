/*
 * Shows one of three record lists in a RecyclerView, chosen by the "listType" argument.
 * onActivityCreated builds a JSON body from the stored user, sets up the adapter and refresh
 * layout, then posts the body to the list endpoint, and onResume posts it again. The response
 * callback parses LuckRecordList, replaces or extends actionList by page and hands it to
 * LuckRecordAdapter. It then switches between the list, empty and error views. An adapter action
 * refreshes the host activity and fetches the versioned app config handled by ClaimResultCallback.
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
import com.fl.livesports.activity.IntegralRecordActivity
import com.fl.livesports.activity.adapter.LuckRecordAdapter
import com.fl.livesports.model.AddressListInfo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LuckRecordAo
import com.fl.livesports.model.LuckRecordList
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

class IntegralRecordFragment : Fragment() {
    /**
     * Read once, on first use. A missing argument becomes "", which matches no case in
     * onActivityCreated and leaves toJosn empty.
     */
    private val listType: String by lazy {
        arguments?.getString("listType", "") ?: ""
    }


    private var integralRecordAdapter: LuckRecordAdapter? = null

    /**
     * Rows collected across pages. It is cleared on page 1 and appended to on later pages before
     * being written back into the parsed bean.
     */
    private var actionList: ArrayList<LuckRecordList.DataBean> = arrayListOf()

    /**
     * Empty placeholder given to the adapter at setup until the first response replaces it through
     * setData.
     */
    private var actionLists = LuckRecordList()

    /**
     * Only assigned here in the shown code, so every request goes out as page 1.
     */
    private var currentPage = 1

    // JSON body posted with each list request
    private var toJosn = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs a saved "user" JSON entry, and its id goes into every request body.
        val user = SPUtils.get(activity!!, "user", "").toString()
        val userId = Gson().fromJson(user, UserBean::class.java).id
        // "0" sends AddressListInfo with only the user id. "1" and "2" send LuckRecordAo with "1"
        // and "0" as the second value.
        when (listType) {
            "0" -> {
                val bean = AddressListInfo(userId)
                toJosn = Gson().toJson(bean)
            }
            "1" -> {
                val bean = LuckRecordAo(userId, "1")
                toJosn = Gson().toJson(bean)
            }
            "2" -> {
                val bean = LuckRecordAo(userId, "0")
                toJosn = Gson().toJson(bean)
            }

        }
        // Called here because it finds views with requireView, which works only after onCreateView
        // has returned.
        prepareSmartFresh()


        prepareDate(currentPage)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_integral_record, container, false)
    }

    override fun onResume() {
        super.onResume()
        prepareDate(currentPage)
    }

    private fun prepareSmartFresh() {

        integralRecordAdapter = LuckRecordAdapter(activity!!, actionLists)
        integralRecordAdapter!!.setActionListener(object : LuckRecordAdapter.ActionListener {
            // The cast requires this fragment to be hosted by IntegralRecordActivity, otherwise it
            // throws.
            override fun onAction() {
                (activity as IntegralRecordActivity).prepareData()
                // 查询版本信息
                val packageManager = this@IntegralRecordFragment.activity!!.packageManager
                val version =
                        packageManager.getPackageInfo(this@IntegralRecordFragment.activity!!.packageName, 0).versionName

                // The file name embeds the installed versionName, so each app version reads its
                // own config file.
                val appSettingUrl =
                        "https://config.sportsapp.example/config/app_config_android_$version.json"

                HttpClient.instance.get(appSettingUrl, ClaimResultCallback())
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recycleList).adapter =
                integralRecordAdapter

        requireView().findViewById<RecyclerView>(R.id.recycleList).layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // Refresh and load-more gestures are both disabled, so this layout does not start paging
        // by gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                .setEnableRefresh(false)

        requireView().findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                .setEnableLoadMore(false)
    }

    /**
     * The parameter shadows the field and only selects the merge and finish branches. The posted
     * body is toJosn, which carries no page number.
     */
    fun prepareDate(currentPage: Int) {

        val url = "https://api.sportsapp.example/sport-api/v2.3.0/luck/draw-user-order/list"

        HttpClient.instance.post(
                url,
                toJosn,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {
                        ToastUtils.showShort("网络不给力")
                        // The response can arrive after the view is destroyed, and requireView
                        // would then throw.
                        if (view == null) return
                        // If rows are already shown, only the refresh layout is told the load
                        // failed. If there are none, the error view replaces the list.
                        if (actionList.size > 0) {
                            if (currentPage > 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                        .finishLoadMore(false)
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                        .finishRefresh(false)
                                requireView().findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                        .finishLoadMore(2000, false, false)
                            }
                        } else {
                            requireView().findViewById<View>(R.id.show_errow).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recycleList).visibility =
                                    View.GONE
                            requireView().findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                    .finishRefresh(false)
                        }

                    }

                    override fun onSuccess(response: BaseData) {
                        // Same guard as in onError, for responses that arrive after the view is
                        // gone.
                        if (view == null) return
                        if (response.code == 200) {
                            requireView().findViewById<View>(R.id.show_errow).visibility = View.GONE
                            // Assumes data arrives as a JSON string. Any other type throws
                            // ClassCastException.
                            val s = response.data as String
                            val gson = Gson()
                            val bean = gson.fromJson(
                                    s,
                                    LuckRecordList::class.java
                            )
                            // Page 1 replaces all rows. A null or empty data list shows the empty
                            // view in place of the list.
                            if (currentPage == 1) {
                                actionList.clear()
                                bean.data?.let { actionList.addAll(it) }
                                integralRecordAdapter?.setData(bean)
                                if (bean.data != null && !bean.data!!.isEmpty()) {
                                    requireView().findViewById<View>(R.id.show_empty).visibility =
                                            View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.recycleList).visibility =
                                            View.VISIBLE
                                } else {
                                    requireView().findViewById<View>(R.id.show_empty).visibility =
                                            View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.recycleList).visibility =
                                            View.GONE
                                }
                            } else {
                                // Later pages append to actionList and write the whole accumulated
                                // list back into bean, so the adapter gets every row so far. For
                                // example, 10 rows followed by 10 more gives 20.
                                bean.data?.let { actionList.addAll(it) }
                                bean.data = actionList
                                integralRecordAdapter?.setData(bean)
                            }
                        } else {
                            // A non-200 code hides the list, shows the error view and toasts the
                            // numeric code.
                            requireView().findViewById<View>(R.id.show_errow).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recycleList).visibility =
                                    View.GONE
                            ToastUtils.showShort(response.code.toString())
                        }
                        // Runs for both 200 and non-200 codes, so the layout leaves any refresh or
                        // load-more state.
                        requireView().findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.show_smart_refresh_layout)
                                .finishLoadMore()

                    }

                })

    }
}

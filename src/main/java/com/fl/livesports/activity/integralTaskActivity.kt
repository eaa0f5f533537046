/*
 * Shows the user's integral tasks as a paged list in a RecyclerView inside a pull-to-refresh
 * layout. onCreate wires the back button and the refresh listeners, and autoRefresh then starts
 * the first load through prepareDate. Each request posts the stored user's id, a page size of 10
 * and the page number as JSON. On success, page 1 replaces actionList and later pages append to
 * it, and the adapter receives an IntegralTaskList. On failure a toast appears and either the
 * error view is shown or the page counter is rolled back.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.IntegralTaskAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.IntegralTaskList
import com.fl.livesports.model.IntegralTaskListAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_integral_task.*
import okhttp3.Request

class integralTaskActivity:AppCompatActivity() {
    private var integralShopAdapter: IntegralTaskAdapter? = null

    /**
     * Holds every item loaded since the last page-1 response. After a later page arrives, this
     * whole list is what the adapter gets.
     */
    private var actionList:ArrayList<IntegralTaskList.DataBean> = ArrayList()
    /**
     * Empty list the adapter shows until the first response arrives.
     */
    private var actionLists = IntegralTaskList()

    /**
     * 1-based page index, advanced by the listeners and rolled back by onError.
     */
    private var currentPage = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_task)
        onClick()
        prepareSmartFresh()
    }
    private fun prepareSmartFresh() {
        integralShopAdapter = IntegralTaskAdapter(this,actionLists)

        recycleList.adapter = integralShopAdapter
        recycleList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        show_smart_refresh_layout.setEnableRefresh(true)
        show_smart_refresh_layout.setEnableLoadMore(true)
        // pull down reloads from the first page
        show_smart_refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                prepareDate(currentPage)
            }
        })
        // pull up loads the next page
        show_smart_refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page counter advances before the request and is rolled back if the request
                // fails, so a retry asks for the same page.
                currentPage += 1
                prepareDate(currentPage)
            }
        })
        // autoRefresh fires onRefresh, so page 1 loads with no user gesture.
        show_smart_refresh_layout.autoRefresh()
    }


    private fun onClick() {
        integralTaskBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }
    /**
     * The parameter shadows the field, so the callbacks below judge the page that was requested,
     * not the field's value when the response comes back.
     */
    private fun prepareDate(currentPage: Int) {
        val sp= SPUtils.get(this,"user","").toString()
        // Reads the user saved as JSON under the "user" preference key.
        val user : UserBean = Gson().fromJson(sp,UserBean::class.java)
        val id=user.id
        // Request body holds the user id, a page size of 10 and the page number.
        val ris = IntegralTaskListAo(id,10,currentPage)
        val json = Gson().toJson(ris)
        val url = "https://api.sportsapp.example/sport-api/v2.3.0/ap/task/user/page"
        HttpClient.postJson(url, json, object : ResultCallback<BaseData>() {

            override fun onError(request: Request, e: Exception) {
                ToastUtils.showShort("网络不给力")
                // For example, a failed load of page 3 sets the field back to 2, so the next
                // pull-up asks for page 3 again. Page 1 is never decremented.
                if (currentPage>1){
                    this@integralTaskActivity.currentPage = currentPage - 1
                }
                // If items are already shown, only the progress indicators are closed. If nothing
                // has loaded yet, the error view replaces the list.
                if (actionList.size>0){
                    if (currentPage>1){
                        show_smart_refresh_layout.finishLoadMore(false)
                    }else{
                        show_smart_refresh_layout.finishRefresh(false)
                        // Closes load-more as failed after a 2000 ms delay, without marking that
                        // there is no more data.
                        show_smart_refresh_layout.finishLoadMore(2000, false, false)
                    }
                }else{
                    show_errow.visibility=View.VISIBLE
                    recycleList.visibility=View.GONE
                    show_smart_refresh_layout.finishRefresh(false)
                }
            }


            override fun onSuccess(response: BaseData) {
                if (response.code==200){
                    show_errow.visibility=View.GONE
                    // The payload comes as a JSON string and is parsed a second time into
                    // IntegralTaskList.
                    val data= response.data as String
                    val actionList2=Gson().fromJson(data,IntegralTaskList::class.java)
                    if (currentPage==1){
                        actionList.clear()
                        if (actionList2!!.data!=null) {
                            actionList.addAll(actionList2.data!!)
                        }
                        integralShopAdapter?.updateData(actionList2)

                        // The empty-state view is only decided on page 1.
                        if (actionList2.data.isNullOrEmpty()){
                            show_empty.visibility=View.VISIBLE
                            recycleList.visibility=View.GONE
                        }else{
                            show_empty.visibility=View.GONE
                            recycleList.visibility=View.VISIBLE
                        }
                    }else{
                        if (actionList2!!.data!=null) {
                            actionList.addAll(actionList2.data!!)
                        }
                        // Puts the accumulated list in place of this page's items, so the adapter
                        // receives all pages. For example, 10 items plus 7 gives 17 after page 2.
                        actionList2.data=actionList
                        integralShopAdapter?.updateData(actionList2)
                    }
                }else{
                    // Any code other than 200 shows the error view and toasts the code.
                    show_errow.visibility=View.VISIBLE
                    recycleList.visibility=View.GONE
                    ToastUtils.showShort(response.code.toString())
                }
                // Both indicators are finished whichever gesture started the request.
                show_smart_refresh_layout.finishRefresh()
                show_smart_refresh_layout.finishLoadMore()
            }
        })
    }
}

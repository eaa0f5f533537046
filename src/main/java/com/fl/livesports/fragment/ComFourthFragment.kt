/*
 * Shows a horizontal strip of hot circles and, below it, a pull-to-refresh list of posts for the
 * selected circle. When the fragment first becomes visible, it wires the refresh layout so every
 * refresh calls prepareData, starts the hot-circle request and then triggers a refresh at once.
 * The hot-circle response puts the first circle into circleId, and tapping another circle replaces
 * it and refreshes again. The post request sends circleId with the logged-in user's id, and its
 * callback switches between the list, an empty view and an error view.
 */
package com.fl.livesports.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.HotCicrleAdapter
import com.fl.livesports.activity.adapter.UserPostAdapter
import com.fl.livesports.SportsApplication
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.HotCicrle
import com.fl.livesports.model.TopPostAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserCicrlePost
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Request

class ComFourthFragment : LazyLoadBaseFragment() {
    //动态列表
    private var userPostAdapter: UserPostAdapter? = null


    /**
     * Created only when the hot-circle request returns a non-empty list, and stays null otherwise.
     */
    private var hotCicrleAdapter: HotCicrleAdapter?=null

    /**
     * The hot-circle callbacks write this and prepareData reads it. It stays empty until the
     * hot-circle response arrives, so a refresh before then sends an empty circle id.
     */
    private var circleId:String=""

    /**
     * 请求用户帖子数据
     */
    private fun prepareData() {

        // The user id comes from the JSON stored under "user" in preferences, and a guest sends an
        // empty string.
        val userId = if (SportsApplication.isLogin())
            Gson().fromJson(
                SPUtils[requireActivity(), "user", ""].toString(),
                UserBean::class.java
            ).id
        else ""
        val model=TopPostAo(circleId,userId)

        val json=Gson().toJson(model)

        HttpClient.post(
            "https://api.livescore.example/sport-api/v2.3.0/co/posts/hot",
            json,
            object : ResultCallback<BaseData>() {
                // Uses the nullable view, so the refresh indicator is stopped only if the fragment
                // still has a view.
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort(R.string.no_net)
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }

                override fun onSuccess(response: BaseData) {

                    // The response is decoded twice: the outer code must be 200, and data then
                    // holds another JSON object whose own code must be 0. Any other outer code
                    // only reaches the finishRefresh call at the end.
                    if (response.code == 200) {
                        val data = Gson().fromJson(response.data.toString(), UserCicrlePost::class.java)
                        if(data.code==0) {
                            requireView().findViewById<View>(R.id.show_errow).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =View.VISIBLE

                            val cicrlePostsBeans = data.data
                            // A null post list changes none of the views, while an empty one shows
                            // the empty view and hides the list.
                            cicrlePostsBeans?.let {
                                if (it.size > 0) {
                                    requireView().findViewById<View>(R.id.show_empty).visibility = View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

                                    userPostAdapter?.setEnableLoadMore(true)

                                    // The layout manager and adapter are set again on every
                                    // successful refresh, each time with the one adapter created
                                    // in onFragmentFirstVisible.
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                                        LinearLayoutManager(context)

                                    userPostAdapter?.setData(data)

                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = userPostAdapter

                                } else {
                                    requireView().findViewById<View>(R.id.show_empty).visibility = View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                                }
                            }
                        }
                        else{
                            requireView().findViewById<View>(R.id.show_errow).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =View.GONE
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            ToastUtils.showShort(data.msg)
                        }
                    }
                    // Reached on every onSuccess outcome, so the refresh indicator stops whatever
                    // the codes were.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                }
            })
    }

    private fun prepareHot() {


        HttpClient.get(
            "https://api.livescore.example/sport-api/v2.3.0/co/circles/hot",

            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort(R.string.no_net)
                }

                override fun onSuccess(response: BaseData) {

                    if (response.code == 200) {

                        val data = Gson().fromJson(response.data.toString(), HotCicrle::class.java)

                        // Unlike the post response, this inner object is checked through its ok
                        // flag rather than a code.
                        if (data.ok) {


                            val listBean= data.data

                            if(listBean!=null){

                                if(listBean.isNotEmpty()){
                                    // The first circle is marked selected and becomes circleId, so
                                    // the next refresh shows its posts. For example, a list whose
                                    // first entry has id 7 sets circleId to "7".
                                    val firstItem=listBean[0]

                                    firstItem?.isSelect=true

                                     circleId=firstItem?.id.toString()

                                    requireView().findViewById<RecyclerView>(R.id.hotRecycle).layoutManager =LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                                    hotCicrleAdapter= HotCicrleAdapter(requireContext())
                                    hotCicrleAdapter?.setNewData(listBean)
                                    requireView().findViewById<RecyclerView>(R.id.hotRecycle).adapter=hotCicrleAdapter


                                    // A tap passes in the circle id, which replaces circleId
                                    // before autoRefresh, so the refresh listener's prepareData
                                    // posts for the tapped circle.
                                    hotCicrleAdapter?.setOnCircleSelectListener(object : HotCicrleAdapter.OnCircleSelectListener {
                                        override fun onSelect(id: String) {
                                            circleId=id
                                             requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

                                        }
                                    })
                                }

                            }


                        } else {
                            ToastUtils.showShort(data.msg)
                        }
                    }

                }
            })
    }


     /**
      * Order matters here. The adapter must exist before any post response calls setData, and the
      * refresh listener must be set before autoRefresh so that the first refresh reaches
      * prepareData.
      */
     override fun onFragmentFirstVisible() {

         userPostAdapter = UserPostAdapter(requireActivity())


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            prepareData()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

         // The request is asynchronous, so the autoRefresh below may fire before circleId is set.
         prepareHot()

        // Tapping the empty view or the error view retries through the same refresh path.
        requireView().findViewById<View>(R.id.show_empty).setOnClickListener { requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh() }

         requireView().findViewById<View>(R.id.show_errow).setOnClickListener {


            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }

         requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }


    /**
     * The layout must contain refreshLayout, recyclerView, hotRecycle, show_empty and show_errow,
     * since this class looks up each of them by id.
     */
    override fun getContentViewRes(): Int {
        return R.layout.fragment_com_fourth
    }



    override fun onDestroyView() {
        super.onDestroyView()

    }



}

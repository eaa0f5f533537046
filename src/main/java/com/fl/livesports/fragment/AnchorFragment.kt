/*
 * Shows an anchor page inside a live detail screen: a lazily loaded fragment reads a LiveBean JSON
 * argument, fills in the anchor name and description, and builds two horizontal lists. On first
 * visibility it wires up both adapters, then posts two page requests to the same endpoint, one
 * with the anchor and a replay status, one with a live status. Each reply is parsed, stripped of
 * the live already shown, and loaded into its adapter. Tapping an item in either list opens the
 * detail activity for that room and finishes the current one.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.LiveLiveDetailActivity
import com.fl.livesports.fragment.adapter.LiveRecommendFragmentAdapter
import com.fl.livesports.fragment.adapter.LiveReviewFragmentAdapter
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.RequestLiveRecommendList
import com.fl.livesports.model.RequestReviewList
import com.fl.livesports.model.ResponseColumnLiveDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class AnchorFragment : LazyLoadBaseFragment() {
	/**
	 * Read once, on first access; when the argument is missing, toString turns the null into the
	 * text "null".
	 */
	private val liveBeanStr  by lazy {
		arguments?.getString("liveBean").toString()
	}
	private var reViewAdapter:LiveReviewFragmentAdapter?=null
	private var recommendAdapter:LiveRecommendFragmentAdapter?=null
	/**
	 * Holds the items of the review list: it is handed to reViewAdapter and replaced in
	 * getReviewListPageData, while liveReviewItems plays the same role for recommendAdapter.
	 */
	var liveRecommendItems:MutableList<LiveBean> = mutableListOf()
	var liveReviewItems:MutableList<LiveBean> = mutableListOf()



	override fun getContentViewRes(): Int {
		return R.layout.live_anchor_fragment_layout
	}

	/**
	 * Must run after the view exists, since both lists are looked up through view; the two
	 * adapters are created here and are null before this runs.
	 */
	private fun initView(){
		reViewAdapter = LiveReviewFragmentAdapter(this,liveRecommendItems)
		view?.findViewById<RecyclerView>(R.id.live_review_recyclerView)?.apply {
			val gridLayoutManager= LinearLayoutManager(requireContext())
			gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL//横向
			layoutManager = gridLayoutManager
			itemAnimator = DefaultItemAnimator()
			adapter = reViewAdapter
		}
		reViewAdapter?.setOnItemClickListener(object :  BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(
				adapter: BaseQuickAdapter<Any, BaseViewHolder>,
				view: View?,
				position: Int
			) {
				// Taps that come closer together than the throttle allows are dropped, so one
				// quick double tap cannot start the detail screen twice.
				if (ClickThrottle.isOneSecondElapsed()) {
					val data = adapter.data[position] as LiveBean

					// Both branches start the detail screen with the same extras. An item with no
					// status is sent without liveState.
					if (data.liveStatus?.value != 1){
						Intent().also {
							it.setClass(requireActivity(),LiveLiveDetailActivity::class.java)
							it.putExtra("ROOM_ID",data.roomId)
							// When pullUrl, content or url is null, toString makes this extra the
							// text "null" instead of leaving it out.
							it.putExtra("liveUrl",data.pullUrl?.content?.get(0)?.url.toString())
							it.putExtra("liveBean",data.toJson())
							data.liveStatus?.value?.let { state -> it.putExtra("liveState",state) }
							startActivity(it)
							// Finishing the host activity means the new detail screen replaces
							// this one rather than stacking on top of it.
							requireActivity().finish()
						}
					}else{
						Intent().also {
							it.setClass(requireActivity(),LiveLiveDetailActivity::class.java)
							it.putExtra("ROOM_ID",data.roomId)
							it.putExtra("liveUrl",data.pullUrl?.content?.get(0)?.url.toString())
							it.putExtra("liveBean",data.toJson())
							// This branch is reached only when the status value equals 1, so the
							// non-null assertion always finds a value here.
							it.putExtra("liveState",data.liveStatus?.value!!)
							startActivity(it)
							requireActivity().finish()
						}
					}
				}
			}
		} )
		recommendAdapter = LiveRecommendFragmentAdapter(this,liveReviewItems)
		view?.findViewById<RecyclerView>(R.id.live_recommend_recyclerView)?.apply {
			val gridLayoutManager= LinearLayoutManager(requireContext())
			gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL//横向
			layoutManager = gridLayoutManager
			itemAnimator = DefaultItemAnimator()
			adapter = recommendAdapter
		}
		recommendAdapter?.setOnItemClickListener(object :  BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(
				adapter: BaseQuickAdapter<Any, BaseViewHolder>,
				view: View?,
				position: Int
			) {
				if (ClickThrottle.isOneSecondElapsed()) {
					val data = adapter.data[position] as LiveBean
					if (data.liveStatus?.value != 1){
						Intent().also {
							it.setClass(requireActivity(),LiveLiveDetailActivity::class.java)
							it.putExtra("ROOM_ID",data.roomId)
							it.putExtra("liveUrl",data.pullUrl?.content?.get(0)?.url.toString())
							it.putExtra("liveBean",data.toJson())
							data.liveStatus?.value?.let { state -> it.putExtra("liveState",state) }
							startActivity(it)
							requireActivity().finish()
						}
					}else{
						Intent().also {
							it.setClass(requireActivity(),LiveLiveDetailActivity::class.java)
							it.putExtra("ROOM_ID",data.roomId)
							it.putExtra("liveUrl",data.pullUrl?.content?.get(0)?.url.toString())
							it.putExtra("liveBean",data.toJson())
							it.putExtra("liveState",data.liveStatus?.value!!)
							startActivity(it)
							requireActivity().finish()
						}
					}
				}
			}
		} )
	}

	override fun onFragmentFirstVisible() {
		val liveModel = CommonConfig.fromJson<LiveBean>(liveBeanStr,LiveBean::class.java)
		// initView runs before the requests are sent, so a reply never finds the adapters still
		// null and has its data silently dropped.
		initView()
		requireView().findViewById<TextView>(R.id.anchor_nickname).text = "主播："+ liveModel.anchor
		requireView().findViewById<TextView>(R.id.anchor_des).text = liveModel.desc
		getReviewListPageData(liveModel)
		getLiveRecommendListPageData(liveModel)

	}
	fun getReviewListPageData(liveBean: LiveBean){
		// Without a network, a toast is shown and nothing is sent, so the list stays empty.
		if (!NetworkUtils.isNetworkAvailable(requireActivity())){
			ToastUtils.showShort("网络不给力")
			return
		}
		// When the anchor is null, no request object is made, and Gson then serialises the body as
		// the text "null".
		val requestReviewList = liveBean.anchor?.let {
			RequestReviewList(
				it,
				10,1,"回放")
		}
		val bodyJson = Gson().toJson(requestReviewList)
		HttpClient.postJson("https://api.live-app.example/sport-api/v2.3.0/live/selectLivePage",bodyJson,object:
			ResultCallback<BaseData>() {
			override fun onError(request: Request, exception: Exception) {
				logE(exception)
				ToastUtils.showShort("网络不给力")
			}

			override fun onSuccess(response: BaseData) {
				// Any other code is ignored without a message, so the list keeps its current
				// items.
				if (response.code == 200) {
					val responseData = response.data as String
					val responseColumnListBean = Gson().fromJson(responseData, ResponseColumnLiveDataBean::class.java)
					// Leave out the live that this page is showing
					liveRecommendItems = responseColumnListBean.data.filter {
						it.id != liveBean.liveId && it.id != liveBean.id
					}.toMutableList()
					// Replacing the field does not change the list the adapter was built with, so
					// the adapter is cleared and refilled here. For example, with liveId 7 and id
					// 9, items whose id is 7 or 9 are dropped before the refill.
					reViewAdapter?.data?.clear()
					reViewAdapter?.addData(liveRecommendItems)
				}
			}
		})

	}
	fun getLiveRecommendListPageData(liveBean: LiveBean){
		if (!NetworkUtils.isNetworkAvailable(requireActivity())){
			ToastUtils.showShort("网络不给力")
			return
		}
		// Unlike the review request, this body carries no anchor, only the fixed values and the
		// live status text.
		val requestReviewList = RequestLiveRecommendList(
			10,1,"直播中")
		val bodyJson = Gson().toJson(requestReviewList)
		HttpClient.postJson("https://api.live-app.example/sport-api/v2.3.0/live/selectLivePage",bodyJson,object:
			ResultCallback<BaseData>() {
			override fun onError(request: Request, exception: Exception) {
				logE(exception)
				ToastUtils.showShort("网络不给力")
			}

			override fun onSuccess(response: BaseData) {
				if (response.code == 200) {
					val responseData = response.data as String
					val responseColumnListBean = Gson().fromJson(responseData, ResponseColumnLiveDataBean::class.java)
					// Leave out the live that this page is showing
					liveReviewItems = responseColumnListBean.data.filter {
						it.id != liveBean.liveId && it.id != liveBean.id
					}.toMutableList()
					// As with the review list, clearing and then adding is what updates what the
					// list shows.
					recommendAdapter?.data?.clear()
					recommendAdapter?.addData(liveReviewItems)
				}
			}
		})

	}

	/**
	 * Only hands teardown to the base class; the adapters and lists stay referenced by the
	 * fragment.
	 */
	override fun onDestroyView() {

		super.onDestroyView()

	}

}

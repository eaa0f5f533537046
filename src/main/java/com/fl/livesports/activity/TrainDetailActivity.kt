/*
 * Shows one training item: its video player, title, difficulty, a summary that folds to three
 * lines, generated trainee counts and a paged list of its actions. onCreate reads the training id
 * from the intent, then starts two independent POST requests whose callbacks fill the views. The
 * detail request sets up the player and summary. The action-list request fills a RecyclerView that
 * pull-to-refresh reloads from page 1 and load-more extends page by page. The page counter, the
 * accumulated action list and the adapter are shared between the refresh listeners and the list
 * callbacks.
 */
package com.fl.livesports.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.ActionDetailAdapter
import com.fl.livesports.activity.adapter.IconAdapter
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.ActionDetailList
import com.fl.livesports.model.ActionTypeRelationAo
import com.fl.livesports.model.Ao
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.TrainDetailBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.fl.livesports.view.CustomPlayer
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_video_detail.*
import kotlinx.android.synthetic.main.jz_layout_std.view.*
import okhttp3.Request
import java.util.Random

/**
 * Activity whose views come from activity_video_detail through Kotlin synthetic properties, so
 * every view access below depends on setContentView having run first.
 */
class TrainDetailActivity : BaseAppActivity() {

    private var trainId: String? = null
    private var adapter: ActionDetailAdapter? = null
    /**
     * Holds every action loaded so far across pages; it is cleared when page 1 arrives and
     * appended to on later pages.
     */
    var actionList: ArrayList<ActionDetailList.DataBean> = ArrayList()
    /**
     * Page number of the latest list request, starting at 1; the load-more listener raises it and
     * failing callbacks can lower it again.
     */
    var currentPage = 1
    /**
     * Filled by ellipsizeSummary: the truncated summary and the full summary, which the more/less
     * toggle swaps between.
     */
    private var elipseString: SpannableString? = null
    private var notElipseString: SpannableString? = null

    private var moreString: SpannableString? = null
    /**
     * Starts true because prepareTitle first shows the truncated text; each tap on the toggle
     * flips it.
     */
    private var collapsed = true

    /**
     * Ensures the start listener hides the title overlay only on the first start.
     */
    private var playStarted = false

    override fun onBackPressed() {
        // When Jzvd reports that it handled the back press, the activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)
        // The id must be read before both loads, since each does nothing when it is null.
        trainId = intent.getStringExtra("train")

        loadTrainDetail()
        loadActionList(currentPage)

        initPlayer()
        initIconList()
        initRefresh()
        video_detail_back.setOnClickListener {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()


        playerVideoDetail.b0()

    }


    override fun onPause() {
        super.onPause()

        // Releases every Jzvd player so playback does not continue after the activity leaves the
        // foreground.
        Jzvd.releaseAllVideos()
    }


    private fun loadTrainDetail() {
        trainId?.let {
            val gs = Gson()
            // The request body is the training id wrapped in Ao and serialised to JSON.
            val jss = gs.toJson(Ao(it))
            HttpClient
                .post("https://api.sports.example/sport-api/v2.3.0/lib/lib-train/one-detail", jss, object : ResultCallback<BaseData>() {
                    override fun onError(
                        request: Request,
                        e: Exception
                    ) {
                        ToastUtils.showShort("网络不给力")
                    }

                    override fun onSuccess(response: BaseData) {

                        // Only code 200 updates the views; any other code is ignored without a
                        // message.
                        if (response.code == 200) {


                            // The stored isWifiAuto preference defaults to 0 when absent; only a
                            // value of 1 enables autoplay below.
                            val isWifi = SPUtils.get(
                                this@TrainDetailActivity,
                                "isWifiAuto",
                                0
                            ) as Int
                            // The payload arrives as a JSON string inside BaseData, so it is
                            // parsed a second time into TrainDetailBean.
                            val str = response.data as String
                            val ok = Gson().fromJson<TrainDetailBean>(str, TrainDetailBean::class.java)

                            titleTrainDetail.text = ok.data?.title



                            // A null or empty summary shows a placeholder and hides the toggle, so
                            // prepareTitle only ever receives non-empty text.
                            if(ok.data?.summary == null || ok.data?.summary == ""){

                                textVideoAllorOnly.text = "当前无训练介绍"
                                textVideoMore.visibility = View.GONE
                            }else{
                                prepareTitle(ok.data!!.summary.toString())
                            }



                            // A null or empty content list counts as no video URL. With no video
                            // URL the start and retry buttons are hidden.
                            if (null == ok.data?.vdoUrl?.content?.firstOrNull()?.url) {
                                playerVideoDetail.start_layout.visibility = View.GONE
                                playerVideoDetail.retry_btn.visibility = View.GONE

                            } else {

                                rankVideoDetail.text = ok.data?.difficulty
                                // The first content entry supplies the URL, and its duration is
                                // shown below.
                                playerVideoDetail.setUp(
                                    ok.data?.vdoUrl?.content?.get(0)?.url,
                                    "", 0
                                )
                                Glide.with(this@TrainDetailActivity)
                                    .load(ok.data?.coverImg?.content?.get(0)?.url)

                                    .into(playerVideoDetail.coverImage)

                                durtainVideoDetail.text = ok.data?.vdoUrl!!.content!![0].duration

                                if (isWifi == 1) {
                                    // Autoplay also hides the title overlay, as a manual start
                                    // does through the start listener.
                                    playerVideoDetail.startVideo()
                                    layoutVideoDetailTitle.visibility = View.GONE
                                }

                            }
                        }
                    }
                })
        }
    }

    private fun initRefresh() {

        video_detail_smart_refresh_layout.setEnableRefresh(true)

        video_detail_smart_refresh_layout.setEnableLoadMore(true)

        video_detail_smart_refresh_layout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {

            override fun onRefresh(refreshlayout: RefreshLayout) {
                // A refresh always restarts at page 1, which makes the success callback rebuild
                // the adapter.
                currentPage = 1
                loadActionList(currentPage)
            }
        })
        video_detail_smart_refresh_layout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            // currentPage goes up before the request is sent and goes back down when the request
            // fails.
            currentPage++
            loadActionList(currentPage)
        })

    }

    private fun initIconList() {
        val rm = Random()
        // The trainee counts are kept in preferences under keys made from the training id, so a
        // training shows the same numbers on each visit.
        var zzs = SPUtils.get(this, trainId + "play", 0)
        var wcs = SPUtils.get(this, trainId + "comp", 0)
        // If either stored count is 0, both counts are regenerated.
        if (zzs == 0 || wcs == 0) {
            // nextInt(2000) yields 0..1999, and % 1901 + 100 maps it into 100..2000; for example
            // 1950 % 1901 = 49 gives 149.
            SPUtils.put(this, trainId + "play", (rm.nextInt(2000) % (2000 - 100 + 1) + 100))
            SPUtils.put(this, trainId + "comp", (rm.nextInt(2000) % (2000 - 100 + 1) + 100))
            zzs =
                SPUtils.get(this, trainId + "play", 0)
            wcs = SPUtils.get(this, trainId + "comp", 0)
            textVideoDetailps.text = "$zzs" + "人在训练"
            numVideoDetail.text = "$wcs" + "人已完成"
        } else {
            textVideoDetailps.text = "$zzs" + "人在训练"
            numVideoDetail.text = "$wcs" + "人已完成"

        }

        // Six placeholder entries make IconAdapter draw six icons.
        var list = listOf<Int>(1, 1, 1, 1, 1, 1)
        // The horizontal layout runs in reverse, so position 0 sits at the right end.
        recycleVideoIconList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        recycleVideoIconList.adapter = IconAdapter(this, list)
        // The negative offset makes the icons overlap by 60 px each.
        recycleVideoIconList.addItemDecoration(HDHeadItemDecoration(-60))
    }

    /**
     * Sets a right offset on every item except adapter position 0; a negative value pulls the
     * neighbouring item over it.
     */
    class HDHeadItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.right = offset
        }

    }

    fun initPlayer() {
        Jzvd.setVideoImageDisplayType(1)


        playerVideoDetail.a0()
        playerVideoDetail.back.visibility =View.GONE
        playerVideoDetail.batteryLevel.visibility = View.GONE
        playerVideoDetail.videoCurrentTime.visibility = View.GONE
        // Called when playback starts; only the first call hides the title overlay.
        playerVideoDetail.setStartButtonListener(object : CustomPlayer.OnStartListener {
            override fun start() {
                if(playStarted == false){
                    playStarted = true

                    layoutVideoDetailTitle.visibility = View.GONE
                }
            }
        })
        playerVideoDetail.setAutoCompleteListener(object : CustomPlayer.OnAutoCompleteListener {
            override fun onAutoComplete() {
                // Restarting on completion makes the video loop.
                playerVideoDetail.startVideo()
            }
        })


    }

    /**
     * Builds a fresh adapter for the given first page and opens the action-detail screen with the
     * tapped item's id and title.
     */
    fun prepareRecycle(list: ActionDetailList){
        adapter = ActionDetailAdapter(this@TrainDetailActivity, list)
        recycleVideoDetailList.adapter = adapter
        recycleVideoDetailList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter?.setItemClickListener(object : ActionDetailAdapter.ItemClickListener {
            override fun onItemClick(id: String, title: String) {
                val intent = Intent(this@TrainDetailActivity, LookVideoActivity::class.java)
                intent.putExtra("actionDetail", id)
                intent.putExtra("actionDetailName", title)
                startActivity(intent)
            }
        })

    }

    fun prepareTitle(summary: String){


        // Fills elipseString and notElipseString from a three-line layout before they are shown.
        ellipsizeSummary(textVideoAllorOnly,3, summary, this@TrainDetailActivity)
        textVideoAllorOnly.text = elipseString
        textVideoMore.text = "查看更多"

        textVideoMore.setOnClickListener(View.OnClickListener { //点击..显示全部或则收起内容
            if (collapsed) {
                textVideoAllorOnly.text = notElipseString
                textVideoMore.text = "收起"
                //collapsed设置当前的状态
                collapsed = false
            } else {
                textVideoAllorOnly.text = elipseString
                textVideoMore.text = "查看更多"
                collapsed = true
            }
        })

    }

    private fun loadActionList(page: Int) {

        trainId?.let {
            // Requests ten actions per page for this training.
            val pagination = ActionTypeRelationAo(it, 10, page)
            val gs = Gson()
            val jss = gs.toJson(pagination)


            HttpClient
                .post(
                    "https://api.sports.example/sport-api/v2.3.0/lib/lib-train/train-action",
                    jss,
                    object : ResultCallback<BaseData>() {
                        override fun onError(request: Request, e: Exception) {
                            ToastUtils.showShort("网络不给力")

                            // With items already on screen, a failure only ends the refresh or
                            // load-more spinner. With an empty list, the error view replaces the
                            // list.
                            if (actionList.size > 0) {
                                if (currentPage > 1) {
                                    video_detail_smart_refresh_layout.finishLoadMore(false);//传入false表示加载失败

                                } else {
                                    video_detail_smart_refresh_layout.finishRefresh(false);//传入false表示刷新失败
                                    video_detail_smart_refresh_layout.finishLoadMore(2000, false, false)

                                }

                            } else {
                                video_errow.visibility = View.VISIBLE
                                recycleVideoDetailList.visibility = View.GONE
                                video_detail_smart_refresh_layout.finishRefresh(false)

                            }
                            // Undoes the load-more increment only if no later request has changed
                            // currentPage. For example, a failed page 3 sets it back to 2, but not
                            // after a refresh has reset it to 1.
                            if (page > 1 && currentPage == page) currentPage--


                        }

                        override fun onSuccess(response: BaseData) {


                            logE(response.data)
                            if (response.code == 200) {
                                video_errow.visibility = View.GONE

                                val str = response.data as String

                                val ok = Gson().fromJson<ActionDetailList>(str, ActionDetailList::class.java)

                                //刷新操作。。。。。。。

                                if (currentPage == 1) {

                                  // A new adapter is created from this response before actionList
                                  // is replaced.
                                  prepareRecycle(ok)
                                    actionList.clear()

                                    ok.data?.let { actionList.addAll(it) }

                                    // Null data is treated as empty, as the let above skips it.
                                    if (ok.data.isNullOrEmpty()) {

                                        video_empty.visibility = View.VISIBLE
                                        recycleVideoDetailList.visibility = View.GONE

                                    } else {
                                        video_empty.visibility = View.GONE
                                        recycleVideoDetailList.visibility = View.VISIBLE
                                    }


                                } else {//加载操作+

                                    ok.data?.let { actionList.addAll(it) }
                                    // Replacing the response's data with the accumulated list lets
                                    // the adapter receive every page so far, not just the new one.
                                    ok.data = actionList


                                    adapter?.updateData(ok)
                                }


                            } else {
                                video_errow.visibility = View.VISIBLE
                                recycleVideoDetailList.visibility = View.GONE
                                ToastUtils.showShort(response.code.toString())
                                // Same rollback rule as in onError.
                                if (page > 1 && currentPage == page) currentPage--
                            }

                            // Both spinners are stopped here, after every response, whether or not
                            // the code was 200.
                            video_detail_smart_refresh_layout.finishRefresh()
                            video_detail_smart_refresh_layout.finishLoadMore()
                        }


                    })
        }
    }




    /**
     * Measures the text at screen width minus 40dp using the view's paint. If it needs more than
     * maxLine lines, the truncated copy cuts just before the start of line maxLine+1 and appends
     * dots; otherwise both copies hold the full text.
     */
    private fun ellipsizeSummary(tv: TextView, maxLine: Int, content: String, context: Context) {
        //PaddingLeft和PaddingRight分别减去tv的padding值和左右图标的宽度，进行适配
        val static_l = StaticLayout(content, tv.paint, context.resources.displayMetrics.widthPixels - dip2px(this@TrainDetailActivity, 40f), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

        //设置原文
        notElipseString = SpannableString(content)

        //如果当前文本行数大于maxLine，截断并加省略号
        if (static_l.lineCount > maxLine) {
            //maxLine后一个字符索引是static_l.getLineStart(maxLine)
            val indexStart = static_l.getLineStart(maxLine) - 1
            elipseString = SpannableString(content.substring(0, indexStart - 1) + "......")
        }else{
            elipseString = SpannableString(content)
        }

    }
    /**
     * Works like ellipsizeSummary, but writes the result straight into the view. It cuts four
     * characters earlier to make room for the appended more label and marks the view selected.
     * Short text instead removes the view's click listener.
     */
    private fun ellipsizeWithMore(tv: TextView, maxLine: Int, content: String, context: Context) {

        //PaddingLeft和PaddingRight分别减去tv的padding值和左右图标的宽度，进行适配
        val static_l = StaticLayout(content, tv.paint, context.resources.displayMetrics.widthPixels - dip2px(this@TrainDetailActivity, 40f), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

        //如果当前文本行数大于maxLine，截断并加省略号和查看全部
        if (static_l.lineCount > maxLine) {
            //maxLine后一个字符索引是static_l.getLineStart(maxLine)
            val indexStart = static_l.getLineStart(maxLine) - 1

            moreString = SpannableString(content.substring(0, indexStart - 4) + "......" + "查看全部")//点击文本替换成：......查看全部
            tv.text = moreString
            tv.isSelected = true

        } else {
            tv.text = content

            //行数不超过maxLine时删除点击事件
            tv.setOnClickListener(null)
        }

    }


    /**
     * dip 转成 px
     */
    fun dip2px(mContext: Context, dipValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; 40dp at density 2.75 gives
        // 110.5, which becomes 110.
        val scale = mContext.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
}

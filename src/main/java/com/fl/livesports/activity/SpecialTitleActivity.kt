/*
 * Shows a tabbed list of topic columns fetched from the server, with one PublicSpecialFragment
 * page per column. onCreate wires the retry and back buttons, then calls getSubjectColumn. That
 * method checks connectivity and posts a JSON request. On a 200 reply it parses the column list
 * into subjectColumnList and calls initViewPage. initViewPage must run only after that list is
 * filled, because the pager adapter reads its size, ids and names directly. Any failure hides the
 * progress view and shows the refresh view, whose tap retries the same fetch.
 */
package com.fl.livesports.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.fragment.PublicSpecialFragment
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseColumnBean
import com.fl.livesports.model.CourseColumnList
import com.fl.livesports.model.CourseColumnRequest
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_special_title.*
import okhttp3.Request

class SpecialTitleActivity : AppCompatActivity() {
    /**
     * Starts empty and is replaced, not appended to, by each successful fetch; the adapter and the
     * tab styling read it by position.
     */
    private var subjectColumnList: MutableList<CourseColumnBean> = ArrayList()
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_title)
        loading_refresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retries only when ClickThrottle.isOneSecondElapsed() returns true, so a tap that
                // fails that check starts no request.
                if (ClickThrottle.isOneSecondElapsed()) this@SpecialTitleActivity.getSubjectColumn()
            }
        })
        showImageBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val map = HashMap<String, Any>()
                map.put("系统专题列表返回点击", "1")
                // Logs an analytics event with a one-entry map before closing the screen.
                MobclickAgent.onEventObject(this@SpecialTitleActivity, "10034", map)
                this@SpecialTitleActivity.finish()
            }
        })
        getSubjectColumn()
    }

    protected override fun onResume() {
        super.onResume()
        val map = java.util.HashMap<String, Any?>()
        map.put("系统专题展示", "1")
        // Records an analytics event on every resume, so each return to this screen counts again.
        MobclickAgent.onEventObject(this, "10032", map)
    }

    private fun initViewPage() {
        // The second constructor argument 1 is the androidx behavior flag under which only the
        // current page's fragment reaches the resumed state.
        viewpage.setAdapter(object : FragmentStatePagerAdapter(this@SpecialTitleActivity.supportFragmentManager, 1) {

            public override fun getItem(position: Int): Fragment {
                val fragment: Fragment = PublicSpecialFragment()
                val bundle: Bundle = Bundle()
                // Each page receives its column id under the key "url", and position maps
                // one-to-one onto subjectColumnList.
                bundle.putString("url", subjectColumnList.get(position).id)
                fragment.setArguments(bundle)
                return fragment
            }

            public override fun getCount(): Int {
                return subjectColumnList.size
            }

            public override fun getPageTitle(position: Int): CharSequence? {
                return subjectColumnList.get(position).name
            }
        })
        tabLayout.setViewPager(viewpage)
        // Keeps every page alive so switching tabs does not recreate fragments; with 5 columns, 5
        // pages stay in memory.
        viewpage.setOffscreenPageLimit(subjectColumnList.size)
        viewpage.setCurrentItem(0)
        // Highlight the selected tab title and reset the others
        viewpage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            public override fun onPageSelected(position: Int) {
                // Example: with three tabs and position 1, tab 1 becomes 19sp bold while tabs 0
                // and 2 are set to 15sp normal.
                var i: Int = 0
                val tabCount: Int = tabLayout.getTabCount()
                while (i < tabCount) {
                    if (position == i) {
                        val titleView = tabLayout.getTitleView(position)
                        titleView.setTextSize(19f)
                        titleView.setTypeface(Typeface.DEFAULT_BOLD)
                    } else {
                        val titleView = tabLayout.getTitleView(i)
                        titleView.setTextSize(15f)
                        titleView.setTypeface(Typeface.DEFAULT)
                    }
                    i++
                }
            }

            public override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            public override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The page listener fires only on a change, so the first tab is styled here by hand; this
        // is skipped for an empty list, since there is no tab 0 to style.
        if (subjectColumnList.isNotEmpty()) {
            tabLayout.getTitleView(0).setTypeface(Typeface.DEFAULT_BOLD)
            tabLayout.getTitleView(0).setTextSize(18.2f)
        }
    }


    fun getSubjectColumn() {
        // With no connection no request is sent; the progress view is hidden and the refresh view
        // shown so the user can retry.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loading_progress.setVisibility(View.GONE)
            loading_refresh.setVisibility(View.VISIBLE)
            ToastUtils.showShort(R.string.no_net)
            return
        }
        // The request body is the JSON form of a CourseColumnRequest built with an empty string.
        val requester: CourseColumnRequest = CourseColumnRequest("")
        val params: String = Gson().toJson(requester)
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/cl/queryTypePages", params, object : ResultCallback<BaseData>() {

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    loading_layout.setVisibility(View.GONE)
                    // The payload arrives as a JSON string inside BaseData.data and is parsed a
                    // second time into CourseColumnList.
                    val reponse: String? = response.data as String
                    val courseColumnList: CourseColumnList
                    val gson: Gson = Gson()
                    courseColumnList = gson.fromJson<CourseColumnList>(reponse, CourseColumnList::class.java)
                    subjectColumnList = courseColumnList.data!!
                    initViewPage()
                } else {
                    // A non-200 code is handled like a network failure: the same toast is shown,
                    // the refresh view appears and the code is logged.
                    loading_progress.setVisibility(View.GONE)
                    loading_refresh.setVisibility(View.VISIBLE)
                    ToastUtils.showShort(R.string.no_net)
                    logE(response.code.toString())
                }
            }

            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                loading_progress.setVisibility(View.GONE)
                loading_refresh.setVisibility(View.VISIBLE)
                ToastUtils.showShort(R.string.no_net)
            }
        })
    }


}

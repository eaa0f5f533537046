/*
 * Reads the stored user record once, builds a five-page pager of saved-item fragments and binds it
 * to a sliding tab strip. The user id read here is captured by the adapter and handed to each page
 * that takes one. Page positions in getItem, the count in getCount and the title array passed to
 * the tab strip are matched by index, so all three must change together.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.MyVideosFragment as CollectVideoFragment
import com.fl.livesports.fragment.MyCourseFragment
import com.fl.livesports.fragment.MyNewsFragment
import com.fl.livesports.fragment.MyPingPongCourseFragment
import com.fl.livesports.fragment.WeMediaFirstFragment
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.SPUtils
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson

class MyCollectionActivity : BaseAppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_collect_layout)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }

        // With no stored user the default empty string is parsed, so userBean depends on a prior
        // login having saved this entry.
        val str = SPUtils.get(this@MyCollectionActivity, "user", "").toString()
        val gson = Gson()
        val userBean = gson.fromJson(str, UserBean::class.java)

        // Behavior flag 1 is the androidx constant that resumes only the currently visible page;
        // the others stay started but not resumed.
        val adapter: FragmentStatePagerAdapter = object : FragmentStatePagerAdapter(supportFragmentManager, 1) {
            // A new fragment is built on each call; positions 0 to 3 get the user id as argument,
            // while position 4 gets a page-type flag instead of an id.
            override fun getItem(position: Int): Fragment {
                var fragment: Fragment?
                when (position) {
                    0 -> {
                        fragment = MyNewsFragment()
                        val bundle = Bundle()
                        bundle.putString("userId", userBean.id)
                        fragment.setArguments(bundle)
                    }
                    1 -> {
                        fragment = CollectVideoFragment()
                        val bundle = Bundle()
                        bundle.putString("userId", userBean.id)
                        fragment.setArguments(bundle)
                    }
                    2 -> {
                        fragment = MyPingPongCourseFragment()
                        val bundle = Bundle()
                        bundle.putString("userId", userBean.id)
                        fragment.setArguments(bundle)
                    }
                    3 -> {
                        fragment = MyCourseFragment()
                        val bundle = Bundle()
                        bundle.putString("userId", userBean.id)
                        fragment.setArguments(bundle)
                    }
                    4 -> {
                        fragment = WeMediaFirstFragment()
                        val bundle = Bundle()
                        bundle.putString("pageType", "collection")
                        fragment.setArguments(bundle)
                    }
                    else ->{
                        fragment = MyNewsFragment()
                        val bundle = Bundle()
                        bundle.putString("userId", userBean.id)
                        fragment.setArguments(bundle)
                    }
                }
                return fragment
            }

            // Must equal the number of tab titles below, or tabs and pages fall out of step.
            override fun getCount(): Int {
                return 5
            }
        }

        findViewById<ViewPager>(R.id.viewpage).run {
            this.adapter = adapter
            // A limit of 5 keeps all four neighbouring pages alive, so switching tabs does not
            // rebuild them.
            offscreenPageLimit = 5
        }

        // Titles are paired with pages by index: the first title labels position 0, and so on.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
            findViewById(R.id.viewpage),
            arrayOf("新闻", "视频", "乒乓友约", "课程", "帖子")
        )

    }
}

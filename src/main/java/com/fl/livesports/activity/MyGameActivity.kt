/*
 * Shows two pages of the user's ball meetups under a sliding tab bar, one for meetups the user
 * started and one for those the user joined. `initView` reads the stored user, builds a pager
 * adapter that gives each page fragment the user's id in its arguments, and binds the tab bar to
 * the pager with two titles. A page-change listener keeps the selected tab's title bold and the
 * others regular.
 */
package com.fl.livesports.activity

import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.AttentionFragment
import com.fl.livesports.fragment.MyActionMeetBallFragment
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.SPUtils
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson

class MyGameActivity : BaseAppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_collect_layout)
        findViewById<TextView>(R.id.activity_title).text = "我的约球"
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }
        val spUser = SPUtils.get(this, "user", "").toString()
        // A user must already be stored: Gson returns null for the "" default, and `user.id`
        // inside `getItem` would then throw.
        val user = Gson().fromJson(spUser, UserBean::class.java)
        findViewById<ViewPager>(R.id.viewpage).adapter = object :
            FragmentStatePagerAdapter(supportFragmentManager, 1) {
            override fun getCount(): Int {
                // Two pages, matching the two tab titles passed to `setViewPager` below.
                return 2
            }

            override fun getItem(position: Int): Fragment {
                // Page 0 is `AttentionFragment` and page 1 is `MyActionMeetBallFragment`, and each
                // gets the same "userId" argument.
                val fragment: Fragment = when (position) {
                    0 -> {
                        AttentionFragment().apply {
                            arguments = Bundle().apply {
                                putString("userId", user.id)
                            }
                        }
                    }
                    1 -> {
                        MyActionMeetBallFragment().apply {
                            arguments = Bundle().apply {
                                putString("userId", user.id)
                            }
                        }
                    }
                    else -> {
                        AttentionFragment().apply {
                            arguments = Bundle().apply {
                                putString("userId", user.id)
                            }
                        }
                    }
                }
                return fragment
            }

        }
        // The limit of 3 is above the page count of 2, so both fragments stay alive while the user
        // switches tabs.
        findViewById<ViewPager>(R.id.viewpage).offscreenPageLimit = 3
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
            findViewById<ViewPager>(R.id.viewpage),
            arrayOf("我发起的", "我参与的")
        )

        // Bolds the first tab by hand, because `onPageSelected` does not fire for the page shown
        // at start.
        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).typeface =
            Typeface.DEFAULT_BOLD

        findViewById<ViewPager>(R.id.viewpage).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Walks every tab, bolds the one at `position` and resets the rest to the default
            // typeface. For example, selecting page 1 sets tab 0 to regular and tab 1 to bold.
            override fun onPageSelected(position: Int) {
                //对应的tab加粗
                for (currentTab in 0 until findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount) {
                    if (position == currentTab) {
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(position).typeface =
                            Typeface.DEFAULT_BOLD
                    } else {
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(currentTab).typeface =
                            Typeface.DEFAULT
                    }
                }
            }
        })
    }
}

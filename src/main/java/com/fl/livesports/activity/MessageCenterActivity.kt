/*
 * Hosts five message tabs, each a MessageCenterFragment in a ViewPager that is bound to a
 * SlidingTabLayout. The selected tab's title is drawn bold and larger. The "current" intent extra
 * picks the opening tab, and the value 7 means no tab was requested.
 */
package com.fl.livesports.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.R
import com.fl.livesports.fragment.MessageCenterFragment
import com.flyco.tablayout.SlidingTabLayout

class MessageCenterActivity : AppCompatActivity() {

    /**
     * Null only before onCreate reads the intent extra.
     */
    private var current :Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        current = intent.getIntExtra("current", 7)
        // The pager and tabs are set up before the back button; neither step depends on the other.
        prepareViewpage()
        prepareClick()

    }

    private fun prepareClick() {
        findViewById<RelativeLayout>(R.id.messageImageBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun prepareViewpage() {
        // With this behavior only the visible page's fragment reaches the resumed state.
        findViewById<ViewPager>(R.id.viewpage).adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                // The position decides the fragment's "noticeType": 0→"01", 1→"02", 2→"03",
                // 3→"04", 4→"00"; each position matches the tab title at the same index.
                var fragment : Fragment? = null;
                when (position) {
                    0 -> {
                        fragment = MessageCenterFragment()
                        val bundle = Bundle()
                        bundle.putString("noticeType", "01")
                        fragment.setArguments(bundle)
                    }
                    1 -> {
                        fragment = MessageCenterFragment()
                        val bundle = Bundle()
                        bundle.putString("noticeType", "02")
                        fragment.setArguments(bundle)
                    }
                    2 -> {
                        fragment = MessageCenterFragment()
                        val bundle = Bundle()
                        bundle.putString("noticeType", "03")
                        fragment.setArguments(bundle)
                    }
                    3 -> {
                        fragment = MessageCenterFragment()
                        val bundle = Bundle()
                        bundle.putString("noticeType", "04")
                        fragment.setArguments(bundle)
                    }
                    4 ->{
                        fragment = MessageCenterFragment()
                        val bundle = Bundle()
                        bundle.putString("noticeType", "00")
                        fragment.setArguments(bundle)
                    }
                    else ->{
                        // Not reached, because getCount returns 5; a fragment built here would get
                        // no arguments.
                        fragment = MessageCenterFragment()
                    }
                }
                return fragment
            }

            override fun getCount(): Int {
                return 5
            }
        }
        // A limit of 5 covers the other four pages on either side, so every page's fragment stays
        // alive while swiping.
        findViewById<ViewPager>(R.id.viewpage).setOffscreenPageLimit(5)

        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById<ViewPager>(R.id.viewpage),
            arrayOf("评论回复", "点赞", "转发", "收藏", "系统通知"))
        // Tab 0 is styled by hand, because the listener below is attached after the pager has
        // already shown page 0.
        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).setTypeface(Typeface.DEFAULT_BOLD)
        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).textSize=18.2f
        findViewById<ViewPager>(R.id.viewpage).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Restyles every title on each change: the selected one gets 18.2f bold, the rest get
            // 15.4f normal. The parameter hides the field of the same name.
            override fun onPageSelected(current: Int) {
                for (index in 0 until findViewById<SlidingTabLayout>(R.id.tabLayout).getTabCount()) {
                    if (current == index){
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(current).textSize=18.2f
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(current).typeface = Typeface.DEFAULT_BOLD
                    }else{
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(index).textSize=15.4f
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(index).typeface = Typeface.DEFAULT
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // 7 is the default when no tab was requested
        if (current != null && current == 7) {

        } else {
            // The listener is already attached, so a jump such as current = 2 fires onPageSelected
            // and makes the third title bold; `!!` cannot fail here, because onCreate has assigned
            // current.
            findViewById<ViewPager>(R.id.viewpage).setCurrentItem(current!!)
        }
    }
}

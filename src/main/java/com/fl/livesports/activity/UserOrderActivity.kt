/*
 * Shows the user's orders in swipeable pages with a tab strip above them, one page per status
 * title in integralList. Each page is a new IntegraOrderFragment whose "listType" argument is its
 * page index.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fl.livesports.R
import com.fl.livesports.fragment.IntegraOrderFragment
import kotlinx.android.synthetic.main.activity_user_order.*

class UserOrderActivity : AppCompatActivity() {
    // The list length sets the number of pages and the offscreen limit, and its order gives each
    // tab's index.
    private var integralList = listOf("全部", "待付款", "未发货", "已发货")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_order)
        findViewById<RelativeLayout>(R.id.myOrderBack).setOnClickListener { finish() }
        prepareShop()
    }

    private fun prepareShop() {
        // Passing 1 selects the behavior where only the visible fragment is resumed.
        viewpage.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, 1) {
            override fun getItem(position: Int): Fragment {
                val integraFragment = IntegraOrderFragment()
                val bundle = Bundle()
                // The index goes as text, so the tabs map to "0" through "3".
                bundle.putString("listType", position.toString())
                integraFragment.arguments = bundle
                return integraFragment
            }

            override fun getCount(): Int {
                return integralList.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return integralList[position]
            }
        }
        tabLayout.setViewPager(viewpage)
        // A limit equal to the page count keeps every page alive after it is first created.
        viewpage.offscreenPageLimit = integralList.size
        viewpage.currentItem = 0
    }
}

/*
 * Shows two record views, each a tab strip over a view pager, and a radio group switches between
 * them. The view checked by luckDrawExchange pages three IntegralRecordFragment instances kept in
 * list. The view checked by shopExchange pages four IntegraOrderFragment instances built on
 * demand. Each page gets its index as the "listType" argument string, and prepareData reaches the
 * first view's pages through list.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.fl.livesports.R
import com.fl.livesports.fragment.IntegraOrderFragment
import com.fl.livesports.fragment.IntegralRecordFragment
import kotlinx.android.synthetic.main.activity_integral_record.*

class IntegralRecordActivity : AppCompatActivity() {

    // Page titles for the first pager, whose getCount uses this size, so it must match the three
    // fragments that prepareLuck adds.
    private var integralList: List<String> = listOf("全部", "领取","未领取")
    private var integralLists: List<String> = listOf("全部", "待付款", "未发货", "已发货")
    // Holds the first pager's pages by index; instantiateItem overwrites entries with the attached
    // instances so that prepareData calls reach live fragments.
    var list: ArrayList<Fragment> = ArrayList()

    private fun initListeners() {
        exchangeDetailBack.setOnClickListener { finish() }
        // Each branch shows exactly one tab strip and pager pair and hides the other.
        ExchangeC.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.luckDrawExchange->{
                    tabLayout.visibility = View.VISIBLE
                    viewpage.visibility = View.VISIBLE
                    tabShopLayout.visibility = View.GONE
                    viewpageShop.visibility = View.GONE
                }
                R.id.shopExchange->{
                    tabLayout.visibility = View.GONE
                    viewpage.visibility = View.GONE
                    tabShopLayout.visibility = View.VISIBLE
                    viewpageShop.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun prepareShop() {
        // A new fragment is built per position, with its index as listType, so position 3 gets
        // "3".
        viewpageShop.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return IntegraOrderFragment().apply {
                    arguments = Bundle().apply {
                        putString("listType", position.toString())
                    }
                }
            }

            override fun getCount(): Int = integralLists.size

            override fun getPageTitle(position: Int): CharSequence? = integralLists[position]
        }
        tabShopLayout.setViewPager(viewpageShop)
        // A limit equal to the page count keeps every page alive once created.
        viewpageShop.offscreenPageLimit = integralLists.size
        viewpageShop.currentItem = 0
    }

    fun prepareLuck(){
        list.add(IntegralRecordFragment().apply {
            arguments = Bundle().apply {
                putString("listType", "0")
            }
        })
        list.add(IntegralRecordFragment().apply {
            arguments = Bundle().apply {
                putString("listType", "1")
            }
        })
        list.add(IntegralRecordFragment().apply {
            arguments = Bundle().apply {
                putString("listType", "2")
            }
        })
        viewpage.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The manager can hand back an existing fragment without calling getItem, so list
                // is updated to match what is actually shown.
                val fragment = super.instantiateItem(container, position) as Fragment
                list[position] = fragment
                return fragment
            }

            override fun getCount(): Int = integralList.size

            override fun getPageTitle(position: Int): CharSequence? = integralList[position]
        }
        tabLayout.setViewPager(viewpage)
        viewpage.offscreenPageLimit = integralList.size
        viewpage.currentItem = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_record)
        initListeners()
        // prepareLuck must run before prepareData, which does nothing while list is empty.
        prepareLuck()
        prepareShop()
    }

    // Reloads the first page of every record fragment
    fun prepareData() {
        // The cast holds because only prepareLuck adds to list, and only IntegralRecordFragment
        // instances.
        list.forEach {
            (it as IntegralRecordFragment).prepareDate(1)
        }
    }
}

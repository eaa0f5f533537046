/*
 * Hosts a single-tab pager whose only page is a MeetBallFragment, plus a back button and a city
 * picker. onActivityCreated moves the frameLayout below the status bar. onFragmentFirstVisible
 * wires the click handlers, shows the saved city, and attaches the pager and tab strip. A city
 * chosen in LocationCityActivity comes back through a callback registered on that activity's
 * class. The callback updates the label, saves the name under "cityName" and calls autoRefresh on
 * the hosted page.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.R
import com.fl.livesports.activity.LocationCityActivity
import com.fl.livesports.fragment.callback.StringCallback
import com.fl.livesports.utils.ValidationUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils2
import com.flyco.tablayout.SlidingTabLayout

class InteractFragment : LazyLoadBaseFragment() {

    override fun getContentViewRes(): Int = R.layout.fragment_interact

    /**
     * Backing list for the pager adapter; getCount and getItem read it directly, so the adapter's
     * size is whatever this list holds.
     */
    private var mFragments: MutableList<Fragment> = ArrayList()
    private var defaultCity: String = "深圳"
    /**
     * Made together with this fragment and reused as the only page; the city callback calls
     * autoRefresh on this same instance.
     */
    var meetBallFragment: MeetBallFragment? = MeetBallFragment()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val statusBarHeight = ScreenUtils2.getStatusBarHeight()

        // 创建新的 LayoutParams 实例
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The top margin equals the status bar height, so the content starts just below the status
        // bar.
        layoutParams.setMargins(0, statusBarHeight, 0, 0)

        // 获取 frameLayout
        val frameLayout = requireView().findViewById<FrameLayout>(R.id.frameLayout)

        // 将布局参数应用到 frameLayout
        frameLayout.layoutParams = layoutParams
    }

    override fun onFragmentFirstVisible() {
        requireView().findViewById<RelativeLayout>(R.id.interactImageBack).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Finishes the whole host activity rather than just leaving this fragment.
                activity!!.finish();
            }
        })
        // The stored value defaults to an empty string, which is passed to ValidationUtils.toSearchCity
        // unchanged when no city was ever saved.
        val cityName = SPUtils.get(requireContext(), "cityName", "") as String
        val locationCity = requireView().findViewById<TextView>(R.id.location_city)
        // The label shows the stored name as returned by ValidationUtils.toSearchCity, not the raw
        // stored string.
        locationCity.text = ValidationUtils.toSearchCity(cityName)
        val locationLayout = requireView().findViewById<LinearLayout>(R.id.location_layout)
        locationLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignores taps until ClickThrottle.isOneSecondElapsed() returns true, so rapid
                // repeat taps don't open several pickers.
                if(ClickThrottle.isOneSecondElapsed()) {

                    startActivity(Intent().setClass(activity!!, LocationCityActivity::class.java))
                    // The callback is set on LocationCityActivity's class right after
                    // startActivity; onResult uses requireView and requireContext, which throw if
                    // this fragment's view or context is gone when it fires.
                    LocationCityActivity.setLocationCallback(object : StringCallback{
                        override fun onResult(result: String) {
                            // Handle the result
                            val locationCity = requireView().findViewById<TextView>(R.id.location_city)
                            locationCity.text = result
                            defaultCity = result
                            // Saving under "cityName" is what the SPUtils.get call above reads
                            // back the next time this setup runs.
                            SPUtils.put(requireContext(), "cityName", result)
                            meetBallFragment?.autoRefresh()
                        }
                    })
                }
            }
        })
        meetBallFragment?.let { mFragments.add(it) }

        // 初始化 ViewPager
        val adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }

        requireView().findViewById<ViewPager>(R.id.vp_main).adapter = adapter
        val tabLayout = requireView().findViewById<SlidingTabLayout>(R.id.stl_main)
        // The title array has one entry for the one page in mFragments; the two must stay the same
        // length.
        tabLayout.setViewPager(requireView().findViewById<ViewPager>(R.id.vp_main), arrayOf("约球"))
        // Set tab text size and bold
        requireView().findViewById<SlidingTabLayout>(R.id.stl_main).getTitleView(0).typeface = Typeface.DEFAULT_BOLD
        requireView().findViewById<SlidingTabLayout>(R.id.stl_main).getTitleView(0).textSize = 18.2f


        // Add page change listener
        requireView().findViewById<ViewPager>(R.id.vp_main).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The selected tab gets 18.2 bold and every other tab 15.4 normal; with a single tab,
            // only the selected style is re-applied.
            override fun onPageSelected(position: Int) {
                // Update tab text size and bold
                for (i in 0 until requireView().findViewById<SlidingTabLayout>(R.id.stl_main).tabCount) {
                    if (position == i) {
                        requireView().findViewById<SlidingTabLayout>(R.id.stl_main).getTitleView(position).textSize = 18.2f
                        requireView().findViewById<SlidingTabLayout>(R.id.stl_main).getTitleView(position).typeface = Typeface.DEFAULT_BOLD
                    } else {
                        requireView().findViewById<SlidingTabLayout>(R.id.stl_main).getTitleView(i).textSize = 15.4f
                        requireView().findViewById<SlidingTabLayout>(R.id.stl_main).getTitleView(i).typeface = Typeface.DEFAULT
                    }
                }
            }
        })
    }
}

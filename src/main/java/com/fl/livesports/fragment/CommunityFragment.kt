/*
 * Shows the community screen: a header pushed below the status bar, two buttons for creating a
 * post and searching, and a four-page pager tied to a sliding tab strip. onActivityCreated sets
 * the header margin and the click handlers once the view exists. The pager, the tabs and the tab
 * styling are built later in onFragmentFirstVisible, a hook from LazyLoadBaseFragment. Every view
 * is looked up again through requireView, so these methods must only run while the fragment has a
 * view. The selected tab title is drawn larger and bold, the others smaller and normal.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.CreatePostActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.PostSearchActivity
import com.fl.livesports.utils.ScreenUtils2
import com.flyco.tablayout.SlidingTabLayout

class CommunityFragment : LazyLoadBaseFragment() {

	/**
	 * Wires the two header buttons; it reads views through requireView, so it is called from
	 * onActivityCreated after the layout is inflated.
	 */
	private fun prepareClick() {
		requireView().findViewById<LinearLayout>(R.id.comCreatPost)
			.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					// Creating a post needs a signed-in user, so a logged-out tap opens the login
					// screen instead and the post screen is not opened.
					if (SportsApplication.isLogin()) {
						startActivity(Intent(activity, CreatePostActivity::class.java))
					}else {
						startActivity(Intent(activity, LoginActivity::class.java))
					}
				}
			})
		requireView().findViewById<View>(R.id.go_search)
			.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					startActivity(Intent(activity, PostSearchActivity::class.java))
				}
			})
	}
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// The top margin equals the status bar height so the header sits below it; these params
		// replace the ones from the layout, so any other margins on this view become zero.
		val statusBarHeight = ScreenUtils2.getStatusBarHeight()
		val layoutParams = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		)
		layoutParams.setMargins(0, statusBarHeight, 0, 0)
		requireView().findViewById<LinearLayout>(R.id.CommunityVersion)
			.layoutParams = layoutParams

		prepareClick()
	}

	override fun onFragmentFirstVisible() {
		// The pages are fixed: indexes 0 to 3 map to four fragment types, and any other index
		// falls back to the first type.
		requireView().findViewById<ViewPager>(R.id.viewpage).adapter =
			object : androidx.fragment.app.FragmentPagerAdapter(childFragmentManager, 1) {
				override fun getItem(position: Int): Fragment {
					when (position) {
						0 -> return ComFirstFragment()
						1 -> return ArenaFragment()
						2 -> return ComThirdFragment()
						3 -> return ComFourthFragment()
						else -> return ComFirstFragment()
					}
				}

				override fun getCount(): Int {
					return 4
				}
			}
		// A limit of 4 with 4 pages keeps every page's fragment alive once created, so switching
		// tabs does not rebuild them.
		requireView().findViewById<ViewPager>(R.id.viewpage).offscreenPageLimit = 4
		// Tab titles are matched to pages by position, so they must keep the same order and count
		// as the pages returned by getItem.
		requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
			requireView().findViewById<ViewPager>(R.id.viewpage),
			arrayOf("推荐", "关注", "广场", "榜单")
		)

		// Page 0 is shown first but onPageSelected does not fire for it, so its title is given the
		// selected style here.
		requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).typeface =
			Typeface.DEFAULT_BOLD

		requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).textSize =
			18.2f
		requireView().findViewById<ViewPager>(R.id.viewpage)
			.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
				override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

				}

				// Restyles every title on each page change. For example, selecting page 2 makes
				// title 2 18.2 and bold, and titles 0, 1 and 3 15.4 and normal.
				override fun onPageSelected(p0: Int) {
					for (i in 0 until requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount) {
						if (p0 == i) {
							requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(
								p0
							).textSize = 18.2f
							requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(
								p0
							).typeface = Typeface.DEFAULT_BOLD
						} else {
							requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(
								i
							).textSize = 15.4f
							requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(
								i
							).typeface = Typeface.DEFAULT
						}
					}
				}

				override fun onPageScrollStateChanged(p0: Int) {

				}

			})
	}

	override fun getContentViewRes(): Int {
		return R.layout.fragment_community
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

}

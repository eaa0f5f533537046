/*
 * Shows the course screen, whose tabs come from the server. The column list is fetched, stored in
 * subjectColumnList and then used to build a pager with one PublicCourseFragment per column, tied
 * to a sliding tab strip. onActivityCreated wires the two shortcut buttons and pushes the app bar
 * below the status bar. onFragmentFirstVisible registers the app bar offset listener, wires the
 * retry text and starts the first fetch. When loading fails, the progress bar is hidden and a
 * retry text appears, and tapping it fetches again.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.ShowActivity
import com.fl.livesports.activity.TrainActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseColumnBean
import com.fl.livesports.model.CourseColumnList
import com.fl.livesports.model.CourseColumnRequest
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.ScreenUtils2
import com.fl.livesports.utils.logE
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import okhttp3.Request

class CourseFragment : LazyLoadBaseFragment(), AppBarLayout.OnOffsetChangedListener {
	/**
	 * Holds the columns from the last successful fetch; the adapter reads it for the page count,
	 * the titles and the page arguments, so it must be set before initViewPage runs.
	 */
	private var subjectColumnList: MutableList<CourseColumnBean> = java.util.ArrayList()

	/**
	 * Builds the pager from subjectColumnList. It is called only after a successful fetch, and
	 * each later successful fetch calls it again, setting a new adapter and adding another page
	 * change listener.
	 */
	private fun initViewPage() {
		requireView().findViewById<ViewPager>(R.id.viewpage).adapter =
			object : androidx.fragment.app.FragmentStatePagerAdapter(childFragmentManager, 1) {
				override fun getItem(position: Int): Fragment {
					// Each page is a new PublicCourseFragment whose "url" argument holds the id of
					// the column at that position; for example, the third column's id goes to page
					// 2.
					val fragment = PublicCourseFragment()
					val bundle = Bundle()
					bundle.putString("url", subjectColumnList[position].id)
					fragment.arguments = bundle
					return fragment
				}


				override fun getCount(): Int {
					return subjectColumnList.size
				}

				override fun getPageTitle(position: Int): CharSequence? {
					return subjectColumnList[position].name
				}
			}
		requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
			.setViewPager(requireView().findViewById(R.id.viewpage))
		// The limit equals the column count so every page stays loaded once created; with an empty
		// list it is 0, which ViewPager raises to its minimum of 1.
		requireView().findViewById<ViewPager>(R.id.viewpage).offscreenPageLimit =
			subjectColumnList.size
		requireView().findViewById<ViewPager>(R.id.viewpage).currentItem = 0
		requireView().findViewById<ViewPager>(R.id.viewpage).addOnPageChangeListener(object :
			ViewPager.OnPageChangeListener {
			override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

			}

			// The selected title becomes 19 and bold and the rest 15 and normal, while the first
			// tab's starting style set below uses 18.2, so that size holds only until a page is
			// selected.
			override fun onPageSelected(p0: Int) {
				for (i in 0 until requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount) {
					if (p0 == i) {
						requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(p0).textSize =
							19f
						requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(p0).typeface =
							Typeface.DEFAULT_BOLD
					} else {
						requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(i)
							.setTextSize(15f)
						requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(i).typeface =
							Typeface.DEFAULT
					}
				}
				// The course shortcut row is visible only on page 0 and is hidden with GONE on
				// every other page.
				if (p0 == 0) {
					requireView().findViewById<LinearLayout>(R.id.courseAction).visibility =
						View.VISIBLE
				} else {
					requireView().findViewById<LinearLayout>(R.id.courseAction).visibility =
						View.GONE
				}
			}

			override fun onPageScrollStateChanged(p0: Int) {

			}

		})
		// onPageSelected does not fire for the starting page, so tab 0 is styled here; the check
		// skips the styling when the server sent no columns, since there is then no tab 0.
		if (subjectColumnList.isNotEmpty()) {
			requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).typeface =
				Typeface.DEFAULT_BOLD
			requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
				.getTitleView(0).textSize = 18.2f
		}
	}

	/**
	 * With no network it shows the retry state at once and sends nothing; otherwise it posts a
	 * JSON body built from an empty value and handles the reply in the callback.
	 */
	fun getSubjectColumn() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
			requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
			ToastUtils.showShort(R.string.no_net)
			return
		}
		val courseColumnRequest = CourseColumnRequest("")
		val json = Gson().toJson(courseColumnRequest)
		HttpClient.post("https://api.sports.example/sport-api/v2.3.0/cl/queryTypePages", json,
			object : ResultCallback<BaseData>() {
				override fun onError(request: Request, exception: Exception) {
					logE(exception)
					// The reply can arrive after the view is destroyed; returning here keeps
					// requireView from throwing.
					if (this@CourseFragment.view == null) return
					requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
					requireView().findViewById<TextView>(R.id.loading_refresh).visibility = View.VISIBLE
					ToastUtils.showShort(R.string.no_net)
				}

				override fun onSuccess(response: BaseData) {
					if (this@CourseFragment.view == null) return
					// Only code 200 counts as success; any other code shows the same retry state
					// and toast as a network error and also logs the code.
					if (response.code == 200) {
						requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
						// The data field is read as a JSON string and parsed a second time into
						// CourseColumnList; its data list must be non-null here.
						val json: String = response.data as String
						val subjectColumnList = Gson().fromJson(json, CourseColumnList::class.java)
						this@CourseFragment.subjectColumnList = subjectColumnList.data!!
						initViewPage()
					} else {
						requireView().findViewById<ProgressBar>(R.id.loading_progress).visibility =
							View.GONE
						requireView().findViewById<TextView>(R.id.loading_refresh).visibility =
							View.VISIBLE
						ToastUtils.showShort(R.string.no_net)
						logE(response.code.toString())
					}
				}
			})
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Both shortcut buttons ignore taps that the click throttle rejects, so quick repeated
		// taps are dropped.
		requireView().findViewById<ImageView>(R.id.course_action).setOnClickListener {
			if (!ClickThrottle.isOneSecondElapsed()) {
				return@setOnClickListener
			}
			startActivity(Intent(activity, ShowActivity::class.java))
		}
		requireView().findViewById<ImageView>(R.id.course_system_training).setOnClickListener {
			if (!ClickThrottle.isOneSecondElapsed()) {
				return@setOnClickListener
			}
			startActivity(Intent(activity, TrainActivity::class.java))
		}

		// Replaces the app bar's params with new ones whose top margin is the status bar height,
		// so any other margins become zero.
		val statusBarHeight = ScreenUtils2.getStatusBarHeight()
		val layoutParams = LinearLayoutCompat.LayoutParams(
			LinearLayoutCompat.LayoutParams.MATCH_PARENT,
			LinearLayoutCompat.LayoutParams.WRAP_CONTENT
		)
		layoutParams.setMargins(0, statusBarHeight, 0, 0)
		requireView().findViewById<AppBarLayout>(R.id.app_bar_view)
			.layoutParams = layoutParams
	}

	override fun onFragmentFirstVisible() {
		requireView().findViewById<AppBarLayout>(R.id.app_bar_view).addOnOffsetChangedListener(
			this@CourseFragment
		)
		// Retry taps that the throttle rejects are ignored; an accepted tap reruns the whole
		// fetch, including the network check.
		requireView().findViewById<TextView>(R.id.loading_refresh)
			.setOnClickListener { if (ClickThrottle.isOneSecondElapsed()) getSubjectColumn() }
		getSubjectColumn()
	}

	/**
	 * Clears the toolbar's content scrim while the app bar is fully expanded (offset 0) or partly
	 * collapsed. At full collapse, for example an offset of -300 with a total scroll range of 300,
	 * abs is not below the range, so the scrim is left as it is.
	 */
	override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
		if (verticalOffset == 0) {
			requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).contentScrim = null
		} else {
			val abs = Math.abs(verticalOffset)
			if(abs < appBarLayout!!.totalScrollRange) {
				requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).contentScrim = null
			}
		}
	}

	override fun getContentViewRes(): Int {
		return R.layout.fragment_course_layout
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

}

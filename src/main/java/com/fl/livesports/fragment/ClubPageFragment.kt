/*
 * A column page in the club section that only wires four entry views to their screens when the
 * fragment first becomes visible. It loads no data.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.view.View
import com.fl.livesports.R
import com.fl.livesports.activity.FindCoachActivity
import com.fl.livesports.activity.HotClubListActivity
import com.fl.livesports.activity.HotClubStudyActivity
import com.fl.livesports.activity.HotClubVideoActivity

//俱乐部栏目页 (ClubFragment 的每个栏目, 参数 url 为栏目 id): 热门俱乐部, 热门视频, 热门训练, 找教练的入口
class ClubPageFragment : LazyLoadBaseFragment() {
    override fun getContentViewRes(): Int = R.layout.fragment_club_page

    override fun onFragmentFirstVisible() {
        val v = requireView()
        entry(v, R.id.clubPageHot, HotClubListActivity::class.java)
        entry(v, R.id.clubPageVideo, HotClubVideoActivity::class.java)
        entry(v, R.id.clubPageStudy, HotClubStudyActivity::class.java)
        entry(v, R.id.clubPageCoach, FindCoachActivity::class.java)
    }

    /**
     * Each tap starts the given activity class with a plain Intent that carries no extras.
     */
    private fun entry(v: View, id: Int, screen: Class<*>) {
        v.findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), screen)) }
    }
}

/*
 * Gives the pager one page per column, titled by the column's title. setColumns replaces the list
 * and notifies the pager, and because getItemPosition always answers POSITION_NONE, every existing
 * page is then dropped and rebuilt through getItem.
 */
package com.fl.livesports.fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fl.livesports.fragment.LiveSportsFragment
import com.fl.livesports.fragment.MyLiveBookFragment
import com.fl.livesports.model.SubjectColumnBean

/**
 * 直播栏目页: 每个栏目一页, 标题取 title; "我的预约" 是预约列表, 其余是栏目的直播列表
 */
class TitleFragmentAdapter(fm: FragmentManager?, private var columns: MutableList<SubjectColumnBean>) :
    FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    fun setColumns(list: MutableList<SubjectColumnBean>) {
        // The list is kept by reference, so later edits to it reach the pager only after another
        // notifyDataSetChanged.
        columns = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = columns.size

    override fun getPageTitle(position: Int): CharSequence? = columns[position].title

    override fun getItem(position: Int): Fragment {
        val column = columns[position]
        // Only an exact name match picks the booking page: a column named "我的预约" opens
        // MyLiveBookFragment, and any other name opens LiveSportsFragment; both get the name and
        // id as strings.
        return if (column.name == "我的预约") {
            MyLiveBookFragment.newInstance(column.name.toString(), column.id.toString())!!
        } else {
            LiveSportsFragment.newInstance(column.name.toString(), column.id.toString())!!
        }
    }

    // 栏目变了就重建各页
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}

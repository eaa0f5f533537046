/*
 * Sets up four search-category buttons the first time the fragment becomes visible. A tap stores
 * that category's number under the "keyType" preference, then asks the host SearchActivity to show
 * results. onAttach requires the host to implement KeyWordSeclctedListener, and the click handlers
 * also cast it to SearchActivity, so the host must be both. goto replays a tap on the news button.
 */
package com.fl.livesports.activity.search

import android.app.Activity
import com.fl.livesports.R
import com.fl.livesports.activity.SearchActivity
import com.fl.livesports.fragment.LazyLoadBaseFragment
import com.fl.livesports.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_default_catergory.*

class SearchDefaultViewFragment : LazyLoadBaseFragment() {

    private var mKeyWordSeclctedListener: KeyWordSeclctedListener? = null

    interface KeyWordSeclctedListener {
        fun seclctKeyWord(keyword: String)
    }

    override fun onAttach(activity: Activity) {
        // A host that lacks the interface fails here at attach time, not later on a tap.
        mKeyWordSeclctedListener = try {
            activity as KeyWordSeclctedListener //使依附的activity和fragment在语义上绑定
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement KeyWordSeclctedListener") //返回绑定的错误
        }
        super.onAttach(activity)
    }

    override fun onFragmentFirstVisible() {
        /*推荐部分keyword*/
        news_type
            .setOnClickListener {
                // The value is written before choseTypeToResult runs, so it is already stored when
                // the activity is called; the three handlers below keep the same order.
                SPUtils.put(
                    requireActivity(),
                    "keyType",
                    1)
                (activity as SearchActivity).choseTypeToResult()
            }
        pingpong_type
            .setOnClickListener {
                SPUtils.put(
                    requireActivity(),
                    "keyType",
                    2) //1 news 2 pingpong 3 live 4 course
                (activity as SearchActivity).choseTypeToResult()
            }
        live_type.setOnClickListener {
            SPUtils.put(
                requireActivity(),
                "keyType",
                3
            )
            (activity as SearchActivity).choseTypeToResult()
        }
        course_type
            .setOnClickListener {
                SPUtils.put(
                    requireActivity(),
                    "keyType",
                    4)
                (activity as SearchActivity).choseTypeToResult()
            }
    }

    fun goto() {
        // This only selects category 1 after onFragmentFirstVisible has attached the listeners;
        // before that, the click runs no handler.
        news_type.performClick()
    }

    override fun getContentViewRes(): Int {
        return R.layout.fragment_default_catergory
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

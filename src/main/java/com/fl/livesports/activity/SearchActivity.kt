/*
 * Hosts a search screen with an input field and a fragment container that first shows
 * SearchDefaultViewFragment and is swapped for a new SearchResultViewFragment on each search. A
 * search reaches setInput in two ways: from the keyboard's search or enter action, or from a
 * keyword picked in the default fragment through seclctKeyWord. setInput stores the key, swaps the
 * fragment and hides the keyboard. searchInputKey is the shared current key, written by the text
 * watcher, the editor action and choseTypeToResult, while the stored "keyType" value, reset to 0
 * in onCreate, gates keyboard searches and picks the hint.
 */
package com.fl.livesports.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.search.SearchDefaultViewFragment
import com.fl.livesports.activity.search.SearchResultViewFragment
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.utils.KeyboardUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.StringUtils
import com.fl.livesports.utils.logE

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseAppActivity(), SearchDefaultViewFragment.KeyWordSeclctedListener {

    private var defaultViewFragment: SearchDefaultViewFragment? = null
    private var resultViewFragment: SearchResultViewFragment? = null
    private var mFragmentManager: FragmentManager? = null
    private var transaction: FragmentTransaction? = null
    private var searchInputKey = ""
    // Never reassigned, so it stays empty and the back branch in onKeyDown applies on every first
    // back press.
    private val intentSearchKeyWord = ""

    private object EmojiFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): String? {
            // Returning "" discards the whole inserted chunk, not just the matching character:
            // pasting "ab" followed by an emoji inserts nothing, since the emoji's surrogate
            // halves match here; returning null accepts the input unchanged.
            for (i in start until end) {
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            return null
        }
    }

    private object IdentifierFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): String? {
            // Only letters, digits, '_' and '-' pass, and one other character rejects the whole
            // chunk: pasting "a b" inserts nothing, while typing it key by key leaves "ab".
            for (i in start until end) {
                if (!Character.isLetterOrDigit(source[i]) && "${source[i]}" != "_" && "${source[i]}" != "-") {
                    return ""
                }
            }
            return null
        }
    }

    // These run after the 15-character LengthFilter set in onCreate, so the cut happens first:
    // pasting 20 letters into an empty field keeps the first 15, which are then checked here.
    private val emojiFilter = EmojiFilter
    private val filters = IdentifierFilter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Reset on every launch, so a keyboard search is refused with a toast until keyType is
        // stored as a non-zero value.
        SPUtils.put(this, "keyType", 0)

        initView()

        defaultViewFragment = SearchDefaultViewFragment()
        mFragmentManager = supportFragmentManager
        transaction = mFragmentManager?.beginTransaction()
        // The container starts with the default view; later searches replace it with result
        // fragments.
        transaction?.replace(R.id.fragment, defaultViewFragment!!)
        transaction?.commit() // 提交事务

//        限制输入长度 不能有表情 不能有特殊字符
        search_edt.filters = arrayOf(InputFilter.LengthFilter(15), emojiFilter, filters)
    }

    override fun onDestroy() {
        hideKeyBoard()
        super.onDestroy()
    }

    private fun hideKeyBoard() {
//        隐藏软键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(search_edt.windowToken, 0)
    }

    //重写返回的方法
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // intentSearchKeyWord is always empty, so the first back press (repeatCount 0) finishes
        // the activity instead of reaching super, and the result back stack is not popped by this
        // key.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 && StringUtils.isEmpty(
                intentSearchKeyWord
            )
        ) {
            finish()
            false
        } else super.onKeyDown(keyCode, event)
    }

    override fun seclctKeyWord(keyword: String) {
        keyword.logE()
        setInput(keyword)
    }

    // Also called for picked keywords, so the field is filled and the cursor moved to the end to
    // match the shown results.
    fun setInput(input: String) {
        searchInputKey = input
        showSearchResultFragment(input)
        search_edt.setText(input)
        search_edt.setSelection(input.length)
        KeyboardUtils.hideSoftInput(search_edt, this)
        hideKeyBoard()
    }

    private fun initView() {
        cancel.setOnClickListener {
            //            隐藏软键盘
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(search_edt.windowToken, 0)
            finish()
        }

        search_edt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        search_edt.setOnEditorActionListener { _, actionId, event ->
//            搜索按钮 以及 回车键
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!StringUtils.isBlank(search_edt.text.toString())) {
                    // Spaces and control characters at either end are dropped before the key is
                    // used.
                    searchInputKey = search_edt.text.toString().trim { it <= ' ' }
                    // keyType 0 means no search type has been chosen, so the search is blocked
                    // with a toast.
                    val keyType = SPUtils.get(this, "keyType", 0) as Int
                    if (keyType != 0) {
                        setInput(searchInputKey)
                    }else{
                        ToastUtils.showShort("请选择搜索指定内容")
                    }
                } else {
                    ToastUtils.showShort("搜索内容不能为空")
                }
                // Returning true consumes both the search action and enter, even when the input
                // was rejected.
                true
            } else {
                false
            }
        }

        search_edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field leaves searchInputKey holding the last non-empty text.
                if (s.isNotEmpty()) {
                    if (searchInputKey != s.toString().trim { it <= ' ' }) {
                        searchInputKey = s.toString().trim { it <= ' ' }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

    }

    private fun showSearchResultFragment(searchKey: String) {
        // A committed transaction cannot be reused, so each call begins a new one and builds a
        // fresh fragment carrying the key under "SearchKey".
        transaction = mFragmentManager?.beginTransaction()
        resultViewFragment = SearchResultViewFragment()
        val b = Bundle()
        b.putString("SearchKey", searchKey)
        resultViewFragment?.arguments = b
        transaction?.replace(R.id.fragment, resultViewFragment!!)

        mFragmentManager?.executePendingTransactions()
        // Each search adds a back-stack entry, so three searches stack three result fragments over
        // the default view.
        transaction?.addToBackStack("searchResultViewFragment")
        transaction?.commit() // 提交事务
    }

    fun choseTypeToResult() {
        searchInputKey = search_edt.text.toString().trim { it <= ' ' }
        // The hint changes only when the field is blank; a keyType outside 1 to 4 leaves it
        // unchanged.
        if (searchInputKey.isEmpty() || searchInputKey.isBlank()) {
            val keyType = SPUtils.get(this, "keyType", 0) as Int
            when (keyType) {
                1 -> search_edt.hint = "搜索新闻资讯"
                2 -> search_edt.hint = "搜索乒乓有约"
                3 -> search_edt.hint = "搜素直播"
                4 -> search_edt.hint = "搜索课程"
            }
        }
        // Results are shown even for an empty key; the fragment gets "" under "SearchKey".
        showSearchResultFragment(searchInputKey)
        search_edt.setText(searchInputKey)
        search_edt.setSelection(searchInputKey.length)
        KeyboardUtils.hideSoftInput(search_edt, this)
        hideKeyBoard()
    }




}

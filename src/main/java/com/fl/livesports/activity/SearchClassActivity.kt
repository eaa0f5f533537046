/*
 * Runs a search screen whose SearchView switches between two included panels: includeSearchOne
 * while the query is empty and includeSearchTwo otherwise. onCreate inflates the layout and then
 * wires the query listener. It also fills the two SearchFlowLayout grids inside includeSearchOne
 * with fixed word lists. Tapping a word writes it into the SearchView with submit set to true; the
 * text change then swaps the panels through onQueryTextChange. setCursor restyles the SearchView's
 * inner text field and uses reflection to replace its cursor drawable, and dispatchKeyEvent logs
 * every key event before normal dispatch.
 */
package com.fl.livesports.activity

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.view.SearchFlowLayout

class SearchClassActivity : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_class)
        // Both helpers look views up by id, so they must run after setContentView.
        prepareSerach()
        prepareAdapter()
    }

    fun prepareSerach() {
        // 设置清空按钮点击监听器
        findViewById<TextView>(R.id.textSearchDelete).setOnClickListener {
            // Clearing with submit=false still fires onQueryTextChange with an empty string, which
            // brings includeSearchOne back without a submit.
            findViewById<SearchView>(R.id.searchViewInput).setQuery("", false)
        }

        // 设置搜索框输入变化监听器
        findViewById<SearchView>(R.id.searchViewInput).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to the SearchView's default behaviour;
            // nothing is searched here.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // 输入为空时显示includeSearchOne，否则显示includeSearchTwo
                if (newText == "") {
                    findViewById<View>(R.id.includeSearchOne).visibility = View.VISIBLE
                    findViewById<View>(R.id.includeSearchTwo).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.includeSearchOne).visibility = View.GONE
                    findViewById<View>(R.id.includeSearchTwo).visibility = View.VISIBLE
                }
                // False tells SearchView the change was not fully handled, so its default action,
                // such as showing suggestions, still runs.
                return false
            }
        })
    }

    fun prepareAdapter() {
        // 设置历史搜索流布局
        findViewById<View>(R.id.includeSearchOne).findViewById<SearchFlowLayout>(R.id.layoutFlowNext).apply {
            wrapEnabled = false
            // 限制最大显示行数
            maxLines = 3
            // 居中对齐
            setAlignByCenter(1)
            // 绑定历史搜索数据列表
            bindItems(
                listOf(
                    "阿斯蒂芬",
                    "wean",
                    "水电费", "asdfasd", "阿达尔阿斯蒂芬", "死萨芬", "奥ID净额拟不IEUIUR"
                ),
                R.layout.item_search_history_detail,
                HistoryBinder
            )
            // A history tap shows the word as a toast, then sets it as the query with submit=true,
            // which triggers both onQueryTextChange (switching to includeSearchTwo) and
            // onQueryTextSubmit.
            setItemClickListener(object : SearchFlowLayout.OnItemClickListener {
                override fun onItemClick(entity: String?) {
                    ToastUtils.showToast(this@SearchClassActivity, entity)
                    this@SearchClassActivity.findViewById<SearchView>(R.id.searchViewInput).setQuery(entity, true)
                }
            })
        }

        // 设置热搜流布局
        findViewById<View>(R.id.includeSearchOne).findViewById<SearchFlowLayout>(R.id.layoutFlowHot)
            .apply {
                wrapEnabled = false
                // 限制最大显示行数
                maxLines = 3
                // 居中对齐
                setAlignByCenter(1)
                // 绑定热搜数据列表
                bindItems(
                    listOf(
                        "阿斯蒂芬",
                        "wean",
                        "水电费",
                        "群打野去",
                        "q秋恨",
                        "dudrng",
                        "有的女安慰我我",
                        "旗下有人女孩风文明西欧也不错"
                    ),
                    R.layout.item_search_history_detail,
                    HotBinder
                )
                // Hot items take the same path as history items, without the toast.
                setItemClickListener(object : SearchFlowLayout.OnItemClickListener {
                    override fun onItemClick(entity: String?) {
                        this@SearchClassActivity.findViewById<SearchView>(R.id.searchViewInput).setQuery(entity, true)
                    }
                })
            }
    }

    /**
     * Styles the EditText inside the SearchView (font, 14sp size, hint and text colours, hint
     * text) and then tries to swap its cursor drawable through reflection.
     */
    fun setCursor() {
        val editText =
            findViewById<SearchView>(R.id.searchViewInput).findViewById<EditText>(R.id.search_src_text)
        // 设置字体
        editText.typeface = Typeface.SANS_SERIF
        editText.textSize = 14f // 设置字体大小
        // 设置提示色
        editText.setHintTextColor(resources.getColor(R.color.colorBlack9)) // 设置提示文字颜色
        // 设置输入文字颜色
        editText.setTextColor(resources.getColor(R.color.colorBlack3)) // 设置输入文字颜色
        // 设置提示文字
        editText.hint = "请输入关键字"
        // The class, the field and the cast are each looked up by name at run time, so any
        // mismatch throws into the catch below.
        try {
            //获取SearchView这个class
            val searchViewClass = Class.forName("android.support.v7.widget.SearchView")
            //获取到这个SearchView class中的mSearchSrcTextView字段
            val mTextView = searchViewClass.getDeclaredField("mSearchSrcTextView")
            //对这个字段设置可见
            mTextView.isAccessible = true
            //利用这个字段获取searchView,然后转换成TextView类型，这样就与searchTextView对应起来了
            val textView = mTextView.get(findViewById<SearchView>(R.id.searchViewInput)) as TextView
            // Scans the nested classes for the one whose name contains SearchAutoComplete, walks
            // up its superclass chain to find mCursorDrawableRes, and writes the cursor drawable
            // id into it on textView.
            val cls = searchViewClass.declaredClasses
            for (c in cls) {
                // android.support.v7.widget.SearchView$SearchAutoComplete
                if (c.toString()
                        .contains("android.support.v7.widget.SearchView\$SearchAutoComplete")
                ) {
                    //拿到SearchAutoComplete这个类中的字段，并设置为可见
                    val attr = c.superclass!!.superclass!!.superclass!!.superclass!!
                        .getDeclaredField("mCursorDrawableRes")
                    attr.isAccessible = true
                    //最后将这个字段设置为我们刚刚定义好的这个drawable,来改变它的Cursor
                    attr.set(textView, R.drawable.component_text_cursor)
                }
            }

        } catch (e: Exception) {
            // Every failure in the try block, including a null from the !! superclass chain, ends
            // here. The stack trace is printed, the method returns normally, and the styling set
            // before the try stays in place.
            e.printStackTrace()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Each key event is logged under the tag "event" and passed on unchanged, so the result is
        // whatever the base dispatch returns.
        Log.i("event", event.toString())
        return super.dispatchKeyEvent(event)
    }

    /**
     * Writes each item's string form into itemTextHistory; holder!! throws if the layout ever
     * passes a null holder.
     */
    private object HistoryBinder : SearchFlowLayout.Binder<Any> {
        override fun bind(item: Any, holder: SearchFlowLayout.ViewHolder?, parent: View, index: Int) {
            with(holder!!) {
                setText(R.id.itemTextHistory, "$item")
            }
        }
    }
    /**
     * Identical to HistoryBinder, including the view id, because both grids inflate
     * item_search_history_detail.
     */
    private object HotBinder : SearchFlowLayout.Binder<Any> {
        override fun bind(item: Any, holder: SearchFlowLayout.ViewHolder?, parent: View, index: Int) {
            with(holder!!) {
                setText(R.id.itemTextHistory, "$item")
            }
        }
    }
}

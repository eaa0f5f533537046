/*
 * Shows full-screen images in a swipeable pager and closes on any tap. The images are either the
 * single `headImage` extra or the images of a notice fetched by `noticeId`. Both paths end in
 * `show`, which stores the URL list in `urls` and attaches a pager adapter that reads that field.
 * A page listener then keeps the "current/total" counter in sync.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetailAo
import com.fl.livesports.model.NoticeDetail
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.google.gson.Gson
import okhttp3.Request

//看大图: 一张图(headImage) 或一条公告的全部图片(noticeId), 从第 noticeP 张起左右滑动, 点击关闭
class LookImageActivity : AppCompatActivity() {
    /**
     * Read lazily by the adapter and the counter, so it must be assigned before the adapter is
     * attached.
     */
    private var urls: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_image)
        val head = intent.getStringExtra("headImage")
        val noticeId = intent.getStringExtra("noticeId")
        // `headImage` wins when both extras are present; with neither, nothing is requested and
        // the pager stays without an adapter.
        if (head != null) {
            show(listOf(head), 0)
        } else if (noticeId != null) {
            HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/in/in-club/notices/one", Gson().toJson(ClubDetailAo(noticeId)),
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, exception: Exception) {}

                    override fun onSuccess(response: BaseData) {
                        // Non-200 responses and errors are ignored, so the screen stays empty.
                        if (response.code != 200) return
                        val notice = Gson().fromJson(response.data.toString(), NoticeDetail::class.java)
                        // Each content item contributes its first diagram image, and items without
                        // one are dropped, so `noticeP` indexes the filtered list: for contents
                        // [image, text, image], `noticeP` 1 opens the second image.
                        show(notice.data?.clubNoticeContentDtoList?.mapNotNull { it.diagramImg?.content?.getOrNull(0)?.url } ?: emptyList(),
                            intent.getIntExtra("noticeP", 0))
                    }
                })
        }
    }

    private fun show(list: List<String>, position: Int) {
        urls = list
        val pager = findViewById<ViewPager>(R.id.lookImagePager)
        val index = findViewById<TextView>(R.id.lookImageIndex)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size
            // `instantiateItem` returns the `ImageView` itself as the page key, so identity is
            // enough here.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(this@LookImageActivity)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                // Each page builds its own view and loads it with Glide; `destroyItem` removes it
                // again when the pager drops the page.
                Glide.with(this@LookImageActivity).load(urls[position]).into(image)
                // Tapping any image closes the viewer.
                image.setOnClickListener { finish() }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(p: Int) {
                index.text = "${p + 1}/${urls.size}"
            }
        })
        pager.currentItem = position
        // Setting the current item to the page already shown does not fire `onPageSelected`, so
        // the counter is set here as well. It uses `pager.currentItem` because the pager clamps
        // the position: with 3 URLs and position 5 it shows "3/3".
        index.text = "${pager.currentItem + 1}/${urls.size}"
    }
}

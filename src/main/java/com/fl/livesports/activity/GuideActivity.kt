/*
 * Runs a one-time three-page guide and then opens MainAppActivity. It clears the FirstOpenApp2
 * preference as soon as it is created. It inflates the three pages once and keeps them in a list.
 * A ViewPager adapter adds and removes those same views as pages come and go, and only the button
 * on the third page leaves the guide.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fl.livesports.MainAppActivity
import com.fl.livesports.R
import com.fl.livesports.utils.SPUtils

class GuideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        // Written before any page is shown, so leaving the guide without tapping through still
        // marks it as seen.
        SPUtils.put(this, "FirstOpenApp2", false)


        val view1 = LayoutInflater.from(this).inflate(R.layout.item_guide_first, null)
        val view2 = LayoutInflater.from(this).inflate(R.layout.item_guide_second, null)
        val view3 = LayoutInflater.from(this).inflate(R.layout.item_guide_third, null)

        view3.findViewById<ImageView>(R.id.appSure).setOnClickListener {
            startActivity(Intent(this@GuideActivity, MainAppActivity::class.java))
            // Finishing removes the guide from the back stack, so pressing Back on the main screen
            // does not return here.
            finish()
        }

        val list = ArrayList<View>()
        list.add(view1)
        list.add(view2)
        list.add(view3)

        val viewPagerAdapter = object : PagerAdapter() {


            // Detaches the page view from the pager; the list still holds it, so instantiateItem
            // can add the same view again later.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                return list.size
            }

            // Returns the view itself as the page key, which isViewFromObject then matches by
            // equality.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val pirVideos = list[position]

                container.addView(pirVideos)

                return pirVideos
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }
        }

        val find = findViewById<ViewPager>(R.id.guideViewPager)

        find.setAdapter(viewPagerAdapter)


    }
}

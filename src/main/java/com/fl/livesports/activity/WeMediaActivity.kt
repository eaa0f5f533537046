/*
 * Shows an author's profile page keyed by the "postBy" intent extra, which feeds both the profile
 * request and the arguments of all four tab fragments. prepareData posts the author id and the
 * current user id, then fills the avatar, name, counters and follow icon from the reply. It runs
 * on create, on every resume and after each follow toggle, so the counts refresh when the user
 * comes back from other screens. Tapping the follow icon calls likeNo when the user is logged in
 * and opens the login screen otherwise. Tapping the likes area opens a dialog that shows
 * likeCount, the total cached by the latest profile load.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.fragment.WeMediaFirstFragment
import com.fl.livesports.fragment.WeMediaContentFragment
import com.fl.livesports.fragment.WeMediaThirdFragment
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CicrleUserInfo
import com.fl.livesports.model.CicrleUserInfoAo
import com.fl.livesports.model.EditIsLike
import com.fl.livesports.model.EditIsLikeAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.view.MediaNumDialog
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson

import okhttp3.Request

class WeMediaActivity : AppCompatActivity() {

    /**
     * Author id read in onCreate before any request or fragment uses it.
     */
    private var postBy = ""
    /**
     * Likes total from the last successful profile load; it stays 0 until a reply arrives, so the
     * dialog shows 0 if tapped before then.
     */
    private var likeCount = 0

    /**
     * Built on the first tap of the likes area and reused on later taps.
     */
    private val mediaDialo by lazy {
        MediaNumDialog(this@WeMediaActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_we_media)
        // The non-null assertion means the activity cannot start without a "postBy" extra; this
        // must run before prepareViewpage and prepareData because both read postBy.
        postBy = intent.getStringExtra("postBy")!!
        prepareViewpage()
        prepareData()
        prepareClick()

    }

    override fun onResume() {
        super.onResume()
        // On first launch this runs right after onCreate's own call, so two profile requests go
        // out.
        prepareData()
    }


    private fun prepareClick() {


        findViewById<LinearLayout>(R.id.weMediaLike).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                mediaDialo.show()
                mediaDialo.setMediaNum(likeCount.toString())

            }
        })

        findViewById<RelativeLayout>(R.id.weMediaBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        findViewById<ImageView>(R.id.userIsLike).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The tap goes ahead only when the throttle check returns true, so rapid repeat
                // taps are dropped.
                if (ClickThrottle.isHalfSecondElapsed()){
                    if (SportsApplication.isLogin()){
                        likeNo()
                    }else{
                        startActivity(Intent(this@WeMediaActivity,LoginActivity::class.java))
                    }
                }
            }
        })

        findViewById<LinearLayout>(R.id.weMediaFollow).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The follow list and the fans list open the same screen, with "type" "00" here
                // and "01" for fans, and postBy naming whose list to show.
                startActivity(Intent(this@WeMediaActivity,MyFansActivity::class.java).putExtra("type","00").putExtra("postBy",postBy))
            }
        })


        findViewById<LinearLayout>(R.id.weMediaFans).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@WeMediaActivity,MyFansActivity::class.java).putExtra("type","01").putExtra("postBy",postBy))
            }
        })

    }


    /**
     * Posts the author id and the current user id to toggle the follow state. On an ok reply it
     * sets the icon from the returned type name, then reloads the profile so the counters reflect
     * the change. A non-200 code or a transport error shows a short toast, while code 200 with ok
     * false changes nothing.
     */
    private fun likeNo() {
        var user = ""
        if (SportsApplication.isLogin()) {
            var userStr = SPUtils[this, "user", ""].toString()
            // The current user is stored as a JSON string under the "user" key in shared
            // preferences and parsed here only to read its id.
            var userBean = Gson().fromJson(userStr, UserBean::class.java)
            user = userBean.id
        }

        val ao = EditIsLikeAo(postBy,user)
        val json = Gson().toJson(ao)
        HttpClient.postJson("https://api.app-server.example/sport-api/v2.3.0/co/post/author", json, object : ResultCallback<BaseData>() {
            override fun onSuccess(t: BaseData) {
                if (t.code == 200){
                    // The untyped data field is turned into a string and parsed again into the
                    // typed model.
                    val userInfo = Gson().fromJson(t.data.toString(), EditIsLike::class.java)
                    if (userInfo.ok){
                        // When the returned type name equals this label the icon becomes
                        // icon_follow; any other name, or a missing one, gives icon_followed.
                        if (userInfo.data?.type?.name == "关注"){
                            findViewById<ImageView>(R.id.userIsLike).setImageResource(R.mipmap.icon_follow)
                        }else{
                            findViewById<ImageView>(R.id.userIsLike).setImageResource(R.mipmap.icon_followed)
                        }
                        prepareData()
                    }
                }else{
                    ToastUtils.showShort("网络不给力")
                }

            }
            override fun onError(request: Request, e: Exception) {
                ToastUtils.showShort("网络不给力")
            }
        })
    }


    /**
     * Loads the author's profile and fills the header. A non-200 code or an error shows a toast,
     * and code 200 with ok false leaves the views as they were. Called from onCreate, onResume and
     * likeNo.
     */
    private fun prepareData() {
        var user = ""
        if (SportsApplication.isLogin()) {
            var userStr = SPUtils[this, "user", ""].toString()
            var userBean = Gson().fromJson(userStr, UserBean::class.java)
            user = userBean.id
        }

        // When nobody is logged in, the user id sent is an empty string.
        val ao = CicrleUserInfoAo(postBy,user)
        val json = Gson().toJson(ao)
        HttpClient.postJson("https://api.app-server.example/sport-api/v2.3.0/co/post/user/info", json, object : ResultCallback<BaseData>() {
            override fun onSuccess(t: BaseData) {
                if (t.code == 200){
                    val userInfo = Gson().fromJson(t.data.toString(), CicrleUserInfo::class.java)
                    if (userInfo.ok){
                        Glide.with(this@WeMediaActivity).load(userInfo.data?.headImage).into(findViewById<CircleImageView>(R.id.userMediaIcon))
                        findViewById<TextView>(R.id.userMediaName).text = userInfo.data?.nickname
                        findViewById<TextView>(R.id.userMediaPron).text = userInfo.data?.synopsis?:""

                        findViewById<TextView>(R.id.weMediaSynNum).text = userInfo.data?.contentCount.toString()
                        // Cached so the likes dialog can show it without a new request.
                        likeCount = userInfo.data?.likeCount!!

                        findViewById<TextView>(R.id.weMediaLikeNum).text = userInfo.data?.likeCount.toString()
                        findViewById<TextView>(R.id.weMediaFollowNum).text = userInfo.data?.attentionCount.toString()
                        findViewById<TextView>(R.id.weMediaFansNum).text = userInfo.data?.fansCount.toString()

                        // The logged-in user cannot follow their own page
                        if (user == postBy){
                            // The icon is only ever hidden here and is never made visible again in
                            // this file.
                            findViewById<ImageView>(R.id.userIsLike).visibility = View.GONE
                        }

                        // The server's like flag picks the icon: true gives icon_follow and false
                        // gives icon_followed, the same two images likeNo chooses between.
                        if (userInfo.data?.like!!){
                            findViewById<ImageView>(R.id.userIsLike).setImageResource(R.mipmap.icon_follow)
                        }else{
                            findViewById<ImageView>(R.id.userIsLike).setImageResource(R.mipmap.icon_followed)
                        }


                    }
                }else{
                    ToastUtils.showShort("网络不给力")
                }

            }

            override fun onError(request: Request, e: java.lang.Exception) {
                ToastUtils.showShort("网络不给力")
            }
        })
    }


    /**
     * Wires four fragments into the pager, links the tab strip to it, and restyles the tab titles
     * so the selected one stands out.
     */
    private fun prepareViewpage() {
        // Behaviour flag 1 is the adapter's resume-only-current-fragment mode, so only the visible
        // page reaches the resumed state.
        val adapter = object : FragmentStatePagerAdapter(supportFragmentManager, 1) {
            override fun getItem(p0: Int): Fragment {
                // Each position builds a new fragment that carries postBy; positions 2 and 3 share
                // WeMediaContentFragment and differ only in type "0" versus "1".
                when(p0){
                    0 -> {
                        return WeMediaFirstFragment().apply {
                            val args = Bundle()
                            args.putString("postBy", postBy)
                            this.arguments = args
                        }
                    }
                    1 -> {
                        return WeMediaThirdFragment().apply {
                            val args = Bundle()
                            args.putString("postBy", postBy)
                            args.putString("type", "0")
                            this.arguments = args
                        }
                    }
                    2 -> {
                        return WeMediaContentFragment().apply {
                            val args = Bundle()
                            args.putString("postBy", postBy)
                            args.putString("type", "0")
                            this.arguments = args
                        }
                    }
                    3 -> {
                        return WeMediaContentFragment().apply {
                            val args = Bundle()
                            args.putString("postBy", postBy)
                            args.putString("type", "1")
                            this.arguments = args
                        }
                    }
                    else -> {
                        // Not reached while getCount returns 4.
                        return WeMediaFirstFragment()
                    }
                }
            }

            override fun getCount(): Int {
                return 4
            }
        }
        findViewById<ViewPager>(R.id.viewpage).adapter = adapter
        // A limit of 4 with only 4 pages keeps every page's fragment alive once it has been
        // created.
        findViewById<ViewPager>(R.id.viewpage).offscreenPageLimit = 4
        // The titles map to adapter positions 0 to 3 in the same order.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById<ViewPager>(R.id.viewpage), arrayOf("发帖", "回帖","文章","视频"))
        // onPageSelected does not fire for the initial page, so tab 0 gets the selected style
        // here.
        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).typeface = Typeface.DEFAULT_BOLD
        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).textSize = 18.2f
        findViewById<ViewPager>(R.id.viewpage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Restyles every tab: the selected one gets 18.2 bold and the rest get 15.4 regular.
            // For example, moving to page 2 makes title 2 bold at 18.2 and sets titles 0, 1 and 3
            // to 15.4.
            override fun onPageSelected(position: Int) {
                for (i in 0 until findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount) {
                    if (position == i) {
                        val msg = findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(position)



                        msg.textSize = 18.2f
                        msg.typeface = Typeface.DEFAULT_BOLD
                    } else {
                        val msg = findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(i)
                        msg.textSize = 15.4f
                        msg.typeface = Typeface.DEFAULT


                    }
                }


            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }






}

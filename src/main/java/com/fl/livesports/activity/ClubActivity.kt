/*
 * Hosts one of several fragments in a single container, chosen from the "type" string extra of the
 * launching intent. onCreate first sets system UI visibility flags according to the SDK level. It
 * then calls switch(), which builds the fragment and commits the transaction that switchFragment
 * prepares. switchFragment records the shown fragment in currentFragment, so a later switch can
 * hide it.
 */
package com.fl.livesports.activity

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.fl.livesports.R
import com.fl.livesports.fragment.CreateClubFragment
import com.fl.livesports.fragment.InteractFragment
import com.fl.livesports.fragment.PubWebViewFragment

class ClubActivity : AppCompatActivity() {

    private var currentFragment: Fragment? = Fragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club)
        val sdk = Build.VERSION.SDK_INT
        // API levels 12 through 18 take the decor-view branch; every other level sets the
        // hide-navigation and immersive flags on the window attributes.
        if (12 > sdk || 18 < sdk) {
            val w = window
            val lp = w.attributes
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            w.attributes = lp
        } else {
            val decorView: View = window.decorView
            decorView.systemUiVisibility = View.GONE
        }
        switch()
    }


    /**
     * 从启动类型判断显示哪个frgament
     */
     fun switch() {
        // A missing or unknown type matches no branch, so no fragment is added and the container
        // stays empty.
        val type = intent.getStringExtra("type")
        when (type) {
            "create" -> {
                //创建俱乐部
                val f = CreateClubFragment()
                switchFragment(f)?.commit()
            }
            "macthHelp" -> {
                val help = PubWebViewFragment()
                val bundle = Bundle()
                bundle.putString("url", "http://m.sportsapp.example/h5/#/download")
                help.arguments = bundle
                switchFragment(help)?.commit()
            }
            "rank" -> {
                val f = InteractFragment()
                switchFragment(f)?.commit()
            }
            "macthDetail" -> {
            }
        }
    }

    /**
     * 切换fragment
     */
    private fun switchFragment(targetFragment: Fragment): FragmentTransaction? {
        val ft = supportFragmentManager.beginTransaction()
        // An already added fragment is only shown again, while a new one is added under its class
        // name as tag; in both cases the previous fragment is hidden first.
        if (targetFragment.isAdded) ft.hide(currentFragment!!).show(targetFragment) else {
            if (currentFragment != null){
                ft.hide(currentFragment!!)
            }

            ft.add(R.id.clubContainer, targetFragment, targetFragment.javaClass.name)
        }
        // Updated before the caller commits, so the next switch hides this fragment even though
        // the transaction may not have run yet.
        currentFragment = targetFragment
        return ft
    }
}

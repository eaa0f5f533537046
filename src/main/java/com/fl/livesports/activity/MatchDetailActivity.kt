/*
 * Shows the match detail layout and reads the "type" extra. It also holds a helper that keeps one
 * fragment visible in R.id.clubContainer by hiding the one shown before it.
 */
package com.fl.livesports.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.fl.livesports.R

class MatchDetailActivity : AppCompatActivity() {


    fun readTypeExtra() {
        intent.getStringExtra("type")
    }
    /**
     * Starts as a blank Fragment that was never added, so the first switch calls hide on a fragment
     * that isn't in the manager.
     */
    private var currentFragment:Fragment = Fragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_detail)
        readTypeExtra()

    }

    /**
     * A target that is not yet added is added under its class name as tag; one that is already
     * added is shown again. The transaction is returned without commit, so the caller has to
     * commit it.
     */
    private fun switchFragment(targetFragment: Fragment): FragmentTransaction? {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (!targetFragment.isAdded) {
            if (currentFragment != null) transaction.hide(currentFragment)
            transaction.add(R.id.clubContainer, targetFragment, targetFragment.javaClass.name)
        } else {
            transaction.hide(currentFragment).show(targetFragment)
        }
        // Recorded so that the next switch hides this fragment.
        currentFragment = targetFragment
        return transaction
    }

}

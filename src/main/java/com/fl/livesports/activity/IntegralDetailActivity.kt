/*
 * Shows the user's current points balance above a three-page pager of points-detail lists.
 * onCreate wires the click handlers and the pager first, then calls prepareData. prepareData reads
 * the stored user JSON from SPUtils and posts its id. When the reply has code 200 and ok set,
 * currentIntegral is written into integralNum. Each pager page is a new
 * IntegralDetailMoneyFragment that gets its page index as the "listType" argument.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.fl.livesports.R
import com.fl.livesports.fragment.IntegralDetailMoneyFragment
import com.fl.livesports.model.AddressListInfo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserIntegral
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_integral_detail.*

import okhttp3.Request

class IntegralDetailActivity : AppCompatActivity() {
    /**
     * The size of this list sets both the page count and the offscreen limit, and its entries are
     * the tab titles, so adding an entry adds a page.
     */
    private val integralList =  listOf("全部","收入","支出")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_detail)
        onClick()
        prepareData()
    }

    private fun prepareData() {
        val userJson = SPUtils.get(this, "user", "").toString()
        val gson = Gson()
        val userBean = gson.fromJson(userJson, UserBean::class.java)
        val userId = userBean.id
        val params = AddressListInfo(userId.toString())
        val json = Gson().toJson(params)
        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/intrgral/one", json, object : ResultCallback<BaseData>() {

            override fun onError(request: Request, e: Exception) {}
            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    // response.data is turned back into a JSON string and parsed again as
                    // UserIntegral, whose own ok flag decides whether the balance is shown.
                    val dataJson = response.data.toString()
                    val data = Gson().fromJson(dataJson, UserIntegral::class.java)
                    if (data.ok) {
                        integralNum.text = data.data?.currentIntegral.toString()
                    }
                }

            }
        })
    }

    private fun onClick() {
        integralDetailBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        integralRule.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@IntegralDetailActivity, IntegralRuleActivity::class.java)
                startActivity(intent)
            }
        })
        viewpage.adapter =
            // 1: only the current fragment is resumed
            object : FragmentStatePagerAdapter(supportFragmentManager, 1) {
                override fun getItem(position: Int): Fragment {
                    val mFragment: Fragment = IntegralDetailMoneyFragment()
                    val data = Bundle()
                    // The fragment gets its index as text, for example "2" for the third tab, and
                    // reads it back under the "listType" key.
                    data.putString("listType", position.toString())
                    mFragment.setArguments(data)
                    return mFragment
                }

                override fun getCount(): Int {
                    return integralList.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return integralList[position]
                }
            }
        tabLayout.setViewPager(viewpage)
        // With three pages and a limit of three, every page stays attached once created, so
        // switching tabs does not rebuild the fragments.
        viewpage.offscreenPageLimit = integralList.size
        viewpage.currentItem = 0
    }

}

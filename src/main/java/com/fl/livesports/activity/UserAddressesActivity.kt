/*
 * Shows the signed-in user's saved addresses in a vertical list and lets the user pick one, open
 * it for editing, add a new one or delete one after confirming in a dialog. The list is fetched
 * from the server on every resume, so changes made in the edit screen show up on return. A delete
 * stores the row's id and position in fields when the dialog opens, and the dialog's confirm
 * button reads them back when it sends the request. Picks and successful deletions are passed to
 * the static listener in the companion object, if one is registered.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.adapter.UserAddressAdapter
import com.fl.livesports.activity.listener.StringPairListener
import com.fl.livesports.model.AddressList
import com.fl.livesports.model.AddressListInfo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetailAo
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ScreenUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_user_addresses.*
import okhttp3.Request

class UserAddressesActivity : AppCompatActivity() {
    companion object {
        // Notified when an address is picked or deleted
        var clubNameRefresh: StringPairListener? = null

        fun updateClubNameRefresh(clubNameRefresh: StringPairListener) {
            this.clubNameRefresh = clubNameRefresh
        }
    }

    private var userId: String? = null
    /**
     * Id of the address waiting for confirmation, set in onDeleteAddress and read by the dialog's
     * confirm button.
     */
    private var ids: String? = null
    /**
     * Inflated on first access, which happens in prepareDialog during onCreate.
     */
    private val Adialog by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_course_dialog, null, false)
    }
    private val dialogA by lazy {
        AlertDialog.Builder(this).setView(Adialog).create()
    }
    private var userAddressAdapter: UserAddressAdapter? = null
    /**
     * Adapter position of the row waiting for deletion, captured when the dialog opens.
     */
    private var position = 0
    /**
     * Empty list given to the adapter at creation; the fetched list replaces it through
     * setAdapterData.
     */
    private var address: AddressList = AddressList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_addresses)
        prepareData()
        prepareDialog()
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the list each time the user returns, for
        // example from EditAddressActivity.
        onClick()
    }

    private fun prepareDialog() {
        Adialog.findViewById<TextView>(R.id.custom_dialog_title).text =
            getString(R.string.course_alertdialog_title)
        Adialog.findViewById<TextView>(R.id.custom_dialog_insert).text = "确定删除该地址?"
        Adialog.findViewById<TextView>(R.id.custom_dialog_insert).gravity = Gravity.CENTER
        Adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            val datas = ClubDetailAo(addressId = ids.toString())
            //使用Gson将对象转换为json字符串
            val json = Gson().toJson(datas)
            // The request is asynchronous, so dismiss below runs at once, before the server
            // answers.
            HttpClient.instance.postJson(
                "https://api.sports.example/sport-api/v2.3.0/address/one",
                json,
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, e: Exception) {
                        UtilCodeToastUtils.showShort("网络不给力")
                    }

                    override fun onSuccess(response: BaseData) {
                        // The row is removed only when the code is 200 and the parsed body reports
                        // ok; any other answer shows a failure toast and leaves the list
                        // unchanged.
                        if (response.code == 200) {
                            //使用Gson讲json转换成相应的对象

                            val addressBean =
                                Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                            if (addressBean.ok) {
                                clubNameRefresh?.onSecondary(ids.toString())
                                UtilCodeToastUtils.showShort("删除成功")
                                // Uses the position stored when the dialog was opened, not one
                                // looked up by id.
                                userAddressAdapter?.deleteAdapterData(position) //删除对应下标的数据、
                            } else {
                                UtilCodeToastUtils.showShort("删除失败")
                            }
                        } else {
                            UtilCodeToastUtils.showShort("删除失败")
                        }

                    }
                })
            dialogA.dismiss()
        }
        Adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogA.dismiss()
        }
    }

    private fun prepareData() {
        findViewById<RelativeLayout>(R.id.userAddressBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.userAddressAdd).setOnClickListener {
            startActivity(
                Intent(
                    this@UserAddressesActivity,
                    EditAddressActivity::class.java
                )
            )
        }
        userAddressAdapter = UserAddressAdapter(this, address)
        userAddresses.adapter = userAddressAdapter
        userAddressAdapter!!.setNesDetailInterface(object : UserAddressAdapter.NesDetailInterface {
            override fun onItemClick(id: String) {
                // Passes the picked id to the registered listener and closes the screen, returning
                // to the caller.
                clubNameRefresh?.onPrimary(id)
                finish()
            }

            override fun onEditAddress(id: String, position: Int) {
                startActivity(
                    Intent(
                        this@UserAddressesActivity,
                        EditAddressActivity::class.java
                    ).putExtra("id", id)
                )
            }

            override fun onDeleteAddress(id: String, position: Int) {
                ids = id
                this@UserAddressesActivity.position = position
                dialogA.show()
                // Width is three quarters of the screen in integer math, e.g. 1080 px gives 1080 /
                // 4 = 270, times 3 = 810.
                dialogA.window?.setLayout(
                    ScreenUtils().getScreenWidth(this@UserAddressesActivity) / 4 * 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // A transparent window background leaves only the inflated layout's own drawing
                // visible.
                dialogA.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        })
        userAddresses.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    private fun onClick() {
        // The logged-in user is stored as JSON under the "user" key; its id selects whose
        // addresses are listed.
        val userStr = SPUtils[this, "user", ""].toString()
        userId = Gson().fromJson(userStr, UserBean::class.java).id
        //使用Gson将对象转换为json字符串
        val json = Gson().toJson(AddressListInfo(userId = userId.toString()))
        HttpClient.instance.postJson(
            "https://api.sports.example/sport-api/v2.3.0/address/list",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showToast(this@UserAddressesActivity, "网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    // Only a 200 code with an ok body updates the adapter; otherwise the current
                    // rows stay and no message is shown.
                    if (response.code == 200) {
                        val jsonDate = response.data as String
                        val addressBean = Gson().fromJson(jsonDate, AddressList::class.java)
                        if (addressBean.ok) {
                            userAddressAdapter?.setAdapterData(addressBean)
                        }
                    }
                }
            })
    }
}

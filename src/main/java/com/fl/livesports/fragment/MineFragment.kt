/*
 * Shows the signed-in user's profile on the mine tab and opens its feature screens, sending guests
 * to login instead. The user is read from the JSON saved under "user"; showUser binds it at once,
 * then getUserInfo saves and rebinds the server copy, and getIntegral fills in the points.
 * showUser runs on every onResume and whenever the local receiver gets a login or VIP-payment
 * broadcast; the receiver is registered in onFragmentFirstVisible and unregistered in
 * onDestroyView.
 */
package com.fl.livesports.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.ChangePswActivity
import com.fl.livesports.activity.FindCoachActivity
import com.fl.livesports.activity.GoodClubActivity
import com.fl.livesports.activity.HotClubListActivity
import com.fl.livesports.activity.IntegralControlActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.MyCollectionActivity
import com.fl.livesports.activity.MyCourseActivity
import com.fl.livesports.activity.MyGameActivity
import com.fl.livesports.activity.MyLiveBookActivity
import com.fl.livesports.activity.PersonalProfileActivity
import com.fl.livesports.activity.SetPswActivity
import com.fl.livesports.activity.SettingActivity
import com.fl.livesports.activity.UserOrderActivity
import com.fl.livesports.activity.VIPListActivity
import com.fl.livesports.activity.listener.BooleanListener
import com.fl.livesports.activity.listener.StringValueListener
import com.fl.livesports.fragment.callback.CancelCallback
import com.fl.livesports.jpush.ACTION_LOGIN
import com.fl.livesports.jpush.ACTION_VIP_PAY
import com.fl.livesports.model.AddressListInfo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.RequestUserInfoBean
import com.fl.livesports.model.ResponseUserDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserIntegral
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * 我的 (首页第五个 tab): 用户信息 (myCenter/getUserInfo) 和各个入口; 未登录时点头像或入口去登录
 */
class MineFragment : LazyLoadBaseFragment() {

    // 登录、退出 (ACTION_LOGIN) 和 VIP 支付 (ACTION_VIP_PAY) 后刷新
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reads the login state and saved user afresh, so a logout clears the header and a
            // login fills it.
            showUser()
        }
    }

    override fun getContentViewRes(): Int {
        return R.layout.fragment_mine
    }

    override fun onFragmentFirstVisible() {
        val filter = IntentFilter(ACTION_LOGIN)
        filter.addAction(ACTION_VIP_PAY)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, filter)

        // For a logged-in user, tapping the avatar or name does nothing.
        requireView().findViewById<View>(R.id.mine_head).setOnClickListener { if (!SportsApplication.isLogin()) toLogin() }
        requireView().findViewById<View>(R.id.mine_name).setOnClickListener { if (!SportsApplication.isLogin()) toLogin() }
        entry(R.id.mine_profile) {
            // Whenever the listener reports a value, it is written into mine_synopsis if the view
            // still exists.
            PersonalProfileActivity.registerNickNameRefresh(object : StringValueListener {
                override fun onValueChanged(value: String) {
                    view?.findViewById<TextView>(R.id.mine_synopsis)?.text = value
                }
            })
            startActivity(Intent(requireContext(), PersonalProfileActivity::class.java))
        }
        // 有密码去修改, 没有去设置
        entry(R.id.mine_psw) {
            // haspwd comes from the saved user; a missing user or flag counts as no password.
            if (user()?.haspwd == true) {
                startActivity(Intent(requireContext(), ChangePswActivity::class.java))
            } else {
                SetPswActivity.bindPswRefresh(object : BooleanListener {
                    override fun onChecked(checked: Boolean) {
                        // showUser re-reads and re-fetches the user, so the password label and
                        // this branch follow the server's answer.
                        showUser()
                    }
                })
                startActivity(Intent(requireContext(), SetPswActivity::class.java))
            }
        }
        entry(R.id.mine_collect) {
            startActivity(Intent(requireContext(), MyCollectionActivity::class.java))
        }
        entry(R.id.mine_course) {
            startActivity(Intent(requireContext(), MyCourseActivity::class.java))
        }
        entry(R.id.mine_live_book) {
            startActivity(Intent(requireContext(), MyLiveBookActivity::class.java))
        }
        entry(R.id.mine_game) {
            startActivity(Intent(requireContext(), MyGameActivity::class.java))
        }
        entry(R.id.mine_club) {
            // The id comes from the saved user and may be null if the parsed user has none.
            startActivity(Intent(requireContext(), HotClubListActivity::class.java).putExtra("userId", user()?.id))
        }
        entry(R.id.mine_coach) {
            // Passes the saved user JSON as it is, not a parsed object.
            startActivity(Intent(requireContext(), FindCoachActivity::class.java).putExtra("user", SPUtils[requireContext(), "user", ""].toString()))
        }
        entry(R.id.mine_find_club) { startActivity(Intent(requireContext(), GoodClubActivity::class.java)) }
        entry(R.id.mine_integral) {
            startActivity(Intent(requireContext(), IntegralControlActivity::class.java))
        }
        entry(R.id.mine_order) {
            startActivity(Intent(requireContext(), UserOrderActivity::class.java))
        }
        // 未登录也可打开, 下单时由服务端判断
        requireView().findViewById<View>(R.id.mine_vip).setOnClickListener {
            VIPListActivity.refreshProfileInfo(object : CancelCallback {
                override fun onCancel() {
                    showUser()
                }
            })
            startActivity(Intent(requireContext(), VIPListActivity::class.java))
        }
        requireView().findViewById<View>(R.id.mine_setting).setOnClickListener {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Guarded so no requests start before there is a view to show their results.
        if (view != null) showUser()
    }

    override fun onDestroyView() {
        // Matches the registration in onFragmentFirstVisible, so broadcasts stop reaching a
        // fragment without a view.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    // 需要登录的入口
    private fun entry(id: Int, open: () -> Unit) {
        // The login check runs on each tap, not at setup, so an entry works right after logging
        // in.
        requireView().findViewById<View>(id).setOnClickListener {
            if (SportsApplication.isLogin()) open() else toLogin()
        }
    }

    private fun toLogin() {
        val intent = Intent()
        intent.setClass(requireContext(), LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * Parses the saved "user" JSON on every call, so it reflects the last save, including the one
     * made by getUserInfo.
     */
    private fun user(): UserBean? =
        Gson().fromJson(SPUtils[requireContext(), "user", ""].toString(), UserBean::class.java)

    private fun showUser() {
        // A saved user is ignored while logged out, so bind shows the guest labels.
        val user = if (SportsApplication.isLogin()) user() else null
        bind(user)
        if (user != null) {
            // Both requests run independently and update different labels.
            getUserInfo(user.id)
            getIntegral(user.id)
        }
    }

    private fun bind(user: UserBean?) {
        val v = view ?: return
        v.findViewById<TextView>(R.id.mine_name).text = user?.nickname ?: "登录/注册"
        v.findViewById<TextView>(R.id.mine_synopsis).text = user?.userInfoDto?.synopsis ?: ""
        // isVip of 1 shows VIP会员, any other value 普通用户; guests see an empty label.
        v.findViewById<TextView>(R.id.mine_vip_state).text = if (user == null) "" else if (user.isVip == 1) "VIP会员" else "普通用户"
        v.findViewById<TextView>(R.id.mine_psw).text = if (user?.haspwd == true) "修改密码" else "设置密码"
        // Points are cleared only for guests; for a user they stay as they were until getIntegral
        // answers.
        if (user == null) v.findViewById<TextView>(R.id.mine_points).text = ""
        val head = v.findViewById<ImageView>(R.id.mine_head)
        // A missing head image loads an empty string, and the avatar resource serves as both
        // placeholder and error image.
        GlideHelper.with(head).load(user?.headImage ?: "").error(R.mipmap.avatar).placeholder(R.mipmap.avatar).into(head)
    }

    /**
     * 刷新保存的用户 (昵称、头像、VIP)
     */
    private fun getUserInfo(userId: String) {
        val json = Gson().toJson(RequestUserInfoBean(userId))
        HttpClient.postJson("https://api.sports-app.example/sport-api/v2.3.0/myCenter/getUserInfo", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
            }

            override fun onSuccess(response: BaseData) {
                // Login is checked again so an answer that arrives after a logout does not save a
                // user.
                if (response.code == 200 && SportsApplication.isLogin()) {
                    val data = Gson().fromJson(response.data as String, ResponseUserDataBean::class.java)
                    if (data.ok && data.data != null) {
                        // A fragment without a context drops the result before saving.
                        val ctx = context ?: return
                        // Overwrites the saved user that user() reads, then rebinds from the fresh
                        // copy.
                        SPUtils.put(ctx, "user", Gson().toJson(data.data))
                        bind(data.data)
                    } else {
                        ToastUtils.showShort(data.msg.toString())
                    }
                }
            }
        })
    }

    /**
     * 当前积分
     */
    private fun getIntegral(userId: String) {
        HttpClient.post("https://api.matchcenter.example/sport-api/v2.3.0/intrgral/one", Gson().toJson(AddressListInfo(userId)), object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                logE(e)
            }

            override fun onSuccess(result: BaseData) {
                if (result.code == 200) {
                    val data = Gson().fromJson(result.data.toString(), UserIntegral::class.java)
                    // Only an ok answer updates the label; a missing integral shows as 积分 0.
                    if (data.ok) view?.findViewById<TextView>(R.id.mine_points)?.text = "积分 ${data.data?.currentIntegral ?: 0}"
                }
            }
        })
    }
}

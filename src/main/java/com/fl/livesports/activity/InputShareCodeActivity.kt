/*
 * Lets the user type a share code and submit it together with the id of the locally saved user.
 * onCreate inflates the layout and calls onClick, which sets up the views. That setup pushes the
 * header below the status bar and adds a text watcher that switches the submit button between a
 * no-op state and one that calls codeCommit. It also wires the back button. codeCommit posts the
 * id and code, shows the server's message, and closes the screen only when the server reports
 * success.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ShareCode
import com.fl.livesports.model.ShareCodeCommit
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils2
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import okhttp3.Request

class InputShareCodeActivity : AppCompatActivity() {

    /**
     * Runs once from onCreate; it installs the view setup and listeners rather than handling a
     * click.
     */
    private fun onClick() {
        // 设置头部占满
        val c2 = ScreenUtils2.getStatusBarHeight()
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The top margin equals the status bar height, so the header starts just below the status
        // bar.
        layoutParams.setMargins(0,c2,0,0)
        var view = findViewById<RelativeLayout>(R.id.shareTopView)
        view.setLayoutParams(layoutParams)

        findViewById<EditText>(R.id.inputShareCode).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Checked on every text change. Empty text gets the faint background and
                // EmptyClickListener.instance, so taps do nothing, while any other text installs a
                // new listener that submits. Until the first edit, the button keeps whatever the
                // layout gives it.
                if(findViewById<EditText>(R.id.inputShareCode).text.toString() == ""){
                    findViewById<TextView>(R.id.inputShareAppButton).setBackgroundResource(R.drawable.shape_orange_5_20)
                    findViewById<TextView>(R.id.inputShareAppButton).setOnClickListener(EmptyClickListener.instance)
                }
                else{
                    findViewById<TextView>(R.id.inputShareAppButton).setBackgroundResource(R.drawable.shape_orange_20)

                    findViewById<TextView>(R.id.inputShareAppButton).setOnClickListener(object:View.OnClickListener{
                        override fun onClick(p0: View?) {
                            // 发起请求
                            codeCommit()
                        }
                    })
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        // 返回
        findViewById<RelativeLayout>(R.id.inputShareImageBack).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_share_code)
        onClick()
    }
    private fun codeCommit(){
        // The user is read as JSON under the key "user". Its id becomes the first value of the
        // request and the typed code the second.
        val user = SPUtils.get(this, "user", "").toString()
        val gson = Gson()
        val userBean: UserBean = gson.fromJson(user, UserBean::class.java)
        var code:String = userBean.id
        val gson2 = Gson()
        val code2 = findViewById<EditText>(R.id.inputShareCode).text.toString()
        var share = ShareCodeCommit(code,code2)
        var sendJson = gson2.toJson(share)
        HttpClient.postJson(
            "https://api.sportsdata.example/sport-api/v2.3.0/ap/integral/partner/rel",sendJson,
            object :
                ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    // A network failure only toasts, leaving the typed code in place for another
                    // attempt.
                    ToastUtils.showToast(this@InputShareCodeActivity,"网络不给力")
                }
                override fun onSuccess(response: BaseData) {
                    // Responses with any code other than 200 give no feedback to the user.
                    if(response.code== 200){
                        var gson = Gson()
                        // The data is parsed as ShareCode from its string form. The server's
                        // message is always shown, but the screen closes only when ok is true, so
                        // a rejected code stays editable.
                        var responseBean = gson.fromJson(response.data.toString(), ShareCode::class.java)
                        UtilCodeToastUtils.showShort(responseBean.msg)
                        if(responseBean.ok){
                            finish()
                        }
                    }
                }
            })
    }
}

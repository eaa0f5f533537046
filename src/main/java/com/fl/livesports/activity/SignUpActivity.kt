/*
 * Collects a sign-up form (phone, SMS code, age and area) and posts it as JSON to a remote
 * endpoint. onCreate first loads a three-level province, city and area table from an asset file
 * into parallel lists. The picker dialog later indexes those lists by the same positions. Every
 * text change in the four inputs calls prepareCommit, which re-checks the form and swaps the
 * submit button's background and click listener between a hint toast and the real POST. Requesting
 * an SMS code starts a 60-second countdown that keeps its button disabled until onFinish
 * re-enables it.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CreateMadel
import com.fl.livesports.model.JsonBean
import com.fl.livesports.model.PhoneCode
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.AssetTextReader
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.ValidationUtils
import com.google.gson.Gson
import okhttp3.Request

class SignUpActivity :AppCompatActivity() {

    /**
     * Read from the launching intent's "userId" extra and sent with the form through toString().
     */
    private var userId: String? = null
    /**
     * Holds the joined picker selection; it is set only in the picker callback, and prepareCommit
     * treats null or empty as an incomplete form.
     */
    var area: String? = null
    /**
     * Runs for 60000 ms and ticks every 1000 ms; integer division drops the fraction, so 42300 ms
     * left shows "(42) 重新获取".
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.signGetSmsCode).text = "(" + millisUntilFinished / 1000 + ") 重新获取"
        }

        // Restores the label and re-enables the button that was disabled when the code was sent.
        override fun onFinish() {
            findViewById<TextView>(R.id.signGetSmsCode).text="重新获取"
            findViewById<TextView>(R.id.signGetSmsCode).isEnabled=true
        }
    }
    /**
     * The three lists are parallel: options2Items[i] holds the city names of province i, and
     * options3Items[i][c] holds the area names of city c in province i.
     */
    private var options1Items: MutableList<JsonBean> = ArrayList()
    private val options2Items = ArrayList<MutableList<String>>()
    private val options3Items = ArrayList<MutableList<MutableList<String>>>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // Must run before the picker can be shown, since showPickerView hands these lists to the
        // dialog as they stand.
        initAreaData()
        userId=this.intent.getStringExtra("userId")
        prepareOnClick()
        // Called once up front so the commit button has a listener and the inactive style before
        // the user types anything.
        prepareCommit()



    }

    private fun initAreaData() {
        // If province.json is malformed, parseData returns an empty or partial list, and the
        // picker shows fewer entries.
        val JsonData: String = AssetTextReader().readAssetText(this, "province.json") //获取assets目录下的json文件数据
        options1Items = parseData(JsonData)
        for (i in options1Items.indices) {
            val cityList: MutableList<String> = ArrayList()
            val province_AreaList: MutableList<MutableList<String>> = ArrayList()
            // Each city adds its name to cityList and a copy of its area names to
            // province_AreaList at the same index, which keeps the levels aligned.
            for (c in options1Items[i].getCityList().indices) {
                val cityName: String = options1Items[i].getCityList().get(c).name
                cityList.add(cityName)
                val city_AreaList: MutableList<String> = ArrayList()
                city_AreaList.addAll(options1Items[i].getCityList().get(c).area)
                province_AreaList.add(city_AreaList)
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
        }

    }

    private fun prepareOnClick(){
         findViewById<RelativeLayout>(R.id.layoutCreateStudy).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.signArea).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                showPickerView()
            }
        })
        findViewById<TextView>(R.id.signGetSmsCode).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The code request is sent only when the typed number passes mobile validation;
                // otherwise a hint toast is shown.
                if (ValidationUtils.isValidMobile(findViewById<EditText>(R.id.signPhone).text.toString())){
                    var createMadel= PhoneCode(findViewById<EditText>(R.id.signPhone).text.toString())
                    val jsonData=Gson().toJson(createMadel)
                    HttpClient.post(
                        "https://api.sportsclub.example/sport-api/v2.3.0/sms/code-intention",
                        jsonData,object :ResultCallback<BaseData>(){
                            override fun onError(request: Request, e: Exception) {
                                UtilCodeToastUtils.showShort("验证码获取失败")
                            }

                            // Only code 200 with ok true starts the countdown; any other code is
                            // ignored without feedback. data is itself a JSON string, which is
                            // parsed a second time into ResponseDataBean.
                            override fun onSuccess(response: BaseData) {
                                if (response.code==200){
                                    val gson=Gson()
                                    var obj: ResponseDataBean =gson.fromJson(response.data as String, ResponseDataBean::class.java)
                                    if (obj.ok){
                                        countDownTimer.start()
                                        findViewById<TextView>(R.id.signGetSmsCode).isEnabled=false
                                        ToastUtils.showToast(this@SignUpActivity,"验证码已发送，请注意查收")
                                    }else{
                                        ToastUtils.showToast(this@SignUpActivity,obj.msg)
                                    }
                                }
                            }
                        })
                }else{
                    ToastUtils.showToast(this@SignUpActivity,"请输入正确的手机号")
                }

            }
        })
        // Each watcher's onTextChanged re-runs prepareCommit, so the button state always follows
        // the latest input.
        findViewById<EditText>(R.id.signPhone).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                prepareCommit()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<EditText>(R.id.signPhoneCode).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                prepareCommit()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<EditText>(R.id.signAge).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                prepareCommit()
            }

            // Normalises leading zeros. "00" becomes "1", a two-digit value starting with 0 drops
            // it ("07" becomes "7"), and a lone "0" is cleared. setText fires this watcher again,
            // and the second pass finds nothing left to change.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != "") {
                    // s中的第一位为0时处理
                    if (s.toString() == "00") {
                        findViewById<EditText>(R.id.signAge).setText("1")
                    } else if (s != null && s.length === 2) {
                        // 两位数中首位为0时处理
                        var s1 = s.toString()
                        s1 = s1.substring(0,1)
                        if (s1.toInt() === 0) {
                            findViewById<EditText>(R.id.signAge).setText(s.toString().substring(1, 2))
                        }
                    } else if (s != null && s.length === 1 && s.toString()=="0") {
                        // 单独的0
                        findViewById<EditText>(R.id.signAge).setText("")
                    }
                }
            }
        })
        // The picker changes this TextView's text, so this watcher is how an area selection
        // re-validates the form.
        findViewById<TextView>(R.id.signArea).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                prepareCommit()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    private fun showPickerView() { // 弹出选择器
        // The callback receives the selected positions of the three levels. It concatenates the
        // province, city and area names with no separator; a level whose sub-list is empty
        // contributes "".
        val pvOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                var city=""
                if (options1Items.size>0){
                    city=options1Items[options1].getPickerViewText()+
                if (options2Items.size>0&&options2Items[options1].size>0){
                    options2Items[options1].get(options2)
                }else{""}+
                if (options2Items.size>0&&options3Items[options1].size>0&&options3Items[options1][options2].size>0){
                    options3Items[options1][options2].get(options3)
                }else{""}}
                // area is assigned before setText because setText fires the signArea watcher, and
                // prepareCommit reads area at that moment.
                area = city
                findViewById<TextView>(R.id.signArea).setText(city)
            })
            .setBgColor(-0x1)
            .setTitleBgColor(-0x1)
            .setSubmitColor(getColor(R.color._1677ff))
            .setCancelColor(getColor(R.color._1677ff))
            .setTitleText("城市选择")
            .setTitleColor(-0x1000000)
            .setTextColorCenter(-0x1000000)
            .setContentTextSize(20)
            .build<Any>()
        // The picker shows the three levels linked, so a chosen province limits the city column
        // and a chosen city limits the area column.
        pvOptions?.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    /**
     * Replaces the commit listener on every call, so only the listener matching the latest form
     * state is active. The form is complete when the phone validates, the code and age are
     * non-empty, and area is non-empty.
     */
    private fun prepareCommit(){
        if (!ValidationUtils.isValidMobile(findViewById<EditText>(R.id.signPhone).text.toString())||
            findViewById<EditText>(R.id.signPhoneCode).text.toString()==""||
            findViewById<EditText>(R.id.signAge).text.toString()==""||
            area==null||area==""
        ){
            findViewById<TextView>(R.id.signCommit).setBackgroundResource(R.drawable.shape_comit_unselcte)
            findViewById<TextView>(R.id.signCommit).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    ToastUtils.showToast(this@SignUpActivity,"请填写资料")
                }
            })
        }else{
            findViewById<TextView>(R.id.signCommit).setBackgroundResource(R.drawable.shape_comit_selcte)
            findViewById<TextView>(R.id.signCommit).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    val gson=Gson()
                    // The age text is converted with toInt(); the other fields are sent as typed,
                    // together with userId and area as text.
                    val createMadel= CreateMadel(userId.toString(),area.toString(),findViewById<EditText>(R.id.signAge).text.toString().toInt(),findViewById<EditText>(R.id.signPhone).text.toString(),findViewById<EditText>(R.id.signPhoneCode).text.toString())
                    val jsonData=gson.toJson(createMadel)
                    HttpClient.post(
                        "https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/intention",
                        jsonData,object :ResultCallback<BaseData>(){
                            override fun onError(request: Request, e: Exception) {
                                ToastUtils.showToast(this@SignUpActivity,"网络不给力")
                            }

                            // Only code 200 with ok true shows success and closes the screen; a
                            // server message is toasted when ok is false.
                            override fun onSuccess(response: BaseData) {
                                if (response.code==200){
                                    val gson=Gson()
                                    var obj: ResponseDataBean =gson.fromJson(response.data as String, ResponseDataBean::class.java)
                                    if (obj.ok){
                                        ToastUtils.showToast(this@SignUpActivity,"报名成功")
                                        finish()
                                    }else{
                                        ToastUtils.showToast(this@SignUpActivity,obj.msg)
                                    }
                                }
                            }
                        })
                }
            })
        }
    }

    /**
     * Parses a JSON array and maps each element through Gson into a JsonBean. Any exception stops
     * the loop, and the entries parsed so far are still returned: if element 3 fails, elements 0
     * to 2 come back.
     */
    fun parseData(result: String): ArrayList<JsonBean> { //Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = org.json.JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity: JsonBean =
                    gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            // The exception is only printed, so callers see a shorter list rather than an error.
            e.printStackTrace()
        }
        return detail
    }

}

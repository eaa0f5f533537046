/*
 * Shows one points-shop item and the user's current points balance. The item id comes from the
 * "id" intent extra, which is read in onCreate before onResume first runs. Each onResume sends two
 * separate POST requests: one for the balance of the stored user and one for the item. Their
 * callbacks fill the views directly: title, price, sold count, an HTML description in a WebView,
 * and an XBanner gallery with a page counter. The buy button passes the same id on to
 * IntergalExchangeActivity.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.model.AddressListInfo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MyClub
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.UserIntegral
import com.fl.livesports.model.integralShopDetail
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.stx.xhb.androidx.XBanner
import okhttp3.Request

class IntergalShopDetailActivity : AppCompatActivity() {
    /**
     * Holds the "id" extra from the launching intent. It stays null when no extra was passed, and
     * then prepareData sends no item request.
     */
    private var commodityId: String? = null
    /**
     * Besides wiring the back and buy buttons, this reads commodityId, so it has to run in
     * onCreate before onResume triggers prepareData.
     */
    private fun onClick() {
        commodityId = intent.getStringExtra("id")
        findViewById<RelativeLayout>(R.id.integralShopDetailBack).setOnClickListener {
            finish()
        }
        // The exchange screen receives the same id string that was used to load this item, even
        // when that id is null.
        findViewById<TextView>(R.id.commodityBuy).setOnClickListener {
            startActivity(Intent(this@IntergalShopDetailActivity, IntergalExchangeActivity::class.java)
                .putExtra("id", commodityId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intergal_shop_detail)
        onClick()
    }

    /**
     * Reloading on every resume refreshes both the balance and the item details when the user
     * comes back from the exchange screen.
     */
    override fun onResume() {
        super.onResume()
        myIntegralF()
        prepareData()
    }

    /**
     * Reads the user saved as JSON under the "user" key. If Gson gives null for that string,
     * nothing is requested. Otherwise the user's id, wrapped in AddressListInfo, becomes the
     * request body.
     */
    private fun myIntegralF() {
        val userInformation = SPUtils.get(this, "user", "").toString()
        val gson = Gson()
        val user = gson.fromJson(userInformation, UserBean::class.java) ?: return
        val id = user.id
        val data = Gson().toJson(AddressListInfo(id.toString()))
        HttpClient.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/intrgral/one", data,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {

                }

                // The balance label changes only when the response code is 200 and the nested ok
                // flag is true; otherwise the label keeps its previous text. response.data is
                // turned back into a string and parsed again as UserIntegral.
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val curIntegral =
                            Gson().fromJson(response.data.toString(), UserIntegral::class.java)
                        if (curIntegral.ok) {
                            findViewById<TextView>(R.id.userIntegral).text =
                                "余额：" + curIntegral.data?.currentIntegral + "积分"
                        }
                    }
                }
            })
    }

    private fun prepareData() {
        if (commodityId != null) {
            // The item request body is the commodity id wrapped in MyClub and serialized by Gson.
            val data = Gson().toJson(MyClub(commodityId.toString()))
            HttpClient.post(
                "https://api.sportsapp.example/sport-api/v2.3.0/intrgral/shop/basic",
                data,
                object : ResultCallback<BaseData>() {

                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onSuccess(response: BaseData) {
                        if (response.code == 200) {
                            // The payload is parsed the same way as the balance, by converting
                            // response.data to a string and reading it as integralShopDetail.
                            val detail = Gson().fromJson(
                                response.data.toString(),
                                integralShopDetail::class.java
                            )

                            if (detail.ok) {
                                // A sold count of 0 clears the text, so nothing is shown. A count
                                // of 15, for example, shows "15人已兑换".
                                findViewById<TextView>(R.id.shopDetailPeopleNum).text =
                                    if (detail.data?.soldNum == 0) "" else "${detail.data?.soldNum}人已兑换"
                                findViewById<TextView>(R.id.shopDetailTitle).text =
                                    detail.data?.shopName
                                findViewById<TextView>(R.id.shopDetailTitle2).text =
                                    detail.data?.shopName
                                // This price text and the one written to commodityIntegral below
                                // use the same expression, so both labels always show the same
                                // value.
                                findViewById<TextView>(R.id.shopDetailPrice).text =
                                    detail.data?.price?.toInt().toString() + "积分"
                                // Wraps the description HTML in a minimal page. Its style makes
                                // images block-level, centered, at most 96% wide and with auto
                                // height, so they scale down to fit the WebView.
                                val webData ="<html>\n" +
                                        "<style>img{display: block;height: auto;max-width: 96%;margin:0 auto}</style>" +
                                        "<body >\n"+ detail.data?.apIntergalShopDetailDTO?.contentHtml+"</body>\n"+"</html>";

                                // The page is loaded from a string, with text/html as the MIME
                                // type and UTF-8 as the encoding.
                                findViewById<WebView>(R.id.commodityHtml).loadDataWithBaseURL(null,webData,"text/html", "UTF-8",null)
                                findViewById<TextView>(R.id.commodityIntegral).text =
                                    detail.data?.price?.toInt()
                                        .toString() + "积分"

                                // The gallery branch runs only when the picture list is non-null
                                // and has at least one entry. Otherwise the cover image is used as
                                // a single page.
                                if (detail.data?.apIntegralShopPicDTOList != null && detail.data?.apIntegralShopPicDTOList!!.isNotEmpty()) {
                                    val list = detail.data?.apIntegralShopPicDTOList

                                    if (list != null) {
                                        findViewById<XBanner>(R.id.commodityBanner).apply {
                                            setData(list, null)
                                            // XBanner calls this for each page. The image URL is
                                            // the first content entry of the coverImg of the
                                            // picture at that position.
                                            loadImage{_,_,view,position->

                                                (view as ImageView).scaleType = ImageView.ScaleType.FIT_XY

                                                Glide.with(this@IntergalShopDetailActivity).load(detail.data?.apIntegralShopPicDTOList!![position].coverImg!!.content!![0].url).centerCrop().into(view)
                                            }

                                            // The counter starts at the first page. With three
                                            // pictures it shows "1/3".
                                            this@IntergalShopDetailActivity.findViewById<TextView>(R.id.commodityBannerPosition).text =
                                                "1/${list.size}"

                                            setOnPageChangeListener(object :
                                                ViewPager.OnPageChangeListener {
                                                override fun onPageScrolled(
                                                    p0: Int,
                                                    p1: Float,
                                                    p2: Int
                                                ) {
                                                }

                                                // The page index is zero-based, so selecting index 2
                                                // of three pictures shows "3/3".
                                                override fun onPageSelected(p0: Int) {
                                                    this@IntergalShopDetailActivity.findViewById<TextView>(R.id.commodityBannerPosition).text =
                                                        "${p0 + 1}/${list.size}"
                                                }

                                                override fun onPageScrollStateChanged(p0: Int) {
                                                }
                                            })
                                        }
                                    }
                                } else {
                                    // Without gallery pictures the cover image is shown alone
                                    val list = listOf(detail.data?.coverImg?.content?.getOrNull(0)?.url)

                                    // getOrNull(0) yields null instead of throwing when the cover
                                    // has no content. There is exactly one page here, so the
                                    // counter is set to "1/1".
                                    findViewById<XBanner>(R.id.commodityBanner).apply {
                                        setData(list, null)
                                        loadImage{_,_,view,_->

                                            (view as ImageView).scaleType = ImageView.ScaleType.FIT_XY

                                            Glide.with(this@IntergalShopDetailActivity).load(list[0]).centerCrop().into(view)
                                        }

                                        this@IntergalShopDetailActivity.findViewById<TextView>(R.id.commodityBannerPosition).text =
                                            "1/1"
                                    }
                                }
                            }
                        }
                    }
                })
        }
    }
}

/*
 * Handles the reply to a cancel-like request and mirrors the add-like handler. On a 200 reply
 * whose data parses to an ok ResponseDataBean, it clears the bean's like flag, restores the
 * unliked icon, decrements likeAmount, shows it and reports the adapter's countOf value to the
 * listener. A non-ok body toasts its msg, and a non-200 code toasts the code itself.
 */
package com.fl.livesports.fragment.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class CancelLikeCallback(private val parent: LikeClickListener) : ResultCallback<BaseData>() {
    /**
     * Transport failures are logged and shown as the generic poor-network toast, and the bean and
     * the view stay unchanged.
     */
    override fun onError(request: Request, exception: Exception) {
        exception.logE()
        ToastUtils.showShort("网络不给力")
    }

    override fun onSuccess(response: BaseData) {
        response.data.logE()
        if (response.code == 200) {
            // data must arrive as a JSON string; the cast throws for any other type.
            val responseStr = response.data as String
            val gson = Gson()
            val responseBean = gson.fromJson(responseStr, ResponseDataBean::class.java)
            if (responseBean.ok) {
                parent.bean.like = false
                parent.helper.itemView.run {
                    findViewById<ImageView>(R.id.itemVideoGoodImg).setImageResource(R.mipmap.like_small)
                }
                // Each branch below runs the same steps: it pre-decrements likeAmount (3 becomes 2
                // and shows "2"), writes the value to itemVideoGoodNum, then passes the adapter's
                // countOf result to the adapter listener.
                if (parent.bean.likeAmount > 0) {
                    if (parent.bean.likeAmount > 0) {
                        parent.helper.itemView.run {
                            // The qualified this reaches the callback's parent because run rebinds
                            // this to the item view.
                            findViewById<TextView>(R.id.itemVideoGoodNum).text = (--this@CancelLikeCallback.parent.bean.likeAmount).toString()
                            this@CancelLikeCallback.parent.adapter.listener?.onLikeCountChanged(this@CancelLikeCallback.parent.adapter.countOf(this@CancelLikeCallback.parent.bean))
                        }
                    } else {
                        parent.helper.itemView.run {
                            findViewById<TextView>(R.id.itemVideoGoodNum).text = (--this@CancelLikeCallback.parent.bean.likeAmount).toString()
                            this@CancelLikeCallback.parent.adapter.listener?.onLikeCountChanged(this@CancelLikeCallback.parent.adapter.countOf(this@CancelLikeCallback.parent.bean))
                        }
                    }
                } else {
                    parent.helper.itemView.run {
                        findViewById<TextView>(R.id.itemVideoGoodNum).text = (--this@CancelLikeCallback.parent.bean.likeAmount).toString()
                        this@CancelLikeCallback.parent.adapter.listener?.onLikeCountChanged(this@CancelLikeCallback.parent.adapter.countOf(this@CancelLikeCallback.parent.bean))
                    }
                }
            } else {
                ToastUtils.showShort(responseBean.msg)
            }
        } else {
            ToastUtils.showShort(response.code.toString())
        }
    }
}

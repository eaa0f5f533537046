/*
 * Binds a list of PostReply.DataBean records to rows of one shared layout, using three row types.
 * The base adapter reports each row's type, and convert switches on it. Type 1 shows the post
 * section, with a cover picked by appStyle. Types 2 and 3 show the comment section, holding the
 * reply and the parent comment it answers. Every branch sets an avatar listener, gated by the my
 * flag, and a row listener that opens a video or a plain post detail screen depending on appStyle.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.PostDetailActivity
import com.fl.livesports.activity.PostVideoDetailActivity
import com.fl.livesports.activity.WeMediaActivity
import com.fl.livesports.model.PostReply
import com.fl.livesports.utils.BaseMultiItemsQuickAdapter
import com.fl.livesports.utils.CircleImageView

/**
 * The Activity serves both as the Glide request scope and as the starter of every detail and
 * profile screen; data is handed straight to the base adapter.
 */
class PostMessageAdapter(var context: Activity, data: MutableList<PostReply.DataBean>) :
    BaseMultiItemsQuickAdapter<PostReply.DataBean, BaseViewHolder>(data) {
    /**
     * When true, avatar taps do nothing; when false, they open WeMediaActivity for the row's
     * userId. It is read at each bind, so a change only reaches rows bound after it.
     */
    var my=false

    /**
     * The three values are the keys registered with addItemType in init and matched in convert;
     * for a row whose type is none of them, convert binds nothing.
     */
    companion object {
        // 主帖  评论
        private const val TYPE_MY_POSTED_ZT = 1
        // 主帖的回复
        private const val TYPE_POSTED_HF = 2
        //评论的回复
        private const val TYPE_COMMENTED_PL = 3
    }

    /**
     * All three types inflate the same layout, so the type alone does not decide which section is
     * visible; convert must set messageComment and messagePost visibility on every bind.
     */
    init {
        addItemType(TYPE_MY_POSTED_ZT, R.layout.item_message_comment)
        addItemType(TYPE_POSTED_HF, R.layout.item_message_comment)
        addItemType(TYPE_COMMENTED_PL, R.layout.item_message_comment)
    }

    /**
     * Called for each row shown, including recycled holders, so every view and listener a branch
     * sets overwrites the previous row's value, while anything a branch leaves alone keeps that
     * old value. If item is null, the safe calls yield null texts and null extras.
     */
    override fun convert(helper: BaseViewHolder, item: PostReply.DataBean?) {

        when (helper.itemViewType) {
            TYPE_MY_POSTED_ZT -> {
                // Hide the comment section and show the post section, the reverse of what types 2
                // and 3 do.
                helper.itemView.findViewById<LinearLayout>(R.id.messageComment).visibility=View.GONE
                helper.itemView.findViewById<LinearLayout>(R.id.messagePost).visibility=View.VISIBLE
                Glide.with(context).load(item?.userHeadImage).into(helper.itemView.findViewById<CircleImageView>(R.id.userIcon))
                helper.itemView.findViewById<TextView>(R.id.userName).text = item?.nickName
                // The template turns a null createTime, or a null item, into the text "null"
                // rather than an empty string.
                helper.itemView.findViewById<TextView>(R.id.createTime).text = "${item?.createTime}"
                helper.itemView.findViewById<TextView>(R.id.messageComTitle).text = item?.content
                // Both branches set a listener, so a recycled avatar never keeps the one from its
                // previous bind. Setting any listener also makes the avatar clickable, so a tap on
                // it is handled there and does not trigger the row's own click.
                if(my)
                    helper.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener(NoOpClickForType1)
                else
                    helper.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(Intent(context, WeMediaActivity::class.java)
                                .putExtra("postBy", item?.userId))
                        }
                    })
                // appStyle picks the post preview. For example, appStyle 2 loads the cover from
                // the first postImage and hides the video mark, while 3 takes the cover from
                // coverImg and shows the video mark. Any other value, null included, touches
                // neither cover, video mark nor title, which then keep what the previous bind
                // left.
                when(item?.appStyle){
                    // INVISIBLE rather than GONE keeps the cover's space in the layout while
                    // showing nothing; the old image is only hidden, not cleared.
                    0 -> {
                        helper.itemView.findViewById<ImageView>(R.id.messageVideo).visibility=View.GONE
                        helper.itemView.findViewById<TextView>(R.id.messagePostText).text = item?.postTitle
                        helper.itemView.findViewById<ImageView>(R.id.messagePostCoverI).visibility=View.INVISIBLE
                    }
                    // Styles 1 and 2 are bound the same way; when postImage is null no load
                    // starts, so the cover keeps any image from the holder's earlier row.
                    1 ->{
                        helper.itemView.findViewById<ImageView>(R.id.messagePostCoverI).visibility=View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.messageVideo).visibility=View.GONE
                        helper.itemView.findViewById<TextView>(R.id.messagePostText).text = item?.postTitle
                        val imgs=item?.postImage
                        // Only the list itself is null-checked. An empty postImage or content
                        // list, like a null diagramImg or content, just loads a null URL.
                        if(imgs!=null){
                            val img = imgs.getOrNull(0)?.diagramImg?.content?.getOrNull(0)?.url
                            Glide.with(context).load(img).centerCrop().into( helper.itemView.findViewById<ImageView>(R.id.messagePostCoverI))
                        }
                    }
                    2 ->{
                        helper.itemView.findViewById<ImageView>(R.id.messagePostCoverI).visibility=View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.messageVideo).visibility=View.GONE
                        helper.itemView.findViewById<TextView>(R.id.messagePostText).text = item?.postTitle
                        val imgs=item?.postImage
                        if(imgs!=null){
                            val img = imgs.getOrNull(0)?.diagramImg?.content?.getOrNull(0)?.url
                            Glide.with(context).load(img).centerCrop().into( helper.itemView.findViewById<ImageView>(R.id.messagePostCoverI))
                        }
                    }
                    // When coverImg is null no load is made, and the cover, now visible, shows
                    // whatever image the holder had before.
                    3 ->{
                        helper.itemView.findViewById<ImageView>(R.id.messagePostCoverI).visibility=View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.messageVideo).visibility=View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.messagePostText).text = item?.postTitle
                        // The null check covers coverImg only. An empty content list inside it
                        // just loads a null URL.
                        val img = item?.coverImg
                        if(img!=null) {
                            val imgUrl = item?.coverImg?.content?.getOrNull(0)?.url
                            Glide.with(context).load(imgUrl).centerCrop()
                                .into(helper.itemView.findViewById<ImageView>(R.id.messagePostCoverI))
                        }
                    }
                }
                // Style 3 opens PostVideoDetailActivity and every other style, null included,
                // opens PostDetailActivity. Both get the same four extras, with circleId sent
                // under the key plateId and isCircle fixed to false. The listener captures this
                // bind's item and reads it at tap time.
                if (item?.appStyle == 3) {
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(Intent(context, PostVideoDetailActivity::class.java)
                                .putExtra("postId", item?.postId)
                                .putExtra("plateId", item?.circleId)
                                .putExtra("postBy", item?.postBy)
                                .putExtra("isCircle", false))
                        }
                    })
                } else {
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(Intent(context, PostDetailActivity::class.java)
                                .putExtra("postId", item?.postId)
                                .putExtra("plateId", item?.circleId)
                                .putExtra("postBy", item?.postBy)
                                .putExtra("isCircle", false))
                        }
                    })
                }
            }
            // Types 2 and 3 run identical code: the comment section is shown, and the row carries
            // both this reply and the parent comment.
            TYPE_POSTED_HF -> {
                helper.itemView.findViewById<LinearLayout>(R.id.messageComment).visibility=View.VISIBLE
                helper.itemView.findViewById<LinearLayout>(R.id.messagePost).visibility=View.GONE
                Glide.with(context).load(item?.userHeadImage).into(helper.itemView.findViewById<CircleImageView>(R.id.userIcon))
                helper.itemView.findViewById<TextView>(R.id.userName).text = item?.nickName
                helper.itemView.findViewById<TextView>(R.id.createTime).text = "${item?.createTime}"
                // For prentComment nickName "A" and content "hi", the title reads "回复 A : hi"; a
                // missing prentComment prints "null" in place of the name.
                helper.itemView.findViewById<TextView>(R.id.messageComTitle).text = "回复 ${item?.prentComment?.nickName} : ${item?.content}"
                // The quoted parent line follows the same pattern, e.g. "A : original text", with
                // "null" for any missing part.
                helper.itemView.findViewById<TextView>(R.id.messageCommentText).text = "${item?.prentComment?.nickName} : ${item?.prentComment?.content}"
                if(my)
                    helper.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener(NoOpClickForType2)
                else
                    helper.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View) {
                        context.startActivity(Intent(context, WeMediaActivity::class.java)
                            .putExtra("postBy", item?.userId))
                    }
                })
                // Same routing as type 1: appStyle 3 goes to the video detail screen, anything
                // else to the plain one.
                if (item?.appStyle == 3) {
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(Intent(context, PostVideoDetailActivity::class.java)
                                .putExtra("postId", item?.postId)
                                .putExtra("plateId", item?.circleId)
                                .putExtra("postBy", item?.postBy)
                                .putExtra("isCircle", false))
                        }
                    })
                } else {
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(Intent(context, PostDetailActivity::class.java)
                                .putExtra("postId", item?.postId)
                                .putExtra("plateId", item?.circleId)
                                .putExtra("postBy", item?.postBy)
                                .putExtra("isCircle", false))
                        }
                    })
                }
            }
            // Identical to type 2 in every line except the no-op avatar listener object it
            // installs.
            TYPE_COMMENTED_PL -> {
                helper.itemView.findViewById<LinearLayout>(R.id.messageComment).visibility=View.VISIBLE
                helper.itemView.findViewById<LinearLayout>(R.id.messagePost).visibility=View.GONE
                Glide.with(context).load(item?.userHeadImage).into(helper.itemView.findViewById<CircleImageView>(R.id.userIcon))
                helper.itemView.findViewById<TextView>(R.id.userName).text = item?.nickName
                helper.itemView.findViewById<TextView>(R.id.createTime).text = "${item?.createTime}"
                helper.itemView.findViewById<TextView>(R.id.messageComTitle).text = "回复 ${item?.prentComment?.nickName} : ${item?.content}"
                helper.itemView.findViewById<TextView>(R.id.messageCommentText).text = "${item?.prentComment?.nickName} : ${item?.prentComment?.content}"
                if(my)
                    helper.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener(NoOpClickForType3)
                else
                    helper.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View) {
                        context.startActivity(Intent(context, WeMediaActivity::class.java)
                            .putExtra("postBy", item?.userId))
                    }
                })
                if (item?.appStyle == 3) {
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(Intent(context, PostVideoDetailActivity::class.java)
                                .putExtra("postId", item?.postId)
                                .putExtra("plateId", item?.circleId)
                                .putExtra("postBy", item?.postBy)
                                .putExtra("isCircle", false))
                        }
                    })
                } else {
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(Intent(context, PostDetailActivity::class.java)
                                .putExtra("postId", item?.postId)
                                .putExtra("plateId", item?.circleId)
                                .putExtra("postBy", item?.postBy)
                                .putExtra("isCircle", false))
                        }
                    })
                }
            }
        }
    }

    /**
     * Empty listener set on type 1 avatars when my is true; it holds no state, so every row of
     * that type reuses this single instance.
     */
    private object NoOpClickForType1 : View.OnClickListener {
        override fun onClick(v: View) { }
    }

    /**
     * Type 2 counterpart of NoOpClickForType1, likewise stateless and shared by all type 2 rows.
     */
    private object NoOpClickForType2 : View.OnClickListener {
        override fun onClick(v: View) { }
    }

    /**
     * Type 3 counterpart, installed on the avatar of type 3 rows when my is true.
     */
    private object NoOpClickForType3 : View.OnClickListener {
        override fun onClick(v: View) { }
    }

}

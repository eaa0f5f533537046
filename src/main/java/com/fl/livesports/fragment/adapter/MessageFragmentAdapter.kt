/*
 * Binds notification entries into three kinds of rows and turns a tap on a row into navigation
 * plus a mark-as-read request. convert picks a branch from the row's view type. Inside it, the
 * entry's notice type, content type and unactiveType codes choose the label text, which of two
 * sub-layouts shows, the video marker and the activity a tap opens. A row tap calls readNotice,
 * which posts the logged-in user's id and the notice id, and hands MarkReadCallback the row's
 * unread dot; the callback hides the dot and posts an event once a reply arrives. The logged-in
 * user is parsed again from the "user" preference as JSON each time it is needed.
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
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WeMediaActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.model.AddTopPostAo
import com.fl.livesports.model.Message
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.utils.BaseMultiItemsQuickAdapter
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import java.io.IOException

/**
 * Adapter over Message.DataBean entries. context serves as the Glide scope and as the Activity
 * that starts every detail screen, so Glide.with(context) ties image loads to this Activity's
 * lifecycle. data is passed straight to the base class constructor.
 */
class MessageFragmentAdapter(
    var context: Activity,
    data: List<Message.DataBean>
) : BaseMultiItemsQuickAdapter<Message.DataBean, BaseViewHolder>(data) {
    /**
     * Registers one layout per view type. The numbers 0, 1 and 2 are the values convert switches
     * on, so a new type needs both an addItemType call here and a matching branch in convert.
     */
    init {
        // The type 0 layout holds both a post block (messagePost) and a comment block
        // (messageComment), plus the dot icon_redc and the messageVideo marker; convert shows one
        // of the two blocks per entry.
        addItemType(0, R.layout.item_message_comment)
        // The type 1 layout is looked up through the same ids as type 0: icon_redc, userIcon,
        // userName, userNameS, messagePost, messageComment and messageVideo.
        addItemType(1, R.layout.item_message_like)
        // The type 2 layout uses its own ids for the dot (icon_s_redc) and the label (userNameSy),
        // plus itemMessageContent, so code for the other two types cannot be reused for it as it
        // stands.
        addItemType(2, R.layout.item_message_system)
    }

    /**
     * Fills one recycled row for item. RecyclerView reuses row views, so each branch writes
     * visibility, text and listeners again; anything a branch leaves unset keeps what the previous
     * entry bound to this view put there. Tap listeners are lambdas that capture item and postBy.
     * A View holds one OnClickListener, so the last setOnClickListener call in a branch decides
     * where a tap goes. Each branch applies !! to item before binding, so a null item throws
     * there.
     */
    override fun convert(helper: BaseViewHolder, item: Message.DataBean?) {
        // The view type selects among the three registered layouts; a type other than 0, 1 or 2
        // matches no branch and nothing is bound.
        when (helper.getItemViewType()) {
            // Reply and comment notices. The dot, avatar and time are set the same way for every
            // content code; then contentType picks the sub-layout, the label, the fields shown and
            // the tap target.
            0 -> {
                //回复
                if (item?.read!!) {
                    // A read entry hides the unread dot.
                    helper.itemView!!.findViewById<ImageView>(R.id.icon_redc).visibility = View.GONE
                } else {
                    // The else branch is needed because a recycled row may carry the hidden dot of
                    // an earlier read entry; without it an unread entry could show no dot.
                    helper.itemView!!.findViewById<ImageView>(R.id.icon_redc).visibility = View.VISIBLE
                }
                // The avatar comes from the notifier's headImage. Loading into the same ImageView
                // replaces any Glide load still pending for the entry previously bound to this
                // row.
                Glide.with(context)
                    .load(item?.notifierDto?.headImage)
                    .into(helper.itemView!!.findViewById<CircleImageView>(R.id.userIcon))
                // noticeTime is shown through toString() exactly as it arrives, with no
                // formatting; a null time prints as the text null.
                helper.itemView!!.findViewById<TextView>(R.id.createTime).text =
                    item?.noticeTime.toString()

                // The saved login JSON under key "user" is read and parsed on every bind of this
                // type, not once per adapter.
                val userString = SPUtils.get(context, "user", "").toString()
                val gson = Gson()
                // Gson maps the stored JSON onto UserBean; only its id is used below.
                val userBean: UserBean = gson.fromJson(userString, UserBean::class.java)
                var postBy: String

                // postBy is the logged-in user's own id, not the notifier's. The post-detail
                // lambdas capture it, while the notifier's userId goes only to the avatar tap.
                postBy = userBean.id
                // contentType codes split two ways here. Codes 00 and 02 show messagePost (cover
                // and text), and 01 and 03 show messageComment (title and quoted line). Codes 00
                // and 01 open the post detail screens with postId and postBy, and 02 and 03 open
                // the web news or video detail screens with id only. Any other code sets none of
                // these.
                when (item?.contentDto?.contentType?.value) {
                    "00" -> {
                        //普通贴
                        helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                            View.GONE
                        // Post-style layout: the comment block is hidden and the post block shown,
                        // so after this branch exactly one of the two is visible.
                        helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                            View.VISIBLE
                        // The name line pairs the notifier's nickname in userName with a fixed
                        // label in userNameS that tells the reader what kind of action this was.
                        helper.itemView!!.findViewById<TextView>(R.id.userName).text =
                            item?.notifierDto?.nickName
                        helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                            "评论了您的帖子"
                        // The cover comes from activeContentImage and is center-cropped into
                        // messagePostCoverI.
                        Glide.with(context)
                            .load(item?.contentDto?.activeContentImage)
                            .centerCrop().into(helper.itemView!!.findViewById<ImageView>(R.id.messagePostCoverI))

                        // For post codes, unactiveContentText fills the post text and
                        // activeContentText the title; the comment codes below swap which field
                        // goes where.
                        helper.itemView!!.findViewById<TextView>(R.id.messagePostText).text =
                            item?.contentDto?.unactiveContentText.toString()
                        helper.itemView!!.findViewById<TextView>(R.id.messageComTitle).text =
                            item?.contentDto?.activeContentText.toString()
                        // unactiveType picks the target screen and the video marker. The !! on
                        // contentDto makes an entry without content throw here. A value other than
                        // 0 or 1 sets neither the listener nor the marker.
                        when (item?.contentDto!!.unactiveType) {
                            0 -> {
                                //图片帖
                                helper.itemView.setOnClickListener {
                                    // readNotice only starts the network call, so the detail
                                    // screen opens at once without waiting for the reply; the dot
                                    // is hidden later by MarkReadCallback.
                                    readNotice(
                                        item,
                                        helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                    );
                                    // The content id goes under the extra key postId and the
                                    // logged-in user's id under postBy.
                                    context.startActivity(
                                        Intent(
                                            context,
                                            PostDetailActivity::class.java
                                        ).putExtra("postId", item!!.contentDto!!.contentId)
                                            .putExtra("postBy", postBy)
                                    )
                                }
                                // The video marker is hidden for unactiveType 0 and shown for 1.
                                // Both cases set it explicitly because the row view is recycled.
                                helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                    View.GONE
                            }
                            // Same as case 0, but the target is PostVideoDetailActivity with the
                            // same two extras, and the video marker is shown.
                            1 -> {
                                //视频帖
                                helper.itemView.setOnClickListener {
                                    readNotice(
                                        item,
                                        helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                    );
                                    context.startActivity(
                                        Intent(
                                            context,
                                            PostVideoDetailActivity::class.java
                                        ).putExtra("postId", item!!.contentDto!!.contentId)
                                            .putExtra("postBy", postBy)
                                    )
                                }
                                helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                    "01" -> {
                        // Comment-style layout: the comment block replaces the post block. No
                        // cover is loaded on this path, so the hidden messagePostCoverI keeps
                        // whatever image it last held.
                        helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                            View.VISIBLE
                        helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                            View.GONE
                        // The nickname is set per branch in type 0, so every handled content code
                        // writes it.
                        helper.itemView!!.findViewById<TextView>(R.id.userName).text =
                            item?.notifierDto?.nickName
                        helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                            "回复了您的评论"
                        // For comment codes, the title takes unactiveContentText and the quoted
                        // line takes activeContentText prefixed with "我 : ". For example,
                        // activeContentText "Great game" becomes "我 : Great game". A null value
                        // becomes "我 : null", because Kotlin string concatenation prints null as
                        // text.
                        helper.itemView!!.findViewById<TextView>(R.id.messageComTitle).text =
                            item?.contentDto?.unactiveContentText.toString()
                        helper.itemView!!.findViewById<TextView>(R.id.messageCommentText).text =
                            "我 : " + item!!.contentDto?.activeContentText
                        // Routing matches code 00: 0 opens PostDetailActivity and 1 opens
                        // PostVideoDetailActivity, both with postId and postBy.
                        when (item?.contentDto!!.unactiveType) {
                            0 -> {
                                //图片帖
                                helper.itemView.setOnClickListener {
                                    readNotice(
                                        item,
                                        helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                    );
                                    context.startActivity(
                                        Intent(
                                            context,
                                            PostDetailActivity::class.java
                                        ).putExtra("postId", item!!.contentDto!!.contentId)
                                            .putExtra("postBy", postBy)
                                    )
                                }
                                helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                    View.GONE
                            }
                            1 -> {
                                //视频帖
                                helper.itemView.setOnClickListener {
                                    readNotice(
                                        item,
                                        helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                    );
                                    context.startActivity(
                                        Intent(
                                            context,
                                            PostVideoDetailActivity::class.java
                                        ).putExtra("postId", item!!.contentDto!!.contentId)
                                            .putExtra("postBy", postBy)
                                    )
                                }
                                helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                    "02" -> {
                        // Code 02 uses the post-style layout of code 00 with a different label,
                        // and its tap targets take only an id extra.
                        helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                            View.GONE
                        helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                            View.VISIBLE
                        helper.itemView!!.findViewById<TextView>(R.id.userName).text =
                            item?.notifierDto?.nickName
                        helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                            "评论了您的作品"
                        Glide.with(context)
                            .load(item?.contentDto?.activeContentImage)
                            .centerCrop().into(helper.itemView!!.findViewById<ImageView>(R.id.messagePostCoverI))

                        helper.itemView!!.findViewById<TextView>(R.id.messagePostText).text =
                            item?.contentDto?.unactiveContentText.toString()
                        helper.itemView!!.findViewById<TextView>(R.id.messageComTitle).text =
                            item?.contentDto?.activeContentText.toString()
                        // Here 0 opens WebNewsDetailActivity5 and 1 opens VideoDetailActivity,
                        // each with the content id under the key id. postBy is not passed on this
                        // path.
                        when (item?.contentDto!!.unactiveType) {
                            0 -> {
                                helper.itemView.setOnClickListener {
                                    // The mark-read call comes before navigation in every handled
                                    // branch, so opening a detail screen always also sends the
                                    // read request.
                                    readNotice(
                                        item,
                                        helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                    );
                                    context.startActivity(
                                        Intent(
                                            context,
                                            WebNewsDetailActivity5::class.java
                                        ).putExtra("id", item!!.contentDto!!.contentId)
                                    )
                                }
                                helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                    View.GONE
                            }
                            1 -> {
                                helper.itemView.setOnClickListener {
                                    readNotice(
                                        item,
                                        helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                    );
                                    // VideoDetailActivity gets the same id extra as
                                    // WebNewsDetailActivity5; only the target class differs
                                    // between unactiveType 0 and 1.
                                    context.startActivity(
                                        Intent(
                                            context,
                                            VideoDetailActivity::class.java
                                        ).putExtra("id", item!!.contentDto!!.contentId)
                                    )
                                }
                                helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                    "03" -> {
                        // Code 03 pairs the comment-style layout and field placement of code 01
                        // with the id-only targets of code 02.
                        helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                            View.VISIBLE
                        helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                            View.GONE
                        helper.itemView!!.findViewById<TextView>(R.id.userName).text =
                            item?.notifierDto?.nickName
                        helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                            "回复了您的评论"
                        helper.itemView!!.findViewById<TextView>(R.id.messageComTitle).text =
                            item?.contentDto?.unactiveContentText.toString()
                        helper.itemView!!.findViewById<TextView>(R.id.messageCommentText).text =
                            "我 : " + item!!.contentDto?.activeContentText
                        // Same routing as code 02: 0 opens WebNewsDetailActivity5 and 1 opens
                        // VideoDetailActivity, each with id only.
                        when (item?.contentDto!!.unactiveType) {
                            0 -> {
                                helper.itemView.setOnClickListener {
                                    readNotice(
                                        item,
                                        helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                    );
                                    context.startActivity(
                                        Intent(
                                            context,
                                            WebNewsDetailActivity5::class.java
                                        ).putExtra("id", item!!.contentDto!!.contentId)
                                    )
                                }
                                helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                    View.GONE
                            }
                            1 -> {
                                helper.itemView.setOnClickListener {
                                    readNotice(
                                        item,
                                        helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                    );
                                    context.startActivity(
                                        Intent(
                                            context,
                                            VideoDetailActivity::class.java
                                        ).putExtra("id", item!!.contentDto!!.contentId)
                                    )
                                }
                                helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
                // The avatar has its own listener, so a tap on it is handled by the avatar and not
                // by the row. It opens WeMediaActivity with the notifier's userId under postBy and
                // does not call readNotice.
                helper.itemView!!.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener {
                    context!!.startActivity(Intent().apply {
                        setClass(context!!, WeMediaActivity::class.java)
                        putExtra("postBy", item?.notifierDto?.userId)
                    })
                }
            }
            // Interaction notices. A default tap target is set from unactiveType first; then
            // noticeType and contentType set the label and sub-layout and, for some codes, replace
            // that target.
            1 -> {
                //点赞
                if (item?.read!!) {
                    helper.itemView!!.findViewById<ImageView>(R.id.icon_redc).visibility = View.GONE
                } else {
                    helper.itemView!!.findViewById<ImageView>(R.id.icon_redc).visibility = View.VISIBLE
                }
                // The avatar, nickname and time are set once before the branching, since every
                // noticeType branch below shares them.
                Glide.with(context)
                    .load(item?.notifierDto?.headImage)
                    .into(helper.itemView!!.findViewById<CircleImageView>(R.id.userIcon))
                helper.itemView!!.findViewById<TextView>(R.id.userName).text =
                    item?.notifierDto?.nickName
                helper.itemView!!.findViewById<TextView>(R.id.createTime).text =
                    item?.noticeTime.toString()
                // Same per-bind read of the logged-in user as in type 0; postBy again holds the
                // current user's id.
                val userString = SPUtils.get(context, "user", "").toString()
                val gson = Gson()
                val userBean: UserBean = gson.fromJson(userString, UserBean::class.java)
                var postBy: String
                postBy = userBean.id
                // This first pass installs a post-detail listener whatever the contentType.
                // Branches below for content codes 02 and 03 install a new listener that replaces
                // it. Entries whose codes match no branch below keep this one.
                when (item?.contentDto!!.unactiveType) {
                    0 -> {
                        //图片帖
                        helper.itemView.setOnClickListener {
                            readNotice(
                                item,
                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                            );
                            context.startActivity(
                                Intent(
                                    context,
                                    PostDetailActivity::class.java
                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                    .putExtra("postBy", postBy)
                            )
                        }
                        // For handled combinations the branches below set the marker again to the
                        // same value, since both follow unactiveType.
                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                            View.GONE
                    }
                    // Default target for unactiveType 1 is PostVideoDetailActivity, carrying
                    // postId and postBy like the image case.
                    1 -> {
                        //视频帖
                        helper.itemView.setOnClickListener {
                            readNotice(
                                item,
                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                            );
                            context.startActivity(
                                Intent(
                                    context,
                                    PostVideoDetailActivity::class.java
                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                    .putExtra("postBy", postBy)
                            )
                        }
                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                            View.VISIBLE
                    }
                }
                // noticeType 02 handles all four content codes, while 03 and 04 handle only 02 and
                // 00. For 03 or 04 with a comment code, no label or layout is written and the
                // default listener from above stays.
                when (item?.noticeType?.value) {
                    "02" -> {
                        when (item?.contentDto?.contentType?.value) {
                            "00" -> {
                                // Post-style layout with the label for a liked post; the title
                                // view is not written for type 1 rows.
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                                    View.GONE
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                                    View.VISIBLE
                                helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                                    "赞了您的帖子"
                                // In type 1, the post text is unactiveContentText, and
                                // activeContentText appears only as the cover image source for
                                // post codes.
                                helper.itemView!!.findViewById<TextView>(R.id.messagePostText).text =
                                    item?.contentDto?.unactiveContentText.toString()
                                Glide.with(context)
                                    .load(item?.contentDto?.activeContentImage)
                                    .centerCrop().into(helper.itemView!!.findViewById<ImageView>(R.id.messagePostCoverI))
                                // Installs the same targets as the first pass, so a tap on this
                                // combination behaves exactly as the default.
                                when (item?.contentDto!!.unactiveType) {
                                    0 -> {
                                        //图片帖
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    PostDetailActivity::class.java
                                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                                    .putExtra("postBy", postBy)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.GONE
                                    }
                                    1 -> {
                                        //视频帖
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    PostVideoDetailActivity::class.java
                                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                                    .putExtra("postBy", postBy)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                            "02" -> {
                                // Code 02 switches the targets to WebNewsDetailActivity5 or
                                // VideoDetailActivity with id, replacing the default post-detail
                                // listener.
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                                    View.GONE
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                                    View.VISIBLE
                                helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                                    "赞了您的作品"
                                helper.itemView!!.findViewById<TextView>(R.id.messagePostText).text =
                                    item?.contentDto?.unactiveContentText.toString()
                                Glide.with(context)
                                    .load(item?.contentDto?.activeContentImage)
                                    .centerCrop().into(helper.itemView!!.findViewById<ImageView>(R.id.messagePostCoverI))
                                when (item?.contentDto!!.unactiveType) {
                                    0 -> {
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    WebNewsDetailActivity5::class.java
                                                ).putExtra("id", item!!.contentDto!!.contentId)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.GONE
                                    }
                                    1 -> {
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    VideoDetailActivity::class.java
                                                ).putExtra("id", item!!.contentDto!!.contentId)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                            "01" -> {
                                // Comment-style layout for a liked comment; no cover is loaded on
                                // this path.
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                                    View.VISIBLE
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                                    View.GONE
                                helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                                    "赞了您的评论"
                                // Unlike type 0, the quoted line takes unactiveContentText. For
                                // example, unactiveContentText "Nice try" shows as "我 : Nice try".
                                helper.itemView!!.findViewById<TextView>(R.id.messageCommentText).text =
                                    "我 : " + item!!.contentDto?.unactiveContentText
                                // Targets match the default first pass: PostDetailActivity or
                                // PostVideoDetailActivity with postId and postBy.
                                when (item?.contentDto!!.unactiveType) {
                                    0 -> {
                                        //图片帖
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    PostDetailActivity::class.java
                                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                                    .putExtra("postBy", postBy)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.GONE
                                    }
                                    1 -> {
                                        //视频帖
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    PostVideoDetailActivity::class.java
                                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                                    .putExtra("postBy", postBy)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                            "03" -> {
                                // Comment code 03 takes the comment-style layout and the id-only
                                // targets, replacing the default listener.
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                                    View.VISIBLE
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                                    View.GONE
                                helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                                    "赞了您的评论"
                                helper.itemView!!.findViewById<TextView>(R.id.messageCommentText).text =
                                    "我 : " + item!!.contentDto?.unactiveContentText
                                when (item?.contentDto!!.unactiveType) {
                                    0 -> {
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    WebNewsDetailActivity5::class.java
                                                ).putExtra("id", item!!.contentDto!!.contentId)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.GONE
                                    }
                                    1 -> {
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    VideoDetailActivity::class.java
                                                ).putExtra("id", item!!.contentDto!!.contentId)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                    "03" -> {
                        // noticeType 03 and 04 follow one pattern. contentType 02 routes to the
                        // id-only screens and 00 to the post detail screens; only the label text
                        // differs between the two notice types.
                        when (item?.contentDto?.contentType?.value) {
                            "02" -> {
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                                    View.GONE
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                                    View.VISIBLE
                                helper.itemView!!.findViewById<TextView>(R.id.messagePostText).text =
                                    item?.contentDto?.unactiveContentText.toString()
                                helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                                    "转发了您的作品"
                                Glide.with(context)
                                    .load(item?.contentDto?.activeContentImage)
                                    .centerCrop().into(helper.itemView!!.findViewById<ImageView>(R.id.messagePostCoverI))
                                // Replaces the default post-detail listener with
                                // WebNewsDetailActivity5 or VideoDetailActivity, passing only id.
                                when (item?.contentDto!!.unactiveType) {
                                    0 -> {
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    WebNewsDetailActivity5::class.java
                                                ).putExtra("id", item!!.contentDto!!.contentId)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.GONE
                                    }
                                    1 -> {
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    VideoDetailActivity::class.java
                                                ).putExtra("id", item!!.contentDto!!.contentId)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                            "00" -> {
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                                    View.GONE
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                                    View.VISIBLE
                                helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                                    "转发了您的帖子"
                                helper.itemView!!.findViewById<TextView>(R.id.messagePostText).text =
                                    item?.contentDto?.unactiveContentText.toString()
                                Glide.with(context)
                                    .load(item?.contentDto?.activeContentImage)
                                    .centerCrop().into(helper.itemView!!.findViewById<ImageView>(R.id.messagePostCoverI))
                                // Same targets as the default listener, so where a tap goes does
                                // not change for this combination.
                                when (item?.contentDto!!.unactiveType) {
                                    0 -> {
                                        //图片帖
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    PostDetailActivity::class.java
                                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                                    .putExtra("postBy", postBy)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.GONE
                                    }
                                    1 -> {
                                        //视频帖
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    PostVideoDetailActivity::class.java
                                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                                    .putExtra("postBy", postBy)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                    "04" -> {
                        // Same structure as noticeType 03, with its own pair of labels.
                        when (item?.contentDto?.contentType?.value) {
                            "02" -> {
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                                    View.GONE
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                                    View.VISIBLE
                                helper.itemView!!.findViewById<TextView>(R.id.messagePostText).text =
                                    item?.contentDto?.unactiveContentText.toString()
                                helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                                    "收藏了您的作品"
                                Glide.with(context)
                                    .load(item?.contentDto?.activeContentImage)
                                    .centerCrop().into(helper.itemView!!.findViewById<ImageView>(R.id.messagePostCoverI))
                                // Replaces the default listener with the id-only targets, as in
                                // the other content-code 02 branches.
                                when (item?.contentDto!!.unactiveType) {
                                    0 -> {
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    WebNewsDetailActivity5::class.java
                                                ).putExtra("id", item!!.contentDto!!.contentId)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.GONE
                                    }
                                    1 -> {
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    VideoDetailActivity::class.java
                                                ).putExtra("id", item!!.contentDto!!.contentId)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                            "00" -> {
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messageComment).visibility =
                                    View.GONE
                                helper.itemView!!.findViewById<LinearLayout>(R.id.messagePost).visibility =
                                    View.VISIBLE
                                helper.itemView!!.findViewById<TextView>(R.id.userNameS).text =
                                    "收藏了您的帖子"
                                helper.itemView!!.findViewById<TextView>(R.id.messagePostText).text =
                                    item?.contentDto?.unactiveContentText.toString()
                                Glide.with(context)
                                    .load(item?.contentDto?.activeContentImage)
                                    .centerCrop().into(helper.itemView!!.findViewById<ImageView>(R.id.messagePostCoverI))
                                when (item?.contentDto!!.unactiveType) {
                                    0 -> {
                                        //图片帖
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    PostDetailActivity::class.java
                                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                                    .putExtra("postBy", postBy)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.GONE
                                    }
                                    1 -> {
                                        //视频帖
                                        helper.itemView.setOnClickListener {
                                            readNotice(
                                                item,
                                                helper.itemView!!.findViewById<ImageView>(R.id.icon_redc)
                                            );
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    PostVideoDetailActivity::class.java
                                                ).putExtra("postId", item!!.contentDto!!.contentId)
                                                    .putExtra("postBy", postBy)
                                            )
                                        }
                                        helper.itemView!!.findViewById<ImageView>(R.id.messageVideo).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
                // Same avatar listener as type 0. It is set after all the branches and is
                // independent of which row listener was installed last.
                helper.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener {
                    context!!.startActivity(Intent().apply {
                        setClass(context!!, WeMediaActivity::class.java)
                        putExtra("postBy", item?.notifierDto?.userId)
                    })
                }
            }
            // System notices: a row tap only marks the entry read and opens no screen.
            2 -> {
                //系统
                if (item?.read!!) {
                    // Type 2 rows use icon_s_redc for the dot, and both states are written because
                    // the view is recycled.
                    helper.itemView!!.findViewById<ImageView>(R.id.icon_s_redc).visibility =
                        View.GONE
                } else {
                    helper.itemView!!.findViewById<ImageView>(R.id.icon_s_redc).visibility =
                        View.VISIBLE
                }
                // The listener passes icon_s_redc, so MarkReadCallback hides this layout's dot and
                // not an id missing from it.
                helper.itemView.setOnClickListener {
                    readNotice(
                        item!!,
                        helper.itemView!!.findViewById<ImageView>(R.id.icon_s_redc)
                    );
                }
                // Name and label defaults written before the content switch. Codes 08 and 09
                // overwrite them; other codes keep these values and load no avatar.
                helper.itemView!!.findViewById<TextView>(R.id.userName).text =
                    item?.notifierDto?.nickName
                helper.itemView!!.findViewById<TextView>(R.id.userNameSy).text = "提示您"
                helper.itemView!!.findViewById<TextView>(R.id.createTime).text =
                    item?.noticeTime.toString()
                // Only contentType 08 and 09 change the layout here. Those codes are matched on
                // the same contentType field the other types use.
                when (item?.contentDto?.contentType?.value) {
                    "08" -> {
                        // Code 08 hides the content line and shows the notifier's avatar and
                        // nickname with a fixed label.
                        helper.itemView!!.findViewById<TextView>(R.id.itemMessageContent).visibility =
                            View.GONE
                        Glide.with(context)
                            .load(item?.notifierDto?.headImage)
                            .into(helper.itemView!!.findViewById<CircleImageView>(R.id.userIcon))
                        helper.itemView!!.findViewById<TextView>(R.id.userName).text =
                            item?.notifierDto?.nickName
                        helper.itemView!!.findViewById<TextView>(R.id.userNameSy).text = "关注了你"
                        helper.itemView!!.findViewById<TextView>(R.id.itemMessageContent).visibility =
                            View.GONE
                        // Only code 08 gives the avatar a listener, opening WeMediaActivity with
                        // the notifier's userId under postBy; the row tap still only marks the
                        // entry read.
                        helper.itemView!!.findViewById<CircleImageView>(R.id.userIcon)
                            .setOnClickListener {
                                context!!.startActivity(Intent().apply {
                                    setClass(context!!, WeMediaActivity::class.java)
                                    putExtra("postBy", item?.notifierDto?.userId)
                                })
                            }
                    }
                    "09" -> {
                        // Code 09 shows the content line and uses a bundled icon and a fixed
                        // sender name instead of notifier data, so it reads nothing from
                        // notifierDto.
                        helper.itemView!!.findViewById<TextView>(R.id.itemMessageContent).visibility =
                            View.VISIBLE
                        // Glide loads the local mipmap resource id into the avatar, which also
                        // replaces any network avatar load still pending for this view.
                        Glide.with(context)
                            .load(R.mipmap.icon_xinggui_notice)
                            .into(helper.itemView!!.findViewById<CircleImageView>(R.id.userIcon))
                        helper.itemView!!.findViewById<TextView>(R.id.userName).text =
                            "消息小助手"
                        helper.itemView!!.findViewById<TextView>(R.id.userNameSy).text = "提示您"
                        // The message body is activeContentText through toString(), so a null
                        // value shows as the text null.
                        helper.itemView!!.findViewById<TextView>(R.id.itemMessageContent).text =
                            item?.contentDto?.activeContentText.toString()
                    }
                }

            }
        }
    }

    /**
     * Sends the mark-read request for one notice. It rebuilds UserBean from the stored "user" JSON
     * and serialises AddTopPostAo with the user's id and the notice id as a string. It posts that
     * JSON body through HttpClient.post with a MarkReadCallback holding the entry and the dot to
     * hide. Nothing here changes data.read; only the dot view changes, in the callback.
     */
    fun readNotice(data: Message.DataBean, iconRedc: ImageView) {
        val userString = SPUtils.get(context, "user", "").toString()
        val gson = Gson()
        val userBean: UserBean = gson.fromJson(userString, UserBean::class.java)
        // The request body is one JSON object that Gson builds from AddTopPostAo, carrying the
        // user id first and the notice id, converted with toString(), second.
        val addMediaAo = Gson().toJson(AddTopPostAo(userBean.id, data.id.toString()))
        // Results of this request arrive only through the MarkReadCallback passed here; readNotice
        // itself returns before any reply.
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/sys/notice",
            addMediaAo,
            com.fl.livesports.fragment.adapter.MarkReadCallback(data, iconRedc)
        )
    }

    /**
     * OkHttp callback for the mark-read request, holding the notice and the row's dot view.
     * onFailure does nothing, so after a network error the dot stays visible and no event is
     * posted. onResponse runs for any HTTP reply, whatever its status code.
     */
    class MarkReadCallback internal constructor(
        data: Message.DataBean,
        iconRedc: ImageView
    ) : Callback {
        val data = data
        /**
         * The unread dot from the tapped row: icon_redc for types 0 and 1, icon_s_redc for type 2.
         */
        val iconRedc = iconRedc
        override fun onFailure(call: Call, e: IOException) {
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            // Any subscriber on the default EventBus whose event parameter accepts a String
            // receives this exact text. The event is posted before the dot is hidden.
            EventBus.getDefault().post("有新消息提醒");
            // Hides the dot view readNotice received from the row; the entry's read flag is left
            // as it was.
            iconRedc.visibility = View.GONE
        }
    }
}

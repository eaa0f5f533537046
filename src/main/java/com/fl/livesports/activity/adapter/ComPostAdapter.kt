/*
 * Shows a feed of posts in two row layouts, picked by each item's type value: 0 gives the
 * image-and-text layout and any other value gives the video layout. Binding fills each row from
 * the shared list and wires its clicks: the avatar, circle label and whole row open other screens,
 * and the like button calls addLike or cancelLike, which update the item and the passed-in views
 * once the server confirms. The share button stores position and userCircle before opening the
 * bottom sheet, and a share result then reaches forwardShang, which reads those two fields. The
 * delete button calls deletePost, which removes the item by index when the server confirms.
 * Opening a row hands the detail screen a MultiEventListener that pushes like, forward and comment
 * counts back into the row, or removes the item.
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.fl.livesports.R
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.LookImageActivity
import com.fl.livesports.activity.PlateDetailActivity
import com.fl.livesports.activity.PostDetailActivity
import com.fl.livesports.activity.PostVideoDetailActivity
import com.fl.livesports.activity.WeMediaActivity
import com.fl.livesports.activity.listener.MultiEventListener
import com.fl.livesports.SportsApplication
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.DeletePost
import com.fl.livesports.model.DeletePostSuccess
import com.fl.livesports.model.LikePostCom
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.model.TrampleSuccess
import com.fl.livesports.model.UserActionAo
import com.fl.livesports.model.UserActionSuccess
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import okhttp3.Request
import com.fl.livesports.model.LikePostComSuccess

/**
 * The Activity is used for inflating layouts, loading images with Glide, starting screens and
 * creating share actions.
 */
class ComPostAdapter(context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Activity = context
    /**
     * Starts true and turns false the first time a row with several pictures is bound, so
     * ItemOffsetDecoration is added only during that first binding across the whole adapter.
     */
    var isFirst = true
    /**
     * Null until setAdapterAdata is called, and getItemCount reports 0 while it is null; binding
     * and click handlers index into it directly.
     */
    var list: ArrayList<NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean>? = null
    /**
     * When true, every row shows its delete icon whatever its author.
     */
    var isBoss: Boolean = false
    /**
     * Index of the row whose share button was last tapped; forwardShang writes the new forward
     * count at this index.
     */
    var position: Int = 0
    /**
     * Item captured at the same share tap; forwardShang sends its id and adds one to its
     * forWordAmount.
     */
    var userCircle: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean = NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean()
    /**
     * Compared with each item's postBy to decide whether the delete icon is shown, and sent
     * through toString() in deletePost.
     */
    var userId: String? = null
    /**
     * Replaced by setWeb on each share with the cover image, the first picture or the launcher
     * icon.
     */
    var thumb: UMImage? = null
    /**
     * Only a finished share does any work: it calls forwardShang to log the forward. Cancel, error
     * and start are ignored.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            forwardShang()
        }

        override fun onCancel(platform: SHARE_MEDIA?) {

        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {

        }

        override fun onStart(platform: SHARE_MEDIA?) {

        }
    }

    /**
     * The type is asserted non-null, so a missing list or type throws. For example, type 0 maps to
     * TextPostHolder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {

        return list?.get(position)?.type?.value!!
    }

    /**
     * Only view type 0 gets the image layout; every other value, not just 1, gets the video
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == 0) {
            val contentView = LayoutInflater.from(context)
                    .inflate(R.layout.item_post_image_news_adv, parent, false)
            TextPostHolder(contentView)
        } else {
            val contentView = LayoutInflater.from(context)
                    .inflate(R.layout.item_post_video_news_adv, parent, false)
            VideoPostHolder(contentView)
        }
    }


    /**
     * Keeps a reference to the given list rather than a copy, so later removals in deletePost and
     * onToggle change the caller's list too.
     */
    fun setAdapterAdata(lis: ArrayList<NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean>) {
        list = lis
        notifyDataSetChanged()
    }

    /**
     * Each branch looks up views by id on every bind and replaces all click listeners. Handlers
     * capture this call's position, so they act on whatever item sits at that index when clicked.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        if (holder is TextPostHolder) {
            Glide.with(context).load(list?.get(position)?.userHeadImage).into(holder.itemView.findViewById<CircleImageView>(R.id.userIcon))//用户头像
            holder.itemView.findViewById<TextView>(R.id.userName).text = list?.get(position)?.nickName//用户昵称
            holder.itemView.findViewById<TextView>(R.id.userContentText).text = list?.get(position)?.contentText
            holder.itemView.findViewById<TextView>(R.id.userTitle).text = list?.get(position)?.title//标题
            holder.itemView.findViewById<TextView>(R.id.userVideoSign).text = list?.get(position)?.circleName
            // Counts are shown through toString(), so a null chain renders as the text "null".
            holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum).text = list?.get(position)?.likeAmount.toString()
            holder.itemView.findViewById<TextView>(R.id.videoCommentNum).text = list?.get(position)?.commentAmount.toString()
            holder.itemView.findViewById<TextView>(R.id.itemImageShareNum).text = list?.get(position)?.forWordAmount.toString()
            holder.itemView.findViewById<TextView>(R.id.createTime).text = list?.get(position)?.createTime
            // The like flag is asserted non-null and chooses the filled or empty heart.
            if (list?.get(position)?.like!!) {
                holder.itemView.findViewById<ImageView>(R.id.itemImageGoodImg).setImageResource(R.mipmap.liked_small)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.itemImageGoodImg).setImageResource(R.mipmap.like_small)

            }

            holder.itemView.findViewById<LinearLayout>(R.id.itemVideoShare).setOnClickListener {
                if (SportsApplication.isLogin()) {
                    // Stored before the dialog opens because forwardShang runs later, from the
                    // share callback, and has no other way to know the row.
                    this.position = position
                    userCircle = list!![position]
                    showShareDialog(list!![position])
                } else {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }

            }
            // The avatar opens the author's page, passing postBy.
            holder.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener { context.startActivity(Intent(context, WeMediaActivity::class.java).putExtra("postBy", list!![position].postBy)) }
            if (!list?.get(position)?.postPicImg.isNullOrEmpty()) {


                // A null or empty picture list takes the else branch below, which hides both views.
                if (list?.get(position)?.postPicImg?.size!! != 0) {
                    // Exactly one picture shows the big image with centerCrop, using only the
                    // first content entry of the first picture.
                    if (list?.get(position)?.postPicImg?.size!! == 1) {
                        holder.itemView.findViewById<ImageView>(R.id.postBigImage).visibility = View.VISIBLE
                        holder.itemView.findViewById<RecyclerView>(R.id.postImageList).visibility = View.GONE
                        (Glide.with(context).load(list!![position].postPicImg?.get(0)?.diagramImg?.content?.get(0)?.url).centerCrop() as RequestBuilder<Drawable>).into(holder.itemView.findViewById<ImageView>(R.id.postBigImage))

                        holder.itemView.findViewById<ImageView>(R.id.postBigImage).setOnClickListener {
                            // The viewer gets that single image URL and starting index 0.
                            context.startActivity(Intent(context, LookImageActivity::class.java).putExtra("headImage", list!![position].postPicImg?.get(0)?.diagramImg?.content?.get(0)?.url).putExtra("noticeP", 0))
                            // Fades the viewer in and out instead of using the default activity
                            // transition.
                            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }

                    } else {
                        // Two or more pictures show the grid and hide the big image.
                        holder.itemView.findViewById<ImageView>(R.id.postBigImage).visibility = View.GONE
                        holder.itemView.findViewById<RecyclerView>(R.id.postImageList).visibility = View.VISIBLE

                        // The flag is shared by the whole adapter, so only the grid bound first
                        // gets the decoration; later grids keep whatever decorations they already
                        // had.
                        if (isFirst) {
                            isFirst = false
                            // Each cell gets 4 px on every side, so neighbouring cells end up 4 +
                            // 4 = 8 px apart and the outer edges are 4 px from the grid border.
                            val itemDecoration = ItemOffsetDecoration(4)
                            holder.itemView.findViewById<RecyclerView>(R.id.postImageList).addItemDecoration(itemDecoration)
                        }
                        // A new PostImageAdapter and GridLayoutManager are created on every bind,
                        // giving 3 columns; for example, 5 pictures fill one full row and two
                        // cells of the next.
                        val postImageAdapter = PostImageAdapter(context, list?.get(position)?.postPicImg!!)
                        holder.itemView.findViewById<RecyclerView>(R.id.postImageList).adapter = postImageAdapter
                        holder.itemView.findViewById<RecyclerView>(R.id.postImageList).layoutManager = GridLayoutManager(context, 3)
                    }

                }
            } else {
                holder.itemView.findViewById<RecyclerView>(R.id.postImageList).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.postBigImage).visibility = View.GONE
            }
            // The circle label opens that circle's page, passing circleId as plateId.
            holder.itemView.findViewById<TextView>(R.id.userVideoSign).setOnClickListener {

                context.startActivity(Intent(context, PlateDetailActivity::class.java).putExtra("plateId", list?.get(position)?.circleId))

            }


            // Toggles on the current flag: liked rows call cancelLike and others call addLike. The
            // heart and count views are passed in so the callback can update this row directly.
            holder.itemView.findViewById<LinearLayout>(R.id.itemGood).setOnClickListener {
                if (SportsApplication.isLogin()) {
                    if (list?.get(position)?.like!!) {
                        cancelLike(list!![position], holder.itemView.findViewById<ImageView>(R.id.itemImageGoodImg), holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum))
                    } else {
                        addLike(list!![position], holder.itemView.findViewById<ImageView>(R.id.itemImageGoodImg), holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum))
                    }

                } else {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }

            // Opens the text post detail with postId, plateId and postBy, then registers a
            // listener for that detail screen within the same click.
            holder.itemView.setOnClickListener {

                context.startActivity(Intent(context, PostDetailActivity::class.java).putExtra("postId", list!![position].id).putExtra("plateId", list!![position].circleId).putExtra("postBy", list!![position].postBy))

            // Each click hands the detail screen a new listener that captures the opened row's
            // position, item and holder.
            val opened = list!![position]
            PostDetailActivity.updateCommentCountRefresh(object : MultiEventListener {
                // Type 0 means liked and any other value means not liked; the count moves by one
                // from its current value. Example: likeAmount 5 becomes 6 on type 0 and 4 on type
                // 1.
                override fun onTabSelected(type: Int) {
                    list?.get(position)?.like = type == 0
                    if (list?.get(position)?.like!!) {
                        holder.itemView.findViewById<ImageView>(R.id.itemImageGoodImg).setImageResource(R.mipmap.liked_small)
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.itemImageGoodImg).setImageResource(R.mipmap.like_small)
                    }


                    if (type == 0) {
                        list?.get(position)?.likeAmount = list?.get(position)?.likeAmount!! + 1
                    } else {
                        list?.get(position)?.likeAmount = list?.get(position)?.likeAmount!! - 1
                    }
                    holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum).text = list?.get(position)?.likeAmount.toString()
                }

                // The type argument is the new forward count itself, not a change; for example, 9
                // sets and shows 9.
                override fun onTabReset(type: Int) {
                    list?.get(position)?.forWordAmount = type
                    holder.itemView.findViewById<TextView>(R.id.itemImageShareNum).text = list?.get(position)?.forWordAmount.toString()
                }

                // The type argument is the new comment count, written and shown as is.
                override fun onPageChanged(type: Int) {
                    list?.get(position)?.commentAmount = type
                    holder.itemView.findViewById<TextView>(R.id.videoCommentNum).text = list?.get(position)?.commentAmount.toString()
                }

                // Only add == true removes; false is ignored.
                override fun onToggle(add: Boolean) {
                    if (add) {
                        // Removes the item that was opened, wherever it now sits in the list.
                        list!!.remove(opened)
                        notifyDataSetChanged()
                    }
                }


            })
            }


            // The delete icon sends this row's id; the captured position is what deletePost later
            // removes.
            holder.itemView.findViewById<ImageView>(R.id.postDelete).setOnClickListener {
                deletePost(position, list!![position].id.toString())
            }

            // Boss sees every delete icon. Others see it only on their own posts. When userId is
            // null and the user is not boss, the icon keeps whatever visibility the layout or a
            // previous bind left.
            if (isBoss) {
                holder.itemView.findViewById<ImageView>(R.id.postDelete).visibility = View.VISIBLE
            } else {
                if (userId != null) {
                    if (userId == list!![position].postBy) {
                        holder.itemView.findViewById<ImageView>(R.id.postDelete).visibility = View.VISIBLE
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.postDelete).visibility = View.GONE
                    }
                }
            }

        } else {
            // Video rows mirror the text rows but use video-specific view ids, a cover image and a
            // duration label.
            Glide.with(context).load(list?.get(position)?.userHeadImage).into(holder.itemView.findViewById<CircleImageView>(R.id.userIcon))//用户头像
            (Glide.with(context).load(list?.get(position)?.coverImg?.content?.get(0)?.url).centerCrop() as RequestBuilder<Drawable>).into(holder.itemView.findViewById<ImageView>(R.id.userVideoImage))//视频封面
            holder.itemView.findViewById<TextView>(R.id.userVideoContentText).text = list?.get(position)?.contentText//内容
            holder.itemView.findViewById<TextView>(R.id.userTitle).text = list?.get(position)?.title//标题
            holder.itemView.findViewById<TextView>(R.id.userVideoSign).text = list?.get(position)?.circleName
            holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum).text = list?.get(position)?.likeAmount.toString()
            holder.itemView.findViewById<TextView>(R.id.videoCommentNum).text = list?.get(position)?.commentAmount.toString()
            holder.itemView.findViewById<TextView>(R.id.itemVideoShareNum).text = list?.get(position)?.forWordAmount.toString()
            holder.itemView.findViewById<TextView>(R.id.userVideoName).text = list?.get(position)?.nickName
            holder.itemView.findViewById<TextView>(R.id.createVideoTime).text = list?.get(position)?.createTime
            // Duration comes from the first video content entry and is shown as its raw toString()
            // value.
            holder.itemView.findViewById<TextView>(R.id.ui_time).text = list?.get(position)?.vdoUrl?.content?.get(0)?.duration.toString()
            if (list?.get(position)?.like!!) {
                holder.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg).setImageResource(R.mipmap.liked_small)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg).setImageResource(R.mipmap.like_small)
            }
            // Share works the same as in the text rows.
            holder.itemView.findViewById<LinearLayout>(R.id.itemVideoshare).setOnClickListener {
                if (SportsApplication.isLogin()) {
                    this.position = position
                    userCircle = list!![position]
                    showShareDialog(list!![position])
                } else {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }

            }
            holder.itemView.findViewById<CircleImageView>(R.id.userIcon).setOnClickListener { context.startActivity(Intent(context, WeMediaActivity::class.java).putExtra("postBy", list!![position].postBy)) }
            holder.itemView.findViewById<TextView>(R.id.userVideoSign).setOnClickListener {
                context.startActivity(Intent(context, PlateDetailActivity::class.java).putExtra("plateId", list?.get(position)?.circleId))

            }
            // Like toggling works the same as in the text rows, on the video heart and count
            // views.
            holder.itemView.findViewById<LinearLayout>(R.id.itemVideoGood).setOnClickListener {
                if (SportsApplication.isLogin()) {
                    if (list?.get(position)?.like!!) {
                        cancelLike(list!![position], holder.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg), holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum))
                    } else {
                        addLike(list!![position], holder.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg), holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum))
                    }
                } else {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }

            // Opens the video detail with the same three extras, then registers the listener
            // below.
            holder.itemView.setOnClickListener {
                context.startActivity(Intent(context, PostVideoDetailActivity::class.java).putExtra("postId", list!![position].id).putExtra("plateId", list?.get(position)?.circleId).putExtra("postBy", list!![position].postBy))

            // This listener works the same way as the one given to PostDetailActivity. It holds
            // this video row's position, item and holder from the moment the row is opened.
            val opened = list!![position]
            // The same count and removal callbacks as the text rows, written to the video-specific
            // views.
            PostVideoDetailActivity.setMultiEventListener(object : MultiEventListener {
                override fun onTabSelected(type: Int) {
                    list?.get(position)?.like = type == 0
                    if (list?.get(position)?.like!!) {
                        holder.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg).setImageResource(R.mipmap.liked_small)
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg).setImageResource(R.mipmap.like_small)
                    }


                    if (type == 0) {
                        list?.get(position)?.likeAmount = list?.get(position)?.likeAmount!! + 1
                    } else {
                        list?.get(position)?.likeAmount = list?.get(position)?.likeAmount!! - 1
                    }
                    holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum).text = list?.get(position)?.likeAmount.toString()
                }

                override fun onTabReset(type: Int) {
                    list?.get(position)?.forWordAmount = type
                    holder.itemView.findViewById<TextView>(R.id.itemVideoShareNum).text = list?.get(position)?.forWordAmount.toString()
                }

                override fun onPageChanged(type: Int) {
                    list?.get(position)?.commentAmount = type
                    holder.itemView.findViewById<TextView>(R.id.videoCommentNum).text = list?.get(position)?.commentAmount.toString()
                }

                override fun onToggle(add: Boolean) {
                    if (add) {
                        list!!.remove(opened)

                        notifyDataSetChanged()
                    }
                }

            })
            }

            // Same delete flow as the text rows, on the video delete icon.
            holder.itemView.findViewById<ImageView>(R.id.postVideoDelete).setOnClickListener {
                deletePost(position, list!![position].id.toString())
            }
            // Same visibility rules as the text rows.
            if (isBoss) {
                holder.itemView.findViewById<ImageView>(R.id.postVideoDelete).visibility = View.VISIBLE
            } else {
                if (userId != null) {
                    if (userId == list!![position].postBy) {
                        holder.itemView.findViewById<ImageView>(R.id.postVideoDelete).visibility = View.VISIBLE
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.postVideoDelete).visibility = View.GONE
                    }
                }
            }
        }


    }

    override fun getItemCount(): Int {

        // A null list counts as empty, so no binding happens before data arrives.
        return if (list == null) 0 else list!!.size
    }

    internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    internal class TextPostHolder(itemView: View) : RecyclerView.ViewHolder(itemView)//图文
    internal class VideoPostHolder(itemView: View) : RecyclerView.ViewHolder(itemView)//视频


    /**
     * Applies an equal offset around every child of the grid it decorates.
     */
    internal class ItemOffsetDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View,
                                    parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // The values set here replace whatever the super call put into outRect.
            outRect.set(spacing, spacing, spacing, spacing)
        }
    }

    /**
     * Each of the four options first checks that the target app's package is installed. If it is,
     * the dialog closes and the share starts with codes 1 to 4; if not, a toast appears and the
     * dialog stays open.
     */
    private fun showShareDialog(w: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean) {
        val dialog = BottomSheetDialog(context)

        // Inflated without a parent because setContentView attaches it to the dialog.
        val view = LayoutInflater.from(context).inflate(R.layout.share_bottom_sheet, null)
        val wxcircle = view.findViewById<LinearLayoutCompat>(R.id.share_wxcircle)
        val wx = view.findViewById<LinearLayoutCompat>(R.id.share_wx)
        val sina = view.findViewById<LinearLayoutCompat>(R.id.share_sina)
        val qq = view.findViewById<LinearLayoutCompat>(R.id.share_qq)
        val cancel = view.findViewById<TextView>(R.id.share_cancel)
        wx.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(context, "com.tencent.mm")) {
                dialog.dismiss()
                sharePlatform(setWeb(w), 1)
            } else {
                ToastUtils.showShort("无当前应用")
            }
        }
        wxcircle.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(context, "com.tencent.mm")) {
                dialog.dismiss()
                sharePlatform(setWeb(w), 2)
            } else {
                ToastUtils.showShort("无当前应用")
            }
        }

        sina.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(context, "com.sina.weibo")) {
                dialog.dismiss()
                sharePlatform(setWeb(w), 3)
            } else {
                ToastUtils.showShort("无当前应用")
            }
        }

        qq.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(context, "com.tencent.mobileqq")) {
                dialog.dismiss()
                sharePlatform(setWeb(w), 4)
            } else {
                ToastUtils.showShort("无当前应用")
            }
        }

        cancel.setOnClickListener { dialog.dismiss() }

        dialog.setContentView(view)


        // design_bottom_sheet is the container of the material bottom sheet; clearing its
        // background lets the inflated layout's own background show.
        val bottomSheet = dialog.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)

        bottomSheet?.setBackgroundResource(R.color.transparent)

        dialog.show()
    }


    /**
     * The link carries the post id, and a null post gives the text "null" as the id. The thumbnail
     * prefers the cover image, then the first picture, then the launcher icon. The description is
     * at most the first 50 characters of contentText.
     */
    private fun setWeb(p: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean?): UMWeb {

        val web = UMWeb("https://api.sports.example/sport-api/v2.3.0/posts.html?id=${p?.id}")

        // Any non-null cover wins even without a usable URL; the launcher icon is used then, and
        // pictures are not checked.
        if (p?.coverImg != null) {
            val url = p?.coverImg?.content?.get(0)?.url
            thumb = if (!url.isNullOrEmpty()) {
                UMImage(context, url)
            } else {
                UMImage(context, R.mipmap.ic_launcher)
            }
        } else if (!p?.postPicImg.isNullOrEmpty()) {
            // This branch is taken only when postPicImg has at least one entry.
            val url = p!!.postPicImg!![0].diagramImg?.content?.get(0)?.url
            thumb = if (!url.isNullOrEmpty()) {
                UMImage(context, url)
            } else {
                UMImage(context, R.mipmap.ic_launcher)
            }
        } else {
            thumb = UMImage(context, R.mipmap.ic_launcher)
        }

        web.setThumb(thumb)  //缩略图
        if (p?.contentText != null) {

            if (p.contentText!!.isNotEmpty()) {
                // substring(0, 50) keeps characters 0 to 49. A 120-character text is cut to 50,
                // while a 30-character text or one of exactly 50 stays whole.
                if (p.contentText!!.length >= 50) {

                    web.setDescription(p.contentText!!.substring(0, 50))//描述
                } else {
                    web.setDescription(p.contentText)//描述

                }
            } else {
                web.setDescription(p.contentText)//描述

            }
        } else {
            // A null text gives an empty description, so the share always has one.
            web.setDescription("")
        }


        web.title = p?.title//标题
        return web
    }

    /**
     * Codes 1 to 4 map to WEIXIN, WEIXIN_CIRCLE, SINA and QQ; any other value shares nothing.
     * Every share reports to shareListener.
     */
    private fun sharePlatform(w: UMWeb, sel: Int) {
        if (sel == 1) {
            ShareAction(context).withMedia(w).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share()
        } else if (sel == 2) {
            ShareAction(context).withMedia(w).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share()
        } else if (sel == 3) {
            ShareAction(context).withMedia(w).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share()
        } else if (sel == 4) {
            ShareAction(context).withMedia(w).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share()
        }
    }

    /**
     * Logs a forward for userCircle, using the stored user id and the fixed codes "06" and "00".
     * When the response is ok, the count at position becomes userCircle.forWordAmount + 1; for
     * example, 7 becomes 8. It depends on a share tap having set both fields first.
     */
    fun forwardShang() {
        val getData = SPUtils.get(context, "user", "").toString()
        val userBean = Gson().fromJson(getData, UserBean::class.java)

        val userData = Gson().toJson(UserActionAo(userBean.id, userCircle.id.toString(), "06", "00"))
        HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/co/behavior/log/app", userData, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                logE(e)
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                logE(response.data)

                if (response.code == 200) {

                    // The payload arrives as a JSON string inside data and is parsed a second
                    // time.
                    val userActionSuccess = Gson().fromJson<UserActionSuccess>(response.data as String, UserActionSuccess::class.java)

                    if (userActionSuccess.ok) {

                        // The base is userCircle's count, not the list item's; the share tap set
                        // both from the same item.
                        list?.get(position)?.forWordAmount = userCircle.forWordAmount + 1
                        this@ComPostAdapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showShort(userActionSuccess.msg.toString())

                    }

                } else {

                    // A non-200 response shows the raw code as the toast.
                    ToastUtils.showShort(response.code.toString())
                }
            }
        })
    }

    /**
     * Sends the fixed code "02", the post id and userId. On success it removes index p, the
     * position captured when the row was bound, not a lookup by id.
     */
    private fun deletePost(p: Int, id: String) {

        val userData = Gson().toJson(DeletePost("02", id, userId.toString()))
        HttpClient.delete("https://api.sports.example/sport-api/v2.3.0/co/post", userData, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {

                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val msg = Gson().fromJson<DeletePostSuccess>(response.data.toString(), DeletePostSuccess::class.java)
                    if (msg.ok) {
                        ToastUtils.showShort("已删除")
                        // A full refresh follows because every later row's position shifts down by
                        // one.
                        list?.removeAt(p)
                        this@ComPostAdapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showShort("删除失败")
                    }

                } else {
                    ToastUtils.showShort("删除失败")
                }
            }

        })
    }

    /**
     * Checks the network before building the request. The request holds 1, the post id, and the
     * stored user id or "" when logged out. On an ok response it marks the item liked, adds one
     * and updates the views passed in.
     */
    private fun addLike(`object`: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean?, good: ImageView, goodSum: TextView) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showShort("网络不给力")
        } else {

            val likePostCom: LikePostCom
            if (SportsApplication.isLogin()) {
                val getData = SPUtils.get(context, "user", "").toString()
                val userBean = Gson().fromJson(getData, UserBean::class.java)

                // The post id is asserted non-null, so a missing item or id throws before any
                // request.
                likePostCom = LikePostCom(1, `object`?.id!!, userBean.id)
            } else {
                likePostCom = LikePostCom(1, `object`?.id!!, "")
            }

            val data = Gson().toJson(likePostCom)
            HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/co/post/like", data, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showShort("网络不给力")

                }

                override fun onSuccess(respone: BaseData) {
                    // A non-200 response does nothing visible; only an error or a not-ok body
                    // shows a toast.
                    if (respone.code == 200) {


                        val s = Gson().fromJson(respone.data as String, TrampleSuccess::class.java)
                        if (s.isOk) {
                            `object`?.like = true
                            `object`?.likeAmount = `object`?.likeAmount!! + 1
                            goodSum.text = `object`?.likeAmount.toString()
                            good.setImageResource(R.mipmap.liked_small)
                        } else {

                            ToastUtils.showShort(s.msg.toString())
                        }
                    }
                }

            })
        }
    }

    /**
     * Mirrors addLike, but the same body is sent through a delete request. On an ok response it
     * clears the flag, subtracts one and shows the empty heart.
     */
    private fun cancelLike(`object`: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean?, good: ImageView, goodSum: TextView) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showShort("网络不给力")
        } else {
            val likePostCom: LikePostCom
            if (SportsApplication.isLogin()) {
                val getData = SPUtils.get(context, "user", "").toString()

                val userBean = Gson().fromJson(getData, UserBean::class.java)
                likePostCom = LikePostCom(1, `object`?.id!!, userBean.id)
            } else {
                likePostCom = LikePostCom(1, `object`?.id!!, "")
            }
            val cancelData = Gson().toJson(likePostCom)
            HttpClient.delete("https://api.sports.example/sport-api/v2.3.0/co/post/like", cancelData, object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

                override fun onSuccess(respone: BaseData) {
                    if (respone.code == 200) {
                        val s = Gson().fromJson(respone.data as String, TrampleSuccess::class.java)
                        if (s.isOk) {
                            `object`?.like = false
                            // No floor is applied here, so a count of 0 would show -1.
                            `object`?.likeAmount = `object`?.likeAmount!! - 1
                            goodSum.text = `object`?.likeAmount.toString()
                            good.setImageResource(R.mipmap.like_small)
                        } else {

                            ToastUtils.showShort(s.msg.toString())
                        }
                    }
                }

            })
        }
    }
    //取消按钮点击
    class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        /**
         * Closes the dialog it was built with, whatever view was clicked.
         */
        override fun onClick(v: View?) {
            dialog.dismiss()
        }

    }

    //评论点赞
    class LikeCallback(
        private val likeIcon: ImageView,
        private val post: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean,
        private val likeCount: TextView
    ) : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            // The exception is logged before the generic network toast.
            logE(exception)
            ToastUtils.showShort("网络不给力")
        }

        /**
         * On a 200 response with an ok body, it shows the filled heart, sets the post as liked and
         * adds one; for example, 4 becomes 5. Other outcomes show a toast.
         */
        override fun onSuccess(response: BaseData) {
            logE(response.data)

            if (response.code == 200) {
                val suc = Gson().fromJson(
                    (response.data as String),
                    LikePostComSuccess::class.java
                )
                if (suc.ok) {
                    likeIcon.setImageResource(R.mipmap.liked_small)
                    post.like = true
                    post.likeAmount++
                    likeCount.text = post.likeAmount.toString()
                } else {
                    ToastUtils.showShort(suc.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }

    }

    //取消评论点赞
    class UnlikeCallback(
        private val likeIcon: ImageView,
        private val post: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean,
        private val likeCount: TextView
    ) : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            logE(exception)
            ToastUtils.showShort("网络不给力")
        }

        /**
         * Decreases the count with a floor at zero. Example: 3 shows and stores 2, and 1 shows and
         * stores 0. A count already at 0 or below shows "0" and is stored unchanged, so -2 stays
         * -2.
         */
        override fun onSuccess(response: BaseData) {
            logE(response.data)

            if (response.code == 200) {
                val suc = Gson().fromJson(
                    (response.data as String),
                    LikePostComSuccess::class.java
                )
                if (suc.ok) {
                    likeIcon.setImageResource(R.mipmap.like_small)
                    post.like = false

                    var temp = post.likeAmount
                    if (temp > 0) {
                        temp--
                        if (temp > 0) {
                            likeCount.text = temp.toString()
                        } else {
                            likeCount.text = "0"
                        }
                    } else {
                        likeCount.text = "0"
                    }
                    post.likeAmount = temp


                } else {
                    // Unlike the other branches, msg is passed to the toast without toString().
                    ToastUtils.showShort(suc.msg)
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }

    }
}

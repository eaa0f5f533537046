/*
 * Shows a club's members in a RecyclerView, one row per entry in a TeamMember's data list. Each
 * row gets an avatar, a nickname and an identity badge styled by the member's identity value. A
 * settings icon is shown or hidden based on the viewer's role (identityIds) and on whether the row
 * is the viewer's own userId. Tapping the icon passes five string fields to the registered
 * listener. setData swaps in a new list and role, then redraws every row.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.model.TeamMember
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.GlideHelper

class TeamMemberVAdapter(
    var context: Context,
    var list: TeamMember,
    var identityId: Int,
    var userId: String
) :
    RecyclerView.Adapter<TeamMemberVAdapter.ViewHolder>() {
    /**
     * Stays null until setTeamMemberSettinListener is called; until then, taps on the settings
     * icon do nothing.
     */
    var listener: TeamMemberSettinListener? = null
    var identityIds = identityId

    override fun getItemCount(): Int {
        // A null data list throws here, because of the non-null assertion.
        return list.data!!.size
    }

    fun setData(list: TeamMember, identityId: Int) {
        this.list = list
        this.identityIds = identityId
        // Rebinding every row is needed because a role change can alter icon visibility on any
        // row.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_team_member,
                parent,
                false
            )
        )
    }

    fun setTeamMemberSettinListener(lis: TeamMemberSettinListener) {
        this.listener = lis
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Nested nulls become the text "null" through toString, so a member without a coachDto
        // sends "null" as teamId.
        holder.itemView.findViewById<ImageView>(R.id.itemMemberSetting).setOnClickListener {
            if (listener != null) {
                listener!!.onSettingClick(
                    list.data!![position].id.toString(),
                    list.data!![position].identity?.name.toString(),
                    list.data!![position].userCustomForClubDto?.nickname.toString(),
                    list.data!![position].coachDto?.id.toString(),
                    list.data!![position].identity?.value.toString()
                )
            }
        }

        GlideHelper.getRequestManager(context).load(list.data!![position].userCustomForClubDto?.headImage)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.itemMemberIcon))
        holder.itemView.findViewById<TextView>(R.id.itemMemberName).text =
            list.data!![position].userCustomForClubDto?.nickname.toString()
        holder.itemView.findViewById<TextView>(R.id.itemMemberType).text =
            list.data!![position].identity?.name

        val view = holder.itemView.findViewById<TextView>(R.id.itemMemberType)
        // Identity values 0 and 1 get a yellow badge, 2 and 4 get blue, and 3 gets orange; any
        // other value, or null, sets no style.
        when (list.data!![position].identity?.value) {
            0, 1 -> {
                view.setBackgroundResource(R.drawable.shape_full_white_line_yellow)
                view.setTextColor(context.resources.getColor(R.color.yellow_612))
            }
            2, 4 -> {
                view.setBackgroundResource(R.drawable.shape_full_white_line_small_blue)
                view.setTextColor(context.resources.getColor(R.color.blue_0091FF))
            }
            3 -> {
                view.setBackgroundResource(R.drawable.shape_full_white_line_orange)
                view.setTextColor(context.resources.getColor(R.color.black_777777))
                view.text = list.data!![position].identity?.name + ":  " +list.data!![position].coachDto?.coachName
            }
        }

        // Role 0 sees the icon on every row except its own. Role 1 also loses it on rows whose
        // identity is 0 or 1. Any other role never sees it.
        when (identityIds) {
            0 -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.swipre)
                    .findViewById<ImageView>(R.id.itemMemberSetting).visibility =
                    if (userId == list.data!![position].userId) View.GONE else View.VISIBLE
            }
            1 -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.swipre)
                    .findViewById<ImageView>(R.id.itemMemberSetting).visibility =
                    if (userId == list.data!![position].userId) View.GONE else {
                        when (list.data!![position].identity?.value) {
                            0, 1 -> View.GONE
                            else -> View.VISIBLE
                        }
                    }
            }
            else -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.swipre)
                    .findViewById<ImageView>(R.id.itemMemberSetting).visibility = View.GONE
            }
        }

    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Argument order is the member id, identity name, nickname, coachDto id and identity value,
     * all as strings.
     */
    interface TeamMemberSettinListener {
        fun onSettingClick(
            memberId: String,
            memberType: String,
            memberName: String,
            teamId: String,
            memberTypeValue: String
        )
    }

}

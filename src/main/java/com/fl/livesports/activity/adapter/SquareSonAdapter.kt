/*
 * Renders the right-hand side of the circle square, one row per category in circleList.data. Each
 * row shows the category title and a stack of that category's circles, built by hand inside a
 * LinearLayout. Each circle row loads its head image with Glide, and a tap opens
 * PlateDetailActivity with the circle's id as "plateId". The list is fixed at construction,
 * because this adapter has no update method.
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.PlateDetailActivity
import com.fl.livesports.model.CircleList

//圈子广场: 右侧每个分类及其圈子
class SquareSonAdapter(private val context: Activity, private val circleList: CircleList) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_square_son, parent, false)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group = circleList.data!![position]
        holder.itemView.findViewById<TextView>(R.id.squareSonTitle).text = group.name
        val box = holder.itemView.findViewById<LinearLayout>(R.id.squareSonCircles)
        // A recycled holder still holds the circle rows of the category it showed before. Without
        // this removal, old rows would pile up under the new title.
        box.removeAllViews()
        // If a category's circleList is null, its title still shows and it gets no circle rows.
        for (circle in group.circleList ?: arrayListOf()) {
            // Inflating against box with attachToRoot false gives the row the box's layout params.
            // addView then attaches it.
            val row = LayoutInflater.from(context).inflate(R.layout.item_square_circle, box, false)
            Glide.with(context).load(circle.headImage).into(row.findViewById<ImageView>(R.id.squareCircleImage))
            row.findViewById<TextView>(R.id.squareCircleName).text = circle.name
            row.findViewById<TextView>(R.id.squareCircleSynopsis).text = circle.synopsis
            // The extra carries only the circle id. The opened screen gets nothing else from this
            // list.
            row.setOnClickListener { context.startActivity(Intent(context, PlateDetailActivity::class.java).putExtra("plateId", circle.id)) }
            box.addView(row)
        }
    }

    override fun getItemCount(): Int = circleList.data?.size ?: 0
}

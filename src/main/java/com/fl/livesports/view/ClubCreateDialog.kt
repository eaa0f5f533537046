/*
 * Shows a full-screen dialog fragment whose content slides up from below, and passes taps on its
 * three option rows to a listener set by the host. onCreate picks a full-screen, no-title style;
 * onCreateView inflates the layout and starts the slide; onStart wires the clicks once the view
 * exists. The close icon and dialog_layout dismiss the dialog, but the option rows only call the
 * listener and leave it open. With no listener set, option taps do nothing.
 */
package com.fl.livesports.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.fl.livesports.R
import com.fl.livesports.utils.BackEaseOutEvaluator

class ClubCreateDialog : DialogFragment() {

    var listener: ClubDialofInterface? = null

    fun setClubDialofInterface(listene: ClubDialofInterface) {
        this.listener = listene
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val animatorSet = AnimatorSet()
        val window = this.dialog!!.window!!
        window.setBackgroundDrawableResource(R.drawable.shape_club_create)

        val view = layoutInflater.inflate(R.layout.dialog_club_create, container, false)
        val evaluator = BackEaseOutEvaluator()
        evaluator.setFraction(500f)
        // The view starts 1000 px below its resting place and moves to 0. The set's duration below
        // is applied to every child animation, so the slide lasts 100 ms rather than the 500 ms
        // given here.
        val animator = ObjectAnimator.ofFloat(view, "translationY", 1000f, 0f).setDuration(500)
        animator.setEvaluator(evaluator)
        animatorSet.play(animator)
        animatorSet.duration = 100
        animatorSet.start()
        return view
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the dialog becomes visible, so these listeners are set again on
        // every start. Setting them again replaces the old ones and does not stack them.
        requireView().findViewById<LinearLayout>(R.id.dialog_create_notice).setOnClickListener {
            listener?.onNoticeClick()
        }

        requireView().findViewById<LinearLayout>(R.id.dialog_create_study).setOnClickListener {
            listener?.onStudyClick()
        }

        requireView().findViewById<LinearLayout>(R.id.dialog_create_video).setOnClickListener {
            listener?.onVideoClick()
        }


        requireView().findViewById<ImageView>(R.id.dialog_close).setOnClickListener { dismiss() }
        // A tap that reaches dialog_layout, and not a child with its own listener, closes the
        // dialog.
        requireView().findViewById<RelativeLayout>(R.id.dialog_layout).setOnClickListener { dismiss() }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * The dialog never dismisses itself after any of these callbacks, so the host decides whether
     * it stays open.
     */
    interface ClubDialofInterface {
        fun onNoticeClick()
        fun onStudyClick()
        fun onVideoClick()
    }


}

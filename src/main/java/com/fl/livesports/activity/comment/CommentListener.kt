/*
 * Declares a callback interface with submit and cancel hooks.
 */
package com.fl.livesports.activity.comment

public interface CommentListener {
    fun onSubmit()
    fun onCancel2()
}

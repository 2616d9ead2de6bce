/*
 * Shows a caller's layout as a title-less, full-width dialog pinned to the bottom of the screen
 * that outside taps close, and forwards taps on each given view id to one listener. The listener
 * is read when a tap happens, so it may be set before or after show.
 */
package app.video.main.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/** A full-width menu at the bottom; clicks on clickIds go to the listener (which dismisses). */
class BottomMenuDialog(context: Context, private val layoutResId: Int, private val clickIds: IntArray) :
    Dialog(context) {

    private var listener: OnMenuItemClickListener? = null

    interface OnMenuItemClickListener {
        fun onBottomMenuItemClick(dialog: BottomMenuDialog, view: View?)
    }

    fun setOnBottomMenuItemClickListener(listener: OnMenuItemClickListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            // Clearing the decor padding lets MATCH_PARENT reach the screen edges.
            it.decorView.setPadding(0, 0, 0, 0)
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setCanceledOnTouchOutside(true)
        for (id in clickIds) {
            // Ids not found in the layout are skipped.
            findViewById<View>(id)?.setOnClickListener { view ->
                listener?.onBottomMenuItemClick(this, view)
            }
        }
    }
}

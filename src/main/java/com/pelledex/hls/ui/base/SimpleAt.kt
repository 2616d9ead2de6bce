/*
 * Builds the plain screens: SimpleAt subclasses get a bar whose back button finishes the screen, a
 * title from the constructor or setScreenTitle, and a frame that setScreenContent, showText and
 * showRows fill. startScreen launches any screen from an activity or another context.
 */
package com.pelledex.hls.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelledex.hls.R

/** Starts a screen from any context; one that is not an activity needs a new task. */
fun startScreen(context: Context, intent: Intent) {
    // The platform rejects an activity start from a non-activity context, such as the application
    // or a service, unless the start opens a new task.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}

/** The plain screens' base: a bar with a back button and the title, over a content area. */
open class SimpleAt(private val screenTitle: String = "") : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_simple)
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        // Runs after setContentView because the title view must exist; the constructor default
        // shows an empty title.
        setScreenTitle(screenTitle)
    }

    fun setScreenTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setScreenContent(
        view: View,
        params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    ) {
        // addView appends, so each call stacks another view over earlier ones in the frame without
        // removing them.
        findViewById<FrameLayout>(R.id.fl_content).addView(view, params)
    }

    fun showText(text: CharSequence) {
        setScreenContent(TextView(this).apply {
            this.text = text
            gravity = Gravity.CENTER
            setPadding(32, 32, 32, 32)
            setTextColor(ContextCompat.getColor(this@SimpleAt, R.color.common_h2))
        })
    }

    /** Rows of a title and a subtitle (emptyText when there are none). */
    fun <T> showRows(rows: List<T>, emptyText: String, line: (T) -> Pair<String, String>, onClick: (T) -> Unit) {
        // An empty list shows only emptyText, with no list view.
        if (rows.isEmpty()) {
            showText(emptyText)
            return
        }
        // The adapter works on a copy of rows, so later changes to the caller's list are not
        // reflected.
        val rowAdapter = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.it_simple_row, rows.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: T) {
                val (title, subtitle) = line(item)
                holder.setText(R.id.tv_row_title, title)
                holder.setText(R.id.tv_row_subtitle, subtitle)
            }
        }
        // The item is looked up by position in the adapter's data at the moment of the click.
        rowAdapter.setOnItemClickListener { _, _, position -> onClick(rowAdapter.data[position]) }
        setScreenContent(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@SimpleAt)
            adapter = rowAdapter
        })
    }
}

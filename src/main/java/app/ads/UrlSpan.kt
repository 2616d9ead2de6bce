/*
 * Makes the link range set by AdConfig.linkifyUrl respond to taps: a tap logs the url and passes
 * it with the TextView's context to PendingRefresh.openUrl. The link is drawn in the app's primary
 * color with no underline.
 */
package app.ads

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelledex.hls.app.AppApplication
import com.zhpphls.songshu.R

class UrlSpan(private val url: String, private val textView: TextView) : ClickableSpan() {

    override fun onClick(widget: View) {
        AdLogger.logError("=============>>>> url = $url")
        PendingRefresh.openUrl(textView.context, url)
    }

    override fun updateDrawState(paint: TextPaint) {
        paint.color = ContextCompat.getColor(AppApplication.getInstance(), R.color.colorPrimary)
        paint.isUnderlineText = false
    }
}

/*
 * A plain topic page whose only view is a horizontally centred TextView built in code. newInstance
 * stores the tab index in the arguments under "position".
 */
package app.ui.base.special

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zhpphls.songshu.R

/** The topic page ("专题"). */
class SpecialFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TextView(inflater.context).apply {
            text = "专题"
            textSize = 18f
            gravity = Gravity.CENTER_HORIZONTAL
            // The padding is in raw pixels, so 48 looks smaller on denser screens.
            setPadding(0, 48, 0, 48)
            setTextColor(ContextCompat.getColor(inflater.context, R.color.common_h0))
        }
    }

    companion object {
        fun newInstance(index: Int): SpecialFragment {
            val fragment = SpecialFragment()
            // Passing the index through arguments rather than a constructor keeps it when the
            // system recreates the fragment.
            fragment.arguments = Bundle().apply { putInt("position", index) }
            return fragment
        }
    }
}

package kotlinx.android.synthetic.main.fg_book_city_item

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhpphls.songshu.R

/**
 * The view accessors the retired Kotlin Android Extensions plugin generated for the layout
 * fg_book_city_item: each looks its view up by id in the fragment's view.
 */
val Fragment.mRecyclerView: RecyclerView
    get() = view!!.findViewById(R.id.mRecyclerView)

val Fragment.mRefresh: SmartRefreshLayout
    get() = view!!.findViewById(R.id.mRefresh)

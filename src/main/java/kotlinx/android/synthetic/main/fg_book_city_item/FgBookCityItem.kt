/*
 * Each read looks the view up by id in the fragment's view. A read before onCreateView or after
 * onDestroyView throws, because that view is forced non-null.
 */
package kotlinx.android.synthetic.main.fg_book_city_item

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhpphls.songshu.R

/** The accessors Kotlin Android Extensions generated for layout fg_book_city_item. */
val Fragment.mRecyclerView: RecyclerView
    get() = view!!.findViewById(R.id.mRecyclerView)

val Fragment.mRefresh: SmartRefreshLayout
    get() = view!!.findViewById(R.id.mRefresh)

/*
 * Gives subclasses a fragment skeleton. onCreateView inflates the layout named by getLayoutId, and
 * initData runs once the host activity is created. onFirstResume fires only on the first resume
 * after each view creation, because onDestroyView resets started.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.util.HashMap

/**
 * Fragment父类
 */
abstract class BaseFragment : Fragment() {

    private var views: HashMap<*, *>? = null
    var started: Boolean = false
    private var dataLoaded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        // started stays true through later pause and resume cycles, so the hook runs again only
        // after onDestroyView sets it back to false.
        if (!started) {
            started = true
            onFirstResume()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        started = false
        clearViews();
    }

    /**
     * 获取布局
     */
    abstract fun getLayoutId(): Int

    open fun onFirstResume(){}

    open fun clearViews() {
        views?.clear()
    }

    abstract fun initData()

    /**
     * dataLoaded is read and written only through these two methods, and nothing here resets it,
     * so it outlives the fragment's view.
     */
    fun isDataLoaded() = dataLoaded

    fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

}

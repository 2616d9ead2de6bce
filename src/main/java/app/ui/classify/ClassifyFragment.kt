/*
 * Shows a title bar with two tabs above a container holding two child fragments. Tapping a tab
 * switches between the children with FragmentUtils.showHide, and a search icon opens the video
 * search screen. Views are looked up through a per-fragment cache that fills lazily and is emptied
 * in onDestroyView, so lookups after a new view is built return views from the new hierarchy.
 */
package app.ui.classify

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.video.app.databinding.ClassifyBinding
import app.ui.base.special.SpecialFragment
import ui.channel.look.LookChannelFragment
import mvvm.base.BaseLookFragment
import com.pelledex.hls.R
import com.pelledex.hls.ui.cate.ClassifyRankVM
import com.pelledex.hls.ui.videosearch.SearchVideoAt

/**
 * 分类
 */
class ClassifyFragment : BaseLookFragment<ClassifyBinding, ClassifyRankVM>() {

    val fragments = mutableListOf<Fragment>()

    override fun initData() {
        //处理沉浸式状态栏高度问题
        binding.titleBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        fragments.add(LookChannelFragment.newInstance(0))
        fragments.add(SpecialFragment.newInstance(1))
        // Adds both children to flFragment and shows index 0. List order is the index that
        // showHide uses below, so tab 1 maps to fragments[0] and tab 2 to fragments[1].
        FragmentUtils.add(childFragmentManager, fragments, binding.flFragment.id, 0)
        (findCachedView(R.id.tv_cate_1) as CheckedTextView).setOnClickListener {
            (findCachedView(R.id.tv_cate_1) as CheckedTextView).isChecked = true
            (findCachedView(R.id.tv_cate_2) as CheckedTextView).isChecked = false
            FragmentUtils.showHide(0, fragments)
        }

        (findCachedView(R.id.tv_cate_2) as CheckedTextView).setOnClickListener {
            (findCachedView(R.id.tv_cate_1) as CheckedTextView).isChecked = false
            (findCachedView(R.id.tv_cate_2) as CheckedTextView).isChecked = true
            FragmentUtils.showHide(1, fragments)
        }

        (findCachedView(R.id.tv_cate_2) as CheckedTextView).visibility = View.GONE

        (findCachedView(R.id.iv_search) as ImageView).setOnClickListener {
            startActivity(Intent(activity, SearchVideoAt::class.java))
        }

    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return com.zhpphls.songshu.R.layout.fg_classify
    }

    val offscreenPageLimit: Int
        get() = 10

    /**
     * The getter creates the map on first access, so after that first read the safe calls in
     * clearViews and findCachedView always find a map.
     */
    private var cachedViews: HashMap<Int, View?>? = null
        get() {
            if (field == null) {
                field = HashMap()
            }
            return field
        }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews();
    }

    /**
     * Both super.onDestroyView, which calls clearViews, and the explicit call above reach this
     * override, which empties the cache so views from a destroyed hierarchy are not handed out.
     */
    override fun clearViews() {
        cachedViews?.clear()
    }

    fun findCachedView(id: Int): View? {
        var view = cachedViews?.get(id)
        // A cached null counts as a miss, so an id that is not found is searched again on each
        // call. Before the view exists, getView() is null and nothing is cached.
        if (view == null && getView() != null) {
            view = getView()?.findViewById(id)
            cachedViews?.put(id, view)
        }
        return view
    }


}

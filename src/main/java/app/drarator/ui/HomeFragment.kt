package app.drarator.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import app.ads.AdConfig
import app.ads.ImageLoader
import app.ads.AdLogger
import app.ui.base.special.SpecialFragment

import com.google.android.material.tabs.TabLayout
import com.pelledex.hls.R
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.entity.NavConf
import com.pelledex.hls.entity.OpenStatus
import com.pelledex.hls.entity.WordsResp
import com.pelledex.hls.ui.MainAt
import com.pelledex.hls.ui.mine.DownloadAt
import com.pelledex.hls.ui.mine.HistoryAt
import com.pelledex.hls.ui.videodetail.DetailAt
import com.pelledex.hls.ui.videosearch.SearchVideoAt
import com.pelledex.hls.widgets.UpView

/**
 * Home tab: the search bar, the topic entry, the rotating hot words and one pager page per nav
 * channel.
 */
class HomeFragment : HomeBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.zhpphls.songshu.R.layout.vw_book_city, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    var pagerAdapter: NavPagerAdapter? = null
    /**
     * Order matters. The adapter and observers are set up before loadNav and loadHotWords, which
     * the observers get once the view has started.
     */
    private fun setupViews() {

        //审核开关打开或搜索开关关闭时隐藏搜索栏
        if (AdConfig.isFeatureOpen(OpenStatus.AUDIT) ||
            !AdConfig.isFeatureOpen(OpenStatus.SEARCH)
        ) {
            (findView(R.id.layout_top) as LinearLayout).visibility = View.GONE
        }

        // Without the TOPIC feature the topic icon is hidden and gets no click handler.
        if (AdConfig.isFeatureOpen(OpenStatus.TOPIC)) {
            (findView(R.id.iv_topic) as ImageView).visibility =
                if (AdConfig.isFeatureOpen(OpenStatus.TOPIC)) View.VISIBLE else View.GONE
            (findView(R.id.iv_topic) as ImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (activity as MainAt).startContainerActivity(
                        SpecialFragment::class.java.canonicalName
                    )
                }
            })

            val initBean = AppApplication.getInstance().sysInitBean
            val imgUrl: String? = initBean?.sys_conf?.home_topic_img
            // With no image URL the icon keeps whatever the layout supplies.
            if (imgUrl != null) {
                ImageLoader.load((findView(R.id.iv_topic) as ImageView), imgUrl)
            }
        } else {
            (findView(R.id.iv_topic) as ImageView).visibility = View.GONE
        }

        pagerAdapter = NavPagerAdapter(childFragmentManager)
        (findView(R.id.viewPager) as ViewPager).adapter = pagerAdapter
        (findView(R.id.tabLayout) as TabLayout).setupWithViewPager((findView(R.id.viewPager) as ViewPager))

        (findView(R.id.viewPager) as ViewPager).offscreenPageLimit = 3
        // Observed for the view's lifetime. Failures such as a missing view, including the `!!`
        // below, are caught and logged instead of crashing.
        navLiveData.observe(viewLifecycleOwner, object : Observer<List<NavConf>> {
            override fun onChanged(navList: List<NavConf>?) {
                try {
                    if (navList != null) {
                        pagerAdapter?.bindTabs(navList)
                    }
                    // A null or empty list shows the no-network layout. The tip text is linkified
                    // 1000 ms later.
                    if (navList == null || navList.isEmpty()) {
                        findView(R.id.noNetLayout)!!.visibility = View.VISIBLE
                        (findView(R.id.tvAppTip) as TextView).postDelayed({
                            AdConfig.linkifyUrl(AdConfig.sourceTag, findView(R.id.tvAppTip) as TextView)
                        }, 1000)
                    } else {
                        findView(R.id.noNetLayout)!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    AdLogger.logError("=============>>> " + e.message)
                }
            }
        })

        hotWordsLiveData.observe(viewLifecycleOwner, object : Observer<List<WordsResp.WordBean>> {

            // Each word becomes a TextView with its WordBean in the tag. The search icon reads
            // that tag back.
            override fun onChanged(hotWords: List<WordsResp.WordBean>) {
                try {
                    val textViews: MutableList<View> = ArrayList<View>()
                    var tv: TextView
                    for (w in hotWords) {
                        tv = LayoutInflater.from(activity)
                            .inflate(com.zhpphls.songshu.R.layout.it_hot_word, null) as TextView
                        tv.text = w.title
                        tv.tag = w
                        textViews.add(tv)
                    }
                    (findView(R.id.up_view) as UpView).setViews(textViews)
                } catch (e: Exception) {
                    AdLogger.logError("=============>>> " + e.message)
                }
            }
        })
        (findView(R.id.up_view) as UpView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, SearchVideoAt::class.java))
            }
        })
        (findView(R.id.iv_home_search) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With hot words loaded, the search icon opens the detail page of the word
                // currently displayed. Otherwise it opens search.
                if ((findView(R.id.up_view) as UpView).getChildCount() > 0) {
                    val tvHotWord = (findView(R.id.up_view) as UpView).getChildAt(((findView(R.id.up_view) as UpView).getDisplayedChild())) as TextView
                    val bean = tvHotWord.tag as WordsResp.WordBean
                    DetailAt.Factory.start(activity!!, bean.id)
                } else {
                    startActivity(Intent(activity, SearchVideoAt::class.java))
                }
            }
        })
        (findView(R.id.iv_download) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(context, DownloadAt::class.java))
            }
        })
        (findView(R.id.iv_look) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(context, HistoryAt::class.java))
            }
        })
        // tvbutton may be absent from the layout. When present, it retries the nav load.
        val tvButn = findView(R.id.tvbutton) as TextView?
        if (tvButn != null) {
            tvButn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    loadNav()
                }
            })
        }
        loadNav()
        loadHotWords()
    }

    /**
     * Clears this class's own cache rather than the base one. onDestroyView here and in the base
     * both call it, so it runs twice; the second call is harmless.
     */
    override fun clearCache() {
        cachedViews?.clear()
    }

    inner class NavPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * The count follows the current nav value, so bindTabs must run after that value is set.
         */
        override fun getCount(): Int {
            return navLiveData.getValue()?.size ?: 0
        }

        override fun getItem(position: Int): Fragment {
            val fragment = DraraTorFragment()
            val args = Bundle()
            args.putInt("position", position)
            // Missing entries fall back to channel id 0 and an empty name.
            args.putInt("channel_id", navLiveData.getValue()?.get(position)?.nav_id ?: 0)
            args.putString("channel_name", navLiveData.getValue()?.get(position)?.nav_name ?: "")
            fragment.setArguments(args)
            return fragment
        }

        fun createTabView(position: Int): TextView {
            val tabView = LayoutInflater.from(activity).inflate(com.zhpphls.songshu.R.layout.it_home_nav_tab, null) as TextView
            tabView.text = navLiveData.getValue()?.get(position)?.nav_name
            // The first tab starts selected, so it gets the selected style by hand: 21sp, bold,
            // common_h0. Other tabs keep the layout style until a selection callback restyles
            // them.
            if (position == 0) {
                tabView.textSize = 21f
                tabView.setTextColor(getColorValue(com.zhpphls.songshu.R.color.common_h0))
                tabView.paint.setFakeBoldText(true)
            }
            return tabView
        }

        private var tabListener: TabLayout.OnTabSelectedListener? = null

        fun bindTabs(navList: List<NavConf>) {
            // Refreshing the adapter first lets TabLayout rebuild its tabs before custom views are
            // attached to them.
            notifyDataSetChanged()
            var tab: TabLayout.Tab?
            val itemCount = navList.size
            for (index in 0 until itemCount) {
                tab = (findView(R.id.tabLayout) as TabLayout?)?.getTabAt(index)
                val tabView = createTabView(index)
                tab?.customView = tabView
            }
            (findView(R.id.viewPager) as ViewPager).offscreenPageLimit = navList.size
            tabListener?.let { (findView(R.id.tabLayout) as TabLayout?)?.removeOnTabSelectedListener(it) }
            (findView(R.id.tabLayout) as TabLayout?)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.let {
                        val tv = it as TextView
                        tv.textSize = 21f
                        tv.paint.setFakeBoldText(true)
                        tv.setTextColor(getColorValue(com.zhpphls.songshu.R.color.common_h0))
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.let {
                        val tv = it as TextView
                        tv.textSize = 17f
                        tv.paint.setFakeBoldText(false)
                        tv.setTextColor(getColorValue(com.zhpphls.songshu.R.color.common_h2))
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }.also { tabListener = it })
        }
    }

    private var cachedViews: HashMap<Int, View>? = null
    /**
     * Caches lookups by id. With no view it returns null and caches nothing. A null result is
     * stored, but a later call looks it up again because null counts as a miss.
     */
    fun findView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }

        var view: View? = cachedViews!!.get(id)
        if (view == null) {
            view = getView() ?: return null
            view = view.findViewById(id)
            cachedViews!!.put(id, view)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        /**
         * Static, so it is shared by all instances for the life of the process.
         */
        private var openFlag = false
        fun getFlag(): Boolean {
            return openFlag
        }

        fun setFlag(v: Boolean) {
            openFlag = v
        }
    }

}

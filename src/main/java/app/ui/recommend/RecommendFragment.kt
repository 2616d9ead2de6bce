package app.ui.recommend

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.trello.rxlifecycle3.components.support.RxFragment
import com.player.app.databinding.DetailRecommendBinding
import com.pelledex.hls.ui.videodetail.DetailViewModel
import com.zhpphls.songshu.R

/**
 * The view model comes in through the constructor; one that the framework recreates from its class
 * has none until its host replaces it.
 */
@SuppressLint("ValidFragment")
class RecommendFragment() : RxFragment() {
    private var binding: DetailRecommendBinding? = null
    private var viewCache: HashMap<*, *>? = null
    private var viewModel: DetailViewModel? = null

    constructor(viewModel: DetailViewModel) : this() {
        this.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is inflated unattached; the container adds the root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fg_detail_recommend, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding here releases the view hierarchy held by the binding when the view is
        // destroyed, while the fragment may live on.
        binding?.unbind()
        binding = null
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 10 is the generated binding id of the layout's view model variable
        binding?.setVariable(10, viewModel)
    }

    private fun clearViewCache() {
        viewCache?.clear()
    }
}

/*
 * Backs one entry in the recommendation list on the video detail screen. When its command fires,
 * it makes the shared DetailViewModel load details and recommendations for this entry's vod_id and
 * then sets recommendClickEvent to 0.
 */
package app.ui.recommend

import androidx.databinding.ObservableField
import app.ads.AdLogger
import mvvm.base.BaseItemViewModel
import mvvm.binding.command.BindingAction
import mvvm.binding.command.BindingCommand
import com.pelledex.hls.entity.VideosEntity
import com.pelledex.hls.ui.videodetail.DetailViewModel

class RecommendItemViewModel(viewModel: DetailViewModel, val entry: VideosEntity) :BaseItemViewModel<DetailViewModel>(viewModel) {

    init {
        // constructed but never kept
        ObservableField(false)
    }

    val command: BindingCommand<Any> = BindingCommand(object : BindingAction {
        override fun call() {
            AdLogger.logError(  "========>>>>")
            // The also block runs after loadDetail returns, so the recommendation load and the
            // click event follow the detail request in that order.
            viewModel.loadDetail(entry.vod_id).also {
                viewModel.loadRecommend(entry.vod_id)
                viewModel.recommendClickEvent().setValue(0)
            }
        }
    })
}

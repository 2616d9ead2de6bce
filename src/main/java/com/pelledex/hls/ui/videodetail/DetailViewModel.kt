/*
 * Fetches a video's detail and its recommendations through VideoApi. It exposes them as LiveData
 * and an observable list for DetailAt and its recommendation fragment. Each recommendation item is
 * built with this view model. recommendClick is a SingleLiveEvent, so a tap is delivered once
 * rather than replayed to observers that subscribe later. Each arriving detail is written to the
 * look history with the current time.
 */
package com.pelledex.hls.ui.videodetail

import android.app.Application
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import app.drarator.ui.DraraTorHome
import app.ui.recommend.RecommendItemViewModel
import com.pelledex.hls.data.AppRepository
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.data.local.VideoLookHistoryDao
import com.pelledex.hls.entity.MultiVideosResp
import com.pelledex.hls.entity.VideoDetailResp
import com.pelledex.hls.entity.VideosEntity
import com.pelledex.hls.entity.table.VideoLookHistoryEntry
import com.pelledex.mvvmhabit.base.BaseViewModel
import com.shared.mvvm.bus.event.SingleLiveEvent

/** DetailAt's video and its recommendations; a tapped recommendation loads into this same view model. */
class DetailViewModel(application: Application, model: AppRepository?) : BaseViewModel<AppRepository?>(application, model) {

    val detail = MutableLiveData<VideosEntity>()

    val recommendItems = ObservableArrayList<RecommendItemViewModel>()

    private val recommendClick = SingleLiveEvent<Int>()

    fun recommendClickEvent() = recommendClick

    /** Each detail that arrives is also recorded in the look history. */
    fun loadDetail(vodId: Int) {
        VideoApi.getInstance().getVideoWap(mapOf("vod_id" to vodId))
            .subscribe(object : SimpleEasySubscriber<VideoDetailResp>() {
                override fun getClassType() = VideoDetailResp::class.java

                override fun onSuccess(resp: VideoDetailResp) {
                    // A response without a result changes nothing: the previous detail stays and
                    // no history is written.
                    val video = resp.result ?: return
                    detail.value = video
                    saveHistory(video)
                }
            })
    }

    fun loadRecommend(vodId: Int) {
        VideoApi.getInstance().getRecommend(vodId)
            .subscribe(object : SimpleEasySubscriber<MultiVideosResp>() {
                override fun getClassType() = MultiVideosResp::class.java

                override fun onSuccess(resp: MultiVideosResp) {
                    val list = resp.result ?: return
                    // The list is cleared only once a result arrives, so a failed call, or one
                    // without a result, keeps the earlier recommendations.
                    recommendItems.clear()
                    // Observers of the list, such as DetailRecommendBinding, see the clear and the
                    // add as two separate changes.
                    recommendItems.addAll(list.map { RecommendItemViewModel(this@DetailViewModel, it) })
                }
            })
    }

    private fun saveHistory(video: VideosEntity) {
        // The look time is the moment the detail arrived.
        VideoLookHistoryDao.getInstance().saveHistory(
            VideoLookHistoryEntry(video.vod_id, video.title, video.pic, System.currentTimeMillis())
        )
        // The home history row reloads on its next resume.
        DraraTorHome.needRefreshHistory = true
    }
}

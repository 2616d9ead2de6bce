package com.pelledex.hls.ui.cate

import android.app.Application
import com.pelledex.mvvmhabit.base.BaseViewModel

/** The classify tab's view model; the tab itself only hosts the channel and special pages. */
class ClassifyRankVM(application: Application) : BaseViewModel<Any?>(application, null)

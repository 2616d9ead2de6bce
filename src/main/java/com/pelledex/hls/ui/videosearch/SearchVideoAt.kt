package com.pelledex.hls.ui.videosearch

import com.pelledex.hls.ui.base.SimpleAt

/** The search screen, opened from the home and classify search bars. */
class SearchVideoAt : SimpleAt("搜索")

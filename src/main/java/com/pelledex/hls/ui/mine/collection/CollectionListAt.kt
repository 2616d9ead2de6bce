package com.pelledex.hls.ui.mine.collection

import com.pelledex.hls.ui.base.SimpleAt

/** The user's collection, opened from the mine screen once logged in. */
class CollectionListAt : SimpleAt("我的收藏")

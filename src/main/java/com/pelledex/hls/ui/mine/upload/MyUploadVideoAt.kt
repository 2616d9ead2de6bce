package com.pelledex.hls.ui.mine.upload

import com.pelledex.hls.ui.base.SimpleAt

/** The user's uploaded videos, opened from the mine screen. */
class MyUploadVideoAt : SimpleAt("我的上传")

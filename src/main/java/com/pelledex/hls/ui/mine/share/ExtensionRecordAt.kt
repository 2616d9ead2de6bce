package com.pelledex.hls.ui.mine.share

import com.pelledex.hls.ui.base.SimpleAt

/** The invite (extension) record, opened from the mine screen. */
class ExtensionRecordAt : SimpleAt("推广记录")

package com.pelledex.hls.ui.mine

import com.pelledex.hls.ui.base.SimpleAt

/** The settings screen, opened from the mine screen. */
class SettingAt : SimpleAt("系统设置")

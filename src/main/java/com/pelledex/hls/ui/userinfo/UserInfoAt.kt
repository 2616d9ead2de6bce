package com.pelledex.hls.ui.userinfo

import com.pelledex.hls.ui.base.SimpleAt

/** The user's own information, opened from the mine screen once logged in. */
class UserInfoAt : SimpleAt("个人信息")

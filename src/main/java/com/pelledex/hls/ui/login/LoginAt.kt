package com.pelledex.hls.ui.login

import com.pelledex.hls.ui.base.SimpleAt

/** The login screen, opened from the mine screen while not logged in. */
class LoginAt : SimpleAt("登录")

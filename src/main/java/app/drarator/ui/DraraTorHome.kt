package app.drarator.ui

/** Set after a watched video is recorded; the home tab rebuilds its history row on resume. */
object DraraTorHome {
    var needRefreshHistory = false
}

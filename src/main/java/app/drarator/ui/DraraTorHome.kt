package app.drarator.ui

/**
 * Home state shared across screens: the video detail page sets needRefreshHistory after recording a
 * watched video, and the first home tab rebuilds its history row on its next resume.
 */
object DraraTorHome {
    var needRefreshHistory = false
}

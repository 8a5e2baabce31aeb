/*
 * The host side of the page bridge, called as the page reports loading, button state, shares and
 * withdraw actions.
 */
package app.jsbridge

/**
 * What JsBridge calls on the host of the page (the tabs' fragments and the web dialog).
 */
interface WebInteractionCallback {
    fun onPageLoading()
    fun onButtonState(code: Int, isHide: Boolean)
    fun onShare(shareImageUrl: String, shareMessage: String, shareLink: String)
    fun onWithdrawPage()
    fun onWithdrawClick()
}

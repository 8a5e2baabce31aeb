package app.home

import android.webkit.WebChromeClient

/** Chrome client of the Me tab's page; loading state comes from the page itself (pageLoading). */
class CoinChromeClient : WebChromeClient()

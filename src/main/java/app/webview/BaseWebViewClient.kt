/*
 * Empty abstract WebViewClient base that PointWebViewClient extends.
 */
package app.webview

import android.webkit.WebViewClient

abstract class BaseWebViewClient : WebViewClient() {

}

/*
 * A WebViewClient whose behavior depends on which constructor was used. The private constructor's
 * extra and host slots hold either a job name and an activity for printing, or an origin URI and a
 * status TextView for sharing. Each callback casts them according to the mode.
 */
package app.ui

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dorvovel.mobile.ReportWebActivity
import java.io.ByteArrayInputStream
import java.net.URI

/**
 * 报告页面用的 WebViewClient，由 mode 区分行为：
 *   0 — 同一地址加载完成后发起打印；主框架出错时提示“打印暂未准备好，请重试。”并清理 preloadWebView
 *   1 — 只放行同源请求；加载完成后清空状态文字，主框架出错时提示“暂时无法打开分享，请返回重试。”
 */
class ReportWebClient private constructor(
    private val mode: Int,
    private val expectedUrl: String,
    private val extra: Any?,
    private val host: Any?,
) : WebViewClient() {

    /**
     * Sharing mode: extra is the allowed origin and host is the status view.
     */
    constructor(expectedUrl: String, expectedOrigin: URI, statusView: TextView) :
        this(1, expectedUrl, expectedOrigin, statusView)
    /**
     * Printing mode: extra is the print job name and host is the activity.
     */
    constructor(expectedUrl: String, activity: ReportWebActivity, jobName: String) :
        this(0, expectedUrl, jobName, activity)

    /**
     * Set on a main-frame error so that a later onPageFinished does not clear the error text.
     */
    private var mainFrameFailed = false

    override fun onPageFinished(view: WebView, address: String) {
        when (mode) {
            0 -> {
                val act = host as ReportWebActivity
                // Printing starts only when the exact expected address finishes loading, so a
                // redirect to another address does not print.
                if (!act.isDestroyed && address == expectedUrl) {
                    act.statusView.setText("")
                    val printManager = act.getSystemService(Context.PRINT_SERVICE) as PrintManager
                    printManager.print(
                        extra as String,
                        view.createPrintDocumentAdapter(extra),
                        PrintAttributes.Builder().build(),
                    )
                }
            }
            else -> {
                if (!mainFrameFailed) (host as TextView).setText("")
            }
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        when (mode) {
            0 -> {
                if (request.isForMainFrame) {
                    val act = host as ReportWebActivity
                    act.statusView.setText("打印暂未准备好，请重试。")
                    // The failed preload view is destroyed and its field cleared.
                    act.preloadWebView?.destroy()
                    act.preloadWebView = null
                }
            }
            else -> {
                if (request.isForMainFrame) {
                    mainFrameFailed = true
                    (host as TextView).setText("暂时无法打开分享，请返回重试。")
                }
            }
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        return if (mode == 1) {
            // 阻止非同源请求
            val requestUri = runCatching { URI(request.url.toString()) }.getOrNull()
            if (requestUri == null
                || requestUri.scheme != (extra as URI).scheme
                || requestUri.host != extra.host
                || requestUri.port != extra.port
            ) {
                // Blocked requests get an empty 403 body instead of being fetched.
                WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    403,
                    "Unavailable",
                    emptyMap(),
                    ByteArrayInputStream(ByteArray(0)),
                )
            } else {
                null
            }
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean = when (mode) {
        // Returning true cancels navigation, so in both modes only the expected URL may load in
        // the frame.
        1 -> request.url.toString() != expectedUrl
        else -> request.url.toString() != expectedUrl
    }
}

/*
 * Routes WebView download requests to LedgerScreen.loadDownload and passes only the URL; the user
 * agent, content disposition, MIME type and length are dropped.
 */
package app.ui;

public final class DownloadHandler implements android.webkit.DownloadListener {
    public final app.ui.LedgerScreen handler;

    public DownloadHandler(app.ui.LedgerScreen handler) {
        this.handler = handler;
    }

    @Override
    public final void onDownloadStart(java.lang.String url, java.lang.String userAgent, java.lang.String contentDisposition, java.lang.String mimetype, long contentLength) {
        this.handler.loadDownload(url);
    }
}

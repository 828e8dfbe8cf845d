package app.ui;

import android.webkit.DownloadListener;

import com.dorvovel.mobile.ReportWebActivity;

import java.net.URI;

import app.core.AvatarOption;

/**
 * The report page's download lambda: a download of exactly baseUri plus the report's download
 * path, on a page that enforces its base, asks where to save the report's first file (request
 * 51, the same as a tapped download link in ReportWebViewClient). Other downloads are ignored.
 */
public final class DownloadStartListener implements DownloadListener {
    public final boolean enforceBase;
    public final URI baseUri;
    public final String path;
    public final ReportEntry report;
    public final ReportWebActivity activity;
    public final LedgerScope session;

    public DownloadStartListener(boolean enforceBase, URI baseUri, String path, ReportEntry report, ReportWebActivity activity, LedgerScope session) {
        this.enforceBase = enforceBase;
        this.baseUri = baseUri;
        this.path = path;
        this.report = report;
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (!this.enforceBase || !(String.valueOf(this.baseUri) + this.path).equals(url)) {
            return;
        }
        DeliveryFile file = this.report.downloadFiles.isEmpty() ? null : (DeliveryFile) this.report.downloadFiles.get(0);
        if (file == null) {
            return;
        }
        // pendingResult keeps the scope and path for the result of request code 51.
        this.activity.pendingResult = new AvatarOption(this.session, this.path);
        this.activity.startActivityForResult(AssistantUtils.createDocumentIntent(file), 51);
    }
}

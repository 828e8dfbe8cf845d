package app.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.dorvovel.mobile.ReportWebActivity;

import java.net.URI;

import app.core.AvatarOption;

/**
 * The web report page's "more" button: a menu that saves the report's file to the phone (request
 * 51, as a download link does) when the report has one, prints a delivered HTML file (loaded from
 * its download in a hidden web view that ReportWebClient prints once it has loaded), and reloads
 * the page. A reload counts as a new load, so a reply to an earlier load is dropped.
 */
public final class ReportMenuClickListener implements View.OnClickListener {
    public final ReportWebActivity activity;
    public final ImageButton anchor;
    public final boolean hasDownload;
    public final R0.l_2 loadId;
    public final ThemedUiFactory ui;
    public final R0.j_2 authInterstitialActive;
    public final boolean htmlFile;
    public final ApiClient api;
    public final LedgerScope session;
    public final ReportEntry report;
    public final URI baseUri;
    public final String downloadPath;

    public ReportMenuClickListener(ReportWebActivity activity, ImageButton anchor, boolean hasDownload, R0.l_2 loadId, ThemedUiFactory ui, R0.j_2 authInterstitialActive, boolean htmlFile, ApiClient api, LedgerScope session, ReportEntry report, URI baseUri, String downloadPath) {
        this.activity = activity;
        this.anchor = anchor;
        this.hasDownload = hasDownload;
        this.loadId = loadId;
        this.ui = ui;
        this.authInterstitialActive = authInterstitialActive;
        this.htmlFile = htmlFile;
        this.api = api;
        this.session = session;
        this.report = report;
        this.baseUri = baseUri;
        this.downloadPath = downloadPath;
    }

    @Override
    public final void onClick(View view) {
        DeliveryFile file = this.report.downloadFiles.isEmpty() ? null : (DeliveryFile) this.report.downloadFiles.get(0);
        PopupMenu menu = new PopupMenu(this.activity, this.anchor);
        if (this.hasDownload && file != null) {
            menu.getMenu().add(0, 1, 0, "保存到手机");
        }
        if (this.htmlFile) {
            menu.getMenu().add(0, 3, 1, "打印");
        }
        menu.getMenu().add(0, 2, 2, "刷新");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                this.activity.pendingResult = new AvatarOption(this.session, this.downloadPath);
                this.activity.startActivityForResult(AssistantUtils.createDocumentIntent(file), 51);
            } else if (item.getItemId() == 3) {
                // The status stays until the page has loaded, so onResume keeps the hidden view meanwhile.
                String url = this.baseUri + this.downloadPath;
                WebView printView = new WebView(this.activity);
                printView.setWebViewClient(new ReportWebClient(url, this.activity, file == null ? this.report.title : file.name));
                this.activity.preloadWebView = printView;
                this.activity.statusView.setText("正在准备打印…");
                printView.loadUrl(url);
            } else {
                this.loadId.a++;
                this.activity.webView.reload();
            }
            return true;
        });
        menu.show();
    }
}

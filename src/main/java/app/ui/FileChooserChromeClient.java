package app.ui;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * The ledger page's chrome: its file uploads open the system picker (request 53, answered in
 * ReportWebActivity.onActivityResult with the book scope kept here), and its full-screen views
 * (e.g. a video) replace the toolbar and page until the page leaves full screen.
 */
public final class FileChooserChromeClient extends WebChromeClient {
    public final LedgerScreen screen;

    public FileChooserChromeClient(LedgerScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        LedgerScreen screen = this.screen;
        // A chooser still open is answered first: WebView expects every callback to be answered.
        ValueCallback pending = screen.fileChooserCallback;
        if (pending != null) {
            pending.onReceiveValue(null);
            screen.fileChooserCallback = null;
            screen.pendingScope = null;
        }
        // Without a known book, or while the page isn't ready, no upload may start.
        if (screen.bookScope == null || !screen.ready || screen.closed) {
            return false;
        }
        screen.fileChooserCallback = callback;
        screen.pendingScope = screen.bookScope;
        try {
            screen.activity.startActivityForResult(params.createIntent(), 53);
            return true;
        } catch (ActivityNotFoundException e) {
            screen.fileChooserCallback = null;
            screen.pendingScope = null;
            return false;
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        LedgerScreen screen = this.screen;
        screen.hideCustomView();
        screen.customView = view;
        screen.customViewCallback = callback;
        screen.toolbar.setVisibility(View.GONE);
        screen.webView.setVisibility(View.GONE);
        screen.root.addView(view, new LinearLayout.LayoutParams(-1, -1));
    }

    @Override
    public final void onHideCustomView() {
        this.screen.hideCustomView();
    }
}

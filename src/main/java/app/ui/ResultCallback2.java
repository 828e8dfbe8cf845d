/*
 * Counts down the completions of a group of WebView value callbacks that share one counter. When
 * the last completion arrives for the current request, it starts the page load. Mode 0 serves a
 * LedgerScreen: it reveals the web view and hands any pending ValueCallback its Uri array. Once
 * per loading flag, it also restores or loads the page. Any other mode loads a
 * SourceConnectionActivity's page URL. Both drop the completion if the screen is gone or a newer
 * request number has taken over.
 */
package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.dorvovel.mobile.SourceConnectionActivity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;

public final class ResultCallback2 implements ValueCallback {
    public final int mode;
    public final Serializable payload;
    public final Object target;
    public final int index;

    /**
     * payload is the shared counter (an R0.l_2 in mode 0, an AtomicInteger otherwise), target is
     * the screen, and index is the request number this callback was issued for.
     */
    public ResultCallback2(Serializable serializable, Object obj, int i, int i2) {
        this.mode = i2;
        this.payload = serializable;
        this.target = obj;
        this.index = i;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        switch (this.mode) {
            case 0:
                R0.l_2 pendingCounter = (R0.l_2) this.payload;
                LedgerScreen ledgerScreen = (LedgerScreen) this.target;
                int i = this.index;
                Boolean bool = (Boolean) obj;
                // Every callback in the group decrements the same field, and only the one that
                // brings it to 0 goes on. Example: with a count of 2, the first call leaves 1 and
                // returns; the second reaches 0.
                pendingCounter.a--;
                if (pendingCounter.a == 0 && !ledgerScreen.closed) {
                    // index must still equal requestCount, so callbacks from an older request do
                    // nothing even if they finish last.
                    if (i == ledgerScreen.requestCount) {
                        ledgerScreen.ready = true;
                        ledgerScreen.webView.setVisibility(0);
                        ledgerScreen.titleView.setText("");
                        D0.c_2 pair = ledgerScreen.selectedItem;
                        if (pair != null) {
                            ValueCallback valueCallback = (ValueCallback) pair.a;
                            Uri[] uriArr = (Uri[]) pair.b;
                            // selectedItem is cleared before its callback runs, so the Uri array
                            // is delivered once even if this branch runs again.
                            ledgerScreen.selectedItem = null;
                            valueCallback.onReceiveValue(uriArr);
                        }
                        // Setting loading first means later completions skip the restore-or-load
                        // step while the flag stays true.
                        if (!ledgerScreen.loading) {
                            ledgerScreen.loading = true;
                            Bundle bundle = ledgerScreen.savedHistory;
                            // A saved history bundle is used once and then dropped. If
                            // MaterialLinks.isMaterialLink accepts the restored current URL
                            // against baseUri, the restored page is kept and no new load starts.
                            WebBackForwardList restoreState = bundle != null ? ledgerScreen.webView.restoreState(bundle) : null;
                            ledgerScreen.savedHistory = null;
                            if (restoreState != null) {
                                R0.m_2 pattern = MaterialLinks.materialPattern;
                                WebHistoryItem currentItem = restoreState.getCurrentItem();
                                String url = currentItem != null ? currentItem.getUrl() : null;
                                if (MaterialLinks.isMaterialLink(url != null ? url : "", ledgerScreen.baseUri)) {
                                    return;
                                }
                            }
                            // Otherwise pageUrl is resolved against baseUri and loaded.
                            ledgerScreen.webView.loadUrl(ledgerScreen.baseUri.resolve(ledgerScreen.pageUrl).toString());
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                Boolean bool2 = (Boolean) obj;
                int i2 = SourceConnectionActivity.defaultCode;
                // decrementAndGet is atomic, so one callback of the group sees 0 even when several
                // finish at once. That callback loads pageUrl only if the activity is neither
                // destroyed nor finishing and its generation still equals index.
                if (((AtomicInteger) this.payload).decrementAndGet() == 0) {
                    SourceConnectionActivity sourceConnectionActivity = (SourceConnectionActivity) this.target;
                    if (!sourceConnectionActivity.isDestroyed() && !sourceConnectionActivity.isFinishing()) {
                        int i3 = this.index;
                        int i4 = sourceConnectionActivity.generation;
                        if (i3 == i4) {
                            WebView webView = sourceConnectionActivity.webView;
                            if (webView != null) {
                                webView.loadUrl(sourceConnectionActivity.pageUrl);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("web");
                                throw null;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

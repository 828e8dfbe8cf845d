/*
 * Plays two roles, chosen by the constructor. As a three-argument action it hands work to
 * MainActivity.runOnWorker. As a markdown link handler it opens clicked links: links that resolve
 * to an accounting path open the in-app ReportWebActivity, and other links open in an external
 * viewer only if they are http or https URLs with a host and no user info. Launch failures are
 * swallowed in both cases.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportWebActivity;

import java.net.URI;
import java.util.Collection;
import java.util.Locale;

public final class UrlActionHandler implements callbacks.Action3, markdown.LinkHandler {
    public final int kind;
    public final Object host;

    /**
     * Link-handler constructor; kind 2 marks this role, and host holds the renderer whose context
     * starts activities.
     */
    public UrlActionHandler(MarkdownThemePlugin plugin, MarkdownRenderer renderer) {
        this.host = renderer;
        this.kind = 2;
    }

    public UrlActionHandler(com.dorvovel.mobile.MainActivity activity, int kind) {
        this.kind = kind;
        host = activity;
    }

    @Override
    public void call(Object work, Object done, core.Invocable fail) {
        int i = this.kind;
        Object obj = this.host;

        currentAccount.AssistantStore worker = (currentAccount.AssistantStore)work;
        functions.Callback result = (functions.Callback)done;
        functions.Callback error = (functions.Callback)fail;

        // Both branches make the same call, so kind does not change what call does; host must be a
        // MainActivity or the cast fails.
        switch (i) {
            case 0:
                int initialState = MainActivity.INITIAL_STATE;
                MainActivity.runOnWorker(8, worker, result, error, (MainActivity) obj);
                break;
            default:
                int defaultState = MainActivity.INITIAL_STATE;
                MainActivity.runOnWorker(8, worker, result, error, (MainActivity) obj);
        }
    }

    @Override
    public void onLinkClicked(View view, String s) {
        String accountingPath = MaterialLinks.resolveAccountingPath(s, ApiRequests.getServiceUri());

        // The cast needs the renderer constructor; an instance built around a MainActivity fails
        // here.
        MarkdownRenderer markdownRenderer = (MarkdownRenderer) this.host;

        if (accountingPath != null) {
            try {
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when the renderer's context is not
                // an Activity. If this launch fails, the link is dropped with no fallback to the
                // external viewer.
                markdownRenderer.context.startActivity(new Intent(markdownRenderer.context, ReportWebActivity.class).putExtra("accountingPath", accountingPath).addFlags(268435456));
                return;
            } catch (Throwable th) {
                // Ignore
            }
        } else {
            ThemedUiFactory defaultConfig = MarkdownParser.defaultConfig;

            // Only plain web links with a host and without user info are opened externally.
            Object allowed;
            try {
                URI uri = new URI(s);
                Collection<String> schemes = util.MathUtils.collectionOf(new String[]{"http", "https"});
                String scheme = uri.getScheme();
                if (scheme != null) {
                    // Lower-casing with Locale.ROOT accepts "HTTPS" and avoids locale-specific
                    // case rules.
                    scheme = scheme.toLowerCase(Locale.ROOT);
                }
                allowed = schemes.contains(scheme) && uri.getHost() != null && uri.getRawUserInfo() == null;
            } catch (Throwable th) {
                // A URI syntax error is wrapped here, and the check below treats it as not
                // allowed.
                allowed = new core.ErrorResult(th);
            }
            if ((Boolean) (allowed instanceof core.ErrorResult ? Boolean.FALSE : allowed)) {
                try {
                    markdownRenderer.context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(s)).addFlags(268435456));
                } catch (Throwable th2) {
                    // Ignore
                }
            }
        }
    }
}

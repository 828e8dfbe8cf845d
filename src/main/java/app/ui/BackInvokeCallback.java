/*
 * Routes a system back gesture to one of several screens, chosen by the integer kind fixed at
 * construction, with target holding the object that kind expects. Kinds 0, 2 and 3 call the
 * matching activity's own back method, kind 1 lets the sharing page's web content respond first,
 * and any other kind invokes target as an action.
 */
package app.ui;

import android.webkit.WebView;
import android.window.OnBackInvokedCallback;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.SharingActivity;
import com.dorvovel.mobile.SmsVerificationActivity;
import com.dorvovel.mobile.SourceConnectionActivity;

public final class BackInvokeCallback implements OnBackInvokedCallback {
    /**
     * Picks the branch in onBackInvoked; a target whose type does not match the kind fails with
     * ClassCastException only when back is invoked.
     */
    public final int kind;
    public final Object target;

    public BackInvokeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                int initialState = MainActivity.INITIAL_STATE;
                ((MainActivity) target).handleBack();
                return;
            case 1:
                int defaultFlags = SharingActivity.DEFAULT_FLAGS;
                SharingActivity sharingActivity = (SharingActivity) target;
                WebView webView = sharingActivity.webView;
                // Without a web view there is no page state to unwind, so the activity is closed
                // directly.
                if (webView == null) {
                    sharingActivity.finish();
                    return;
                } else {
                    // The script yields false when the page defines no handler; the result arrives
                    // asynchronously at SharingCallback together with the activity.
                    webView.evaluateJavascript("window.cjlSharingBack ? window.cjlSharingBack() : false", new SharingCallback(sharingActivity));
                    return;
                }
            case 2:
                int defaultFlag = SmsVerificationActivity.DEFAULT_FLAG;
                ((SmsVerificationActivity) target).goBack();
                return;
            case 3:
                int defaultState = SourceConnectionActivity.defaultCode;
                ((SourceConnectionActivity) target).navigateBack();
                return;
            // Every unmatched kind, including negative values, is treated as an invokable action.
            default:
                currentAccount.AssistantStore action = (currentAccount.AssistantStore) target;
                action.invoke();
                return;
        }
    }
}

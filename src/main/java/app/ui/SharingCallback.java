/*
 * Receives a string through ValueCallback and finishes the held SharingActivity unless the value
 * is exactly "true", so null or any other string closes it.
 */
package app.ui;

import android.webkit.ValueCallback;

import com.dorvovel.mobile.SharingActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SharingCallback implements ValueCallback {
    public final SharingActivity activity;

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        if (!Intrinsics.areEqual(str, "true"))
            this.activity.finish();
    }

    public SharingCallback(SharingActivity sharingActivity) {
        this.activity = sharingActivity;
    }
}

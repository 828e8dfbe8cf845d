/*
 * Serves an image by path to a callback, but only while the request still matches the activity's
 * current workspace and its destroyCount. Any stale request gets null at once. A cache hit is
 * returned on the calling thread. A miss, or a path under the conversation-images prefix, is
 * loaded by ImageLoadTask on the activity's network executor. The cache key is made from the
 * scope's key, ":" and the path.
 */
package app.ui;

import android.graphics.Bitmap;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoadAction implements Q0.p_2 {
    public final LedgerScope token;
    public final MainActivity activity;
    public final int requestId;

    public ImageLoadAction(int i, LedgerScope ledgerScope, MainActivity mainActivity) {
        this.token = ledgerScope;
        this.activity = mainActivity;
        this.requestId = i;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        String str = (String) obj;
        Q0.l_2 callback = (Q0.l_2) obj2;
        int i = MainActivity.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(str, "path");
        Intrinsics.checkNotNullParameter(callback, "done");
        LedgerScope scope = this.token;
        if (scope != null && scope.equals(this.activity.currentWorkspace)) {
            // A requestId different from destroyCount marks a request from an earlier lifecycle,
            // and it is answered with null.
            if (this.requestId == this.activity.destroyCount) {
                String join = E0.d_2.f(scope.toKey(), ":", str);
                boolean startsWith = Y0.r_2.Z(str, "/v1/conversation-images/");
                Bitmap bitmap = null;
                // Conversation images are never served from the cache
                if (!startsWith) {
                    bitmap = (Bitmap) this.activity.imageCache.get(join);
                }
                if (bitmap != null) {
                    callback.f(bitmap);
                } else {
                    // The task gets the cache key and the prefix flag, so it can decide how to
                    // store and load the image.
                    this.activity.networkExecutor.execute(new ImageLoadTask(this.activity, str, scope, this.requestId, startsWith, join, callback));
                }
            } else {
                callback.f(null);
            }
        } else {
            callback.f(null);
        }
        return D0.i_2.a;
    }
}

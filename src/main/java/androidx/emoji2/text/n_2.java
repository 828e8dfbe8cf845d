// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (minified n_2); here, not in stubs/, because its callback type C0.a_2 and its load step (TaskRunner kind 9) are the app build's merged classes.
package androidx.emoji2.text;

import android.content.Context;

import java.util.concurrent.Executor;

import app.ui.TaskRunner;

public final class n_2 {
    /** mContext */
    public final Context a;
    /** mFontProviderHelper */
    public final A0.a_2 c;
    /** mLock */
    public final Object d = new Object();
    /** mExecutor */
    public Executor f;
    /** mCallback */
    public C0.a_2 h;

    public n_2(Context context, A0.a_2 fontProviderHelper) {
        this.a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.c = fontProviderHelper;
    }

    /** load: keeps the callback and builds the metadata on the executor (TaskRunner kind 9). */
    public void a(C0.a_2 callback) {
        synchronized (d) {
            h = callback;
            if (f == null) {
                f = Runnable::run;
            }
            f.execute(new TaskRunner(9, this));
        }
    }

    /** cleanUp: forgets the callback. */
    public void b() {
        synchronized (d) {
            h = null;
        }
    }

    /** retrieveFontInfo: this machine has no downloadable-font provider to ask. */
    public v.i_2 c() {
        throw new RuntimeException("provider not found");
    }
}

/*
 * The task moves across threads by building a new instance: the two constructors differ only in
 * argument order, and the one called sets kind. A kind 0 task carries the source url plus, in
 * result, a string that becomes the cache key of the kind 1 task; a kind 1 task carries the Bitmap
 * in result. The hop back to the main thread goes through activity.mainHandler.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dorvovel.mobile.MainActivity;

import javax.crypto.CipherInputStream;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 loads an image (a local draft attachment or a remote one) off the main thread and posts a
 * kind 1 task with the decoded bitmap, or null on failure. Kind 1 runs on the main thread and drops
 * the result if the activity is destroyed or the workspace or generation has changed; otherwise it
 * caches the bitmap (unless skipCache) and hands it to the callback.
 */
public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final LedgerScope session;
    public final int generation;
    public final Object result;
    public final boolean skipCache;
    public final String url;
    public final Q0.l_2 callback;

    /**
     * Kind 1: result holds the decoded Bitmap or null, and url is the cache key.
     */
    public ImageLoadTask(MainActivity activity, LedgerScope workspace, int generation, Bitmap result, boolean skipCache, String url, Q0.l_2 callback) {
        kind = 1;
        this.activity = activity;
        this.session = workspace;
        this.generation = generation;
        this.result = result;
        this.skipCache = skipCache;
        this.url = url;
        this.callback = callback;
    }

    /**
     * Kind 0: url is the source to load, and result is the string handed on as the kind 1 url.
     */
    public ImageLoadTask(MainActivity activity, String url, LedgerScope workspace, int generation, boolean skipCache, String result, Q0.l_2 callback) {
        kind = 0;
        this.activity = activity;
        this.url = url;
        this.session = workspace;
        this.generation = generation;
        this.skipCache = skipCache;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity activity = this.activity;
                String url = this.url;
                LedgerScope workspace = this.session;
                int initialState = MainActivity.INITIAL_STATE;
                Bitmap bitmap;
                try {
                    byte[] bytes;
                    // The draft: branch reads bytes through the attachment store's decrypted
                    // stream, keyed by what Y0.j_2.j0 derives from the url; other urls are fetched
                    // by the API client for this workspace.
                    if (Y0.r_2.Z(url, "draft:")) {
                        AttachmentStore store = activity.attachmentFiles;
                        String key = Y0.j_2.j0(url, "draft:");
                        CipherInputStream stream = store.openDecryptedStream(workspace, key);
                        try {
                            bytes = C0.a_2.G(stream);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } catch (Throwable t) {
                                C0.a_2.g(stream, th);
                                throw t;
                            }
                        }
                        // The stream is closed on success; on error it is passed with the
                        // throwable to C0.a_2.g and the error is rethrown.
                        stream.close();
                    } else {
                        ConversationRepository repository = activity.apiClient;
                        bytes = ((ApiClient) repository.target).getBytes2(url, workspace.workspace);
                    }
                    bitmap = AssistantUtils.decodeOrientedBitmap(bytes);
                } catch (Throwable th2) {
                    bitmap = null;
                }
                Handler handler = activity.mainHandler;
                String str = (String) this.result;
                Q0.l_2 callback = this.callback;
                handler.post(new ImageLoadTask(activity, workspace, this.generation, bitmap, this.skipCache, str, callback));
                break;
            default:
                int initialState2 = MainActivity.INITIAL_STATE;
                MainActivity activity2 = this.activity;
                // The result is dropped when the activity is destroyed, the workspace has changed,
                // or destroyCount has moved past the generation captured when loading began.
                if (!activity2.isDestroyed() && Intrinsics.areEqual(this.session, activity2.currentWorkspace) && this.generation == activity2.destroyCount) {
                    Bitmap bitmap2 = (Bitmap) this.result;
                    // A null bitmap is never cached, but the callback still receives it.
                    if (bitmap2 != null && !this.skipCache) {
                        activity2.imageCache.put(this.url, bitmap2);
                    }
                    this.callback.f(bitmap2);
                    break;
                }
                break;
        }
    }
}

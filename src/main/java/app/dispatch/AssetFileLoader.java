/*
 * Opens an asset through its file descriptor and hands load results to a LoadCallback on a
 * supplied Executor. openAssetStream reports compressed assets to the callback and returns null
 * instead of throwing. dispatchResult wraps each result in a kind 0 DispatchTask, so onResult runs
 * on the executor rather than on the caller's thread.
 */
package app.dispatch;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public DelayedAction[] pendingChunks;
    public boolean fallbackUsed = false;
    public final Executor executor;
    public final LoadCallback callback;
    public final String assetName;
    public final File assetFile;
    public final byte[] bytesKey;
    public byte[] cachedBytes;

    public AssetFileLoader(AssetManager assetManager, Executor executor, LoadCallback callback, String assetName, File assetFile) {
        this.executor = executor;
        this.callback = callback;
        this.assetName = assetName;
        this.assetFile = assetFile;
        int i = Build.VERSION.SDK_INT;
        // Holds ItemClickListener4.api34Bytes only when SDK_INT is exactly 34; on every other API
        // level it is null.
        this.bytesKey = i <= 34 && i == 34 ? ItemClickListener4.api34Bytes : null;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened. openFd also fails for
     * assets stored compressed, and a message mentioning that calls onCompressed first.
     */
    public final FileInputStream openAssetStream(AssetManager assetManager, String assetPath) throws IOException {
        try {
            return assetManager.openFd(assetPath).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.callback.onCompressed();
            }
            return null;
        }
    }

    public final void dispatchResult(int i, Serializable serializable) {
        this.executor.execute(new DispatchTask(this, i, serializable, 0));
    }
}

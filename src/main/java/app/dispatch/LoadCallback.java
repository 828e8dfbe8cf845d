/*
 * Receives asset-load outcomes: compressed-asset notices and indexed results delivered on the
 * executor.
 */
package app.dispatch;

import java.io.Serializable;

public interface LoadCallback {
    void onCompressed();

    void onResult(int index, Serializable data);
}

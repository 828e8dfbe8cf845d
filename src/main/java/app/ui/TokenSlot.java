/*
 * Keeps a single CacheToken slot, which is cleared only by an identity match.
 */
package app.ui;

import app.check.Intrinsics.Checks;

public final class TokenSlot {
    public CacheToken slot;
    public long lastUpdated;

    /**
     * Only the same token instance empties the slot; the result then tells whether its String
     * payload equals str and its kind equals i, and any other payload type fails the cast.
     */
    public final boolean clearIfMatches(CacheToken cacheToken, String str, int i) {
        if (this.slot != cacheToken) return false;
        this.slot = null;
        return Checks.areEqual(str, (String) cacheToken.payload)
                && i == cacheToken.kind;
    }
}

package app.dispatch;

/** One dex file's entry of a baseline profile, as AssetFileLoader keeps them in pendingChunks. */
public final class DelayedAction {
}

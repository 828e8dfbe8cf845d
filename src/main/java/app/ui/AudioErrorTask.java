package app.ui;

/**
 * Posted to the main thread when fetching audio fails. An error from a request that a newer one
 * has replaced is dropped. Otherwise preparing ends and the player shows the error's own text,
 * or a fixed one: kind 1 for a file's audio that could not be downloaded, any other kind for a
 * reply whose audio could not be made.
 */
public final class AudioErrorTask implements Runnable {
    public final int generation;
    public final Exception error;
    public final int kind;

    public AudioErrorTask(int generation, Exception error, int kind) {
        this.generation = generation;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.generation != AudioPlaybackManager.generation) {
            return;
        }
        String message = this.error.getMessage();
        if (message == null || message.trim().length() == 0) {
            switch (this.kind) {
                case 1:
                    message = "音频暂时无法下载，请重试。";
                    break;
                default:
                    message = "音频暂未完成，请重试。";
                    break;
            }
        }
        AudioPlaybackManager.statusText = message;
        AudioPlaybackManager.preparing = false;
        AudioPlaybackManager.notifyListeners();
    }
}

package app.tasks;

import android.media.MediaPlayer;

import app.ui.AudioPlaybackManager;
import app.ui.CompletionHandler;
import app.ui.MediaErrorListener;

import java.io.File;
import java.io.IOException;

/**
 * Posted to the main thread once an audio download is written to a file (kind 3). A newer request
 * drops it and its file. Otherwise the file becomes the player's source, keeping its download
 * address beside it, and playback starts; a file the player cannot open is reported like any
 * playback failure.
 */
public final class PendingAction implements Runnable {
    public final int generation;
    public final File file;
    public final String label;
    public final int kind;

    public PendingAction(int generation, File file, String label, int kind) {
        this.generation = generation;
        this.file = file;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.generation != AudioPlaybackManager.generation) {
            this.file.delete();
            return;
        }
        AudioPlaybackManager.tempFile = this.file;
        AudioPlaybackManager.detailText = this.label;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(this.file.getPath());
            player.setOnCompletionListener(new CompletionHandler(0));
            player.setOnErrorListener(new MediaErrorListener(0));
            player.prepare();
        } catch (IOException e) {
            player.release();
            AudioPlaybackManager.statusText = "音频暂时无法播放，请重试。";
            AudioPlaybackManager.preparing = false;
            AudioPlaybackManager.notifyListeners();
            return;
        }
        AudioPlaybackManager.mediaPlayer = player;
        AudioPlaybackManager.preparing = false;
        AudioPlaybackManager.resume();
    }
}

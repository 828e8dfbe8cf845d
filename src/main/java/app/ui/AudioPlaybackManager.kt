/*
 * Holds one app-wide MediaPlayer for spoken audio, together with the state the UI reads through
 * the static getters. init must run first, because play, resume and downloadAudio use the lateinit
 * context unchecked. playFile and playReply call play, which stores the key, bumps generation and
 * starts the ticker and foreground service, and then submit an AudioDownloadTask to the
 * single-thread executor. downloadAudio fetches the bytes there, drops them if generation has
 * moved on, writes a temp file and posts a DispatchTask to the main thread. Position and speed are
 * saved to shared preferences under a key scoped by user and workspace, and listeners are called
 * after each state change.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchTask
import com.dorvovel.mobile.AudioPlaybackService
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object AudioPlaybackManager {
    /**
     * A single thread, so downloads run one at a time in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val listeners = mutableSetOf<() -> Unit>()
    lateinit var context: Context
    lateinit var api: ConversationRepository
    /**
     * Null after reset; playFile and playReply then submit no download and leave preparing true.
     */
    @JvmField
    var scope: LedgerScope? = null
    @JvmField
    var mediaPlayer: MediaPlayer? = null
    /**
     * Cancelled with interruption by play and stop.
     */
    var pendingTask: Future<*>? = null
    @JvmField
    var title = ""
    var conversation = ""

    /**
     * Either "file:<id>:<hash>" or "reply:<deliveryId>" with an optional ":<replyTarget>"; resume
     * parses the file form back into its parts.
     */
    @JvmField
    var playbackKey = ""
    /**
     * Non-blank only for reply audio; resume uses it to choose playReply over playFile.
     */
    @JvmField
    var message = ""

    // Bumped on every new request so that results of older downloads are dropped.
    @JvmField
    var generation = 0
    @JvmField
    var wantPlaying = false
    @JvmField
    var preparing = false
    @JvmField
    var resumePending = false

    @JvmField
    var statusText = ""
    @JvmField
    var detailText = ""
    @JvmField
    var tempFile: File? = null
    @JvmField
    var playbackSpeed = DEFAULT_SPEED
    /**
     * Built once, so that stop abandons the same request that resume made.
     */
    val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build(),
        )
        .setOnAudioFocusChangeListener(AudioFocusListener(2, null))
        .build()
    /**
     * Removed before each post, so repeated play or resume calls leave only one ticker queued.
     */
    val progressTicker = PollTask()

    @JvmField
    var replyTarget = ""

    fun init(context: Context, api: ConversationRepository, scope: LedgerScope) {
        // A different scope resets playback, so audio from the previous user or workspace does not
        // go on playing.
        if (this.scope != scope) {
            reset()
        }
        this.context = context.applicationContext
        this.api = api
        this.scope = scope
    }

    fun play(title: String, conversation: String, playbackKey: String) {
        // Saved before the release below while the old player still exists.
        savePosition()
        pendingTask?.cancel(true)
        // Downloads still running for an earlier request see the new value in downloadAudio and
        // discard their bytes.
        generation += 1
        mediaPlayer?.release()
        mediaPlayer = null
        tempFile?.delete()
        tempFile = null
        this.title = title
        this.conversation = conversation
        this.playbackKey = playbackKey
        wantPlaying = true
        preparing = true
        statusText = ""
        detailText = ""
        mainHandler.removeCallbacks(progressTicker)
        mainHandler.post(progressTicker)
        context.startForegroundService(
            Intent(context, AudioPlaybackService::class.java),
        )
        notifyListeners()
    }

    @JvmStatic
    fun notifyListeners() {
        listeners.toList().forEach { it() }
    }

    @JvmStatic
    fun getPlaybackKey(): String = "audio:${scope?.user}:${scope?.workspace}:$playbackKey"

    @JvmStatic
    fun getDuration(): Int = runCatching { mediaPlayer?.duration ?: 0 }.getOrDefault(0)

    @JvmStatic
    fun isPlaying(): Boolean = runCatching { mediaPlayer?.isPlaying == true }.getOrDefault(false)

    @JvmStatic
    fun getPosition(): Int = runCatching { mediaPlayer?.currentPosition ?: 0 }.getOrDefault(0)

    @JvmStatic
    fun getStatusText(): String = when {
        statusText.isNotEmpty() -> statusText
        preparing -> "正在准备音频…"
        isPlaying() -> "正在收听"
        else -> "已暂停"
    }

    @JvmStatic
    fun downloadAudio(path: String, label: String, targetScope: LedgerScope, requestGeneration: Int) {
        val bytes = (api.target as ApiClient).getBytes2(path, targetScope.workspace)
        if (requestGeneration != generation) {
            return
        }
        val file = File.createTempFile("cjl-audio-", ".mp3", context.cacheDir)
        file.writeBytes(bytes)
        // The file and the captured generation are handed to the main thread.
        mainHandler.post(DispatchTask(requestGeneration, file, label, 3))
    }

    @JvmStatic
    fun pause() {
        // runCatching, so pausing a player in an invalid state is ignored and the position is
        // still saved.
        runCatching { mediaPlayer?.pause() }
        savePosition()
        notifyListeners()
    }

    @JvmStatic
    fun resume() {
        if (!wantPlaying || preparing) {
            return
        }
        mainHandler.removeCallbacks(progressTicker)
        mainHandler.post(progressTicker)
        // Without a player, playback is rebuilt from the stored key. For example, "file:42:abc"
        // splits into file, 42 and abc and calls playFile("42", title, conversation, "abc"); a key
        // with any other number of parts starts nothing.
        if (mediaPlayer == null) {
            if (message.isNotBlank()) {
                playReply(conversation, message, title)
            } else if (playbackKey.startsWith("file:")) {
                val parts = playbackKey.split(":")
                if (parts.size == 3) {
                    playFile(parts[1], title, conversation, parts[2])
                }
            }
            return
        }
        context.startForegroundService(
            Intent(context, AudioPlaybackService::class.java),
        )
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // If focus is refused, nothing starts, although the ticker is already posted.
        if (manager.requestAudioFocus(focusRequest) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return
        }
        runCatching {
            // Start over when the previous playback ran to the end.
            if (getPosition() >= getDuration() - END_TOLERANCE_MILLISECONDS) {
                mediaPlayer?.seekTo(0)
            }
            // Speed is applied before start, on every resume.
            mediaPlayer?.playbackParams = PlaybackParams().setSpeed(playbackSpeed)
            mediaPlayer?.start()
            statusText = ""
        }.onFailure {
            statusText = "暂时无法播放，请重试。"
        }
        notifyListeners()
    }

    @JvmStatic
    fun stop() {
        // Pause comes first, so the position is saved before preparing is cleared.
        pause()
        pendingTask?.cancel(true)
        generation += 1
        wantPlaying = false
        preparing = false
        mainHandler.removeCallbacks(progressTicker)
        // reset can run from the first init before context is set, because the old scope is null.
        if (::context.isInitialized) {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            manager.abandonAudioFocusRequest(focusRequest)
        }
        notifyListeners()
    }

    @JvmStatic
    fun reset() {
        stop()
        // Unlike stop, reset also releases the player and forgets the key, so resume cannot
        // rebuild it.
        mediaPlayer?.release()
        mediaPlayer = null
        tempFile?.delete()
        tempFile = null
        playbackKey = ""
        message = ""
        scope = null
    }

    @JvmStatic
    fun savePosition() {
        // Nothing is stored without a key or a loaded player, or while preparing.
        if (!::context.isInitialized || playbackKey.isBlank() || mediaPlayer == null || preparing) {
            return
        }
        // The position goes under the scoped key and the speed under that key plus ":speed".
        context
            .getSharedPreferences(POSITIONS_PREFERENCE_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(getPlaybackKey(), getPosition())
            .putFloat("${getPlaybackKey()}:speed", playbackSpeed)
            .apply()
    }

    @JvmStatic
    fun seekTo(milliseconds: Int) {
        // A duration of 0 means nothing is loaded.
        if (getDuration() <= 0) {
            return
        }
        // Clamped into range: -500 becomes 0, and 90000 with a 60000 duration becomes 60000.
        mediaPlayer?.seekTo(milliseconds.coerceIn(0, getDuration()).toLong(), MediaPlayer.SEEK_CLOSEST)
        savePosition()
        notifyListeners()
    }

    @JvmStatic
    fun setReplyTarget(targetMessageId: String) {
        // The reply key includes the target, so a new target drops the current reply audio and
        // keeps the scope.
        if (targetMessageId == replyTarget) {
            return
        }
        if (playbackKey.startsWith("reply:")) {
            val currentScope = scope
            reset()
            scope = currentScope
        }
        replyTarget = targetMessageId
    }

    fun playFile(id: String, title: String, conversation: String, hash: String) {
        val fileKey = "file:$id:$hash"
        // The same file with a loaded player is kept; resume runs only if playback was not already
        // wanted.
        if (playbackKey == fileKey && mediaPlayer != null) {
            val wasPlaying = wantPlaying
            this.conversation = conversation
            wantPlaying = true
            if (!wasPlaying) {
                resume()
            }
            notifyListeners()
            return
        }
        message = ""
        // play runs before the submit, so the task captures the new generation.
        play(title.audioTitle(), conversation, fileKey)
        val targetScope = scope ?: return
        val taskGeneration = generation
        pendingTask = executor.submit(
            AudioDownloadTask(
                id,
                hash,
                targetScope,
                taskGeneration,
                0,
            ),
        )
    }

    fun playReply(conversation: String, message: String, title: String) {
        val deliveryId = message.removePrefix("delivery:")
        // For example, message "delivery:55" with replyTarget "m7" gives "reply:55:m7".
        val replyKey = "reply:" + deliveryId + if (replyTarget.isNotBlank()) ":$replyTarget" else ""
        if (playbackKey == replyKey && mediaPlayer != null) {
            wantPlaying = true
            // resume returns early while preparing is still set.
            resume()
            notifyListeners()
            return
        }
        this.message = message
        play(title.audioTitle(), conversation, replyKey)
        val taskGeneration = generation
        val targetScope = scope ?: return
        // Passes the conversation and the delivery id, with last argument 1; file downloads pass
        // 0.
        pendingTask = executor.submit(
            AudioDownloadTask(
                conversation,
                deliveryId,
                targetScope,
                taskGeneration,
                1,
            ),
        )
    }

    private const val POSITIONS_PREFERENCE_NAME = "audio-playback"
    private const val DEFAULT_SPEED = 1f
    private const val END_TOLERANCE_MILLISECONDS = 100
}

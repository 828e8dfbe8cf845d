package app.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bottom sheet that picks the assistant's voice. Tapping a row hands its id to the listener and
 * closes the sheet; a row's "试听" button plays the voice's sample, fetched once through sample and
 * then kept in audioCache. Each new preview request takes a new playRequestToken, so a sample or
 * an error that arrives for an older request is dropped. Playback stops on audio-focus loss, on
 * "becoming noisy" (headphones pulled), and when the sheet stops.
 */
public final class VoiceSelectDialog extends Dialog {
    public final MainActivity activity;
    public final List voices;
    public final String currentVoiceId;
    public final Q0.p_2 sample;
    public final Q0.l_2 listener;
    public final ThemedUiFactory uiFactory;
    public final HashMap audioCache = new HashMap();
    public final TextView emptyNote;
    public final ArrayList previewButtons = new ArrayList();
    /** The voice whose sample is loading or playing, or null. */
    public String selectedVoiceId;
    public int playRequestToken;
    public MediaPlayer player;
    public final AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    public BroadcastReceiver noisyReceiver;

    public VoiceSelectDialog(MainActivity activity, List voices, String currentVoiceId, Q0.p_2 sample, Q0.l_2 listener) {
        super(activity);
        this.activity = activity;
        this.voices = voices;
        this.currentVoiceId = currentVoiceId;
        this.sample = sample;
        this.listener = listener;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        ThemedUiFactory ui = new ThemedUiFactory((Context) activity, (org.json.JSONObject) null);
        this.uiFactory = ui;
        LinearLayout sheet = ui.createRow();
        sheet.setPadding(ui.dp(20), ui.dp(8), ui.dp(20), ui.dp(20));
        sheet.setBackground(ui.createRoundedBackground("surface", "control"));
        // The grab handle: dragging it down far enough closes the sheet.
        View grabber = new View(activity);
        grabber.setBackgroundColor(ui.resolveColor("line"));
        LinearLayout.LayoutParams grabberParams = new LinearLayout.LayoutParams(ui.dp(36), ui.dp(4));
        grabberParams.gravity = Gravity.CENTER_HORIZONTAL;
        grabberParams.bottomMargin = ui.dp(12);
        sheet.addView(grabber, grabberParams);
        sheet.setOnTouchListener(new DragDismissListener(new R0.k(), this));
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = ui.createStyledText("播报声音", 18.0f, false);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        Button close = ui.createButton(new KeyTask(12), "完成", false);
        close.setOnClickListener(new SwitchClickListener(3, this));
        header.addView(close);
        sheet.addView(header);
        TextView note = ui.createStyledText("试听暂不可用，请稍后重试。", 13.0f, false);
        note.setTextColor(ui.resolveColor("danger"));
        note.setVisibility(View.GONE);
        this.emptyNote = note;
        sheet.addView(note);
        LinearLayout list = ui.createRow();
        for (Object item : voices) {
            AudioVoice voice = (AudioVoice) item;
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(ui.dp(60));
            row.setPadding(0, ui.dp(8), 0, ui.dp(8));
            row.setClickable(true);
            row.setOnClickListener(new VoiceOptionClickListener(0, voice, this));
            LinearLayout texts = ui.createRow();
            boolean chosen = voice.id.equals(currentVoiceId);
            // The texts take no tap, so a tap anywhere on the row selects the voice.
            TextView name = ui.createStyledText(chosen ? voice.name + " ✓" : voice.name, 16.0f, false);
            ApiRequests.makeTextNonInteractive(name);
            texts.addView(name);
            TextView description = ui.createStyledText(voice.description, 13.0f, false);
            ApiRequests.makeTextNonInteractive(description);
            description.setTextColor(ui.resolveColor("muted"));
            texts.addView(description);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            Button preview = ui.createButton(new KeyTask(12), "试听", false);
            preview.setTag(voice.id);
            preview.setContentDescription("试听" + voice.name);
            preview.setOnClickListener(new VoiceOptionClickListener(1, voice, this));
            this.previewButtons.add(preview);
            row.addView(preview);
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        sheet.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(sheet);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setDimAmount(Color.alpha(ui.resolveColor("overlay")) / 255.0f);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A fetched sample: kept for the voice, and prepared if it still answers the latest request. Once prepared it
     * plays if the request is still the latest and audio focus is granted (AudioPreparedListener).
     */
    public static void onVoiceAudioReady(int token, VoiceSelectDialog dialog, AudioVoice voice, byte[] audio) {
        dialog.audioCache.put(voice.id, audio);
        if (token != dialog.playRequestToken || !voice.id.equals(dialog.selectedVoiceId) || !dialog.isShowing()) {
            return;
        }
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(new AudioFocusListener(0, dialog))
                .build();
        dialog.focusRequest = request;
        try {
            File file = new File(dialog.activity.getCacheDir(), "voice-preview.mp3");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(audio);
            }
            MediaPlayer player = new MediaPlayer();
            dialog.player = player;
            player.setAudioAttributes(attributes);
            player.setOnErrorListener(new PlayerErrorListener(token, dialog));
            player.setOnPreparedListener(new AudioPreparedListener(token, dialog, player));
            player.setOnCompletionListener(new AudioCompletionListener(token, dialog));
            player.setDataSource(file.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            dialog.showPlaybackError();
        }
    }

    /** Each preview button reads "停止" while its voice is loading or playing, "试听" otherwise. */
    public final void refreshPreviewStates() {
        for (Object item : this.previewButtons) {
            Button button = (Button) item;
            button.setText(button.getTag().equals(this.selectedVoiceId) ? "停止" : "试听");
        }
    }

    public final void showPlaybackError() {
        stopPlayback();
        this.emptyNote.setVisibility(View.VISIBLE);
    }

    /** Ends any preview and turns away samples still on their way. */
    public final void stopPlayback() {
        this.playRequestToken++;
        this.selectedVoiceId = null;
        MediaPlayer current = this.player;
        this.player = null;
        if (current != null) {
            try {
                current.stop();
            } catch (IllegalStateException ignored) {
                // stop before prepare finished is refused; release below still frees it
            }
            current.release();
        }
        AudioFocusRequest request = this.focusRequest;
        this.focusRequest = null;
        if (request != null) {
            this.audioManager.abandonAudioFocusRequest(request);
        }
        refreshPreviewStates();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        this.noisyReceiver = new DispatchReceiver(0, this);
        this.activity.registerReceiver(this.noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected final void onStop() {
        stopPlayback();
        if (this.noisyReceiver != null) {
            this.activity.unregisterReceiver(this.noisyReceiver);
            this.noisyReceiver = null;
        }
        super.onStop();
    }
}

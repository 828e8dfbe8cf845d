/*
 * Drives a hold-to-talk voice input control for one conversation: it builds a mode toggle, a
 * record button and a hidden recording panel with a level meter, status text and retry/delete
 * buttons, and keeps them in step with a VoiceRecorder and a persisted VoiceSession draft. A press
 * enters through startRecording, pointer moves through trackMove, and a finished recording ends in
 * enqueueSend, a discard method or markFailed. The pendingDraft field, the sending flag and the
 * recorder's busy state are read by nearly every method and decide what refreshUi shows, so the
 * methods that change them generally end by calling refreshUi. At construction a draft left in the
 * recording phase is marked interrupted and its audio is recovered when possible.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import handleSharedTaskIntent.ArrayUtils;

import com.dorvovel.mobile.ComposerImageButton;
import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.R;

import files.FileIO;

import recording.RecordingStore;

import result.Failure;
import result.Results;

import app.check.Intrinsics.Checks;

import text.TextChecks;

import util.EmptyList;
import app.sequence.Iterables;
import util.Lists;
import collections.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceComposer {
  public final Q0.l_2 busySetter;
  public final VoiceRecorder captureController;
  /**
   * Latest recorder state; its phase string ("starting", "recording", "limit", "finishing",
   * "idle") selects the panel, meter and status text in refreshUi.
   */
  public VoiceCaptureState captureState;
  public boolean releasedToSend;
  public final String conversationId;
  public final VoiceSession draft;
  public final Q0.a_2 enabledGate;
  public final Q0.l_2 inputModeSetter;
  public boolean locked;
  public final Button voiceButton;
  public final Q0.l_2 sendQueue;
  public boolean sending;
  public final LinearLayout recordingPanel;
  public final TextView statusLabel;
  public final WaveformView levelIndicator;
  public final LinearLayout retryRow;
  public final Button retryButton;
  public final RecordingStore audioStore;
  /**
   * When true, the release hint and retry labels use the fill variants and attachments are not
   * counted.
   */
  public boolean fillOnly;
  public boolean textInputMode;
  public final ComposerImageButton toggleButton;
  public final MainActivityHandler toaster;
  public final MainActivity activity;
  /**
   * Holds the press origin and whether the pointer has moved past the cancel threshold; pressed
   * also stops a second recording from starting.
   */
  public final SwipeTracker pressGesture;
  public final LedgerScope scope;
  public final ChatActions contextSource;
  public final ConversationRepository store;
  public final Q0.l_2 listConsumer;
  public final Q0.l_2 attachmentsSink;
  public final ThemedUiFactory viewFactory;
  public final ComposerConfig metrics;
  public boolean blocked;
  /**
   * Draft awaiting send, retry or discard; while non-null, startRecording refuses and the record
   * button stays disabled.
   */
  public JSONObject pendingDraft;

  public VoiceComposer(MainActivity activity, LedgerScope scope, String conversationId, ConversationRepository store, ChatActions contextSource, Q0.a_2 enabledGate, Q0.l_2 listConsumer, Q0.l_2 inputModeSetter, Q0.l_2 sendQueue, DelegatingFunction getLocation, MainActivityHandler toaster, Q0.l_2 busySetter, Q0.l_2 attachmentsSink) throws JSONException {
    this.activity = activity;
    this.scope = scope;
    this.conversationId = conversationId;
    this.store = store;
    this.contextSource = contextSource;
    this.enabledGate = enabledGate;
    this.listConsumer = listConsumer;
    this.inputModeSetter = inputModeSetter;
    this.sendQueue = sendQueue;
    this.toaster = toaster;
    this.busySetter = busySetter;
    this.attachmentsSink = attachmentsSink;
    ThemedUiFactory themedUiFactory = new ThemedUiFactory((Context) activity, (JSONObject) null);
    this.viewFactory = themedUiFactory;
    this.metrics = new ComposerConfig(activity);
    this.draft = new VoiceSession(store, scope, conversationId);
    this.audioStore = new RecordingStore(activity, store);
    ComposerImageButton composerImageButton = new ComposerImageButton(activity);
    composerImageButton.setId(R.id.voice_input_toggle);
    composerImageButton.setContentDescription("切换到按住说话");
    composerImageButton.setBackgroundColor(0);
    composerImageButton.setPadding(themedUiFactory.dp(12), themedUiFactory.dp(12), themedUiFactory.dp(12), themedUiFactory.dp(12));
    composerImageButton.setScaleType(ImageView.ScaleType.CENTER);
    composerImageButton.setOnClickListener(new VoiceButtonListener(this, 0));
    this.toggleButton = composerImageButton;
    Button recordButton = themedUiFactory.createButton(new KeyTask(12), "按住说话", false);
    recordButton.setBackground(null);
    recordButton.setPadding(0, 0, 0, 0);
    recordButton.setId(R.id.voice_record_button);
    recordButton.setContentDescription("按住说话，松手发送，上滑取消");
    recordButton.setSaveEnabled(false);
    this.voiceButton = recordButton;
    LinearLayout panel = themedUiFactory.createRow();
    panel.setPadding(themedUiFactory.dp(16), themedUiFactory.dp(8), themedUiFactory.dp(16), 0);
    panel.setVisibility(8);
    this.recordingPanel = panel;
    TextView statusView = themedUiFactory.createStyledText("", 15.0f, false);
    statusView.setId(R.id.voice_status);
    statusView.setGravity(17);
    this.statusLabel = statusView;
    WaveformView waveformView = new WaveformView(activity, themedUiFactory);
    waveformView.setId(R.id.voice_level_meter);
    waveformView.setContentDescription("实际录音电平");
    this.levelIndicator = waveformView;
    LinearLayout linearLayout = new LinearLayout(activity);
    linearLayout.setGravity(17);
    this.retryRow = linearLayout;
    Button retry = themedUiFactory.createButton(new DeferredAction2(this, 0), "重试", false);
    retry.setId(R.id.voice_retry);
    this.retryButton = retry;
    View deleteButton = themedUiFactory.createButton(new DeferredAction2(this, 1), "删除录音", false);
    deleteButton.setId(R.id.voice_delete);
    this.pressGesture = new SwipeTracker(themedUiFactory.dp(64));
    // Starts idle so refreshUi shows no recording panel before the recorder reports anything.
    this.captureState = new VoiceCaptureState("idle", 0L, 0, 14);
    // The recorder reports its state back through a handler bound to this object's stateChanged
    // method.
    this.captureController = new VoiceRecorder(activity, this.audioStore, new MainActivityHandler(1, this, VoiceComposer.class, "stateChanged", "stateChanged(Lcom/dorvovel/mobile/VoiceCaptureState;)V", 12), getLocation, new ScreenEventHandler(this, 3));
    // Width -1 is MATCH_PARENT, so the level meter spans the panel at a fixed 52 dp height with 12
    // dp below it.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, themedUiFactory.dp(52));
    layoutParams.bottomMargin = themedUiFactory.dp(12);
    panel.addView(waveformView, layoutParams);
    panel.addView(statusView);
    linearLayout.addView(retry);
    linearLayout.addView(deleteButton);
    panel.addView(linearLayout);
    // A draft still in the recording phase means the process stopped mid-recording; it is
    // rewritten as interrupted with release_authorized false so it is never sent automatically.
    JSONObject currentDraft = this.draft.currentDraft();
    if (currentDraft != null) {
      if (AssistantUtils.optStringOrEmpty("phase", currentDraft).equals("recording")) {
        currentDraft.put("phase", "interrupted").put("release_authorized", false).put("reason", "上次录音被中断，未自动发送。");
        this.draft.saveDraft(currentDraft);
      }
    } else {
      currentDraft = null;
    }
    this.pendingDraft = currentDraft;
    // Only interrupted drafts not yet marked valid are checked for recoverable audio, keyed by
    // their request_id.
    if (currentDraft != null && AssistantUtils.optStringOrEmpty("phase", currentDraft).equals("interrupted") && !currentDraft.optBoolean("valid")) {
      String string = currentDraft.getString("request_id");
      Checks.checkNotNull(string);
      File file = this.audioStore.fileFor(scope, string);
      Long durationMs;
      if (file.exists()) {
        Object parsed;
        try {
          // Duration parsing failures become a Failure and then a null duration, so an unreadable
          // WAV falls through to the cached-audio check.
          parsed = ApiRequests.getWavDurationMs(FileIO.readBytes(file));
        } catch (Throwable e) {
          parsed = new Failure(e);
        }
        durationMs = (Long) (parsed instanceof Failure ? null : parsed);
      } else {
        durationMs = null;
      }
      if (durationMs != null) {
        // A readable leftover recording is stored and the draft marked as valid
        try {
          this.audioStore.storeAudio(this.scope, string, file);
          JSONObject put = currentDraft.put("valid", true).put("duration_ms", durationMs.longValue());
          this.draft.saveDraft(put);
          // The temporary file is removed only after storing and saving succeed; any exception in
          // this block is swallowed, leaving the draft invalid.
          file.delete();
        } catch (Throwable e) {
        }
      } else {
        RecordingStore recordingStore = this.audioStore;
        LedgerScope scope2 = this.scope;
        AssistantUtils.requireValidId(string);
        // Without a readable file, the draft is still valid if audio was already cached as base64
        // under the voice-audio key for this request id.
        if (((ConversationRepository) recordingStore.store).getCachedJson(scope2, "voice-audio:".concat(string)).has("base64")) {
          currentDraft.put("valid", true);
          this.draft.saveDraft(currentDraft);
        }
      }
    }
    this.voiceButton.setOnTouchListener(new TouchGestureListener(1, this));
    this.voiceButton.setOnClickListener(new VoiceButtonListener(this, 1));
    // Rendering runs last because refreshUi may move the restored draft into the retained list and
    // clear pendingDraft.
    refreshToggle();
    refreshUi();
  }

  /**
   * Ignored while locked or already sending. The latest stored draft replaces pendingDraft with
   * its reason removed; when a pending draft exists it is submitted instead of the metadata
   * argument. If no draft is stored, pendingDraft keeps its earlier value.
   */
  public final void enqueueSend(JSONObject metadata, boolean retry) {
    if (this.locked || this.sending) {
      return;
    }
    JSONObject currentDraft = this.draft.currentDraft();
    if (currentDraft != null) {
      currentDraft.remove("reason");
      this.pendingDraft = currentDraft;
    }
    this.sending = true;
    // Refreshing after setting sending disables the record button and shows the processing status
    // before the submission is queued.
    refreshUi();
    JSONObject pending = this.pendingDraft;
    if (pending != null) {
      metadata = pending;
    }
    JSONObject jsonObjectCopy = AssistantUtils.copyJson(metadata);
    this.sendQueue.invoke(new VoiceSubmission(this.scope, this.conversationId, jsonObjectCopy, retry));
  }

  public final void discardIfIdle() {
    // Does nothing while the recorder is busy or a send is running. discardPending below skips
    // this guard and also clears sending and releasedToSend.
    if (this.captureController.isBusy() || this.sending) {
      return;
    }
    VoiceSession voiceSession = this.draft;
    JSONObject currentDraft = voiceSession.currentDraft();
    JSONObject pending = this.pendingDraft;
    if (pending != null) {
      String optStringOrEmpty = AssistantUtils.optStringOrEmpty("request_id", pending);
      this.audioStore.remove(this.scope, optStringOrEmpty);
    }
    voiceSession.discard();
    this.pendingDraft = null;
    syncAttachments(currentDraft);
    refreshUi();
  }

  public final void discardPending() {
    this.sending = false;
    this.releasedToSend = false;
    VoiceSession voiceSession = this.draft;
    JSONObject currentDraft = voiceSession.currentDraft();
    JSONObject pending = this.pendingDraft;
    if (pending != null) {
      String optStringOrEmpty = AssistantUtils.optStringOrEmpty("request_id", pending);
      this.audioStore.remove(this.scope, optStringOrEmpty);
    }
    voiceSession.discard();
    this.pendingDraft = null;
    syncAttachments(currentDraft);
    refreshUi();
  }

  public final void exitTextMode() {
    if (this.textInputMode) {
      this.textInputMode = false;
      refreshToggle();
    }
  }

  /**
   * Sends a valid pending draft as a retry, otherwise tries to discard it; with no pending draft
   * it does nothing.
   */
  public final void finishRelease() {
    JSONObject pending = this.pendingDraft;
    if (pending == null) {
      return;
    }
    if (pending.optBoolean("valid")) {
      enqueueSend(pending, true);
    } else {
      discardIfIdle();
    }
  }

  public final boolean isCapturing() {
    // A recorder in the finishing phase is busy but no longer counts as capturing.
    return this.captureController.isBusy() && !Checks.areEqual(this.captureState.phase, "finishing");
  }

  /**
   * Clears sending and stores the reason on the current draft so refreshUi shows it as status
   * text; pendingDraft becomes that draft, or null when none is stored.
   */
  public final void markFailed(String reason) throws JSONException {
    this.sending = false;
    VoiceSession voiceSession = this.draft;
    JSONObject currentDraft = voiceSession.currentDraft();
    if (currentDraft != null) {
      currentDraft.put("reason", reason);
      voiceSession.saveDraft(currentDraft);
    } else {
      currentDraft = null;
    }
    this.pendingDraft = currentDraft;
    refreshUi();
  }

  /**
   * Only acts while a press is active, and refreshes only when the cancel state flips, avoiding a
   * redraw on every move event.
   */
  public final void trackMove(float x) {
    SwipeTracker swipeTracker = this.pressGesture;
    boolean pressed = swipeTracker.pressed;
    if (pressed) {
      boolean wasMoved = swipeTracker.moved;
      if (pressed) {
        // Sliding far enough away from the press point switches to cancelling
        swipeTracker.moved = swipeTracker.startX - x >= swipeTracker.touchSlop;
      }
      if (wasMoved != swipeTracker.moved) {
        refreshUi();
      }
    }
  }

  /**
   * Redraws the toggle icon for the current mode; the record button is shown (0) only in
   * textInputMode and hidden (8) otherwise, and inputModeSetter receives the opposite flag.
   */
  public final void refreshToggle() {
    IconDrawable2 iconDrawable2 = new IconDrawable2(this.textInputMode, this.viewFactory.resolveColor("ink"), this.viewFactory.dp(this.metrics.iconSize), this.metrics.iconStrokeWidth);
    ComposerImageButton composerImageButton = this.toggleButton;
    composerImageButton.setImageDrawable(iconDrawable2);
    composerImageButton.setContentDescription(this.textInputMode ? "切换到文字输入" : "切换到按住说话");
    this.voiceButton.setVisibility(this.textInputMode ? 0 : 8);
    this.inputModeSetter.invoke(Boolean.valueOf(!this.textInputMode));
  }

  /**
   * Returns true only after every gate passes and the recorder starts; each refusal returns false
   * without touching the press state.
   */
  public final boolean startRecording(float x) {
    if (this.locked || this.captureController.isBusy() || this.pendingDraft != null || this.sending || this.blocked || !((Boolean) this.enabledGate.b()).booleanValue()) {
      return false;
    }
    if (this.activity.checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
      // Without the microphone permission it asks for it and refuses this press, so the user must
      // press again after granting.
      this.activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 703);
      return false;
    }
    if (!this.activity.hasWindowFocus() || this.pressGesture.pressed) {
      return false;
    }
    SwipeTracker swipeTracker = this.pressGesture;
    // The press state is recorded before the recorder starts so moves arriving during startup are
    // tracked against this origin.
    swipeTracker.pressed = true;
    swipeTracker.moved = false;
    swipeTracker.startX = x;
    Object outcome;
    try {
      WaveformView waveformView = this.levelIndicator;
      waveformView.samples.clear();
      waveformView.invalidate();
      this.captureController.start(this.draft, (JSONObject) this.contextSource.run());
      outcome = Boolean.TRUE;
    } catch (Throwable e) {
      outcome = new Failure(e);
    }
    // A start failure resets the press tracker and shows a toast, so the button can be pressed
    // again.
    if (Results.exceptionOrNull(outcome) != null) {
      swipeTracker.cancel();
      this.toaster.invoke("录音暂未开始，请稍后重新按住。");
      return false;
    }
    return ((Boolean) outcome).booleanValue();
  }

  /**
   * True only when the recorder is idle, nothing is sending, the stored draft is not processing
   * and the conversation outbox holds no request_id.
   */
  public final boolean canRecord() {
    if (!this.captureController.isBusy() && !this.sending) {
      JSONObject currentDraft = this.draft.currentDraft();
      if (!Checks.areEqual(currentDraft != null ? AssistantUtils.optStringOrEmpty("phase", currentDraft) : null, "processing")) {
        String outboxKey = "outbox:" + this.conversationId;
        if (!this.store.getCachedJson(this.scope, outboxKey).has("request_id")) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Collects the id of each attachment under materials.attachments in the given draft, using an
   * empty list when any level is missing, and publishes the attachments VoiceSession reports as
   * pending for those ids.
   */
  public final void syncAttachments(JSONObject draft) {
    JSONObject materials;
    JSONArray attachments;
    Iterable jsonObjectIterable;
    if (draft != null && (materials = draft.optJSONObject("materials")) != null && (attachments = materials.optJSONArray("attachments")) != null) {
      jsonObjectIterable = AssistantUtils.toJsonObjectList(attachments);
    } else {
      jsonObjectIterable = null;
    }
    if (jsonObjectIterable == null) {
      jsonObjectIterable = EmptyList.INSTANCE;
    }
    ArrayList arrayList = new ArrayList(Iterables.sizeHint(jsonObjectIterable));
    Iterator it = jsonObjectIterable.iterator();
    while (it.hasNext()) {
      arrayList.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) it.next()));
    }
    List pendingAttachments = this.draft.pendingAttachments(arrayList);
    this.attachmentsSink.f(pendingAttachments);
  }

  public final void refreshUi() {
    try {
      VoiceRecorder voiceRecorder = this.captureController;
      boolean busy = voiceRecorder.isBusy();
      VoiceSession voiceSession = this.draft;
      if (!busy && !this.sending) {
        JSONObject currentDraft = voiceSession.currentDraft();
        // Only an idle, settled draft is retained; a failed voice_no_text draft is skipped unless
        // it already has a transcript or message receipt.
        if (currentDraft != null && !ArrayUtils.asList(new String[]{"recording", "processing"}).contains(AssistantUtils.optStringOrEmpty("phase", currentDraft)) && (!AssistantUtils.optStringOrEmpty("phase", currentDraft).equals("failed") || !AssistantUtils.optStringOrEmpty("error_code", currentDraft).equals("voice_no_text") || currentDraft.has("transcript") || currentDraft.has("message_receipt"))) {
          String outboxKey = "outbox:" + voiceSession.conversation;
          ConversationRepository sessionStore = voiceSession.store;
          LedgerScope sessionScope = voiceSession.scope;
          // Retention also needs an empty outbox and either a non-empty reason or a terminal
          // phase; e.g. a cancelled draft with no reason still qualifies.
          if (!sessionStore.getCachedJson(sessionScope, outboxKey).has("request_id") && (AssistantUtils.optStringOrEmpty("reason", currentDraft).length() != 0 || ArrayUtils.asList(new String[]{"failed", "unknown", "cancelled", "interrupted"}).contains(AssistantUtils.optStringOrEmpty("phase", currentDraft)))) {
            // Keep the draft in the retained list, replacing an earlier entry with the same request id
            currentDraft.remove("retained");
            Iterable itemsRetained = voiceSession.retainedItems();
            ArrayList arrayList = new ArrayList();
            for (Object obj : itemsRetained) {
              if (!AssistantUtils.optStringOrEmpty("request_id", (JSONObject) obj).equals(AssistantUtils.optStringOrEmpty("request_id", currentDraft))) {
                arrayList.add(obj);
              }
            }
            ArrayList retained = Lists.plus(arrayList, currentDraft);
            JSONObject put = new JSONObject().put("retained", new JSONArray(retained));
            sessionStore.storeCachedJson(sessionScope, voiceSession.voiceKey, put);
            // Once retained, the draft no longer blocks recording or shows the retry row.
            this.pendingDraft = null;
          }
        }
      }
      int attachmentCount = 0;
      int retryVisibility = 8;
      // The panel shows only while the recorder is busy and not finishing; 0 and 8 are VISIBLE and
      // GONE.
      this.recordingPanel.setVisibility((busy && !Checks.areEqual(this.captureState.phase, "finishing")) ? 0 : 8);
      WaveformView waveformView = this.levelIndicator;
      waveformView.setVisibility(ArrayUtils.asList(new String[]{"recording", "limit"}).contains(this.captureState.phase) ? 0 : 8);
      SwipeTracker swipeTracker = this.pressGesture;
      waveformView.setCancelling(swipeTracker.moved);
      if (!busy) {
        JSONObject pending = this.pendingDraft;
        // The retry row appears only when idle with a pending draft that is neither sending nor
        // processing.
        if (pending != null && !this.sending && !Checks.areEqual(AssistantUtils.optStringOrEmpty("phase", pending), "processing")) {
          retryVisibility = 0;
        }
      }
      this.retryRow.setVisibility(retryVisibility);
      Button button = this.voiceButton;
      button.setEnabled(!this.sending && this.pendingDraft == null && !this.blocked);
      this.toggleButton.setEnabled(!voiceRecorder.isBusy());
      TextView textView = this.statusLabel;
      String status = "";
      if (busy) {
        boolean cancelling = swipeTracker.moved;
        if (!this.fillOnly) {
          JSONObject currentDraft = voiceSession.currentDraft();
          JSONObject materials;
          JSONArray attachments;
          List jsonObjectList;
          if (currentDraft != null && (materials = currentDraft.optJSONObject("materials")) != null && (attachments = materials.optJSONArray("attachments")) != null) {
            jsonObjectList = AssistantUtils.toJsonObjectList(attachments);
          } else {
            jsonObjectList = null;
          }
          // The attachment count feeds the release hint; e.g. two attachments select the counted
          // send hint, zero selects the plain one.
          attachmentCount = (jsonObjectList == null ? EmptyList.INSTANCE : jsonObjectList).size();
        }
        String releaseHint;
        if (this.fillOnly) {
          releaseHint = "松手填入";
        } else if (attachmentCount > 0) {
          releaseHint = Strings.wrapCount(attachmentCount, "松手发送 · 含 ", " 个附件");
        } else {
          releaseHint = "松手发送";
        }
        button.setText("");
        // The finishing phase keeps the empty status; limit and the default phases show the cancel
        // hint once the pointer has moved past the threshold.
        switch (this.captureState.phase) {
          case "starting":
            status = "正在开启麦克风…";
            break;
          case "finishing":
            break;
          case "limit":
            status = cancelling ? "松手取消" : Strings.concat("已达60秒 · ", releaseHint);
            break;
          default:
            // With attachments the cancel hint goes on a new line because the send hint is already
            // longer.
            status = !cancelling ? Strings.append(releaseHint, attachmentCount > 0 ? "\n上移取消" : " 上移取消") : "松手取消";
            break;
        }
        textView.setText(status);
        button.setBackgroundTintList(null);
      } else {
        button.setText("按住 说话");
        button.setBackgroundTintList(null);
        JSONObject pending = this.pendingDraft;
        // When idle, a sending or processing draft shows the processing text; otherwise a pending
        // draft shows its reason, or a default kept-recording message when the reason is blank.
        if (!this.sending && !Checks.areEqual(pending != null ? AssistantUtils.optStringOrEmpty("phase", pending) : null, "processing")) {
          String reason;
          if (pending != null) {
            reason = AssistantUtils.optStringOrEmpty("reason", pending);
            if (TextChecks.isBlank(reason)) {
              reason = "语音尚未发送，录音已保留。";
            }
          } else {
            reason = null;
          }
          if (reason != null) {
            status = reason;
          }
        } else {
          status = "语音正在处理…";
        }
        textView.setText(status);
        // Processing drafts get a confirm-status label, valid drafts a retry label and all others
        // a re-record label, each with a fill variant when fillOnly is set.
        this.retryButton.setText(Checks.areEqual(pending != null ? AssistantUtils.optStringOrEmpty("phase", pending) : null, "processing") ? this.fillOnly ? "确认识别状态" : "确认发送状态" : pending != null && pending.optBoolean("valid") ? this.fillOnly ? "重试识别" : "重试发送" : "重新录制");
      }
      // Reached on every successful refresh, so the busy indicator is cleared whatever the state.
      this.busySetter.invoke(Boolean.FALSE);
    } catch (Throwable thrown) {
      // Checked JSONExceptions from draft edits are rethrown unchanged rather than wrapped.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original throwable is thrown as is and the return type
    // only satisfies the throw expression at the caller.
    throw (T) thrown;
  }
}

/*
 * Handles taps in the voice selection sheet for one AudioVoice. Mode 0 picks the voice and closes
 * the sheet; any other mode toggles that voice's audio preview. Preview bytes come from the
 * sheet's audioCache when present, otherwise from a call to the sheet's sample. Either path
 * carries the sheet's current playRequestToken.
 */
package app.ui;

import android.view.View;

import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceOptionClickListener implements View.OnClickListener {
   public final int mode;
   public final VoiceSelectDialog sheet;
   public final AudioVoice voice;

   public VoiceOptionClickListener(int i, AudioVoice voice, VoiceSelectDialog sheet) {
      this.mode = i;
      this.sheet = sheet;
      this.voice = voice;
   }

   @Override // android.view.View.OnClickListener
   public final void onClick(View view) {
      AudioVoice model = this.voice;
      VoiceSelectDialog sheet = this.sheet;
      switch (this.mode) {
         case 0:
            // Passes the voice id to the sheet's listener before dismissing.
            sheet.listener.f(model.id);
            sheet.dismiss();
            return;
         default:
            // Every preview tap stops playback first, so a tap on the voice that was already
            // selected only stops it.
            boolean z = Intrinsics.areEqual(sheet.selectedVoiceId, model.id);
            sheet.stopPlayback();
            if (!z) {
               // A preview starts only when the id is made of lowercase letters and previewUrl
               // equals the path E0.d_2.j builds from "/assets/audio-voices/", the id and ".mp3".
               // Any other URL leaves the tap with no further effect.
               Pattern pattern = Pattern.compile("[a-z]+");
               Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
               if (pattern.matcher(model.id).matches()) {
                  String expectedPreview = E0.d_2.j("/assets/audio-voices/", model.id, ".mp3");
                  String previewUrl = model.previewUrl;
                  if (previewUrl.equals(expectedPreview)) {
                     AudioPlaybackManager audioManager = AudioPlaybackManager.INSTANCE;
                     // Pauses the shared player before selecting the new voice. Visibility 8 is
                     // GONE, which hides the empty note.
                     AudioPlaybackManager.pause();
                     sheet.selectedVoiceId = model.id;
                     sheet.emptyNote.setVisibility(8);
                     sheet.refreshPreviewStates();
                     // The token read here is passed along with the audio to onVoiceAudioReady or
                     // to AudioVoiceReceiver.
                     int token = sheet.playRequestToken;
                     byte[] audio = (byte[]) sheet.audioCache.get(model.id);
                     // Cached bytes go straight to onVoiceAudioReady, with no request through
                     // sample.
                     if (audio != null) {
                        VoiceSelectDialog.onVoiceAudioReady(token, sheet, model, audio);
                        return;
                     } else {
                        sheet.sample.e(previewUrl, new AudioVoiceReceiver(token, model, sheet));
                        return;
                     }
                  }
               }
            }
            return;
      }
   }
}

/*
 * Adapts three MainActivity operations to a two-argument callback, with mode choosing the
 * operation. Mode 0 returns cached voice audio bytes directly. Mode 1 loads an avatar and the
 * remaining mode switches a connection, both forwarding an id and a done callback.
 */
package app.ui;

import android.util.Base64;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceAudioAction implements Q0.p_2 {
   public final int mode;
   public final MainActivity activity;

   public VoiceAudioAction(MainActivity activity, int i) {
      this.mode = i;
      this.activity = activity;
   }

   @Override // Q0.p_2
   public final Object e(Object obj, Object obj2) {
      try {
         D0.i_2 unit = D0.i_2.a;
         MainActivity mainActivity = this.activity;
         switch (this.mode) {
            case 0:
               LedgerScope current = (LedgerScope) obj;
               String str = (String) obj2;
               int i = MainActivity.INITIAL_STATE;
               Intrinsics.checkNotNullParameter(current, "current");
               Intrinsics.checkNotNullParameter(str, "id");
               ConversationRepository conversationRepository = mainActivity.store;
               // The repository must be set before mode 0 runs; an unset store throws instead of
               // returning.
               if (conversationRepository == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("store");
                  throw null;
               }
               // The id is checked before it forms the "voice-audio:" cache key.
               AssistantUtils.requireValidId(str);
               // The cached entry for this scope must hold a "base64" field. JSONObject.getString
               // throws JSONException when the field is missing, and rethrow passes that on
               // without a declaration.
               String base64 = conversationRepository.getCachedJson(current, "voice-audio:".concat(str)).getString("base64");
               // Flag 2 is Base64.NO_WRAP.
               byte[] decoded = Base64.decode(base64, 2);
               Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
               return decoded;
            case 1:
               String str2 = (String) obj;
               Q0.l_2 done = (Q0.l_2) obj2;
               int i2 = MainActivity.INITIAL_STATE;
               Intrinsics.checkNotNullParameter(str2, "id");
               Intrinsics.checkNotNullParameter(done, "done");
               // Modes 1 and 2 only forward the id and the done callback, then return the shared
               // value in unit.
               mainActivity.loadAvatar(str2, done);
               return unit;
            default:
               String str3 = (String) obj;
               Q0.l_2 done2 = (Q0.l_2) obj2;
               int i3 = MainActivity.INITIAL_STATE;
               Intrinsics.checkNotNullParameter(str3, "id");
               Intrinsics.checkNotNullParameter(done2, "done");
               mainActivity.switchConnection(str3, done2);
               return unit;
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Rethrows checked exceptions (e.g. JSONException) without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

/*
 * Routes the results of the phone login flow back into PhoneLoginView, with mode choosing the
 * step. Modes 0 and 2 handle errors, and mode 1 handles a returned grant by moving to the
 * new-password step. Mode 3 continues after a token arrives, and the remaining mode reacts to the
 * login options object.
 */
package app.ui;

import android.content.SharedPreferences;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class LoginCallback implements Q0.l_2 {
   /**
    * 0: error, 1: grant received, 2: request failure, 3: token, any other value: options.
    */
   public final int mode;
   public final PhoneLoginView owner;

   public LoginCallback(PhoneLoginView owner, int i) {
      this.mode = i;
      this.owner = owner;
   }

   @Override // Q0.l_2
   public final Object f(Object obj) {
      switch (this.mode) {
         case 0:
            Exception error = (Exception) obj;
            Intrinsics.checkNotNullParameter(error, "error");
            this.owner.showError(error);
            return D0.i_2.a;
         case 1:
            JSONObject json = (JSONObject) obj;
            Intrinsics.checkNotNullParameter(json, "value");
            // The grant is kept for the next step. The challenge id, the code field and the
            // entered code are all cleared before the view switches to "new-password".
            this.owner.grantToken = AssistantUtils.optStringOrEmpty("grant", json);
            this.owner.challengeId = "";
            this.owner.codeInput.getText().clear();
            this.owner.enteredCode = "";
            this.owner.setStep("new-password");
            return D0.i_2.a;
         case 2:
            Exception exception = (Exception) obj;
            Intrinsics.checkNotNullParameter(exception, "exception");
            PhoneLoginView phoneLoginView = this.owner;
            // Unlike mode 0, this also ends the loading state and calls refreshEnabled before
            // showing the error.
            phoneLoginView.loading = false;
            phoneLoginView.refreshEnabled();
            phoneLoginView.showError(exception);
            return D0.i_2.a;
         case 3:
            String str = (String) obj;
            Intrinsics.checkNotNullParameter(str, "token");
            PhoneLoginView phoneLoginView2 = this.owner;
            // Marks the agreement as accepted, then runs a request built with the token, whose
            // JSON result goes to the view's complete method.
            phoneLoginView2.agreed = true;
            PhoneLoginView phoneLoginView3 = this.owner;
            phoneLoginView3.runRequest(new ActionTask3(phoneLoginView3, 18, str), new MainActivityHandler(1, this.owner, PhoneLoginView.class, "complete", "complete(Lorg/json/JSONObject;)V", 3));
            return D0.i_2.a;
         default:
            JSONObject json2 = (JSONObject) obj;
            Intrinsics.checkNotNullParameter(json2, "options");
            // Carrier sign-in is offered only when the options allow it, the view is still on the
            // "phone" step and no number has been typed.
            if (json2.optBoolean("carrierAvailable") && Intrinsics.areEqual(this.owner.step, "phone") && this.owner.phoneInput.getText().length() == 0) {
               final PhoneLoginView phoneLoginView4 = this.owner;
               // Mode 0 is Context.MODE_PRIVATE.
               SharedPreferences preferences = phoneLoginView4.getContext().getSharedPreferences("entry", 0);
               // A stored consent flag skips the agreement dialog and starts phone auth at once.
               // Otherwise the dialog is shown, and its action receives these preferences and the
               // view.
               if (preferences.getBoolean("carrier-consent-20261031", false)) {
                  phoneLoginView4.startPhoneAuth();
               } else {
                  phoneLoginView4.showAgreementDialog(new ActionTask3(preferences, 14, phoneLoginView4), "同意并继续", true);
               }
            }
            return D0.i_2.a;
      }
   }
}

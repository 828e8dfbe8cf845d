/*
 * Runs ChatClient sheet actions chosen by mode: saving the team name, showing or refreshing the
 * members page, opening a fixed web page, opening either variant of the invite form, and closing
 * the sheet. Mode 8 closes the sheet unless a submission is running. Any unlisted mode does the
 * same, but during a submission it slides the sheet back into place instead.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * One button action per mode for ChatClient. Modes 1, 4 and 7 all show the overview.
 */
public final class SheetActionTask implements Q0.a_2 {
   public final int mode;
   public final ChatClient sheet;

   public SheetActionTask(ChatClient sheet, int mode) {
      this.mode = mode;
      this.sheet = sheet;
   }

   @Override
   public final Object b() {
      try {
         switch (this.mode) {
            case 0: {
               ChatClient sheet = this.sheet;
               // When Y0.j_2.g0 holds for teamName, an error is shown and nothing is sent.
               // Otherwise a PATCH to /team sends the result of Y0.j_2.t0 on the name together
               // with the organization revision.
               if (Y0.j_2.g0(sheet.teamName)) {
                  sheet.showError("\u8bf7\u586b\u5199\u56e2\u961f\u540d\u79f0\u3002");
               } else {
                  sheet.submitRequest("PATCH", "/team",
                          new JSONObject().put("name", Y0.j_2.t0(sheet.teamName).toString())
                          .put("revision", sheet.data.getInt("organizationRevision")), new ApiResponseHandler(sheet, 6));
               }
               return D0.i_2.a;
            }
            case 1:
               this.sheet.showMembersPage();
               return D0.i_2.a;
            case 2:
               this.sheet.refreshMembers();
               return D0.i_2.a;
            case 3:
               // Opens the address with ACTION_VIEW. startActivity throws
               // ActivityNotFoundException if no app can handle it.
               this.sheet.activity.startActivity(new Intent("android.intent.action.VIEW",
                       Uri.parse("https://app.example/#account=usage")));
               return D0.i_2.a;
            case 4:
               this.sheet.showMembersPage();
               return D0.i_2.a;
            case 5:
               this.sheet.showInviteForm(false);
               return D0.i_2.a;
            case 6:
               this.sheet.showInviteForm(true);
               return D0.i_2.a;
            case 7:
               this.sheet.showMembersPage();
               return D0.i_2.a;
            case 8: {
               ChatClient sheet = this.sheet;
               // Closing is refused while a submission is running.
               if (!sheet.submitting) {
                  sheet.dismiss();
               }
               return D0.i_2.a;
            }
            default: {
               ChatClient sheet = this.sheet;
               if (!sheet.submitting) {
                  sheet.dismiss();
               } else {
                  // While a submission is running, the sheet is animated back to translationY 0
                  // over 220 ms instead of closing.
                  sheet.sheet.animate().translationY(0.0F).setDuration(220L).start();
               }
               return D0.i_2.a;
            }
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

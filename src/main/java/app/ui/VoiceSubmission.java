/*
 * Immutable record of a ledger scope, a conversation, optional JSON metadata and a userRetry flag,
 * compared and hashed by all four.
 */
package app.ui;

import org.json.JSONObject;

import collections.StringExtKt;
import app.check.Intrinsics.Checks;

public final class VoiceSubmission {
   public final LedgerScope scope;
   public final String conversation;
   public final JSONObject metadata;
   public final boolean userRetry;

   public VoiceSubmission(LedgerScope scope, String conversation, JSONObject metadata, boolean userRetry) {
      // scope and conversation are rejected when null, while metadata may be null. hashCode
      // depends on scope being set because it calls scope.hashCode() directly.
      Checks.checkParameter("scope", scope);
      Checks.checkParameter("conversation", conversation);
      this.scope = scope;
      this.conversation = conversation;
      this.metadata = metadata;
      this.userRetry = userRetry;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof VoiceSubmission) {
            VoiceSubmission submission = (VoiceSubmission) other;
            if (Checks.areEqual(this.scope, submission.scope)
               && Checks.areEqual(this.conversation, submission.conversation)
               && Checks.areEqual(this.metadata, submission.metadata)
               && this.userRetry == submission.userRetry) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      int hash = StringExtKt.mixHash(this.scope.hashCode() * 31, 31, this.conversation);
      // Null metadata contributes 0, and the total is multiplied by 31 before the flag is added,
      // so two submissions that differ only in userRetry hash differently.
      int withMetadata = ((this.metadata == null ? 0 : this.metadata.hashCode()) + hash) * 31;
      return Boolean.hashCode(this.userRetry) + withMetadata;
   }

   @Override
   public final String toString() {
      return "VoiceSubmission(scope=" + this.scope + ", conversation=" + this.conversation + ", metadata=" + this.metadata + ", userRetry=" + this.userRetry + ")";
   }
}

/*
 * Mutable holder of a platform, a query and a limit, compared and hashed by all three.
 */
package app.ui;

import collections.StringExtKt;
import app.check.Intrinsics.Checks;

public final class SmsConnectionListState {
   public String platform;
   public String query;
   public int limit;

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof SmsConnectionListState)) {
         return false;
      }
      SmsConnectionListState state = (SmsConnectionListState) other;
      return Checks.areEqual(this.platform, state.platform)
         && Checks.areEqual(this.query, state.query)
         && this.limit == state.limit;
   }

   @Override
   public final int hashCode() {
      // platform is dereferenced directly, so it must be set before hashing. Because every field
      // is mutable, changing one after insertion into a hash-based collection leaves the entry
      // under a stale hash.
      int hash = StringExtKt.mixHash(this.platform.hashCode() * 31, 31, this.query);
      return Integer.hashCode(this.limit) + hash;
   }

   @Override
   public final String toString() {
      return "SmsConnectionListState(platform=" + this.platform + ", query=" + this.query + ", limit=" + this.limit + ')';
   }
}

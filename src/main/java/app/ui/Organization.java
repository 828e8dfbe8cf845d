/*
 * Immutable value holder for an organization entry, compared and hashed by all six fields.
 */
package app.ui;

import collections.StringExtKt;
import app.check.Intrinsics.Checks;

public final class Organization {
   public final String orgId;
   public final String orgName;
   public final String collaborationMode;
   public final String role;
   public final boolean personal;
   public final String accountCode;

   public Organization(String id, String name, String collaborationMode, String role, boolean personal, String accountCode) {
      this.orgId = id;
      this.orgName = name;
      this.collaborationMode = collaborationMode;
      this.role = role;
      this.personal = personal;
      this.accountCode = accountCode;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof Organization)) {
         return false;
      }
      Organization organization = (Organization) other;
      // All six fields must match, including personal; two entries that differ only in role are
      // not equal.
      return Checks.areEqual(this.orgId, organization.orgId)
         && Checks.areEqual(this.orgName, organization.orgName)
         && Checks.areEqual(this.collaborationMode, organization.collaborationMode)
         && Checks.areEqual(this.role, organization.role)
         && this.personal == organization.personal
         && Checks.areEqual(this.accountCode, organization.accountCode);
   }

   @Override
   public final int hashCode() {
      // Fields are folded in declaration order with a factor of 31 at each step. orgId and
      // accountCode call hashCode directly, so both must be non-null before this runs.
      int hash = StringExtKt.mixHash(StringExtKt.mixHash(StringExtKt.mixHash(this.orgId.hashCode() * 31, 31, this.orgName), 31, this.collaborationMode), 31, this.role);
      int withPersonal = (Boolean.hashCode(this.personal) + hash) * 31;
      return this.accountCode.hashCode() + withPersonal;
   }

   @Override
   public final String toString() {
      // The output reads Organization(id=…, name=…, …, accountCode=…), using the labels id and
      // name rather than the field names orgId and orgName.
      return StringExtKt.appendAndBuild(new StringBuilder("Organization(id=").append(this.orgId).append(", name=").append(this.orgName)
         .append(", collaborationMode=").append(this.collaborationMode).append(", role=").append(this.role)
         .append(", personal=").append(this.personal).append(", accountCode="), this.accountCode, ")");
   }
}

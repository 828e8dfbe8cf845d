/*
 * Holds a pair of nullable ink and fill integers with value equality, hashing and a text form.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class SurfaceInk {
   public final Integer ink;
   public final Integer fill;

   public SurfaceInk(Integer ink, Integer fill) {
      this.ink = ink;
      this.fill = fill;
   }

   @Override
   public final boolean equals(Object o) {
      // Two objects are equal when they are the same object, or another SurfaceInk whose ink and
      // fill both match, with two nulls counting as equal.
      if (this != o) {
         if (!(o instanceof SurfaceInk)) {
            return false;
         }

         SurfaceInk other = (SurfaceInk) o;
         if (!Intrinsics.areEqual(this.ink, other.ink)) {
            return false;
         }

         if (!Intrinsics.areEqual(this.fill, other.fill)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      Integer value = this.ink;
      int fillHash = 0;
      int result;
      if (value == null) {
         result = 0;
      } else {
         result = value.hashCode();
      }

      // The hash is 31 × hash(ink) + hash(fill), with null counting as 0. For example, ink 2 and
      // fill 5 give 67.
      result *= 31;
      value = this.fill;
      if (value != null) {
         fillHash = value.hashCode();
      }

      return result + fillHash;
   }

   @Override
   public final String toString() {
      return "SurfaceInk(ink=" + this.ink + ", fill=" + this.fill + ")";
   }
}

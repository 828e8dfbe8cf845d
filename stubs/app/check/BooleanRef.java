// Stands in for kotlin.jvm.internal.Ref.BooleanRef under an invented name; a BooleanHolder, as callers pass it as one.
package app.check;

import app.runtime.BooleanHolder;

/** A mutable boolean that a lambda captures and changes. */
public final class BooleanRef extends BooleanHolder {
}

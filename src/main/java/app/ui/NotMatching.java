/*
 * Acts as a string predicate that returns true when the input does not match expected. Mode 0
 * compares for equality, so a null input is allowed; any other mode returns false when the input
 * contains expected, tested through TextUtil.contains with its flag false.
 */
package app.ui;

import app.check.Intrinsics.Checks;
import functions.Callback;
import text.TextUtil;

public final class NotMatching implements Callback {
    public final int mode;
    public final String expected;

    public NotMatching(String str, int i) {
        this.mode = i;
        this.expected = str;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                String str = (String) obj;
                return Boolean.valueOf(!Checks.areEqual(str, this.expected));
            default:
                String str2 = (String) obj;
                Checks.checkNotNullParameter("it", str2);
                if (TextUtil.contains(str2, this.expected, false)) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
        }
    }
}

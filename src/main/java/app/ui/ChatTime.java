/*
 * Immutable value pairing a display label with a separator flag, compared and hashed on both
 * fields. It also holds two Chinese-locale formatters: a short month-day-time pattern and a long
 * one that adds the year.
 */
package app.ui;

import java.time.format.DateTimeFormatter;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class ChatTime {

    public static final DateTimeFormatter SHORT_FORMATTER = DateTimeFormatter.ofPattern("M月d日 HH:mm", Locale.CHINA);
    public static final DateTimeFormatter LONG_FORMATTER = DateTimeFormatter.ofPattern("yyyy年M月d日 HH:mm", Locale.CHINA);

    public ChatTime(String label, boolean separator) {
        this.label = label; this.separator = separator;
    }

    public final String label;
    public final boolean separator;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ChatTime)) {
                return false;
            }
            ChatTime item = (ChatTime) obj;
            String str = item.label;
            if (!Intrinsics.areEqual(this.label, str)) {
                return false;
            }
            return separator == item.separator;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as 31 times the label's hash plus the flag's hash, consistent with equals. The
        // label must not be null here, although equals accepts a null label.
        int hash1 = label.hashCode() * 31;
        return Boolean.hashCode(separator) + hash1;
    }

    @Override
    public final String toString() {
        return "ChatTime(label=" + label + ", separator=" + separator + ")";
    }

}

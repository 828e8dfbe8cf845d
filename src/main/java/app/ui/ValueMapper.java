/*
 * Implements a one-argument function whose behavior is chosen by the variant passed to the
 * constructor, so one class serves as many small lambdas. The variants render JSON objects as
 * strings, pick sort keys from map entries, format a byte as two hex digits, read groups from
 * regex match results, normalize text, test digit strings, extract SMS bodies and JSON fields, and
 * build a text summary of a knowledge item. Case 8 composes variants 12, 20 and 21 into nested
 * sources. Every throwable, checked or not, leaves f unchanged through sneakyThrow.
 */
package app.ui;

import android.telephony.SmsMessage;

import com.dorvovel.mobile.SmsVerificationActivity;
import com.dorvovel.mobile.SmsVerificationReceiver;
import com.dorvovel.mobile.UnderstandingActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ValueMapper implements Q0.l_2 {
    /**
     * Chooses the switch case in f. Values 0 to 21 have their own cases; anything else falls to
     * default, which returns whether the input is null.
     */
    public final int variant;

    public ValueMapper(int i) {
        this.variant = i;
    }

    @Override
    public final Object f(Object obj) {
        try {
            D0.i_2 unit = D0.i_2.a;
            int i = 1;
            int i2 = 0;
            boolean z = false;
            switch (this.variant) {
                case 0:
                    ((Boolean) obj).getClass();
                    return unit;
                case 1:
                    JSONObject jSONObject = (JSONObject) obj;
                    Intrinsics.checkNotNullParameter(jSONObject, "it");
                    // Compact JSON text such as {"a":1}; cases 4 to 6 do the same.
                    String jSONObject2 = jSONObject.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject2, "toString(...)");
                    return jSONObject2;
                case 2:
                    Map.Entry entry = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(entry, "it");
                    // Reads platform.order from the object g0 takes from the entry's list. It
                    // defaults to 999 when platform is missing or order is absent or not a number,
                    // so entries without an order all share the large value 999.
                    JSONObject optJSONObject = ((JSONObject) E0.n_2.g0((List) entry.getValue())).optJSONObject("platform");
                    return Integer.valueOf(optJSONObject != null ? optJSONObject.optInt("order", 999) : 999);
                case 3:
                    Map.Entry entry2 = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(entry2, "it");
                    // The entry's key itself serves as the comparable value.
                    return (Comparable) entry2.getKey();
                case 4:
                    JSONObject jSONObject3 = (JSONObject) obj;
                    int i3 = SmsVerificationActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(jSONObject3, "it");
                    String jSONObject4 = jSONObject3.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject4, "toString(...)");
                    return jSONObject4;
                case 5:
                    JSONObject jSONObject5 = (JSONObject) obj;
                    int i4 = SmsVerificationActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(jSONObject5, "it");
                    String jSONObject6 = jSONObject5.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject6, "toString(...)");
                    return jSONObject6;
                case 6:
                    JSONObject jSONObject7 = (JSONObject) obj;
                    int i5 = SmsVerificationActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(jSONObject7, "it");
                    String jSONObject8 = jSONObject7.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject8, "toString(...)");
                    return jSONObject8;
                case 7:
                    ((Byte) obj).byteValue();
                    // Gives two lowercase hex digits per byte. Formatter treats a negative Byte as
                    // unsigned, so 10 gives "0a" and -1 gives "ff". Cases 16 and 19 are identical.
                    return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) obj).byteValue())}, 1));
                case 8:
                    Y0.g_2 matchResultHolder = (Y0.g_2) obj;
                    Intrinsics.checkNotNullParameter(matchResultHolder, "match");
                    String[] objArr = new String[1];
                    // The first source holds group 1 of the match as one string. The second holds
                    // the parts n0 produces from group 1 with '-', handed to X0.c_2 with variant
                    // 12, which is true only for all-digit strings. Both go to X0.d_2 with variant
                    // 20, which turns each source into its iterator, and variant 21, the identity.
                    E0.m_2 sourceIterable = new E0.m_2(0, objArr);
                    objArr[0] = (String) ((Y0.e_2) matchResultHolder.a()).get(1);
                    E0.m_2 sourceIterable2 = new E0.m_2(1, (List) Y0.j_2.n0((String) ((Y0.e_2) matchResultHolder.a()).get(1), new char[]{'-'}, 6));
                    ValueMapper valueMapper = new ValueMapper(12);
                    X0.f_2[] objArr2 = {sourceIterable, new X0.c_2(sourceIterable2, true, valueMapper)};
                    E0.m_2 sourceIterable3 = new E0.m_2(0, objArr2);
                    ValueMapper valueMapper2 = new ValueMapper(20);
                    return new X0.d_2(sourceIterable3, new ValueMapper(21), valueMapper2);
                case 9:
                    Y0.g_2 matchResultHolder2 = (Y0.g_2) obj;
                    Intrinsics.checkNotNullParameter(matchResultHolder2, "match");
                    // Scales a matched count by its unit. Group 1 is parsed as the count; the
                    // first unit literal multiplies by 60, the second by 3600, and any other unit
                    // keeps the multiplier 1, so a count of 5 with the first unit gives 300. A
                    // non-numeric or too large count throws NumberFormatException, and a large
                    // product wraps silently.
                    int parseInt = Integer.parseInt((String) ((Y0.e_2) matchResultHolder2.a()).get(1));
                    String str = (String) ((Y0.e_2) matchResultHolder2.a()).get(2);
                    if (Intrinsics.areEqual(str, "\u5206\u949f")) {
                        i = 60;
                    } else if (Intrinsics.areEqual(str, "\u5c0f\u65f6")) {
                        i = 3600;
                    }
                    return Integer.valueOf(parseInt * i);
                case 10:
                    Y0.g_2 matchResultHolder3 = (Y0.g_2) obj;
                    Intrinsics.checkNotNullParameter(matchResultHolder3, "it");
                    CharSequence charSequence = (CharSequence) ((Y0.e_2) matchResultHolder3.a()).get(1);
                    // Takes group 1, or group 2 when group 1 is empty. It then applies NFKC,
                    // strips all whitespace and lowercases with the root locale, so a full-width
                    // "Ａ Ｂ" becomes "ab".
                    String str2 = (String) (charSequence.length() == 0 ? (String) ((Y0.e_2) matchResultHolder3.a()).get(2) : charSequence);
                    Intrinsics.checkNotNullParameter(str2, "value");
                    String normalize = Normalizer.normalize(str2, Normalizer.Form.NFKC);
                    Intrinsics.checkNotNullExpressionValue(normalize, "normalize(...)");
                    Pattern compile = Pattern.compile("\\s+");
                    Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                    String replaceAll = compile.matcher(normalize).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
                    Locale locale = Locale.ROOT;
                    Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                    String lowerCase = replaceAll.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    return lowerCase;
                case 11:
                    Y0.g_2 matchResultHolder4 = (Y0.g_2) obj;
                    Intrinsics.checkNotNullParameter(matchResultHolder4, "it");
                    // Returns group 1 of the match as is.
                    return (String) ((Y0.e_2) matchResultHolder4.a()).get(1);
                case 12:
                    String str3 = (String) obj;
                    Intrinsics.checkNotNullParameter(str3, "it");
                    // True only for a non-empty string made of digits alone
                    if (str3.length() > 0) {
                        while (true) {
                            // Reaching the end means every character passed. Character.isDigit
                            // also accepts non-ASCII digits such as full-width ones, so "１２" is
                            // true as well.
                            if (i2 >= str3.length()) {
                                z = true;
                                break;
                            }
                            if (!Character.isDigit(str3.charAt(i2))) {
                                break;
                            }
                            i2++;
                        }
                    }
                    return Boolean.valueOf(z);
                case 13:
                    int i6 = SmsVerificationReceiver.DEFAULT_FLAGS;
                    // An SMS with no body text yields the empty string instead of null.
                    String messageBody = ((SmsMessage) obj).getMessageBody();
                    if (messageBody == null) {
                        messageBody = "";
                    }
                    return messageBody;
                case 14:
                    int i7 = UnderstandingActivity.NO_FLAGS;
                    Intrinsics.checkNotNullParameter((JSONObject) obj, "it");
                    // Returns what optStringOrEmpty gives for "content"; case 17 does the same for
                    // "name".
                    return AssistantUtils.optStringOrEmpty("content", (JSONObject) obj);
                case 15:
                    int i8 = UnderstandingActivity.NO_FLAGS;
                    Intrinsics.checkNotNullParameter((JSONObject) obj, "item");
                    String optStringOrEmpty = AssistantUtils.optStringOrEmpty("kind", (JSONObject) obj);
                    // The kind code is looked up in the table W builds from these code and label
                    // pairs. A kind outside the nine listed keeps its raw text.
                    String str4 = (String) E0.A_2.W(new D0.c_2("fact", "\u4e8b\u5b9e"), new D0.c_2("observation", "\u89c2\u5bdf"), new D0.c_2("inference", "\u5224\u65ad"), new D0.c_2("assumption", "\u5047\u8bbe"), new D0.c_2("goal", "\u76ee\u6807"), new D0.c_2("preference", "\u504f\u597d"), new D0.c_2("decision", "\u5df2\u91c7\u7eb3\u51b3\u5b9a"), new D0.c_2("proposal", "\u5efa\u8bae"), new D0.c_2("question", "\u5f85\u4e86\u89e3")).get(optStringOrEmpty);
                    if (str4 == null) {
                        str4 = AssistantUtils.optStringOrEmpty("kind", (JSONObject) obj);
                    }
                    ArrayList arrayList = new ArrayList();
                    // Label and scope are kept only when non-empty, then passed to j0 with the " ·
                    // " separator to form the header.
                    for (Object obj3 : E0.l_2.T(new String[]{str4, AssistantUtils.optStringOrEmpty("scope", (JSONObject) obj)})) {
                        String str5 = (String) obj3;
                        if (str5.length() > 0) {
                            arrayList.add(obj3);
                        }
                    }
                    String j0 = E0.n_2.j0(arrayList, " · ", null, 62);
                    String optStringOrEmpty2 = AssistantUtils.optStringOrEmpty("text", (JSONObject) obj);
                    String optStringOrEmpty3 = AssistantUtils.optStringOrEmpty("validFrom", (JSONObject) obj);
                    // The result is header, newline, text, then an optional validity tail.
                    // validFrom adds a new line starting with "自 ", and validUntil adds a part
                    // built from " 至 ", the value and " 前"; each is omitted when its field is
                    // empty.
                    String str6 = optStringOrEmpty3.length() == 0 ? "" : "\n自 ".concat(optStringOrEmpty3);
                    String optStringOrEmpty4 = AssistantUtils.optStringOrEmpty("validUntil", (JSONObject) obj);
                    return j0 + "\n" + optStringOrEmpty2 + str6 + (optStringOrEmpty4.length() == 0 ? "" : E0.d_2.j(" 至 ", optStringOrEmpty4, " 前"));
                case 16:
                    ((Byte) obj).byteValue();
                    return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) obj).byteValue())}, 1));
                case 17:
                    Intrinsics.checkNotNullParameter((JSONObject) obj, "it");
                    return AssistantUtils.optStringOrEmpty("name", (JSONObject) obj);
                case 18:
                    // Blocks the calling thread for the given milliseconds. An
                    // InterruptedException is rethrown through sneakyThrow without wrapping.
                    Thread.sleep(((Long) obj).longValue());
                    return unit;
                case 19:
                    ((Byte) obj).byteValue();
                    return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) obj).byteValue())}, 1));
                case 20:
                    X0.f_2 keyIterable = (X0.f_2) obj;
                    Intrinsics.checkNotNullParameter(keyIterable, "it");
                    // Turns a source into its iterator, as case 8 needs.
                    return keyIterable.iterator();
                case 21:
                    // Identity, used by case 8.
                    return obj;
                default:
                    return obj == null;
            }
        } catch (Throwable th) {
            // Rethrows the original throwable as is, so callers see the same exception type even
            // though f does not declare it.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions (such as from Thread.sleep) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged and the method never
        // returns. Its RuntimeException return type only lets callers write throw in front of the
        // call.
        throw (T) thrown;
    }
}

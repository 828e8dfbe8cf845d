/*
 * Static helpers that turn server JSON into the shapes the client screens use: conversation
 * messages, pending requests, artifacts, calendar state and update manifests. They also build
 * small themed Android views, decode images and keep an SMS receiver health record in shared
 * preferences. Most JSON readers go through optStringOrEmpty and toJsonObjectList, so a missing or
 * null field reads as an empty string and non-object array entries are skipped instead of
 * throwing. The view factories take a ThemedUiFactory: its first field supplies the Context, and
 * its fourth field, where used, is cast to the RecordingStore that holds type styles and radii.
 * The SMS health methods share prefsLock and the prefsWriteFailed flag, and methods that must
 * raise checked JSON or URI errors without a throws clause route them through rethrow.
 */
package app.ui;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.icu.text.BreakIterator;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import style.RecordingStore;

import com.dorvovel.mobile.ComposerImageButton;
import com.dorvovel.mobile.SmsVerificationReceiver;
import com.dorvovel.mobile.ZoomAttachmentImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Document;
import org.commonmark.node.Image;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.ThematicBreak;

/**
 * Holds only static members; being abstract it cannot be instantiated, so every call goes through
 * the class name.
 */
public abstract class AssistantUtils {

    /**
     * Monitor held by updateSmsHealthState and readSmsReceiverHealth around the
     * sms-receiver-health-v1 preferences, so a read-modify-write of the stored record cannot
     * interleave with a health snapshot. saveSmsReceiverState does not take it itself; it runs
     * under the lock only when called from updateSmsHealthState.
     */
    public static final Object prefsLock = new Object();

    /**
     * True when the last attempt to write the SMS health record failed. saveSmsReceiverState sets
     * it to the inverse of the commit result, or to true on an exception, and updateSmsHealthState
     * sets it on any exception. readSmsReceiverHealth reports storageReadable as false while it is
     * set.
     */
    public static boolean prefsWriteFailed;

    /**
     * Builds a create-document intent for saving a delivered file: the MIME type is looked up
     * through MimeTypeMap, and the suggested title is the file name with path and line-break
     * characters replaced. Example: a name of a/b:c.pdf yields the title a_b_c.pdf.
     */
    public static final Intent createDocumentIntent(DeliveryFile deliveryFile) {
        Intent addCategory = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE");
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        String str = deliveryFile.name;
        String substringAfterLast = Y0.j_2.p0(str, '.', "");
        Locale locale = Locale.ROOT;
        // Lowercased with the root locale, so the MIME lookup does not change with the device
        // language, for example under the dotless-i rules of a Turkish locale.
        String lowerCase = substringAfterLast.toLowerCase(locale);
        String mimeTypeFromExtension = singleton.getMimeTypeFromExtension(lowerCase);
        // MimeTypeMap returns null for unknown or empty extensions; the generic binary type keeps
        // the intent usable so the document picker still opens.
        if (mimeTypeFromExtension == null) {
            mimeTypeFromExtension = "application/octet-stream";
        }
        Intent type = addCategory.setType(mimeTypeFromExtension);
        // Characters that are not allowed in a suggested document title
        Pattern compile = Pattern.compile("[/\\\\\\r\\n:]");
        // Each forward slash, backslash, carriage return, line feed and colon becomes an
        // underscore; all other characters, including the extension, are kept.
        String replaceAll = compile.matcher(str).replaceAll("_");
        Intent putExtra = type.putExtra("android.intent.extra.TITLE", replaceAll);
        return putExtra;
    }

    /**
     * Throws any Throwable without declaring it: the cast to the type parameter is unchecked after
     * erasure, so checked exceptions such as JSONException or URISyntaxException leave the caller
     * unwrapped. The RuntimeException return type only lets callers write throw rethrow(th), so
     * the compiler treats the catch block as ending there; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Formats a metric value with its unit and treats a missing unit and JSON null alike: both
     * become the unit name number. Example: value 12.5 with unit null is passed to
     * CardFormat.formatWithUnit as (12.5, number, null); any other unit object is passed as its
     * toString text.
     */
    public static String formatMetricValue(Object obj, Object obj2) {
        String obj3 = obj2 != null ? obj2.equals(JSONObject.NULL) ? null : obj2.toString() : null;
        if (obj3 == null) {
            obj3 = "number";
        }
        return CardFormat.formatWithUnit(obj, obj3, null);
    }

    /**
     * Returns the first user-perceived character of str using ICU character break rules, so a
     * surrogate pair, a letter with combining marks or a multi-code-point emoji is kept whole.
     * Example: e followed by a combining acute accent and then x returns the first two code units.
     * An empty string returns empty without touching the iterator.
     */
    public static final String firstGrapheme(String str) {
        if (str.length() == 0) {
            return "";
        }
        BreakIterator characterInstance = BreakIterator.getCharacterInstance(Locale.ROOT);
        characterInstance.setText(str);
        Integer valueOf = Integer.valueOf(characterInstance.following(0));
        // following(0) returns BreakIterator.DONE, which is -1, when there is no boundary after
        // offset 0; the code then falls back to the whole string.
        if (!(valueOf.intValue() != -1)) {
            valueOf = null;
        }
        String substring = str.substring(0, valueOf != null ? valueOf.intValue() : str.length());
        return substring;
    }

    /**
     * Builds a text button at least 48 dp high, styled with the ui type style. z chooses the
     * filled accent look; otherwise a subtle surface look is used. Text and fill each use a
     * two-entry ColorStateList: the colour for views matching the single listed state comes first,
     * and the last entry, with an empty state set, is the fallback for every other state. The
     * ripple uses surface-selected over the rounded fill, and clicks are forwarded to action
     * through ClickDispatcher.
     */
    public static final Button createPrimaryButton(ThemedUiFactory themedUiFactory, String str, boolean z, Q0.a_2 action) {
        Button button = new Button((Context) themedUiFactory.first);
        button.setText(str);
        RecordingStore recordingStore = (RecordingStore) themedUiFactory.fourth;
        recordingStore.apply(button, "ui", false);
        button.setAllCaps(false);
        // TextView keeps its own minimum height apart from View's, so both are set for the 48 dp
        // floor to hold; the zero widths below follow the same pattern.
        button.setMinHeight(themedUiFactory.dp(48));
        button.setMinimumHeight(themedUiFactory.dp(48));
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(themedUiFactory.dp(16), themedUiFactory.dp(10), themedUiFactory.dp(16), themedUiFactory.dp(10));
        // Zero elevation and no state list animator remove the theme's raised press animation, so
        // the button stays flat when pressed.
        button.setElevation(0.0f);
        button.setStateListAnimator(null);
        button.setTextColor(new ColorStateList(new int[][]{new int[]{16842910}, new int[0]}, new int[]{themedUiFactory.resolveColor(z ? "on-accent" : "ink"), themedUiFactory.resolveColor(z ? "on-accent" : "muted")}));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The corner radius comes from the control radius token, converted to pixels by the
        // RecordingStore.
        gradientDrawable.setCornerRadius(recordingStore.toPixels(recordingStore.lookupToken("radius", "control")));
        gradientDrawable.setColor(new ColorStateList(new int[][]{new int[]{16842910}, new int[0]}, new int[]{themedUiFactory.resolveColor(z ? "accent" : "surface-subtle"), themedUiFactory.resolveColor(z ? "disabled-fill" : "surface-subtle")}));
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(themedUiFactory.resolveColor("surface-selected")), gradientDrawable, null));
        button.setOnClickListener(new ClickDispatcher(action, 7));
        return button;
    }

    /**
     * Reads the assistant profile and falls back field by field when the object or a field is
     * missing or invalid. With a null object the result holds the fixed default name, avatar logo,
     * no custom avatar, a null voice and the E0.v_2.a list as voices.
     */
    public static AssistantIdentity parseAssistantProfile(JSONObject jSONObject) {
        String str;
        String optStringOrEmpty = jSONObject != null ? optStringOrEmpty("displayName", jSONObject) : null;
        // A missing displayName reads as an empty string; that value, and any value for which
        // Y0.j_2.g0 returns true, falls back to the default name.
        if (optStringOrEmpty != null && !Y0.j_2.g0(optStringOrEmpty)) {
            str = optStringOrEmpty;
        } else {
            str = "智能助手";
        }
        String optStringOrEmpty2 = jSONObject != null ? optStringOrEmpty("avatarId", jSONObject) : null;
        // An avatar id is kept only if isAvatarId accepts it, meaning one of the seven built-in
        // names or a custom_ id with 32 lowercase hex digits; an empty or unknown id becomes logo.
        if (optStringOrEmpty2 != null && !isAvatarId(optStringOrEmpty2)) {
            optStringOrEmpty2 = null;
        }
        if (optStringOrEmpty2 == null) {
            optStringOrEmpty2 = "logo";
        }
        String customAvatarId = jSONObject != null ? optStringOrEmpty("customAvatarId", jSONObject) : null;
        // customAvatarId is kept only when it matches the custom pattern; anything else, including
        // an empty string, becomes null.
        if (customAvatarId == null || !isCustomAvatarId(customAvatarId)) {
            customAvatarId = null;
        }
        String optStringOrEmpty3 = jSONObject != null ? optStringOrEmpty("voiceId", jSONObject) : null;
        // With a profile present, a voiceId for which Y0.j_2.g0 returns true is cleared to null;
        // without a profile the value is already null.
        if (jSONObject != null && Y0.j_2.g0(optStringOrEmpty3)) {
            optStringOrEmpty3 = null;
        }
        List immutableList;
        JSONArray optJSONArray;
        if (jSONObject == null || (optJSONArray = jSONObject.optJSONArray("voices")) == null) {
            immutableList = E0.v_2.a;
        } else {
            V0.a_2 until = C0.a_2.R(0, optJSONArray.length());
            ArrayList voices = new ArrayList<>();
            immutableList = voices;
            Iterator it = until.iterator();
            while (((V0.b_2) it).c) {
                JSONObject jSONObject2 = optJSONArray.optJSONObject(((V0.b_2) it).a());
                // Each array position that holds an object becomes an AudioVoice whose missing
                // fields are empty strings; other entries are skipped, so the list can be shorter
                // than the array.
                AudioVoice audioVoice = jSONObject2 != null ? new AudioVoice(optStringOrEmpty("id", jSONObject2), optStringOrEmpty("name", jSONObject2), optStringOrEmpty("description", jSONObject2), optStringOrEmpty("previewUrl", jSONObject2)) : null;
                if (audioVoice != null) {
                    voices.add(audioVoice);
                }
            }
        }
        return new AssistantIdentity(str, optStringOrEmpty2, customAvatarId, optStringOrEmpty3, immutableList);
    }

    /**
     * Builds an OpeningGreeting only when both id and text are non-empty, and returns null
     * otherwise; category may be empty. The argument must not be null, because the first
     * optStringOrEmpty call reads from it.
     */
    public static OpeningGreeting parseMemoryItem(JSONObject jSONObject) {
        if (!(optStringOrEmpty("id", jSONObject).length() > 0)) {
            jSONObject = null;
        }
        if (!(jSONObject != null)) {
            return null;
        }
        if (!(optStringOrEmpty("text", jSONObject).length() > 0)) {
            jSONObject = null;
        }
        if (jSONObject != null) {
            return new OpeningGreeting(optStringOrEmpty("id", jSONObject), optStringOrEmpty("text", jSONObject), optStringOrEmpty("category", jSONObject));
        }
        return null;
    }

    /**
     * Finds the receipt that belongs to a message's request. The request id is message_request_id,
     * or request_id when the former is absent, and an empty id means no receipt. The current
     * receipt is reused when its request_id matches. Otherwise the message's embedded
     * message_receipt is returned only if it has the same request id and its stage is accepted.
     * Example: message_request_id r1, a current receipt for r2 and an embedded accepted receipt
     * for r1 return the embedded one.
     */
    public static JSONObject pickRequestReceipt(JSONObject jSONObject, JSONObject jSONObject2) {
        String optString = jSONObject.optString("message_request_id", optStringOrEmpty("request_id", jSONObject));
        if (optString.length() == 0) {
            return null;
        }
        if (Objects.equals(jSONObject2 != null ? optStringOrEmpty("request_id", jSONObject2) : null, optString)) {
            return jSONObject2;
        }
        JSONObject optJSONObject = jSONObject.optJSONObject("message_receipt");
        if (optJSONObject != null && optStringOrEmpty("request_id", optJSONObject).equals(optString) && optStringOrEmpty("stage", optJSONObject).equals("accepted")) {
            return optJSONObject;
        }
        return null;
    }

    /**
     * Shallow merge into a new object: keys are copied from the first object, then from the
     * second, so the second wins on equal keys. Values are put by reference, so nested objects and
     * arrays are shared with the inputs, and changing them later changes both.
     */
    public static final JSONObject mergeJson(JSONObject jSONObject, JSONObject jSONObject2) throws JSONException {
        JSONObject jSONObject3 = new JSONObject();
        Iterator it = E0.l_2.X(new JSONObject[]{jSONObject, jSONObject2}).iterator();
        while (it.hasNext()) {
            JSONObject jSONObject4 = (JSONObject) it.next();
            Iterator<String> keys = jSONObject4.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                jSONObject3.put(next, jSONObject4.get(next));
            }
        }
        return jSONObject3;
    }

    /**
     * Builds a round icon button at least 48 dp wide and high; 12 dp of padding on each side of
     * the 24 dp icon adds up to exactly that minimum. The oval drawable is passed as the ripple's
     * mask, not its content. A mask is never drawn itself, so the button has no visible fill at
     * rest, and the surface-hover ripple is clipped to the circle when pressed.
     */
    public static ImageButton createIconButton(ThemedUiFactory themedUiFactory, String str, String str2, Q0.a_2 action) {
        ImageButton imageButton = new ImageButton((Context) themedUiFactory.first);
        imageButton.setContentDescription(str2);
        imageButton.setMinimumWidth(themedUiFactory.dp(48));
        imageButton.setMinimumHeight(themedUiFactory.dp(48));
        imageButton.setPadding(themedUiFactory.dp(12), themedUiFactory.dp(12), themedUiFactory.dp(12), themedUiFactory.dp(12));
        imageButton.setScaleType(ImageView.ScaleType.CENTER);
        imageButton.setImageDrawable(new IconDrawable(str, themedUiFactory.resolveColor("ink"), themedUiFactory.dp(24), 0.0f, 56));
        imageButton.setElevation(0.0f);
        imageButton.setStateListAnimator(null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(themedUiFactory.resolveColor("surface"));
        imageButton.setBackground(new RippleDrawable(ColorStateList.valueOf(themedUiFactory.resolveColor("surface-hover")), null, gradientDrawable));
        imageButton.setOnClickListener(new ClickDispatcher(action, 6));
        return imageButton;
    }

    /**
     * Accepts 1 to 128 ASCII letters, digits, underscores or hyphens and throws
     * IllegalArgumentException otherwise. Callers run it before putting an id into a file name or
     * a request path, so values containing slashes, dots or percent signs are refused there.
     * Example: abc_12 passes, while ../x and an empty string both throw.
     */
    public static final void requireValidId(String str) {
        Pattern compile = Pattern.compile("[A-Za-z0-9_-]{1,128}");
        if (compile.matcher(str).matches()) {
            return;
        }
        throw new IllegalArgumentException("内容标识无效。");
    }

    /**
     * Applies the body text style, ink text and muted hint colours, a rounded surface-subtle
     * background with the control radius, 16 by 12 dp padding and a 48 dp minimum height to an
     * existing EditText.
     */
    public static final void styleEditText(ThemedUiFactory themedUiFactory, EditText editText) {
        ((RecordingStore) themedUiFactory.fourth).apply(editText, "body", false);
        editText.setTextColor(themedUiFactory.resolveColor("ink"));
        editText.setHintTextColor(themedUiFactory.resolveColor("muted"));
        editText.setBackground(themedUiFactory.createRoundedBackground("surface-subtle", "control"));
        editText.setPadding(themedUiFactory.dp(16), themedUiFactory.dp(12), themedUiFactory.dp(16), themedUiFactory.dp(12));
        editText.setMinHeight(themedUiFactory.dp(48));
    }

    /**
     * Compares the lowercased result of Y0.j_2.p0, with the whole name as its fallback argument,
     * against png, jpg, jpeg, webp and gif; the root locale makes the lowercasing independent of
     * the device language.
     */
    public static final boolean isImageName(String str) {
        Set setOf = C0.a_2.N(new String[]{"png", "jpg", "jpeg", "webp", "gif"});
        String lowerCase = Y0.j_2.p0(str, '.', str).toLowerCase(Locale.ROOT);
        return setOf.contains(lowerCase);
    }

    /**
     * Maps a sharing scope to a display label. scope is read first, and sharingScope is read only
     * when scope is empty or missing. An unknown value, a null object or two empty fields all
     * yield the private label. Example: sharingScope members with no scope gives the members
     * label.
     */
    public static String scopeLabel(JSONObject jSONObject) {
        Map mapOf = E0.A_2.W(new D0.c_2("private", "仅自己"), new D0.c_2("members", "指定成员"), new D0.c_2("organization", "全体成员"));
        String str2 = null;
        if (jSONObject != null) {
            String optStringOrEmpty = optStringOrEmpty("scope", jSONObject);
            if (optStringOrEmpty.length() == 0) {
                optStringOrEmpty = null;
            }
            if (optStringOrEmpty == null) {
                str2 = optStringOrEmpty("sharingScope", jSONObject);
            } else {
                str2 = optStringOrEmpty;
            }
        }
        String str3 = (String) mapOf.get(str2);
        return str3 == null ? "仅自己" : str3;
    }

    /**
     * Returns the conversation state, extended with older pages until it contains the message
     * str2; with an empty str2 the state is returned as built. Otherwise the loop follows the
     * messages_before cursor and then each page's before cursor. Each page's unseen items and the
     * loaded messages are passed to E0.n_2.r0, page items first. When the message is found, the
     * merged list and the cursor of the last page read are written back into the state object,
     * which is mutated and returned.
     */
    public static JSONObject loadConversationHistory(ConversationRepository conversationRepository, LedgerScope ledgerScope, String str, String str2) throws UnsupportedEncodingException, JSONException {
        // Both ids are validated before any lookup that uses them, so malformed ids fail with
        // IllegalArgumentException.
        requireValidId(str);
        JSONObject buildConversationState = conversationRepository.buildConversationState(ledgerScope, str);
        if (str2.length() == 0) {
            return buildConversationState;
        }
        ApiRequests.validateMessageId(str2);
        JSONArray optJSONArray = buildConversationState.optJSONArray("messages");
        List jsonObjectList = optJSONArray != null ? toJsonObjectList(optJSONArray) : null;
        List listEmptyList = E0.v_2.a;
        if (jsonObjectList == null) {
            jsonObjectList = listEmptyList;
        }
        String optStringOrEmpty = optStringOrEmpty("messages_before", buildConversationState);
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        // Page back through older messages until the requested message is loaded.
        pages:
        while (true) {
            if (!jsonObjectList.isEmpty()) {
                Iterator it = jsonObjectList.iterator();
                while (it.hasNext()) {
                    if (optStringOrEmpty("id", (JSONObject) it.next()).equals(str2)) {
                        break pages;
                    }
                }
            }
            if (!(optStringOrEmpty.length() > 0)) {
                break;
            }
            // A repeated cursor would fetch the same page again without end; the set turns it into
            // an IllegalStateException with a user-facing text.
            if (!linkedHashSet.add(optStringOrEmpty)) {
                throw new IllegalStateException("历史消息暂未读取完整，请重新打开这项工作。");
            }
            JSONObject conversationPage = conversationRepository.getConversationPage(ledgerScope, str, optStringOrEmpty);
            // Ids of the messages loaded so far, rebuilt for every page, so an item that appears
            // in two pages is kept once.
            ArrayList arrayList = new ArrayList(E0.p_2.Z(jsonObjectList));
            Iterator it2 = jsonObjectList.iterator();
            while (it2.hasNext()) {
                arrayList.add(optStringOrEmpty("id", (JSONObject) it2.next()));
            }
            Set set = E0.n_2.C0(arrayList);
            JSONArray optJSONArray2 = conversationPage.optJSONArray("items");
            List jsonObjectList2 = optJSONArray2 != null ? toJsonObjectList(optJSONArray2) : null;
            if (jsonObjectList2 == null) {
                jsonObjectList2 = listEmptyList;
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : jsonObjectList2) {
                if (!set.contains(optStringOrEmpty("id", (JSONObject) obj))) {
                    arrayList2.add(obj);
                }
            }
            jsonObjectList = E0.n_2.r0(arrayList2, jsonObjectList);
            // The next cursor comes from the page just read. An empty before ends the loop at the
            // length check above, and the search below then fails if the message is still missing.
            optStringOrEmpty = optStringOrEmpty("before", conversationPage);
        }
        if (!jsonObjectList.isEmpty()) {
            Iterator it4 = jsonObjectList.iterator();
            while (it4.hasNext()) {
                if (optStringOrEmpty("id", (JSONObject) it4.next()).equals(str2)) {
                    JSONObject put = buildConversationState.put("messages", new JSONArray(jsonObjectList)).put("messages_before", optStringOrEmpty);
                    return put;
                }
            }
        }
        // Reached when the cursors ran out without the message appearing; the caller gets an
        // IllegalArgumentException with a user-facing text.
        throw new IllegalArgumentException("这项工作对应的答复已不可用，请重新查看对话。");
    }

    /**
     * True for the targets new and local-help, and for targets where Y0.r_2.Z holds with the
     * local-result- or local-share- argument. str must not be null.
     */
    public static final boolean isLocalTarget(String str) {
        return str.equals("new") || str.equals("local-help") || Y0.r_2.Z(str, "local-result-") || Y0.r_2.Z(str, "local-share-");
    }

    /**
     * Updates the state of the stored SMS health record under prefsLock. Nothing happens when str
     * is null or the stored record's id differs from str. A state of finished only replaces a
     * stored processing state, while any other state always replaces the stored one. Example: with
     * stored {id a, state processing}, a call (a, finished) stores finished, and a second (a,
     * finished) leaves it as is because the state is no longer processing. Any exception, such as
     * an unparsable stored value, sets prefsWriteFailed.
     */
    public static void updateSmsHealthState(Context context, String str, String str2) {
        synchronized (prefsLock) {
            if (str != null) {
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("sms-receiver-health-v1", 0);
                    String string = sharedPreferences.getString("last", null);
                    JSONObject jSONObject = string != null ? new JSONObject(string) : null;
                    if (jSONObject != null && optStringOrEmpty("id", jSONObject).equals(str)
                            && (!str2.equals("finished") || optStringOrEmpty("state", jSONObject).equals("processing"))) {
                        JSONObject put = jSONObject.put("state", str2);
                        // put mutates and returns the same object, which is written back
                        // synchronously through saveSmsReceiverState while the lock is still held.
                        saveSmsReceiverState(context, put);
                    }
                } catch (Exception unused) {
                    prefsWriteFailed = true;
                }
            }
        }
    }

    /**
     * Maps a server error code to a user-facing message. Several codes share a message, such as
     * the two session codes or the two file unlock codes, and any unknown code gets a generic
     * retry message. A null code throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static String errorMessage(String str) {
        switch (str) {
            case "phone_invalid":
                return "请输入有效的中国大陆手机号。";
            case "invitation_unavailable":
                return "邀请已失效或已被取消。";
            case "material_too_large":
                return "文件超过单文件 200 MiB（约 210 MB）上限，请拆分后重试。";
            case "browser_private_input_unavailable":
                return "平台连接暂未就绪，请稍后重新打开。";
            case "file_unlock_changed":
                return "这份文件的处理状态已变化，请返回对话查看。";
            case "subscription_refund_pending":
                return "退款正在处理中，请在结果确定后再调整。";
            case "usage_exhausted":
                return "当前可用额度不足，暂时无法继续处理。已完成的内容仍可查看。";
            case "browser_login_fields_changed":
                return "平台登录页面已变化，请在平台页面继续。";
            case "avatar_not_found":
                return "头像已更新，请重新打开设置。";
            case "invalid_assistant_name":
                return "名字请使用 1–16 个字符的单行文字或表情。";
            case "input_changed":
                return "这条补充已更新，请核对当前内容后再修改。";
            case "resource_not_found":
                return "当前内容暂时无法读取。";
            case "invalid_avatar":
                return "这张图片无法使用，请重新选择。";
            case "offline_refund_contact_required":
                return "线下合同的退款请联系服务团队，按实际服务约定核对办理。";
            case "access_denied":
                return "当前内容暂时无法读取。";
            case "member_management_required":
                return "请联系账号负责人管理成员。";
            case "file_unlock_not_found":
                return "这份文件的处理状态已变化，请返回对话查看。";
            case "session_required":
                return "请重新登录，未发送内容仍保留。";
            case "membership_changed":
                return "成员信息已更新，请返回列表重新选择。";
            case "session_expired":
                return "请重新登录，未发送内容仍保留。";
            case "order_not_paid":
                return "只有已支付订单可以申请退款。";
            case "browser_login_changed":
                return "登录信息已在另一处修改，请重新打开。";
            case "order_not_found":
                return "找不到这笔订单，请刷新列表。";
            case "team_seats_full":
                return "当前可添加的团队成员已达上限。";
            case "invalid_credentials":
                return "账号或密码不正确。";
            case "input_conflict":
                return "这条消息的发送记录不一致，原内容仍保留。";
            case "invalid_file_password":
                return "请填写这份文件的解压密码。";
            case "input_change_conflict":
                return "这条补充已更新，请核对当前内容后再修改。";
            case "input_already_placed":
                return "这条消息已开始处理，可以发送新的补充。";
            case "input_required":
                return "请填写补充消息。";
            case "storage_full":
                return "存储空间不足，请在设置的数据管理中清理资料后重试。";
            case "payment_amount_unverified":
                return "这笔订单的实收金额尚未核实，请联系服务团队核对。";
            case "account_owner_required":
                return "请由账号所有者进行这项操作。";
            case "accounting_material_retained":
                return "所选资料已用于会计档案，需要保留原件和历史版本，不能从数据管理中删除。其他资料尚未删除。";
            case "browser_handoff_changed":
                return "这次登录或验证已变化，请返回对话查看。";
            case "team_plan_required":
                return "当前账号暂不支持邀请同事。";
            case "already_a_member":
                return "对方已经是成员。";
            case "invalid_refund_reason":
                return "请简短填写退款原因。";
            case "invalid_member_role":
                return "请选择有效的成员角色。";
            case "official_service_required":
                return "请使用服务群提供的官方服务人员手机号。";
            case "session_changed":
                return "当前账号已变化，请重新打开。";
            case "deletion_preview_expired":
                return "请重新选择要删除的资料。";
            default:
                return "请求暂未完成，原内容仍保留，请稍后重试。";
        }
    }

    /**
     * Converts the messages of a conversation state into the client message format, one output
     * entry per message in input order. For each message, files become material_references,
     * file_ids and attachment_names, and artifacts are split between report_deliveries and
     * deliverables, both tagged with the outer state's id as task_id. Timestamps, optional objects
     * and arrays are normalised, and feedback goes through feedbackToJson. A missing messages
     * array gives an empty result.
     */
    public static JSONArray buildMessageArray(JSONObject jSONObject) throws JSONException {
        List jsonObjectList;
        List jsonObjectList2;
        List jsonObjectList3;
        JSONArray optJSONArray = jSONObject.optJSONArray("messages");
        if (optJSONArray != null) {
            jsonObjectList = toJsonObjectList(optJSONArray);
        } else {
            jsonObjectList = null;
        }
        List listEmptyList = E0.v_2.a;
        if (jsonObjectList == null) {
            jsonObjectList = listEmptyList;
        }
        ArrayList arrayList = new ArrayList(E0.p_2.Z(jsonObjectList));
        Iterator it = jsonObjectList.iterator();
        while (it.hasNext()) {
            JSONObject jSONObject2 = (JSONObject) it.next();
            JSONArray optJSONArray2 = jSONObject2.optJSONArray("files");
            if (optJSONArray2 != null) {
                jsonObjectList2 = toJsonObjectList(optJSONArray2);
            } else {
                jsonObjectList2 = null;
            }
            List list = jsonObjectList2;
            if (jsonObjectList2 == null) {
                list = listEmptyList;
            }
            JSONArray optJSONArray3 = jSONObject2.optJSONArray("artifacts");
            if (optJSONArray3 != null) {
                jsonObjectList3 = toJsonObjectList(optJSONArray3);
            } else {
                jsonObjectList3 = null;
            }
            List list2 = jsonObjectList3;
            if (jsonObjectList3 == null) {
                list2 = listEmptyList;
            }
            // Inline reports are delivered as report views, everything else as deliverables.
            ArrayList arrayList2 = new ArrayList();
            Iterator it2 = list2.iterator();
            while (it2.hasNext()) {
                Object next = it2.next();
                JSONObject jSONObject3 = (JSONObject) next;
                // An artifact is a report view when its kind is report and its inline field is
                // present and not JSON null; a report without inline content stays a deliverable.
                if (optStringOrEmpty("kind", jSONObject3).equals("report") && !jSONObject3.isNull("inline")) {
                    arrayList2.add(next);
                }
            }
            ArrayList arrayList3 = new ArrayList();
            for (Object obj : list2) {
                // contains compares JSONObject identity, because JSONObject does not override
                // equals, so each artifact lands in exactly one of the two lists even when two
                // artifacts have equal content.
                if (!arrayList2.contains((JSONObject) obj)) {
                    arrayList3.add(obj);
                }
            }
            ArrayList arrayList4 = new ArrayList(E0.p_2.Z(arrayList3));
            Iterator it3 = arrayList3.iterator();
            while (true) {
                // The label is reset on every pass; report and model kinds override it below, and
                // every other kind keeps the download label.
                String concat = "下载文件";
                if (!it3.hasNext()) {
                    break;
                }
                JSONObject jSONObject4 = (JSONObject) it3.next();
                JSONObject put = new JSONObject().put("version_id", optStringOrEmpty("id", jSONObject4)).put("task_id", optStringOrEmpty("id", jSONObject)).put("title", optStringOrEmpty("title", jSONObject4)).put("format", optStringOrEmpty("kind", jSONObject4));
                String kind = optStringOrEmpty("kind", jSONObject4);
                if (kind.equals("report")) {
                    concat = "查看报告";
                } else if (kind.equals("model")) {
                    concat = "打开模型";
                }
                JSONObject put2 = put.put("button_label", (Object) concat);
                JSONObject optJSONObject = jSONObject4.optJSONObject("file");
                // A download entry is added only when the artifact has a file object whose name is
                // one for which Y0.j_2.g0 returns false; that entry always has index 0.
                if (optJSONObject != null) {
                    String fileName = optStringOrEmpty("name", optJSONObject);
                    if (Y0.j_2.g0(fileName)) {
                        fileName = null;
                    }
                    if (fileName != null) {
                        JSONArray jSONArray = new JSONArray();
                        JSONObject put3 = new JSONObject().put("index", 0).put("name", fileName);
                        JSONObject optJSONObject2 = jSONObject4.optJSONObject("file");
                        Object audio = optJSONObject2;
                        // The file object is attached as audio only for the audio/mpeg media type;
                        // any other type stores JSON null under audio.
                        if (optJSONObject2 == null || !optStringOrEmpty("mediaType", optJSONObject2).equals("audio/mpeg")) {
                            audio = JSONObject.NULL;
                        }
                        put2.put("download_files", jSONArray.put(put3.put("audio", audio)));
                    }
                }
                arrayList4.add(put2);
            }
            JSONObject put4 = new JSONObject().put("id", optStringOrEmpty("id", jSONObject2)).put("role", optStringOrEmpty("role", jSONObject2)).put("content", optStringOrEmpty("text", jSONObject2));
            Object obj3 = jSONObject2.opt("createdAt");
            String obj4;
            // A numeric createdAt is read as epoch milliseconds and rendered by Instant.toString
            // in ISO-8601 UTC form. Any other value is kept as its text, and a missing one becomes
            // an empty string.
            if (obj3 instanceof Number) {
                obj4 = Instant.ofEpochMilli(((Number) obj3).longValue()).toString();
            } else {
                obj4 = obj3 != null ? obj3.toString() : null;
                if (obj4 == null) {
                    obj4 = "";
                }
            }
            JSONObject put5 = put4.put("created", (Object) obj4);
            Object optJSONObject3 = jSONObject2.optJSONObject("images");
            // Absent optional objects are stored as JSON null rather than left out, so these keys
            // are always present in the output.
            if (optJSONObject3 == null) {
                optJSONObject3 = JSONObject.NULL;
            }
            JSONObject put6 = put5.put("conversation_images", optJSONObject3);
            Object optJSONObject4 = jSONObject2.optJSONObject("connection");
            if (optJSONObject4 == null) {
                optJSONObject4 = JSONObject.NULL;
            }
            JSONObject put7 = put6.put("native_connection", optJSONObject4);
            Object optJSONObject5 = jSONObject2.optJSONObject("timing");
            if (optJSONObject5 == null) {
                optJSONObject5 = JSONObject.NULL;
            }
            JSONObject put8 = put7.put("work_timing", optJSONObject5);
            Object optJSONArray4 = jSONObject2.optJSONArray("questions");
            if (optJSONArray4 == null) {
                optJSONArray4 = JSONObject.NULL;
            }
            JSONObject put9 = put8.put("questions", optJSONArray4);
            JSONObject optJSONObject6 = jSONObject2.optJSONObject("answerRecord");
            // The answer record is kept only when its text equals the message text. It is
            // deep-copied, so later edits to the output do not reach the input state.
            if (optJSONObject6 != null) {
                if (!optStringOrEmpty("text", optJSONObject6).equals(optStringOrEmpty("text", jSONObject2))) {
                    optJSONObject6 = null;
                }
                if (optJSONObject6 != null) {
                    put9.put("answer_record", copyJson(optJSONObject6));
                }
            }
            JSONObject put10 = put9.put("material_references", (Object) new JSONArray(list));
            ArrayList arrayList5 = new ArrayList(E0.p_2.Z(list));
            Iterator it4 = list.iterator();
            while (it4.hasNext()) {
                arrayList5.add(optStringOrEmpty("id", (JSONObject) it4.next()));
            }
            JSONObject put11 = put10.put("file_ids", (Object) new JSONArray(arrayList5));
            ArrayList arrayList6 = new ArrayList(E0.p_2.Z(list));
            Iterator it5 = list.iterator();
            while (it5.hasNext()) {
                arrayList6.add(optStringOrEmpty("name", (JSONObject) it5.next()));
            }
            JSONObject put12 = put11.put("attachment_names", (Object) new JSONArray(arrayList6)).put("deliverables", (Object) new JSONArray(arrayList4));
            ArrayList arrayList7 = new ArrayList(E0.p_2.Z(arrayList2));
            Iterator it6 = arrayList2.iterator();
            while (it6.hasNext()) {
                JSONObject jSONObject5 = (JSONObject) it6.next();
                // Report views always use the presentation mode both; the fingerprint is the
                // revision as text, and 0 when revision is missing.
                arrayList7.add(new JSONObject().put("view_id", optStringOrEmpty("id", jSONObject5)).put("title", optStringOrEmpty("title", jSONObject5)).put("task_id", optStringOrEmpty("id", jSONObject)).put("presentation", new JSONObject().put("mode", "both")).put("fingerprint", String.valueOf(jSONObject5.optInt("revision"))));
            }
            JSONObject put13 = put12.put("report_deliveries", (Object) new JSONArray(arrayList7));
            JSONArray optJSONArray5 = jSONObject2.optJSONArray("refs");
            // Missing arrays become new empty arrays, while present ones are shared with the input
            // by reference.
            if (optJSONArray5 == null) {
                optJSONArray5 = new JSONArray();
            }
            JSONObject put14 = put13.put("refs", optJSONArray5);
            JSONArray optJSONArray6 = jSONObject2.optJSONArray("notificationIds");
            if (optJSONArray6 == null) {
                optJSONArray6 = new JSONArray();
            }
            JSONObject put15 = put14.put("notificationIds", optJSONArray6);
            JSONArray optJSONArray7 = jSONObject2.optJSONArray("links");
            if (optJSONArray7 == null) {
                optJSONArray7 = new JSONArray();
            }
            JSONObject put16 = put15.put("links", optJSONArray7);
            JSONObject optJSONObject7 = jSONObject2.optJSONObject("feedbackTarget");
            Object obj;
            // feedback_target_version is the feedbackTarget's version, or JSON null when either
            // the target or its version is missing.
            if (optJSONObject7 == null || (obj = optJSONObject7.opt("version")) == null) {
                obj = JSONObject.NULL;
            }
            JSONObject put17 = put16.put("feedback_target_version", obj);
            JSONObject optJSONObject8 = jSONObject2.optJSONObject("feedback");
            Object obj2;
            if (optJSONObject8 == null || (obj2 = feedbackToJson(optJSONObject8)) == null) {
                obj2 = JSONObject.NULL;
            }
            JSONObject put18 = put17.put("my_feedback", obj2);
            JSONObject optJSONObject9 = jSONObject2.optJSONObject("origin");
            // automation_trigger is added only when an origin object exists; otherwise the key is
            // absent, unlike the JSON-null fields above.
            if (optJSONObject9 != null) {
                put18.put("automation_trigger", optJSONObject9);
            }
            arrayList.add(put18);
        }
        return new JSONArray(arrayList);
    }

    /**
     * Converts stored calendar state to snake_case keys, with enabled defaulting to true,
     * intro_seen to false and revision to 1 when absent. Each entry object is rewritten field by
     * field; numbers default to 0 and strings to empty. Errors from put leave unchecked through
     * rethrow.
     */
    public static final JSONObject toCalendarState(JSONObject jSONObject) {
        try {
            JSONObject put = new JSONObject().put("enabled", jSONObject.optBoolean("enabled", true)).put("intro_seen", jSONObject.optBoolean("introSeen")).put("revision", jSONObject.optInt("revision", 1));
            JSONArray jSONArray = new JSONArray();
            JSONArray optJSONArray = jSONObject.optJSONArray("entries");
            if (optJSONArray != null) {
                for (Object entry : toJsonObjectList(optJSONArray)) {
                    JSONObject jSONObject2 = (JSONObject) entry;
                    // last_shown is put with the result of opt, and org.json's put removes the key
                    // for a null value, so an entry without lastShown has no last_shown key at
                    // all.
                    jSONArray.put(new JSONObject().put("id", optStringOrEmpty("id", jSONObject2)).put("text", optStringOrEmpty("text", jSONObject2)).put("category", optStringOrEmpty("category", jSONObject2)).put("timezone", (Object) optStringOrEmpty("timeZone", jSONObject2)).put("starts_on", (Object) optStringOrEmpty("startsOn", jSONObject2)).put("ends_on", (Object) optStringOrEmpty("endsOn", jSONObject2)).put("minute_start", jSONObject2.optInt("minuteStart")).put("minute_end", jSONObject2.optInt("minuteEnd")).put("last_shown", jSONObject2.opt("lastShown")));
                }
            }
            JSONObject put2 = put.put("entries", (Object) jSONArray);
            return put2;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Copies each conversation into the map, keyed by its id, and tags the copy with project_id
     * and project_name when a project is given, leaving the inputs unchanged. In a LinkedHashMap a
     * repeated id replaces the value but keeps its first insertion position. A conversation
     * without an id is stored under the empty key.
     */
    public static final void putProjects(LinkedHashMap linkedHashMap, List list, JSONObject jSONObject) throws JSONException {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            JSONObject copyJson = copyJson((JSONObject) it.next());
            if (jSONObject != null) {
                copyJson.put("project_id", optStringOrEmpty("id", jSONObject));
                copyJson.put("project_name", optStringOrEmpty("name", jSONObject));
            }
            linkedHashMap.put(optStringOrEmpty("id", copyJson), copyJson);
        }
    }

    /**
     * Builds one section for each project whose pinned state matches z, where pinned means a
     * non-empty pinned_at. Each section lists, in the given order, the conversations whose
     * project_id matches the project and that are not pinned themselves. Sections are keyed
     * project:<id> and labelled pinned or project according to z. Example: with z false, an
     * unpinned project p1 and conversations c1 in p1 and c2 in p1 but pinned give one section
     * project:p1 that holds only c1.
     */
    public static final ArrayList<FinanceHistoryGroup> buildProjectSections(ArrayList arrayList, List list, String str, boolean z) {
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (true) {
            boolean z2 = false;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            JSONObject jSONObject = (JSONObject) next;
            if (optStringOrEmpty("pinned_at", jSONObject).length() > 0) {
                z2 = true;
            }
            if (z2 == z) {
                arrayList2.add(next);
            }
        }
        ArrayList arrayList3 = new ArrayList();
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            JSONObject jSONObject2 = (JSONObject) it2.next();
            ArrayList arrayList4 = new ArrayList();
            Iterator it3 = list.iterator();
            while (it3.hasNext()) {
                Object next2 = it3.next();
                JSONObject jSONObject3 = (JSONObject) next2;
                if (optStringOrEmpty("project_id", jSONObject3).equals(optStringOrEmpty("id", jSONObject2)) && optStringOrEmpty("pinned_at", jSONObject3).length() == 0) {
                    arrayList4.add(next2);
                }
            }
            // While filtering, projects without matching conversations are hidden.
            FinanceHistoryGroup financeHistoryGroup = (!Y0.j_2.g0(str) && arrayList4.isEmpty()) ? null : new FinanceHistoryGroup("project:".concat(optStringOrEmpty("id", jSONObject2)), optStringOrEmpty("name", jSONObject2), z ? "置顶" : "项目", optStringOrEmpty("id", jSONObject2), arrayList4);
            if (financeHistoryGroup != null) {
                arrayList3.add(financeHistoryGroup);
            }
        }
        return arrayList3;
    }

    /**
     * Builds a text view through createTextWithDefaults and turns off selection, focus, clicks and
     * long clicks, so the text does not take touches meant for its parent.
     */
    public static final TextView createReadOnlyText(ThemedUiFactory themedUiFactory, String str, float f) {
        TextView textView = ThemedUiFactory.createTextWithDefaults(themedUiFactory, str, f, 4);
        textView.setTextIsSelectable(false);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
        return textView;
    }

    /**
     * Returns a new list of the array's object entries in order. Strings, numbers, nulls and
     * nested arrays are dropped, so the result can be shorter than the array. This lets callers
     * read arrays whose entries are not all objects without throwing.
     */
    public static final ArrayList toJsonObjectList(JSONArray jSONArray) {
        V0.a_2 until = C0.a_2.R(0, jSONArray.length());
        ArrayList arrayList = new ArrayList();
        Iterator it = until.iterator();
        while (((V0.b_2) it).c) {
            JSONObject optJSONObject = jSONArray.optJSONObject(((V0.b_2) it).a());
            if (optJSONObject != null) {
                arrayList.add(optJSONObject);
            }
        }
        return arrayList;
    }

    /**
     * Parses and checks an update manifest fetched from the feed at str3 for the application id
     * str2. Each failed check throws IllegalArgumentException with a user-facing text, and missing
     * or mistyped required fields throw JSONException through rethrow. The returned spec keeps the
     * raw manifest text as its last argument.
     */
    public static AppUpdateSpec parseUpdateManifest(String str, String str2, String str3) {
        try {
            byte[] bytes = str.getBytes(Y0.a_2.a);
            // The size is measured on the encoded bytes, so the 65536-byte cap holds even for
            // multi-byte text.
            if (bytes.length > 65536) {
                throw new IllegalArgumentException("版本信息过大。");
            }
            JSONObject jSONObject = new JSONObject(str);
            String string = jSONObject.getString("version");
            long j = jSONObject.getLong("version_code");
            String string2 = jSONObject.getString("package_name");
            int i = jSONObject.getInt("min_sdk");
            String string3 = jSONObject.getString("url");
            String string4 = jSONObject.getString("sha256");
            long j2 = jSONObject.getLong("bytes");
            Pattern compile = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");
            // version must be three dot-separated groups of digits, such as 1.2.10, and
            // version_code and min_sdk must both be positive.
            if (!compile.matcher(string).matches() || j <= 0 || i <= 0) {
                throw new IllegalArgumentException("版本信息无效。");
            }
            // A manifest for another application id is refused even when everything else is valid.
            if (!Objects.equals(string2, str2)) {
                throw new IllegalArgumentException("这个更新不适用于当前应用。");
            }
            URI uri = new URI(str3);
            URI uri2 = new URI(string3);
            // The package must come from the feed's origin, below the feed's directory, as a plain .apk path.
            if (Objects.equals(uri2.getScheme(), uri.getScheme()) && Objects.equals(uri2.getHost(), uri.getHost()) && uri2.getPort() == uri.getPort() && uri2.getRawUserInfo() == null && uri2.getRawQuery() == null && uri2.getRawFragment() == null) {
                String path = uri2.getPath();
                String path2 = uri.getPath();
                // URI.normalize removes . and .. segments, so requiring it to leave the URI
                // unchanged rejects a path like /app/../x.apk, which normalize would rewrite.
                if (Y0.r_2.Z(path, Y0.j_2.q0(path2, '/') + "/") && Objects.equals(uri2.normalize(), uri2)) {
                    String rawPath = uri2.getRawPath();
                    if (!Y0.j_2.b0(rawPath, '%')) {
                        String path3 = uri2.getPath();
                        if (Y0.r_2.W(path3, ".apk")) {
                            Pattern compile2 = Pattern.compile("[0-9a-f]{64}");
                            // sha256 must be exactly 64 lowercase hex digits, and bytes must lie
                            // from 1 to 536870912, which is at most 512 MiB.
                            if (compile2.matcher(string4).matches() && 1 <= j2 && j2 < 536870913) {
                                String optString = jSONObject.optString("release_notes");
                                return new AppUpdateSpec(string, j, string2, i, string3, string4, j2, Y0.j_2.r0(2000, optString), str);
                            }
                            throw new IllegalArgumentException("安装包信息无效。");
                        }
                    }
                }
            }
            throw new IllegalArgumentException("安装包地址无效。");
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Decides which pending outgoing item, if any, to show. An explicit receipt in jSONObject
     * wins. Otherwise the stored receipt jSONObject3, which must then be non-null, is used only if
     * it has a request_id and its message_id is not among the loaded messages. A recording is used
     * when present, and only if z is true while its phase is recording. With neither the result is
     * null, and a receipt whose message already appears in list also yields null.
     */
    public static PendingChatItem resolveReplyState(List list, JSONObject jSONObject, JSONObject jSONObject2, JSONObject jSONObject3, boolean z) {
        JSONObject recording = jSONObject2;
        JSONObject receipt = jSONObject3;
        if (jSONObject == null) {
            if (jSONObject3.has("request_id")) {
                // A receipt whose message already arrived is no longer pending.
                if (!list.isEmpty()) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        if (optStringOrEmpty("id", (JSONObject) it.next()).equals(optStringOrEmpty("message_id", jSONObject3))) {
                            receipt = null;
                            break;
                        }
                    }
                }
            } else {
                receipt = null;
            }
        } else {
            receipt = jSONObject;
        }
        // A recording still in progress is dropped unless the caller lets live recordings through
        // with z.
        if (jSONObject2 == null || (optStringOrEmpty("phase", jSONObject2).equals("recording") && !z)) {
            recording = null;
        }
        JSONObject source;
        if (receipt == null) {
            if (recording == null) {
                return null;
            }
            source = recording;
        } else {
            source = receipt;
        }
        String messageId = receipt != null ? optStringOrEmpty("message_id", receipt) : null;
        if (messageId == null) {
            messageId = "";
        }
        // An empty message_id never matches a loaded message, so a receipt without one stays
        // pending.
        if (messageId.length() > 0 && !list.isEmpty()) {
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                if (optStringOrEmpty("id", (JSONObject) it2.next()).equals(messageId)) {
                    return null;
                }
            }
        }
        String text;
        // Text priority: the receipt's text first, then a question summary built from the
        // recording's transcript and question snapshot, then the bare transcript.
        if (receipt != null) {
            text = optStringOrEmpty("text", receipt);
        } else {
            JSONObject snapshot;
            if (recording != null && (snapshot = recording.optJSONObject("question_snapshot")) != null) {
                text = ApiRequests.buildQuestionSummary(optStringOrEmpty("transcript", recording), snapshot);
            } else {
                text = recording != null ? optStringOrEmpty("transcript", recording) : null;
                if (text == null) {
                    text = "";
                }
            }
        }
        JSONArray jSONArray;
        Iterable jsonObjectList;
        if (receipt != null && (jSONArray = receipt.optJSONArray("attachments")) != null) {
            jsonObjectList = toJsonObjectList(jSONArray);
        } else {
            JSONObject materials;
            JSONArray materialArray;
            if (recording != null && (materials = recording.optJSONObject("materials")) != null
                    && (materialArray = materials.optJSONArray("attachments")) != null) {
                jsonObjectList = toJsonObjectList(materialArray);
            } else {
                jsonObjectList = null;
            }
            if (jsonObjectList == null) {
                jsonObjectList = E0.v_2.a;
            }
        }
        ArrayList arrayList = new ArrayList();
        for (Object next : jsonObjectList) {
            // Attachments flagged ignored are left out of both the summary line and the
            // stored-file check below.
            if (!((JSONObject) next).optBoolean("ignored")) {
                arrayList.add(next);
            }
        }
        String joinToString = E0.n_2.j0(arrayList, "、", new HexFormatter(4), 30);
        // The text and the attachment line, which gets its prefix only when attachments exist, are
        // kept only if non-empty and are joined by a newline; with no text and no attachments the
        // summary is empty.
        Iterable parts = E0.l_2.T(new String[]{text, joinToString.length() != 0 ? "附件：".concat(joinToString) : ""});
        ArrayList arrayList2 = new ArrayList();
        for (Object next2 : parts) {
            if (((String) next2).length() > 0) {
                arrayList2.add(next2);
            }
        }
        String joinToString2 = E0.n_2.j0(arrayList2, "\n", null, 62);
        String requestId = optStringOrEmpty("request_id", source);
        boolean fromRecording = recording != null;
        boolean hasUnstoredFile = false;
        // Only receipt attachments are checked: one without a file_id marks the item as having a
        // file that is not stored yet.
        if (receipt != null && !arrayList.isEmpty()) {
            Iterator it5 = arrayList.iterator();
            while (it5.hasNext()) {
                if (optStringOrEmpty("file_id", (JSONObject) it5.next()).length() == 0) {
                    hasUnstoredFile = true;
                    break;
                }
            }
        }
        // A recording-only item without a transcript key is still waiting for transcription; an
        // empty transcript value counts as present.
        boolean awaitingTranscript = receipt == null && recording != null && !recording.has("transcript");
        // Accepted when the receipt's stage is accepted, or when it is the stored fallback receipt
        // used without an explicit one, which counts as accepted whatever its stage.
        boolean accepted = receipt != null
                && (optStringOrEmpty("stage", receipt).equals("accepted") || (jSONObject == null && receipt == jSONObject3));
        return new PendingChatItem(requestId, joinToString2, fromRecording, messageId, hasUnstoredFile, awaitingTranscript, accepted);
    }

    /**
     * Collects the requests that need the user's action, in three groups appended in order:
     * browser requests with waitingUser set, every connection request, then every file unlock.
     * Each becomes a NativeSourceRequest tagged browser, applications or file, and a missing array
     * contributes nothing.
     */
    public static ArrayList buildPendingRequests(JSONObject jSONObject) {
        String optString;
        JSONArray optJSONArray = jSONObject.optJSONArray("native_browser_requests");
        List jsonObjectList = null;
        if (optJSONArray != null) {
            jsonObjectList = toJsonObjectList(optJSONArray);
        }
        List listEmptyList = E0.v_2.a;
        if (jsonObjectList == null) {
            jsonObjectList = listEmptyList;
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : jsonObjectList) {
            if (((JSONObject) obj).optBoolean("waitingUser")) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList(E0.p_2.Z(arrayList));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            JSONObject jSONObject2 = (JSONObject) it.next();
            String id = optStringOrEmpty("id", jSONObject2);
            String title = optStringOrEmpty("title", jSONObject2);
            JSONObject optJSONObject = jSONObject2.optJSONObject("prompt");
            if (optJSONObject != null) {
                optString = optStringOrEmpty("message", optJSONObject);
            } else {
                String message = optStringOrEmpty("message", jSONObject2);
                // Without a prompt object the top-level message is used, falling back to a fixed
                // instruction when empty; with a prompt object its message is used even when
                // empty.
                if (message.length() == 0) {
                    message = "请完成操作后继续。";
                }
                optString = message;
            }
            String optString2 = jSONObject2.optString("messageId");
            // A messageId that is empty or the literal text null is treated as absent.
            String str = optString2.length() > 0 && !optString2.equals("null") ? optString2 : null;
            JSONObject optJSONObject2 = jSONObject2.optJSONObject("prompt");
            String buttonLabel = optJSONObject2 != null ? optStringOrEmpty("buttonLabel", optJSONObject2) : null;
            JSONObject optJSONObject3 = jSONObject2.optJSONObject("prompt");
            String waitingLabel = optJSONObject3 != null ? optStringOrEmpty("waitingLabel", optJSONObject3) : null;
            JSONObject optJSONObject4 = jSONObject2.optJSONObject("prompt");
            List loginFields;
            // Login fields are only offered for credential prompts that log in again.
            if (Objects.equals(optJSONObject4 != null ? optStringOrEmpty("entry", optJSONObject4) : null, "credentials")) {
                Collection purposes = C0.a_2.N(new String[]{"login", "relogin"});
                JSONObject optJSONObject5 = jSONObject2.optJSONObject("prompt");
                if (purposes.contains(optJSONObject5 != null ? optStringOrEmpty("purpose", optJSONObject5) : null)) {
                    JSONObject optJSONObject6 = jSONObject2.optJSONObject("loginForm");
                    JSONArray optJSONArray2;
                    Iterable iterable;
                    // Field ids, labels and the secret flag come from loginForm.fields; a missing
                    // form or field array gives an empty field list.
                    if (optJSONObject6 != null && (optJSONArray2 = optJSONObject6.optJSONArray("fields")) != null) {
                        iterable = toJsonObjectList(optJSONArray2);
                    } else {
                        iterable = null;
                    }
                    if (iterable == null) {
                        iterable = listEmptyList;
                    }
                    ArrayList arrayList3 = new ArrayList(E0.p_2.Z(iterable));
                    for (Object next : iterable) {
                        JSONObject jSONObject3 = (JSONObject) next;
                        arrayList3.add(new NativeLoginField(optStringOrEmpty("id", jSONObject3), optStringOrEmpty("label", jSONObject3), jSONObject3.optBoolean("secret")));
                    }
                    loginFields = arrayList3;
                } else {
                    loginFields = listEmptyList;
                }
            } else {
                loginFields = listEmptyList;
            }
            String userEvent = optStringOrEmpty("userEvent", jSONObject2);
            // A missing or empty userEvent defaults to the text 0.
            if (userEvent.length() == 0) {
                userEvent = "0";
            }
            // canManageLogin defaults to true when absent, unlike the other flags read here.
            boolean optBoolean = jSONObject2.optBoolean("canManageLogin", true);
            String optString3 = jSONObject2.optString("sourceId");
            if (optString3.length() <= 0) {
                optString3 = null;
            }
            JSONObject optJSONObject7 = jSONObject2.optJSONObject("smsBinding");
            PhoneLoginState phoneLoginState;
            // smsBinding becomes a PhoneLoginState with its label, manage flag and bound flag, and
            // missing booleans read as false.
            if (optJSONObject7 != null) {
                boolean canManage = optJSONObject7.optBoolean("canManage");
                boolean bound = optJSONObject7.optBoolean("bound");
                String label = optJSONObject7.optString("label");
                phoneLoginState = new PhoneLoginState(label, canManage, bound);
            } else {
                phoneLoginState = null;
            }
            arrayList2.add(new NativeSourceRequest("browser", id, title, optString, null, buttonLabel, waitingLabel, loginFields, userEvent, optBoolean, str, optString3, phoneLoginState, 16));
        }
        JSONArray optJSONArray3 = jSONObject.optJSONArray("native_connection_requests");
        List jsonObjectList2 = optJSONArray3 != null ? toJsonObjectList(optJSONArray3) : null;
        if (jsonObjectList2 == null) {
            jsonObjectList2 = listEmptyList;
        }
        ArrayList arrayList4 = new ArrayList(E0.p_2.Z(jsonObjectList2));
        for (Object item : jsonObjectList2) {
            JSONObject jSONObject4 = (JSONObject) item;
            String id = optStringOrEmpty("id", jSONObject4);
            String title = optStringOrEmpty("title", jSONObject4);
            // Connection requests get a fixed fallback title when theirs is empty. Their message
            // comes from the prompt when present and from the top level otherwise, with no
            // fallback text.
            if (title.length() == 0) {
                title = "应用";
            }
            JSONObject optJSONObject8 = jSONObject4.optJSONObject("prompt");
            String message = optJSONObject8 != null ? optStringOrEmpty("message", optJSONObject8) : optStringOrEmpty("message", jSONObject4);
            String optString4 = jSONObject4.optString("messageId");
            String str2 = optString4.length() > 0 && !optString4.equals("null") ? optString4 : null;
            JSONObject optJSONObject9 = jSONObject4.optJSONObject("prompt");
            String buttonLabel = optJSONObject9 != null ? optStringOrEmpty("buttonLabel", optJSONObject9) : null;
            JSONObject optJSONObject10 = jSONObject4.optJSONObject("prompt");
            arrayList4.add(new NativeSourceRequest("applications", id, title, message, null, buttonLabel, optJSONObject10 != null ? optStringOrEmpty("waitingLabel", optJSONObject10) : null, null, null, false, str2, null, null, 7056));
        }
        ArrayList plus = E0.n_2.r0(arrayList2, arrayList4);
        JSONArray optJSONArray4 = jSONObject.optJSONArray("native_file_unlocks");
        List jsonObjectList3 = optJSONArray4 != null ? toJsonObjectList(optJSONArray4) : null;
        if (jsonObjectList3 == null) {
            jsonObjectList3 = listEmptyList;
        }
        ArrayList arrayList5 = new ArrayList(E0.p_2.Z(jsonObjectList3));
        for (Object item : jsonObjectList3) {
            JSONObject jSONObject5 = (JSONObject) item;
            // File unlock text by state: any state other than waiting shows a receiving notice.
            // While waiting, a wrong archive or file password error comes first, then an SMS wait
            // notice when awaitingSms is set, then a plain request for the password.
            String message = !optStringOrEmpty("state", jSONObject5).equals("waiting")
                    ? "正在接收这份文件中的资料。"
                    : C0.a_2.N(new String[]{"archive_password_incorrect", "file_password_incorrect"}).contains(optStringOrEmpty("errorCode", jSONObject5))
                    ? "密码未能打开这份文件，请核对后重试。"
                    : jSONObject5.optBoolean("awaitingSms")
                    ? "正在等待已启用的短信助手提供文件密码，也可以手动填写。"
                    : "原文件已保存，填写文件密码后继续。";
            arrayList5.add(new NativeSourceRequest("file", optStringOrEmpty("id", jSONObject5), optStringOrEmpty("name", jSONObject5), message, optStringOrEmpty("state", jSONObject5), null, null, null, null, false, null, null, null, 8160));
        }
        return E0.n_2.r0(plus, arrayList5);
    }

    /**
     * Formats a byte count given as text in decimal units of 1000 with up to two fraction digits.
     * Example: 1536000 divides by 1000000 to 1.536, which the 0.## pattern rounds to 1.54 with
     * unit MB, while 999 stays 999 with unit B. Text for which Y0.p_2.V returns null counts as 0.
     * DecimalFormat uses the default locale, so the decimal separator follows the device.
     */
    public static final String formatFileSize(String str) {
        Double parseDoubleOrNull = Y0.p_2.V(str);
        double doubleValue = parseDoubleOrNull != null ? parseDoubleOrNull.doubleValue() : 0.0d;
        double d = doubleValue >= 1.0E9d ? 1.0E9d : doubleValue >= 1000000.0d ? 1000000.0d : doubleValue >= 1000.0d ? 1000.0d : 1.0d;
        return E0.d_2.f(new DecimalFormat("0.##").format(doubleValue / d), " ", d == 1.0E9d ? "GB" : d == 1000000.0d ? "MB" : d == 1000.0d ? "KB" : "B");
    }

    /**
     * Renders a commonmark block tree as plain text by recursion: tables row by row on separate
     * lines, list items and nested blocks separated by blank lines, and any other node through
     * blockSummary.
     */
    public static final String renderBlockText(Node node) {
        int i = 0;
        if (node instanceof TableBlock) {
            return E0.n_2.j0(MarkdownParser.tableRows((TableBlock) node), "\n", new HexFormatter(18), 30);
        }
        if (node instanceof OrderedList) {
            F0.c_2 children = MarkdownParser.childrenOf(node);
            ArrayList arrayList = new ArrayList(E0.p_2.Z(children));
            ListIterator iterator = children.listIterator(0);
            while (true) {
                F0.a_2 listIterator = (F0.a_2) iterator;
                if (!listIterator.hasNext()) {
                    return E0.n_2.j0(arrayList, "\n\n", null, 62);
                }
                Object next = listIterator.next();
                int i2 = i + 1;
                if (i < 0) {
                    break;
                }
                // Items are numbered by position from the list's start number, so a list starting
                // at 3 with items a and b renders as 3. a and 4. b, separated by a blank line.
                arrayList.add(((OrderedList) node).getStartNumber() + i + ". " + renderBlockText((Node) next));
                i = i2;
            }
            E0.o_2.Y();
            throw null;
        }
        if (node instanceof BulletList) {
            return E0.n_2.j0(MarkdownParser.childrenOf(node), "\n\n", new HexFormatter(19), 30);
        }
        if ((node instanceof Document) || (node instanceof ListItem) || (node instanceof BlockQuote)) {
            return E0.n_2.j0(MarkdownParser.childrenOf(node), "\n\n", new HexFormatter(20), 30);
        }
        if (node instanceof ThematicBreak) {
            // A thematic break becomes a fixed line of box-drawing characters.
            return "────";
        }
        return Y0.j_2.u0(blockSummary(node), '\n');
    }

    /**
     * Drops every entry whose kind and id both equal the given item's, then passes the remaining
     * entries and the item to E0.n_2.q0 to form the new array. Entries that are not objects are
     * dropped as well, because the list comes from toJsonObjectList.
     */
    public static JSONArray withoutItem(JSONArray jSONArray, JSONObject jSONObject) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : toJsonObjectList(jSONArray)) {
            JSONObject jSONObject2 = (JSONObject) obj;
            if (!(optStringOrEmpty("kind", jSONObject2).equals(optStringOrEmpty("kind", jSONObject)) && optStringOrEmpty("id", jSONObject2).equals(optStringOrEmpty("id", jSONObject)))) {
                arrayList.add(obj);
            }
        }
        return new JSONArray(E0.n_2.q0(arrayList, jSONObject));
    }

    /**
     * Inline text of a block: an image becomes a bracketed label with its alt text from the
     * children plus its destination, a leaf node gives its own text, and any other node gives its
     * children's summaries run together with no separator.
     */
    public static final String blockSummary(Node node) {
        if (node instanceof Image) {
            return "[图片：" + E0.n_2.j0(MarkdownParser.childrenOf(node), "", new HexFormatter(21), 30) + "]（" + ((Image) node).getDestination() + "）";
        }
        if (node.getFirstChild() == null) {
            return MarkdownParser.textOf(node);
        }
        return E0.n_2.j0(MarkdownParser.childrenOf(node), "", new HexFormatter(22), 30);
    }

    /**
     * Maps a built-in avatar name to its drawable resource; every other value, including logo and
     * custom ids, gets the default resource. str must not be null.
     */
    public static final int avatarResId(String str) {
        switch (str) {
            case "cat":
                return 2131165263;
            case "elf":
                return 2131165264;
            case "fox":
                return 2131165265;
            case "owl":
                return 2131165266;
            case "panda":
                return 2131165267;
            case "robot":
                return 2131165268;
            default:
                return 2131165282;
        }
    }

    /**
     * Converts stored feedback to the client format. target_id is delivery: followed by the
     * deliveryId, or JSON null when deliveryId is missing or null. Fields copied with opt are left
     * out when absent, because put with a null value removes the key. reason_codes falls back to
     * an empty array, revision to 0 and the flags to false.
     */
    public static JSONObject feedbackToJson(JSONObject jSONObject) throws JSONException {
        JSONObject put = new JSONObject().put("id", jSONObject.opt("id"))
                .put("target_id", jSONObject.isNull("deliveryId") ? JSONObject.NULL : "delivery:".concat(optStringOrEmpty("deliveryId", jSONObject)))
                .put("target_version", jSONObject.opt("targetVersion")).put("rating", jSONObject.opt("rating"));
        JSONArray reasonCodes = jSONObject.optJSONArray("reasonCodes");
        return put.put("reason_codes", reasonCodes == null ? new JSONArray() : reasonCodes)
                .put("options_version", jSONObject.opt("optionsVersion")).put("comment", (Object) optStringOrEmpty("comment", jSONObject))
                .put("revision", jSONObject.optInt("revision")).put("withdrawn", jSONObject.optBoolean("withdrawn"))
                .put("content_expired", jSONObject.optBoolean("contentExpired"));
    }

    /**
     * Decodes image bytes with a power-of-two downsample, then rotates or mirrors the bitmap
     * according to its EXIF orientation. Returns null when the bytes cannot be decoded.
     */
    public static final Bitmap decodeOrientedBitmap(byte[] bArr) {
        int max;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
        // Halve the sample size until the longer side fits within 2400 px.
        int i = 1;
        // Example: for a 5000 by 3000 image the longer side is 5000 at sample 1 and 2500 at sample
        // 2, both above 2400, and 1250 at sample 4, so it is decoded at about 1250 by 750. When
        // the bounds pass cannot read the image, both sizes are -1 and the loop ends at sample 1.
        while (true) {
            max = Math.max(options.outWidth, options.outHeight);
            if (max / i <= 2400) {
                break;
            }
            i *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = i;
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options2);
        if (decodeByteArray == null) {
            return null;
        }
        Object result;
        try {
            // The orientation is read from the original bytes. A failed read is caught and counts
            // as orientation 1, the upright case that leaves the matrix as identity.
            result = new ExifInterface(new ByteArrayInputStream(bArr)).getAttributeInt("Orientation", 1);
        } catch (Throwable th) {
            result = new D0.d_2(th);
        }
        if (result instanceof D0.d_2) {
            result = 1;
        }
        int intValue = ((Number) result).intValue();
        // Map the EXIF orientation to a transform.
        Matrix matrix = new Matrix();
        // Values 2 and 4 mirror, 3 turns 180 degrees, 6 and 8 turn a quarter each way, and 5 and 7
        // combine a quarter turn with a horizontal mirror; 1 and unknown values keep the identity
        // matrix.
        switch (intValue) {
            case 2:
                matrix.setScale(-1.0f, 1.0f);
                break;
            case 3:
                matrix.setRotate(180.0f);
                break;
            case 4:
                matrix.setScale(1.0f, -1.0f);
                break;
            case 5:
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 6:
                matrix.setRotate(90.0f);
                break;
            case 7:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 8:
                matrix.setRotate(-90.0f);
                break;
        }
        if (!matrix.isIdentity()) {
            Bitmap createBitmap = Bitmap.createBitmap(decodeByteArray, 0, 0, decodeByteArray.getWidth(), decodeByteArray.getHeight(), matrix, true);
            // createBitmap can return the same instance when nothing changes, so the source is
            // recycled only when a new bitmap was made and the returned bitmap is never a recycled
            // one.
            if (createBitmap != decodeByteArray) {
                decodeByteArray.recycle();
            }
            decodeByteArray = createBitmap;
        }
        return decodeByteArray;
    }

    /**
     * Applies resumed input records to a message list. For each message, the first input in list2
     * with the same id is used. The message is deep-copied and marked input_resumed when
     * resumedRequestId is present and not null. Its content is replaced by the input text, with a
     * fixed cancelled notice in front for a cancelled input. Messages without a matching input are
     * passed through as the same objects, and the search is linear for each message.
     */
    public static ArrayList mergeResumedInputs(List list, List list2) throws JSONException {
        ArrayList arrayList = new ArrayList(E0.p_2.Z(list));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            JSONObject jSONObject = (JSONObject) it.next();
            Iterator it2 = list2.iterator();
            Object obj;
            while (true) {
                if (!it2.hasNext()) {
                    obj = null;
                    break;
                }
                obj = it2.next();
                if (optStringOrEmpty("id", (JSONObject) obj).equals(optStringOrEmpty("id", jSONObject))) {
                    break;
                }
            }
            JSONObject jSONObject2 = (JSONObject) obj;
            if (jSONObject2 != null) {
                JSONObject put = copyJson(jSONObject).put("input_resumed", !jSONObject2.isNull("resumedRequestId"));
                String prefix;
                if (jSONObject2.optBoolean("cancelled")) {
                    prefix = "已取消这条补充\n\n";
                } else {
                    prefix = "";
                }
                JSONObject put2 = put.put("content", prefix.concat(optStringOrEmpty("text", jSONObject2)));
                JSONObject optJSONObject = put2.optJSONObject("answer_record");
                // The answer record is removed unless its text equals the new content. Example: a
                // cancelled input with text hi gets content that starts with the cancelled notice,
                // so a record with text hi is removed.
                if (!Objects.equals(optJSONObject != null ? optStringOrEmpty("text", optJSONObject) : null, optStringOrEmpty("content", put2))) {
                    put2.remove("answer_record");
                }
                jSONObject = put2;
            }
            arrayList.add(jSONObject);
        }
        return arrayList;
    }

    /**
     * A flat rounded fill in the given colour token, with f converted to a corner radius by the
     * RecordingStore; z adds a 1 dp stroke in the line colour.
     */
    public static final GradientDrawable createRoundedBackground(ThemedUiFactory themedUiFactory, String str, float f, boolean z) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(themedUiFactory.resolveColor(str));
        RecordingStore recordingStore = (RecordingStore) themedUiFactory.fourth;
        gradientDrawable.setCornerRadius(recordingStore.toPixels(f));
        if (z) {
            gradientDrawable.setStroke(themedUiFactory.dp(1), themedUiFactory.resolveColor("line"));
        }
        return gradientDrawable;
    }

    /**
     * Merges two style objects three levels deep: the top-level keys, then the appearance object,
     * then appearance.line, with the second argument winning on equal keys at each level. When
     * neither has appearance, the plain top-level merge is returned. Example:
     * {appearance:{line:{w:1},c:red}} with {appearance:{line:{s:dash}}} gives an appearance of
     * {line:{w:1,s:dash},c:red}.
     */
    public static JSONObject mergeAppearance(JSONObject jSONObject, JSONObject jSONObject2) {
        try {
            JSONObject mergeObjects = mergeObjects(jSONObject, jSONObject2);
            JSONObject optJSONObject = jSONObject != null ? jSONObject.optJSONObject("appearance") : null;
            JSONObject optJSONObject2 = jSONObject2 != null ? jSONObject2.optJSONObject("appearance") : null;
            if (optJSONObject == null && optJSONObject2 == null) {
                return mergeObjects;
            }
            JSONObject mergeObjects2 = mergeObjects(optJSONObject, optJSONObject2);
            JSONObject line = optJSONObject != null ? optJSONObject.optJSONObject("line") : null;
            JSONObject line2 = optJSONObject2 != null ? optJSONObject2.optJSONObject("line") : null;
            if (line != null || line2 != null) {
                mergeObjects2.put("line", mergeObjects(line, line2));
            }
            mergeObjects.put("appearance", mergeObjects2);
            return mergeObjects;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Formats milliseconds as minutes and seconds, each at least two digits wide. Negatives become
     * 00:00, and minutes are not capped at 59. Example: 3725000 ms is 3725 s, shown as 62:05,
     * while 999 ms truncates to 00:00.
     */
    public static final String formatDuration(int i) {
        if (i < 0) {
            i = 0;
        }
        int i2 = i / 1000;
        int i3 = i2 / 60;
        int i4 = i2 % 60;
        return String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i3), Integer.valueOf(i4)}, 2));
    }

    /**
     * The same shallow merge as mergeJson, in which the later object's keys win and values are
     * shared by reference; mergeAppearance uses it for each of its levels.
     */
    public static final JSONObject mergeObjects(JSONObject jSONObject, JSONObject jSONObject2) throws JSONException {
        JSONObject jSONObject3 = new JSONObject();
        Iterator it = E0.l_2.X(new JSONObject[]{jSONObject, jSONObject2}).iterator();
        while (it.hasNext()) {
            JSONObject jSONObject4 = (JSONObject) it.next();
            Iterator<String> keys = jSONObject4.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                jSONObject3.put(next, jSONObject4.get(next));
            }
        }
        return jSONObject3;
    }

    /**
     * Builds a borderless square media control i2 dp wide with an icon i dp in size. The rewind
     * and fast-forward icons use the accent colour and all others use ink. Its layout params are
     * LinearLayout params.
     */
    public static final ImageButton createMediaButton(ThemedUiFactory themedUiFactory, String str, String str2, int i, int i2, Q0.a_2 action) {
        ImageButton imageButton = new ImageButton((Context) themedUiFactory.first);
        boolean z = str.equals("audio-rewind") || str.equals("audio-fast-forward");
        imageButton.setContentDescription(str2);
        imageButton.setImageDrawable(new IconDrawable(str, themedUiFactory.resolveColor(z ? "accent" : "ink"), themedUiFactory.dp(i), 1.8f, 48));
        imageButton.setScaleType(ImageView.ScaleType.CENTER);
        imageButton.setBackground(null);
        imageButton.setPadding(0, 0, 0, 0);
        imageButton.setOnClickListener(new ClickDispatcher(action, 0));
        imageButton.setLayoutParams(new LinearLayout.LayoutParams(themedUiFactory.dp(i2), themedUiFactory.dp(i2)));
        return imageButton;
    }

    /**
     * Writes the record synchronously with commit and stores the outcome in prefsWriteFailed: true
     * when commit returns false or throws, and false after a successful write, so one good write
     * clears an earlier failure. It does not take prefsLock itself.
     */
    public static void saveSmsReceiverState(Context context, JSONObject jSONObject) {
        boolean z;
        try {
            z = !context.getSharedPreferences("sms-receiver-health-v1", 0).edit().putString("last", jSONObject.toString()).commit();
        } catch (Exception unused) {
            z = true;
        }
        prefsWriteFailed = z;
    }

    /**
     * Builds a text view sized from f through RecordingStore.toSp, in the given colour token and
     * numeric font weight i. Font padding is off, so the line height follows the glyphs only.
     */
    public static final TextView createStyledText(ThemedUiFactory themedUiFactory, String str, float f, String str2, int i) {
        TextView textView = ThemedUiFactory.createTextWithDefaults(themedUiFactory, str, f, 4);
        textView.setTextIsSelectable(false);
        textView.setTextSize(RecordingStore.toSp(f));
        textView.setIncludeFontPadding(false);
        textView.setTextColor(themedUiFactory.resolveColor(str2));
        textView.setTypeface(Typeface.create(Typeface.DEFAULT, i, false));
        return textView;
    }

    /**
     * Shows a full-screen dialog with a close button above a frame that holds a zoomable image
     * view and a loading text. The dialog, the text view and the image view are wrapped in a
     * TaskContinuation and handed to imageLoadAction.e together with str2.
     */
    public static final void showImageDialog(Context context, ThemedUiFactory themedUiFactory, String str, String str2, ImageLoadAction imageLoadAction) {
        Dialog dialog = new Dialog(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(themedUiFactory.dp(16), themedUiFactory.dp(12), themedUiFactory.dp(16), themedUiFactory.dp(12));
        linearLayout.setBackgroundColor(themedUiFactory.resolveColor("surface"));
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(16);
        linearLayout2.setGravity(8388613);
        Button button = new Button(context);
        button.setText("关闭");
        button.setOnClickListener(new SwitchClickListener(0, dialog));
        linearLayout2.addView(button, new LinearLayout.LayoutParams(-2, -2));
        linearLayout.addView(linearLayout2);
        FrameLayout frameLayout = new FrameLayout(context);
        ZoomAttachmentImage zoomAttachmentImage = new ZoomAttachmentImage(context);
        TextView textView = new TextView(context);
        textView.setText("正在加载图片…");
        textView.setGravity(17);
        textView.setTextColor(themedUiFactory.resolveColor("ink"));
        // The image view is added first and the text second, so the text is drawn on top of the
        // image within the frame.
        frameLayout.addView(zoomAttachmentImage, new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(textView, new FrameLayout.LayoutParams(-1, -1));
        // Zero height with weight 1 lets the frame take all the space left below the close row.
        linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        dialog.setContentView(linearLayout);
        dialog.show();
        Window window = dialog.getWindow();
        // The window is sized to match its parent in both directions after show, and getWindow can
        // return null, so the result is checked first.
        if (window != null) {
            window.setLayout(-1, -1);
        }
        imageLoadAction.e(str2, new TaskContinuation(dialog, textView, zoomAttachmentImage, 2));
    }

    /**
     * Example: flags 24 set both bits, giving ink at weight 400, while flags 0 keep str2 at weight
     * 500.
     */
    public static TextView createDefaultText(ThemedUiFactory themedUiFactory, String str, float f, String str2, int i) {
        // Bit 8 selects the default colour, bit 16 the regular weight.
        return createStyledText(themedUiFactory, str, f, (i & 8) != 0 ? "ink" : str2, (i & 16) != 0 ? 400 : 500);
    }

    /**
     * Builds a diagnostic snapshot of SMS receiving under prefsLock: build and SDK numbers, the
     * check time, the runtime permission, the receive app-op mode, whether the receiver component
     * is enabled, and whether the stored record could be read and last written. A recent stored
     * notice is attached as lastNotice. Each system query is wrapped, so a failure gives a
     * fallback value instead of an exception.
     */
    public static JSONObject readSmsReceiverHealth(Context context) throws JSONException {
        JSONObject jSONObject;
        synchronized (prefsLock) {
            Object result;
            try {
                String string = context.getSharedPreferences("sms-receiver-health-v1", 0).getString("last", null);
                if (string != null) {
                    result = new JSONObject(string);
                } else {
                    result = null;
                }
            } catch (Throwable th) {
                result = new D0.d_2(th);
            }
            // A missing record gives null, which is not a failure; only a read or parse error that
            // throws is kept as a failure and is later reported through storageReadable.
            JSONObject jSONObject2 = (JSONObject) (result instanceof D0.d_2 ? null : result);
            if (jSONObject2 != null) {
                // Only notices from the last day are reported.
                long elapsed = System.currentTimeMillis() - jSONObject2.optLong("at");
                // The window runs from 0 to 86400000 ms inclusive, exactly 24 hours. A timestamp
                // in the future gives a negative difference and is dropped, as is a record without
                // at, which reads as 0.
                if (!(0 <= elapsed && elapsed < 86400001)) {
                    jSONObject2 = null;
                }
            }
            Object result2;
            try {
                result2 = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow("android:receive_sms", android.os.Process.myUid(), context.getPackageName());
            } catch (Throwable th2) {
                result2 = new D0.d_2(th2);
            }
            // The app-op mode is null when the query threw; the snapshot then reports unknown, as
            // it does for any mode number other than the five the code maps.
            Integer num = (Integer) (result2 instanceof D0.d_2 ? null : result2);
            Object result3;
            try {
                ComponentName componentName = new ComponentName(context, SmsVerificationReceiver.class);
                int componentEnabledSetting = context.getPackageManager().getComponentEnabledSetting(componentName);
                // An explicit enabled state counts as enabled. The default state falls back to the
                // manifest's receiver flag combined with the application's flag, and any other
                // state, or a failure, counts as disabled.
                if (componentEnabledSetting != 1) {
                    if (componentEnabledSetting != 0) {
                        result3 = Boolean.FALSE;
                    } else {
                        ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(componentName, PackageManager.ComponentInfoFlags.of(512L));
                        result3 = Boolean.valueOf(receiverInfo.enabled && receiverInfo.applicationInfo.enabled);
                    }
                } else {
                    result3 = Boolean.TRUE;
                }
            } catch (Throwable th3) {
                result3 = new D0.d_2(th3);
            }
            boolean booleanValue = (Boolean) (result3 instanceof D0.d_2 ? Boolean.FALSE : result3);
            jSONObject = new JSONObject().put("appBuild", 21).put("androidSdk", Build.VERSION.SDK_INT).put("checkedAt", System.currentTimeMillis())
                    .put("receivePermission", context.checkSelfPermission("android.permission.RECEIVE_SMS") == 0)
                    .put("receiveAppOp", (num != null && num.intValue() == 0) ? "allowed" : (num != null && num.intValue() == 4) ? "foreground" : (num != null && num.intValue() == 1) ? "ignored" : (num != null && num.intValue() == 2) ? "errored" : (num != null && num.intValue() == 3) ? "default" : "unknown")
                    .put("receiverEnabled", booleanValue)
                    .put("storageReadable", !(result instanceof D0.d_2) && !prefsWriteFailed);
            // lastNotice copies only the time, the state and the foreground flag from the stored
            // record.
            if (jSONObject2 != null) {
                jSONObject.put("lastNotice", new JSONObject().put("at", jSONObject2.optLong("at")).put("state", (Object) optStringOrEmpty("state", jSONObject2)).put("foreground", jSONObject2.optBoolean("foreground")));
            }
        }
        return jSONObject;
    }

    /**
     * Turns a file name into a display title. A trailing .mp3 is removed, then a trailing middle
     * dot, full-width bar or bar followed by the fixed full-explanation suffix, together with the
     * spaces around the separator. Example: the regexes reduce 周报 · 完整讲解.mp3 to 周报. When Y0.j_2.g0
     * returns true for the result of Y0.j_2.t0, a fixed fallback title is used.
     */
    public static final String audioTitle(String str) {
        Pattern compile = Pattern.compile("\\.mp3$", 66);
        String replaceAll = compile.matcher(str).replaceAll("");
        Pattern compile2 = Pattern.compile("\\s*[·｜|]\\s*完整讲解$");
        String replaceAll2 = compile2.matcher(replaceAll).replaceAll("");
        String obj = Y0.j_2.t0(replaceAll2).toString();
        return Y0.j_2.g0(obj) ? "语音讲解" : obj;
    }

    /**
     * Reads a string field and returns an empty string when the key is missing or holds JSON null.
     * Other values are converted by optString, so a number 5 reads as 5. The key comes first and
     * the object second, and a null object throws NullPointerException.
     */
    public static final String optStringOrEmpty(String str, JSONObject jSONObject) {
        if (jSONObject.isNull(str)) {
            return "";
        }
        String optString = jSONObject.optString(str, "");
        return optString;
    }

    /**
     * Returns the JPEG path for a capture id in a capture folder under the no-backup files
     * directory. The folder is created before the id is validated, so an invalid id still leaves
     * the folder but throws before any path is built. A valid id cannot contain a separator, so
     * the file stays inside that folder.
     */
    public static final File captureFile(Context context, String str) {
        File file = new File(context.getNoBackupFilesDir(), "capture");
        file.mkdirs();
        requireValidId(str);
        return new File(file, str + ".jpg");
    }

    /**
     * Builds the plain-text form of a message's questions: the message content, then for each
     * question its dependency line, question or title, context, a multiple-choice hint, one bullet
     * per option with description and recommended marker, and its impact. Without a questions
     * array the content is returned unchanged. Blank lines are skipped as they are added, empty
     * ones are dropped at the end, and the rest are joined by blank lines.
     */
    public static String buildQuestionPrompt(JSONObject jSONObject) {
        String content = optStringOrEmpty("content", jSONObject);
        ArrayList lines = E0.o_2.W(new String[]{content});
        JSONArray optJSONArray = jSONObject.optJSONArray("questions");
        if (optJSONArray == null) {
            return content;
        }
        int length = optJSONArray.length();
        boolean z = true;
        for (int i = 0; i < length; i++) {
            Object objOpt = optJSONArray.opt(i);
            if (objOpt instanceof String) {
                String question = (String) objOpt;
                // A first question that repeats the message text is not shown twice.
                if (!z || lines.size() != 1 || !Objects.equals(Y0.j_2.t0(content).toString(), Y0.j_2.t0(question).toString())) {
                    addIfNotBlank(lines, question);
                }
            } else {
                // An entry that is neither text nor an object is skipped by continue before z is
                // cleared, so the next real question is still treated as the first.
                if (!(objOpt instanceof JSONObject)) {
                    continue;
                }
                JSONObject jSONObject2 = (JSONObject) objOpt;
                JSONObject optJSONObject = jSONObject2.optJSONObject("depends_on");
                if (optJSONObject != null) {
                    // The parent is looked up by id among all object questions, and its option by
                    // option_id; the dependency line is added only when both are found.
                    Iterator it = toJsonObjectList(optJSONArray).iterator();
                    Object parent = null;
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (optStringOrEmpty("id", (JSONObject) next).equals(optStringOrEmpty("question_id", optJSONObject))) {
                            parent = next;
                            break;
                        }
                    }
                    JSONObject jSONObject3 = (JSONObject) parent;
                    JSONArray optJSONArray2;
                    JSONObject option = null;
                    if (jSONObject3 != null && (optJSONArray2 = jSONObject3.optJSONArray("options")) != null) {
                        Iterator it2 = toJsonObjectList(optJSONArray2).iterator();
                        while (it2.hasNext()) {
                            JSONObject candidate = (JSONObject) it2.next();
                            if (optStringOrEmpty("id", candidate).equals(optStringOrEmpty("option_id", optJSONObject))) {
                                option = candidate;
                                break;
                            }
                        }
                    }
                    if (option != null) {
                        addIfNotBlank(lines, "如果选择“" + optStringOrEmpty("label", option) + "”：");
                    }
                }
                String question = optStringOrEmpty("question", jSONObject2);
                // A question without question text falls back to its title.
                if (question.length() == 0) {
                    question = optStringOrEmpty("title", jSONObject2);
                }
                if (!z || lines.size() != 1 || !Objects.equals(Y0.j_2.t0(content).toString(), Y0.j_2.t0(question).toString())) {
                    addIfNotBlank(lines, question);
                }
                addIfNotBlank(lines, optStringOrEmpty("context", jSONObject2));
                if (optStringOrEmpty("selection", jSONObject2).equals("multiple")) {
                    addIfNotBlank(lines, "可以选择多项，也可以直接用文字说明。");
                }
                JSONArray optJSONArray3 = jSONObject2.optJSONArray("options");
                if (optJSONArray3 != null) {
                    Iterator it3 = toJsonObjectList(optJSONArray3).iterator();
                    while (it3.hasNext()) {
                        JSONObject jSONObject4 = (JSONObject) it3.next();
                        String description = optStringOrEmpty("description", jSONObject4);
                        String str = description.length() > 0 ? description : null;
                        String str2 = str != null ? "：".concat(str) : null;
                        if (str2 == null) {
                            str2 = "";
                        }
                        // Example: an option with label A, description fast and recommended set
                        // renders as a bullet with A, then a colon with fast, then the recommended
                        // marker.
                        String str3 = jSONObject4.optBoolean("recommended") ? "（建议选项）" : "";
                        StringBuilder sb = new StringBuilder("• ");
                        sb.append(optStringOrEmpty("label", jSONObject4));
                        sb.append(str2);
                        sb.append(str3);
                        addIfNotBlank(lines, sb.toString());
                    }
                }
                String impact = optStringOrEmpty("impact", jSONObject2);
                String str4 = impact.length() > 0 ? impact : null;
                if (str4 != null) {
                    addIfNotBlank(lines, "影响：".concat(str4));
                }
            }
            z = false;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it4 = lines.iterator();
        while (it4.hasNext()) {
            Object next = it4.next();
            if (((String) next).length() > 0) {
                arrayList.add(next);
            }
        }
        return E0.n_2.j0(arrayList, "\n\n", null, 62);
    }

    /**
     * Builds a heading design from the base design jSONObject and the override jSONObject2,
     * merging their marker objects one level deeper. When neither has a marker and str is
     * non-empty, an icon marker for str is created. In every case the final marker's kind is then
     * set to bar, so an icon marker ends up as kind bar with its icon field, and a design without
     * any marker gets a marker holding only kind bar.
     */
    public static JSONObject mergeMarker(String str, JSONObject jSONObject, JSONObject jSONObject2) {
        try {
            JSONObject jSONObjectMergeJson = mergeJson(jSONObject, jSONObject2);
            JSONObject marker = jSONObject != null ? jSONObject.optJSONObject("marker") : null;
            JSONObject marker2 = jSONObject2 != null ? jSONObject2.optJSONObject("marker") : null;
            if (marker != null || marker2 != null) {
                jSONObjectMergeJson.put("marker", mergeJson(marker, marker2));
            } else if (str.length() > 0) {
                jSONObjectMergeJson.put("marker", (Object) new JSONObject().put("kind", "icon").put("icon", (Object) str));
            }
            JSONObject jSONObjectOptJSONObject = jSONObjectMergeJson.optJSONObject("marker");
            if (jSONObjectOptJSONObject == null) {
                jSONObjectOptJSONObject = new JSONObject();
            }
            jSONObjectOptJSONObject.put("kind", "bar");
            JSONObject put = jSONObjectMergeJson.put("marker", (Object) jSONObjectOptJSONObject);
            return put;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Adds str unless Y0.j_2.g0 returns true for it; buildQuestionPrompt adds every line through
     * it.
     */
    public static final void addIfNotBlank(ArrayList arrayList, String str) {
        if (Y0.j_2.g0(str)) {
            return;
        }
        arrayList.add(str);
    }

    /**
     * Appends one chapter to arrayList when any id in list is a key of linkedHashMap and was not
     * already used by an earlier chapter. The shared linkedHashSet records used ids, so across
     * calls each id goes to the first chapter that asks for it. The chapter number is the list
     * size plus one. The appearance merges design.regions.section with jSONObject3, the marker
     * comes from mergeMarker over design.headings.section and jSONObject2, and the accent falls
     * back to the design-wide one.
     */
    public static final void addSectionBlock(JSONObject jSONObject, ArrayList arrayList, LinkedHashMap linkedHashMap, LinkedHashSet linkedHashSet, String str, String str2, List list, String str3, String str4, JSONObject jSONObject2, JSONObject jSONObject3) {
        JSONObject jSONObject4;
        JSONObject jSONObject5;
        JSONObject regions;
        JSONObject headings;
        ArrayList arrayListFilterUnseen = filterUnseen(linkedHashMap, linkedHashSet, list);
        JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("design");
        if (jSONObjectOptJSONObject != null && (regions = jSONObjectOptJSONObject.optJSONObject("regions")) != null) {
            jSONObject4 = regions.optJSONObject("section");
        } else {
            jSONObject4 = null;
        }
        // The appearance is merged before the emptiness check, so a section whose ids were all
        // taken still runs the merge but adds nothing.
        JSONObject jSONObject6 = mergeAppearance(jSONObject4, jSONObject3);
        if (!arrayListFilterUnseen.isEmpty()) {
            JSONObject jSONObjectOptJSONObject3 = jSONObject.optJSONObject("design");
            if (jSONObjectOptJSONObject3 != null && (headings = jSONObjectOptJSONObject3.optJSONObject("headings")) != null) {
                jSONObject5 = headings.optJSONObject("section");
            } else {
                jSONObject5 = null;
            }
            JSONObject jSONObjectMergeMarker = mergeMarker(str3, jSONObject5, jSONObject2);
            int size = arrayList.size() + 1;
            String strOptStringOrEmpty = optStringOrEmpty("accent", jSONObject6);
            if (strOptStringOrEmpty.length() == 0) {
                // Fall back to the design-wide accent.
                JSONObject jSONObjectOptJSONObject4 = jSONObject.optJSONObject("design");
                String designAccent = null;
                if (jSONObjectOptJSONObject4 != null) {
                    designAccent = optStringOrEmpty("accent", jSONObjectOptJSONObject4);
                }
                strOptStringOrEmpty = designAccent != null ? designAccent : "";
            }
            arrayList.add(new Chapter(str, str2, arrayListFilterUnseen, str3, str4, jSONObjectMergeMarker, size, strOptStringOrEmpty, jSONObject6));
        }
    }

    /**
     * True for the seven built-in avatar names, or for a custom id that isCustomAvatarId accepts.
     */
    public static final boolean isAvatarId(String str) {
        return C0.a_2.N(new String[]{"logo", "elf", "cat", "fox", "robot", "panda", "owl"}).contains(str) || isCustomAvatarId(str);
    }

    /**
     * Default-argument form: when bit 512 of i is set, the marker override is replaced by null.
     * The icon and the fifth text argument are empty, and the appearance override is an empty
     * object.
     */
    public static void addSectionBlock$default(JSONObject jSONObject, ArrayList arrayList, LinkedHashMap linkedHashMap, LinkedHashSet linkedHashSet, String str, String str2, List list, JSONObject jSONObject2, int i) {
        if ((i & 512) != 0) {
            jSONObject2 = null;
        }
        addSectionBlock(jSONObject, arrayList, linkedHashMap, linkedHashSet, str, str2, list, "", "", jSONObject2, new JSONObject());
    }

    /**
     * Builds the render payload of an artifact from its content. It deep-copies the content,
     * applies the group region design to the groups, then rewrites each block with a default id,
     * table layout, resolved bindings, formatted metric cards and chart displays. The result is a
     * further copy of the content with the artifact's id, title and revision and the rewritten
     * blocks. A missing revision or a series without values throws JSONException through rethrow.
     */
    public static JSONObject buildArtifactPayload(JSONObject jSONObject) {
        try {
            JSONObject content = jSONObject.optJSONObject("content");
            JSONObject jSONObjectCopyJson = copyJson(content == null ? new JSONObject() : content);
            JSONObject jSONObjectOptJSONObject = jSONObjectCopyJson.optJSONObject("design");
            Iterable emptyList = E0.v_2.a;
            JSONObject regions;
            JSONObject groupDesign;
            // Apply the group region design to every group that is declared or used by a block.
            if (jSONObjectOptJSONObject != null && (regions = jSONObjectOptJSONObject.optJSONObject("regions")) != null && (groupDesign = regions.optJSONObject("group")) != null) {
                JSONObject groups = jSONObjectCopyJson.optJSONObject("groups");
                if (groups == null) {
                    groups = new JSONObject();
                }
                Iterator<String> keys = groups.keys();
                // Declared group names go into the set first, then the blocks' non-empty group
                // names are handed to E0.t_2.a0; the LinkedHashSet keeps first-seen order and
                // holds each name once.
                Set set = X0.h_2.W(X0.h_2.T(keys));
                JSONArray optJSONArray = jSONObjectCopyJson.optJSONArray("blocks");
                Iterable blocks = optJSONArray != null ? toJsonObjectList(optJSONArray) : null;
                if (blocks == null) {
                    blocks = emptyList;
                }
                ArrayList arrayList = new ArrayList(E0.p_2.Z(blocks));
                for (Object block : blocks) {
                    arrayList.add(optStringOrEmpty("group", (JSONObject) block));
                }
                ArrayList arrayList2 = new ArrayList();
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    if (((String) next).length() > 0) {
                        arrayList2.add(next);
                    }
                }
                LinkedHashSet<String> groupNames = new LinkedHashSet<>(E0.A_2.U(set.size() + arrayList2.size()));
                groupNames.addAll(set);
                E0.t_2.a0(arrayList2, groupNames);
                for (String str : groupNames) {
                    // The design values form the base and the group's own appearance overrides
                    // them, because mergeAppearance lets its second argument win.
                    groups.put(str, mergeAppearance(groupDesign, groups.optJSONObject(str)));
                }
                // groups is written back only when at least one name exists, so with no names the
                // content's groups key stays as it was.
                if (!groupNames.isEmpty()) {
                    jSONObjectCopyJson.put("groups", groups);
                }
            }
            JSONArray optJSONArray2 = jSONObjectCopyJson.optJSONArray("blocks");
            Iterable blockList = optJSONArray2 != null ? toJsonObjectList(optJSONArray2) : null;
            if (blockList == null) {
                blockList = emptyList;
            }
            ArrayList arrayList3 = new ArrayList(E0.p_2.Z(blockList));
            int i = 0;
            for (Object o : blockList) {
                int i3 = i + 1;
                if (i < 0) {
                    E0.o_2.Y();
                    throw null;
                }
                JSONObject jSONObject4 = (JSONObject) o;
                JSONObject jSONObjectCopyJson2 = copyJson(jSONObject4);
                String strOptStringOrEmpty = optStringOrEmpty("id", jSONObject4);
                if (strOptStringOrEmpty.length() == 0) {
                    // A block without an id gets one from its position, so the third block becomes
                    // block-2; the table layout lookup below uses this id.
                    strOptStringOrEmpty = "block-" + i;
                }
                JSONObject jSONObjectPut4 = jSONObjectCopyJson2.put("id", (Object) strOptStringOrEmpty);
                JSONObject jSONObjectOptJSONObject3 = jSONObject.optJSONObject("tableLayouts");
                if (jSONObjectOptJSONObject3 != null) {
                    JSONObject layout = jSONObjectOptJSONObject3.optJSONObject(optStringOrEmpty("id", jSONObjectPut4));
                    if (layout != null) {
                        JSONObject data = jSONObjectPut4.optJSONObject("data");
                        // The layout is attached only when the block has a data object, and that
                        // object belongs to the copy, so the input is left untouched.
                        if (data != null) {
                            data.put("record_layout", layout);
                        }
                    }
                }
                JSONObject jSONObjectOptJSONObject5 = jSONObject4.optJSONObject("bindings");
                if (jSONObjectOptJSONObject5 != null) {
                    JSONObject jSONObject5 = new JSONObject();
                    Iterator<String> keys2 = jSONObjectOptJSONObject5.keys();
                    while (keys2.hasNext()) {
                        String next2 = keys2.next();
                        JSONObject jSONObject6 = jSONObjectOptJSONObject5.getJSONObject(next2);
                        JSONObject jSONObjectCopyJson3 = copyJson(jSONObject6);
                        // A binding without a type, or with a JSON null type, is formatted as
                        // decimal; its display text comes from CardFormat.formatCell, with the
                        // binding itself as the format.
                        if (jSONObjectCopyJson3.isNull("type")) {
                            jSONObjectCopyJson3.put("type", (Object) "decimal");
                        }
                        jSONObject5.put(next2, jSONObjectCopyJson3.put("display", CardFormat.formatCell(jSONObjectCopyJson3.opt("value"), jSONObjectCopyJson3)));
                    }
                    jSONObjectPut4.put("resolved_bindings", jSONObject5);
                }
                if (optStringOrEmpty("type", jSONObject4).equals("metrics")) {
                    ArrayList cards = E0.d_2.h("cards", "getJSONArray(...)", jSONObject4);
                    ArrayList arrayList4 = new ArrayList(E0.p_2.Z(cards));
                    Iterator it4 = cards.iterator();
                    while (it4.hasNext()) {
                        JSONObject jSONObject7 = (JSONObject) it4.next();
                        JSONObject jSONObjectPut5 = copyJson(jSONObject7).put("display", formatMetricValue(jSONObject7.opt("value"), jSONObject7.opt("unit")));
                        JSONObject jSONObjectOptJSONObject6 = jSONObject7.optJSONObject("baseline");
                        // A baseline adds its label, its own formatted value and a change object
                        // whose value, colour and unit come from the baseline's change fields.
                        if (jSONObjectOptJSONObject6 != null) {
                            jSONObjectPut5.put("baseline_label", (Object) optStringOrEmpty("label", jSONObjectOptJSONObject6));
                            jSONObjectPut5.put("baseline", (Object) copyJson(jSONObjectOptJSONObject6).put("display", formatMetricValue(jSONObjectOptJSONObject6.opt("value"), jSONObjectOptJSONObject6.opt("unit"))));
                            jSONObjectPut5.put("change", (Object) new JSONObject().put("value", jSONObjectOptJSONObject6.opt("change")).put("color", jSONObjectOptJSONObject6.opt("change_color")).put("unit", jSONObjectOptJSONObject6.opt("change_unit")).put("display", formatMetricValue(jSONObjectOptJSONObject6.opt("change"), jSONObjectOptJSONObject6.opt("change_unit"))));
                        }
                        arrayList4.add(jSONObjectPut5);
                    }
                    jSONObjectPut4.put("resolved_cards", (Object) new JSONArray(arrayList4));
                }
                JSONObject jSONObjectOptJSONObject7 = jSONObject4.optJSONObject("chart");
                if (jSONObjectOptJSONObject7 != null) {
                    JSONObject chart = copyJson(jSONObjectOptJSONObject7);
                    String kind = optStringOrEmpty("kind", chart);
                    // Waterfall steps use the chart-level unit, layered points use their layer's
                    // unit and x settings, and every other kind is treated as series of values,
                    // each formatted with its own series unit.
                    if (kind.equals("waterfall")) {
                        ArrayList steps = E0.d_2.h("steps", "getJSONArray(...)", chart);
                        ArrayList arrayList5 = new ArrayList(E0.p_2.Z(steps));
                        Iterator it5 = steps.iterator();
                        while (it5.hasNext()) {
                            JSONObject jSONObject8 = (JSONObject) it5.next();
                            arrayList5.add(copyJson(jSONObject8).put("display", formatMetricValue(jSONObject8.opt("value"), chart.opt("unit"))));
                        }
                        chart.put("steps", (Object) new JSONArray(arrayList5));
                    } else if (kind.equals("layered")) {
                        ArrayList layers = E0.d_2.h("layers", "getJSONArray(...)", chart);
                        ArrayList arrayList6 = new ArrayList(E0.p_2.Z(layers));
                        Iterator it6 = layers.iterator();
                        while (it6.hasNext()) {
                            JSONObject jSONObject9 = (JSONObject) it6.next();
                            JSONObject jSONObjectCopyJson4 = copyJson(jSONObject9);
                            ArrayList points = E0.d_2.h("points", "getJSONArray(...)", jSONObject9);
                            ArrayList arrayList7 = new ArrayList(E0.p_2.Z(points));
                            Iterator it7 = points.iterator();
                            while (it7.hasNext()) {
                                JSONObject jSONObject10 = (JSONObject) it7.next();
                                JSONObject jSONObjectPut6 = copyJson(jSONObject10).put("display", formatMetricValue(jSONObject10.opt("value"), jSONObject9.opt("unit")));
                                Object x = jSONObject10.opt("x");
                                JSONObject xFormat = new JSONObject().put("type", jSONObject9.opt("x_type")).put("unit", jSONObject9.opt("x_unit"));
                                arrayList7.add(jSONObjectPut6.put("x_display", CardFormat.formatCell(x, xFormat)));
                            }
                            arrayList6.add(jSONObjectCopyJson4.put("points", (Object) new JSONArray(arrayList7)));
                        }
                        chart.put("layers", (Object) new JSONArray(arrayList6));
                    } else {
                        ArrayList series = E0.d_2.h("series", "getJSONArray(...)", chart);
                        ArrayList arrayList8 = new ArrayList(E0.p_2.Z(series));
                        Iterator it8 = series.iterator();
                        while (it8.hasNext()) {
                            JSONObject jSONObject11 = (JSONObject) it8.next();
                            JSONArray jSONArray = jSONObject11.getJSONArray("values");
                            JSONObject jSONObjectCopyJson5 = copyJson(jSONObject11);
                            V0.a_2 intRangeUntil = C0.a_2.R(0, jSONArray.length());
                            ArrayList arrayList9 = new ArrayList(E0.p_2.Z(intRangeUntil));
                            Iterator it9 = intRangeUntil.iterator();
                            while (((V0.b_2) it9).c) {
                                arrayList9.add(formatMetricValue(jSONArray.opt(((V0.b_2) it9).a()), jSONObject11.opt("unit")));
                            }
                            arrayList8.add(jSONObjectCopyJson5.put("display", (Object) new JSONArray(arrayList9)));
                        }
                        chart.put("series", (Object) new JSONArray(arrayList8));
                    }
                    jSONObjectPut4.put("chart", chart);
                }
                arrayList3.add(jSONObjectPut4);
                i = i3;
            }
            // The content copy is copied once more, so the keys put here do not alter
            // jSONObjectCopyJson; id, title and revision come from the artifact, not from its
            // content.
            JSONObject jSONObjectPut3 = copyJson(jSONObjectCopyJson).put("id", optStringOrEmpty("id", jSONObject))
                    .put("title", optStringOrEmpty("title", jSONObject))
                    .put("revision", jSONObject.getInt("revision"))
                    .put("blocks", (Object) new JSONArray(arrayList3));
            return jSONObjectPut3;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns each entry's optString value in order, so numbers become text; a null array gives an
     * empty list.
     */
    public static final ArrayList stringList(JSONArray jSONArray) {
        V0.a_2 until = C0.a_2.R(0, jSONArray != null ? jSONArray.length() : 0);
        ArrayList arrayList = new ArrayList(E0.p_2.Z(until));
        Iterator it = until.iterator();
        while (((V0.b_2) it).c) {
            int iNextInt = ((V0.b_2) it).a();
            arrayList.add(jSONArray.optString(iNextInt));
        }
        return arrayList;
    }

    /**
     * Keeps, in list order, the ids that are keys of linkedHashMap and not yet in linkedHashSet,
     * adding each kept id to the set. Because add returns false for an id already present, an id
     * repeated within list is kept once, and an id unknown to the map is never marked as seen.
     */
    public static final ArrayList filterUnseen(LinkedHashMap linkedHashMap, LinkedHashSet linkedHashSet, List list) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            String str = (String) obj;
            if (linkedHashMap.containsKey(str) && linkedHashSet.add(str)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Builds the composer's round icon button, at least 48 dp wide and high, with its icon from
     * ComposerConfig.createSymbolIcon and no padding. As in createIconButton, the oval is only the
     * ripple's mask, so no fill is drawn at rest.
     */
    public static final ComposerImageButton createComposerButton(ThemedUiFactory themedUiFactory, String str, String str2, Q0.a_2 action) {
        Context context = (Context) themedUiFactory.first;
        ComposerConfig composerConfig = new ComposerConfig(context);
        ComposerImageButton composerImageButton = new ComposerImageButton(context);
        composerImageButton.setContentDescription(str2);
        composerImageButton.setMinimumWidth(themedUiFactory.dp(48));
        composerImageButton.setMinimumHeight(themedUiFactory.dp(48));
        composerImageButton.setPadding(0, 0, 0, 0);
        composerImageButton.setScaleType(ImageView.ScaleType.CENTER);
        composerImageButton.setImageDrawable(ComposerConfig.createSymbolIcon(composerConfig, themedUiFactory, str, 12));
        composerImageButton.setElevation(0.0f);
        composerImageButton.setStateListAnimator(null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(themedUiFactory.resolveColor("surface"));
        composerImageButton.setBackground(new RippleDrawable(ColorStateList.valueOf(themedUiFactory.resolveColor("surface-hover")), null, gradientDrawable));
        composerImageButton.setOnClickListener(new ClickDispatcher(action, 1));
        return composerImageButton;
    }

    /**
     * Builds the send button: an on-accent icon on an accent circle that is fully opaque for the
     * listed state set and drawn at alpha 112 of 255, about 44 percent, for every other state. The
     * send icon uses its own stroke width, and all other icons use the shared icon stroke. The
     * circle is inset inside the 48 dp touch area.
     */
    public static final ComposerImageButton createSendButton(ThemedUiFactory themedUiFactory, String str, String str2, Q0.a_2 action) {
        Context context = (Context) themedUiFactory.first;
        ComposerConfig composerConfig = new ComposerConfig(context);
        ComposerImageButton composerImageButton = new ComposerImageButton(context);
        composerImageButton.setContentDescription(str2);
        composerImageButton.setMinimumWidth(themedUiFactory.dp(48));
        composerImageButton.setMinimumHeight(themedUiFactory.dp(48));
        composerImageButton.setPadding(0, 0, 0, 0);
        composerImageButton.setScaleType(ImageView.ScaleType.CENTER);
        composerImageButton.setImageDrawable(new IconDrawable(str, themedUiFactory.resolveColor("on-accent"), themedUiFactory.dp(composerConfig.sendIcon), str.equals("send") ? composerConfig.sendIconStrokeWidth : composerConfig.iconStrokeWidth, 48));
        composerImageButton.setElevation(0.0f);
        composerImageButton.setStateListAnimator(null);
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] iArr = {16842910};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(themedUiFactory.resolveColor("accent"));
        gradientDrawable.setAlpha(255);
        stateListDrawable.addState(iArr, gradientDrawable);
        int[] iArr2 = new int[0];
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(1);
        gradientDrawable2.setColor(themedUiFactory.resolveColor("accent"));
        gradientDrawable2.setAlpha(112);
        stateListDrawable.addState(iArr2, gradientDrawable2);
        // Inset the visual circle so the touch target stays 48 dp.
        int iDp = themedUiFactory.dp(48) - themedUiFactory.dp(composerConfig.sendVisual);
        if (iDp < 0) {
            iDp = 0;
        }
        // Any odd pixel goes to the right and bottom inset. Example: at 2 pixels per dp with a 42
        // dp visual, 96 minus 84 leaves 12 px, which gives 6 px on each side; a visual larger than
        // 48 dp is clamped to no inset.
        int i = iDp / 2;
        composerImageButton.setBackground(new InsetDrawable(new RippleDrawable(ColorStateList.valueOf(themedUiFactory.resolveColor("surface-selected")), stateListDrawable, null), i, i, iDp - i, iDp - i));
        composerImageButton.setOnClickListener(new ClickDispatcher(action, 2));
        return composerImageButton;
    }

    /**
     * Reads execution_status, falling back to status. Returns false only when the status is
     * awaiting_confirmation and no receipt with a non-empty request_id is given; every other case
     * returns true.
     */
    public static boolean isAwaitingInput(JSONObject jSONObject, JSONObject jSONObject2) {
        String strOptStringOrEmpty = optStringOrEmpty("execution_status", jSONObject);
        if (strOptStringOrEmpty.length() == 0) {
            strOptStringOrEmpty = optStringOrEmpty("status", jSONObject);
        }
        return !strOptStringOrEmpty.equals("awaiting_confirmation") || (jSONObject2 != null && optStringOrEmpty("request_id", jSONObject2).length() > 0);
    }

    /**
     * Returns the confirmation text for a job whose status, execution_status or else status, is
     * awaiting_confirmation, and an empty string for any other status. The candidate lines are the
     * preview title and reason, the contract summary, the memory description and a fixed
     * instruction to finish on a computer; missing parts are null. The candidates pass through
     * E0.l_2.T and E0.n_2.e0, lines for which Y0.j_2.g0 returns true are dropped, and the rest go
     * through E0.n_2.c0 before being joined with blank lines.
     */
    public static String awaitingConfirmationText(JSONObject jSONObject) {
        String strOptStringOrEmpty = optStringOrEmpty("execution_status", jSONObject);
        if (strOptStringOrEmpty.length() == 0) {
            strOptStringOrEmpty = optStringOrEmpty("status", jSONObject);
        }
        if (!strOptStringOrEmpty.equals("awaiting_confirmation")) {
            return "";
        }
        JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("pending");
        JSONObject jSONObjectOptJSONObject2 = jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optJSONObject("preview") : null;
        JSONObject jSONObjectOptJSONObject3 = jSONObjectOptJSONObject2 != null ? jSONObjectOptJSONObject2.optJSONObject("contract") : null;
        String strOptStringOrEmpty2 = jSONObjectOptJSONObject2 != null ? optStringOrEmpty("title", jSONObjectOptJSONObject2) : null;
        String strOptStringOrEmpty3 = jSONObjectOptJSONObject2 != null ? optStringOrEmpty("reason", jSONObjectOptJSONObject2) : null;
        String strOptStringOrEmpty4 = jSONObjectOptJSONObject3 != null ? optStringOrEmpty("summary", jSONObjectOptJSONObject3) : null;
        JSONObject jSONObjectOptJSONObject4 = jSONObjectOptJSONObject3 != null ? jSONObjectOptJSONObject3.optJSONObject("memory") : null;
        String strOptStringOrEmpty5 = jSONObjectOptJSONObject4 != null ? optStringOrEmpty("description", jSONObjectOptJSONObject4) : null;
        ArrayList list = E0.n_2.e0(E0.l_2.T(new String[]{strOptStringOrEmpty2, strOptStringOrEmpty3, strOptStringOrEmpty4, strOptStringOrEmpty5, "请在电脑端处理这项确认，完成后回来继续。"}));
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (!Y0.j_2.g0((String) next)) {
                arrayList.add(next);
            }
        }
        return E0.n_2.j0(E0.n_2.c0(arrayList), "\n\n", null, 62);
    }

    /**
     * Returns null when the image is not available. Otherwise it validates the id, which throws
     * for a bad id, and builds a relative path with the requested variant as a query value.
     */
    public static final String conversationImageUrl(String str, JSONObject jSONObject) {
        if (!jSONObject.optBoolean("available")) {
            return null;
        }
        String strOptStringOrEmpty = optStringOrEmpty("id", jSONObject);
        requireValidId(strOptStringOrEmpty);
        return "/v1/conversation-images/" + strOptStringOrEmpty + "?variant=" + str;
    }

    /**
     * Deep copy through serialisation, so the result shares no nested objects with the input;
     * serialisation errors leave through rethrow.
     */
    public static final JSONObject copyJson(JSONObject jSONObject) {
        try {
            return new JSONObject(jSONObject.toString());
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Matches custom_ followed by exactly 32 lowercase hex digits; uppercase hex or any other
     * length fails.
     */
    public static final boolean isCustomAvatarId(String str) {
        Pattern compile = Pattern.compile("custom_[0-9a-f]{32}");
        return compile.matcher(str).matches();
    }

    /**
     * Parses an ISO-8601 date-time with an offset. Null, empty or unparsable text, including a
     * date-time without an offset, gives null instead of an exception.
     */
    public static Instant parseInstant(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        try {
            return OffsetDateTime.parse(str).toInstant();
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Reads the whole content of uri into memory in 64 KiB chunks and decodes it with ImageDecoder
     * and an ImageDecodeListener. Reading stops with IllegalArgumentException once the total would
     * pass 20971520 bytes, which is 20 MiB, so exactly 20 MiB is accepted. The stream is closed in
     * every case, and a resolver that returns no stream gives null.
     */
    public static final Bitmap decodeImageUri(Context context, Uri uri) throws IOException {
        byte[] byteArray;
        InputStream inputStreamOpenInputStream = context.getContentResolver().openInputStream(uri);
        if (inputStreamOpenInputStream != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[65536];
                while (true) {
                    int i = inputStreamOpenInputStream.read(bArr);
                    if (i < 0) {
                        byteArray = byteArrayOutputStream.toByteArray();
                        break;
                    }
                    // The check runs before write, so the buffer never holds more than the limit.
                    if (byteArrayOutputStream.size() + i > 20971520) {
                        throw new IllegalArgumentException("图片超过 20 MB");
                    }
                    byteArrayOutputStream.write(bArr, 0, i);
                }
            } finally {
                inputStreamOpenInputStream.close();
            }
        } else {
            byteArray = null;
        }
        if (byteArray != null) {
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(byteArray)), new ImageDecodeListener(0));
        }
        return null;
    }

    /**
     * Builds the row for a delivered file. Without audio data it returns the generic
     * FileAttachmentView built with both launchers. With audio it builds a clickable card with an
     * icon tile, the title from audioTitle, a duration line and a chevron, and a click on it runs
     * reportLauncher.
     */
    public static final LinearLayout createAudioRow(ThemedUiFactory themedUiFactory, DeliveryFile deliveryFile, Q0.a_2 reportLauncher, Q0.a_2 reportLauncher2) {
        JSONObject jSONObject2 = deliveryFile.audio;
        if (jSONObject2 == null) {
            // The fallback view receives both launchers, while the audio card below uses only the
            // first.
            return new FileAttachmentView(themedUiFactory, deliveryFile, reportLauncher, reportLauncher2);
        }
        LinearLayout linearLayout = new LinearLayout((Context) themedUiFactory.first);
        linearLayout.setGravity(16);
        linearLayout.setPadding(themedUiFactory.dp(13), themedUiFactory.dp(13), themedUiFactory.dp(13), themedUiFactory.dp(13));
        linearLayout.setBackground(createRoundedBackground(themedUiFactory, "surface", 12.0f, true));
        linearLayout.setClickable(true);
        linearLayout.setFocusable(true);
        String str6 = deliveryFile.name;
        // The content description names the player with the same cleaned title shown on the card,
        // so screen readers announce what is displayed.
        linearLayout.setContentDescription("打开" + audioTitle(str6) + "播放器");
        linearLayout.setOnClickListener(new ClickDispatcher(reportLauncher, 0));
        ImageView imageView = new ImageView(linearLayout.getContext());
        imageView.setImageDrawable(new IconDrawable("audio-lines", themedUiFactory.resolveColor("accent-ink"), themedUiFactory.dp(22), 1.7f, 48));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackground(createRoundedBackground(themedUiFactory, "accent-soft", 9.0f, false));
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(themedUiFactory.dp(39), themedUiFactory.dp(42)));
        ViewGroup viewGroupCreateRow = themedUiFactory.createRow();
        // Flag 8 makes createDefaultText use the ink colour, so the null colour argument is never
        // read.
        viewGroupCreateRow.addView(createDefaultText(themedUiFactory, audioTitle(str6), 15.0f, null, 8));
        JSONObject audio = jSONObject2.optJSONObject("audio");
        // The duration comes from durationMs of the nested audio object and is 0 when missing, so
        // a file without it shows 00:00; flag 16 gives the regular weight in the muted colour.
        TextView durationText = createDefaultText(themedUiFactory, "完整讲解 · ".concat(formatDuration(audio != null ? audio.optInt("durationMs") : 0)), 12.0f, "muted", 16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = themedUiFactory.dp(3);
        viewGroupCreateRow.addView(durationText, layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams2.setMarginStart(themedUiFactory.dp(12));
        linearLayout.addView(viewGroupCreateRow, layoutParams2);
        ImageView imageView2 = new ImageView(linearLayout.getContext());
        imageView2.setImageDrawable(new IconDrawable("chevron", themedUiFactory.resolveColor("muted"), themedUiFactory.dp(17), 1.7f, 48));
        linearLayout.addView(imageView2, new LinearLayout.LayoutParams(themedUiFactory.dp(17), themedUiFactory.dp(24)));
        return linearLayout;
    }
}

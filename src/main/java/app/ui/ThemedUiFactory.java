/*
 * Bundles several unrelated helpers in one class, picked by the kind each constructor sets, with
 * four untyped fields whose contents differ per kind. Kind 2 builds themed views: resolveColor
 * tries the optional chart theme first and the colors.json palette last, and the view makers
 * combine it with dp and the styler in fourth. Kind 7 walks a commonmark tree, sending each node
 * to a visitor chosen by its class and marking spans from a start mark to the current text end.
 * Kinds 0 and 1 turn phone-number login token callbacks into UI-thread tasks, kind 3 adapts an
 * ActionMode.Callback by caching wrappers, kind 4 indexes emoji metadata, and kind 5 collects the
 * lists that kind 6's constructor reads.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.parser.Parser.ParserExtension;
import org.commonmark.renderer.text.TextContentRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

import app.runtime.BooleanHolder;
import app.check.Intrinsics.Checks;
import util.Lists;
import collection.LookupMap;
import factory.SimpleFactory;
import flatbuffer.MetadataEntry;
import flatbuffer.MetadataTable;
import functions.Callback;
import holder.HolderRef;
import markdown.NodeVisitor;
import markdown.RenderConfig;
import markdown.RenderProps;
import markdown.SpanBuilder;
import markdown.SpanFactory;
import menu.ExtendedMenuItem;
import processor.ExtensionProcessor;
import util.MathUtils;
import style.RecordingStore;
import text.Charsets;
import app.text.StringUtils;

/**
 * Every method casts the fields to the types its own kind stores, so calling one on an instance of
 * another kind fails with ClassCastException.
 */
public final class ThemedUiFactory implements PreLoginResultListener, TokenResultListener, androidx.appcompat.view.b_2 {
    // What each of the four fields holds depends on kind.
    public final int kind;
    /**
     * Kinds 0 and 1 AuthViewBuilder, 2 Context, 3 ActionMode.Callback, 4 MetadataTable, 5 and 6 a
     * list of factories, 7 RenderConfig.
     */
    public final Object first;
    /**
     * Kinds 0 and 1 AuthStepAction, 2 the chart theme (may be null), 3 Context, 4 a char array of
     * codepoints, 5 and 6 a list, 7 RenderProps.
     */
    public final Object second;
    /**
     * Kind 0 PhoneNumberAuthHelper, 1 LoginCallback, 2 the "colors" JSON object, 3 the mode
     * wrapper list, 4 a p_2, 5 a list, 6 a SimpleFactory, 7 the SpanBuilder holding output text.
     */
    public final Object third;
    /**
     * Kinds 0 and 1 CallbackDispatcher, 2 the styler, 3 the menu cache, 4 the Typeface, 5 a type
     * set, 6 the builder's third list, 7 the node-class-to-visitor map.
     */
    public final Object fourth;

    /**
     * Reads a kind-5 builder: the new first list holds the builder's factories followed by one
     * entry looked up in e1.g_2.q for each enabled type, in the set's iteration order; the
     * builder's second and third lists become second and fourth.
     */
    public ThemedUiFactory(ThemedUiFactory builder) {
        this.kind = 6;
        ArrayList factories = (ArrayList) builder.first;
        Set enabledTypes = (LinkedHashSet) builder.fourth;
        LinkedHashSet defaultTypes = e1.g_2.p;
        ArrayList list = new ArrayList<>();
        list.addAll(factories);
        for (Class type : (Set<Class>) enabledTypes) {
            list.add(e1.g_2.q.get(type));
        }
        this.first = list;
        this.third = new SimpleFactory(15);
        this.fourth = (ArrayList) builder.third;
        this.second = (ArrayList) builder.second;
        G.a_2 context = new G.a_2(this.second, 7, Collections.EMPTY_MAP);
        new e1.j_2(context);
    }

    /**
     * Starts empty lists for first, second and third and the default type set e1.g_2.p as fourth,
     * the shape kind 6's constructor reads from its builder.
     */
    public ThemedUiFactory() {
        this.kind = 5;
        this.first = new ArrayList<>();
        this.second = new ArrayList<>();
        this.third = new ArrayList<>();
        this.fourth = e1.g_2.p;
    }

    /**
     * Loads colors.json from the assets as UTF-8 and keeps its "colors" object as third, the last
     * source resolveColor consults; with a null chartTheme every role comes from that file. Any
     * failure, a missing file or key included, is rethrown unchecked through sneakyThrow.
     */
    public ThemedUiFactory(Context context, JSONObject chartTheme) {
        try {
            this.kind = 2;
            Checks.requireNonNullParam("context", context);
            this.first = context;
            this.second = chartTheme;
            InputStream open = context.getAssets().open("colors.json");
            Checks.requireNonNullValue("open(...)", open);
            Charset charset = Charsets.UTF_8;
            InputStreamReader inputStreamReader = new InputStreamReader(open, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String content;
            try {
                content = MathUtils.readAll(bufferedReader);
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    MathUtils.closeFinally(bufferedReader, error);
                }
            }
            bufferedReader.close();
            this.third = new JSONObject(content).getJSONObject("colors");
            this.fourth = new G.a_2(context);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The metadata is a FlatBuffers table: offset(n) is 0 when field n is absent, otherwise the
     * field holds a relative offset to a vector whose first int is its length, so an absent list
     * gives a count of 0.
     */
    public ThemedUiFactory(Typeface typeface, MetadataTable metadata) {
        this.kind = 4;
        this.fourth = typeface;
        this.first = metadata;
        this.third = new androidx.emoji2.text.p_2(1024);
        int listField = metadata.offset(6);
        int listSize;
        if (listField != 0) {
            int fieldPosition = listField + metadata.position;
            int vectorPosition = ((ByteBuffer) metadata.buffer).getInt(fieldPosition) + fieldPosition;
            listSize = ((ByteBuffer) metadata.buffer).getInt(vectorPosition);
        } else {
            listSize = 0;
        }
        // Two chars per entry leave room for a surrogate pair: with 3 entries second is char[6]
        // and entry i's codepoint starts at 2*i.
        this.second = new char[listSize * 2];
        int countField = metadata.offset(6);
        int count;
        if (countField != 0) {
            int fieldPosition = countField + metadata.position;
            int vectorPosition = ((ByteBuffer) metadata.buffer).getInt(fieldPosition) + fieldPosition;
            count = ((ByteBuffer) metadata.buffer).getInt(vectorPosition);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            androidx.emoji2.text.s_2 emoji = new androidx.emoji2.text.s_2(this, index);
            MetadataEntry idEntry = emoji.b();
            int idField = idEntry.offset(4);
            int codepoint = idField != 0 ? ((ByteBuffer) idEntry.buffer).getInt(idField + idEntry.position) : 0;
            // A codepoint up to 0xFFFF fills one char and leaves the next one 0; one above, such
            // as 0x1F600, fills both slots with its surrogate pair.
            Character.toChars(codepoint, (char[]) this.second, index * 2);
            MetadataEntry checkEntry = emoji.b();
            int checkField = checkEntry.offset(16);
            int checkLength;
            if (checkField != 0) {
                int fieldPosition = checkField + checkEntry.position;
                int vectorPosition = ((ByteBuffer) checkEntry.buffer).getInt(fieldPosition) + fieldPosition;
                checkLength = ((ByteBuffer) checkEntry.buffer).getInt(vectorPosition);
            } else {
                checkLength = 0;
            }
            // An entry whose field-16 vector is absent or empty is rejected, which aborts the
            // whole constructor.
            if (!(checkLength > 0)) {
                throw new IllegalArgumentException("invalid metadata codepoint length");
            }
            MetadataEntry lengthEntry = emoji.b();
            int lengthField = lengthEntry.offset(16);
            int codepointCount;
            if (lengthField != 0) {
                int fieldPosition = lengthField + lengthEntry.position;
                int vectorPosition = ((ByteBuffer) lengthEntry.buffer).getInt(fieldPosition) + fieldPosition;
                codepointCount = ((ByteBuffer) lengthEntry.buffer).getInt(vectorPosition);
            } else {
                codepointCount = 0;
            }
            // The entry goes to third's a with 0 and length−1 of that vector, so a 2-element
            // vector passes 0 and 1.
            int lastIndex = codepointCount - 1;
            ((androidx.emoji2.text.p_2) this.third).a(emoji, 0, lastIndex);
        }
    }

    /**
     * Holds the span config and props, the output text and the map from node class to visitor that
     * dispatchNode uses.
     */
    public ThemedUiFactory(RenderConfig config, RenderProps props, SpanBuilder builder, Map visitors, SimpleFactory factory) {
        this.kind = 7;
        this.first = config;
        this.second = props;
        this.third = builder;
        this.fourth = visitors;
    }

    /**
     * Kind 0 keeps the auth helper and hands it to the task that onTokenSuccess runs.
     */
    public ThemedUiFactory(AuthViewBuilder authViewBuilder, AuthStepAction authStepAction, PhoneNumberAuthHelper phoneNumberAuthHelper, CallbackDispatcher callbackDispatcher) {
        this.kind = 0;
        this.first = authViewBuilder;
        this.second = authStepAction;
        this.third = phoneNumberAuthHelper;
        this.fourth = callbackDispatcher;
    }

    /**
     * Kind 1 keeps a LoginCallback in third; its success path needs a result with code 600000 and
     * a non-empty token.
     */
    public ThemedUiFactory(AuthViewBuilder authViewBuilder, AuthStepAction authStepAction, CallbackDispatcher callbackDispatcher, LoginCallback loginCallback) {
        this.kind = 1;
        this.first = authViewBuilder;
        this.second = authStepAction;
        this.fourth = callbackDispatcher;
        this.third = loginCallback;
    }

    /**
     * third collects one wrapper per distinct mode, and fourth maps each raw menu to its wrapped
     * Menu.
     */
    public ThemedUiFactory(Context context, ActionMode.Callback callback) {
        this.kind = 3;
        this.second = context;
        this.first = callback;
        this.third = new ArrayList<>();
        this.fourth = new LookupMap();
    }

    // Accepts only "#RRGGBB"; anything else yields null.
    public static Integer parseHexColor(String value) {
        // "#1A2b3C" parses, while "#abc", "1A2B3C" and the 9-character "#1A2B3C80" all return
        // null, so theme and palette entries carrying alpha are ignored.
        if (value != null) {
            Pattern pattern = Pattern.compile("^#[0-9a-fA-F]{6}$");
            Checks.requireNonNullValue("compile(...)", pattern);
            if (!pattern.matcher(value).matches()) {
                value = null;
            }
            if (value != null) {
                return Color.parseColor(value);
            }
        }
        return null;
    }

    // Black or white, whichever contrasts more with the given color.
    public static int contrastColor(int color) {
        // Adds 0.05 to the relative luminance L, then compares the contrast against black,
        // L'/0.05, with the contrast against white, 1.05/L'; black wins once L' reaches √0.0525 ≈
        // 0.229. Pure red gives 0.2126 + 0.05 = 0.2626, so black; pure blue gives 0.1222, so
        // white.
        double red = toLinear(Color.red(color)) * 0.2126;
        double redGreen = toLinear(Color.green(color)) * 0.7152 + red;
        double luminance = toLinear(Color.blue(color)) * 0.0722 + redGreen + 0.05;
        if (luminance / 0.05 >= 1.05 / luminance) {
            // -16777216 is opaque black and -1 opaque white as packed ARGB ints.
            return -16777216;
        }
        return -1;
    }

    // sRGB channel value to linear light.
    public static final double toLinear(int channel) {
        // Channel 10 gives 0.0392, under the 0.04045 knee, so 0.0392/12.92 ≈ 0.003; channel 128
        // gives ((0.502 + 0.055)/1.055)^2.4 ≈ 0.216.
        double value = channel / 255.0;
        if (value <= 0.04045) {
            return value / 12.92;
        }
        return Math.pow((value + 0.055) / 1.055, 2.4);
    }

    /**
     * alpha weights the source and 1−alpha the role's color, each channel truncated: source red
     * 200 over a role red of 100 at alpha 0.12 gives 24 + 88 = 112. Color.rgb makes the result
     * fully opaque.
     */
    public final int blendColor(int sourceColor, double alpha, String role) {
        int resolveColor = resolveColor(role);
        return Color.rgb((int) ((Color.red(sourceColor) * alpha) + (Color.red(resolveColor) * (1.0d - alpha))), (int) ((Color.green(sourceColor) * alpha) + (Color.green(resolveColor) * (1.0d - alpha))), (int) ((Color.blue(sourceColor) * alpha) + (Color.blue(resolveColor) * (1.0d - alpha))));
    }

    public static TextView createTextWithDefaults(ThemedUiFactory themedUiFactory, String text, float size, int flags) {
        // Bit 2 in flags replaces size with 16; wrapContent is always false here.
        return themedUiFactory.createStyledText(text, (flags & 2) != 0 ? 16.0f : size, false);
    }

    public final void appendBlockBreak(Node node) {
        // With a following sibling the text first ends its line and then gets one more newline,
        // leaving a blank line between blocks; the last child adds nothing.
        if (node.getNext() != null) {
            ensureNewline();
            ((SpanBuilder) this.third).append('\n');
        }
    }

    public final Button createButton(Q0.a_2 action, String str, boolean boldText) {
        Checks.requireNonNullParam("value", str);
        return AssistantUtils.createPrimaryButton(this, str, boldText, action);
    }

    public final LinearLayout createRow() {
        LinearLayout linearLayout = new LinearLayout((Context) this.first);
        linearLayout.setOrientation(1);
        return linearLayout;
    }

    public final LinearLayout createToggleRow(String label, boolean expanded, LinearLayout content, Callback onToggle) {
        LinearLayout createRow = createRow();
        BooleanHolder expandedState = new BooleanHolder();
        expandedState.value = expanded;
        // When expanded, the label is prefixed with 收起; otherwise the bare label is shown.
        Button createButton = createButton(new KeyTask(12), expanded ? "收起".concat(label) : label, false);
        createButton.setBackground(null);
        createButton.setGravity(8388627);
        createButton.setPadding(0, dp(8), 0, dp(8));
        // The listener shares the BooleanHolder, so each click reads and changes the same expanded
        // state that set content's starting visibility below.
        createButton.setOnClickListener(new InputClickListener(expandedState, content, createButton, label, onToggle, 2));
        content.setVisibility(expandedState.value ? 0 : 8);
        createRow.addView(createButton);
        createRow.addView(content);
        return createRow;
    }

    public final RecordingStore getStyler() {
        return (RecordingStore) this.fourth;
    }

    public final void insertSpan(Node node, int mark) {
        Class type = node.getClass();
        RenderConfig config = (RenderConfig) this.first;
        // The span factory is looked up by the node's exact class; without one nothing is marked.
        SpanFactory spanFactory = (SpanFactory) ((Map) ((HolderRef) config.spanFactories).value).get(type);
        if (spanFactory != null) {
            Object spans = spanFactory.create(config, (RenderProps) this.second);
            SpanBuilder spanBuilder = (SpanBuilder) this.third;
            StringBuilder text = spanBuilder.builder;
            int length = text.length();
            int currentLength = text.length();
            // Spans cover mark up to the current end: with mark 5 and 12 characters they cover
            // 5..12, while a mark equal to the length or negative sets nothing, so a node that
            // produced no text gets no span.
            if (length > mark && mark >= 0 && length <= currentLength) {
                SpanBuilder.setSpans(spanBuilder, spans, mark, length);
            }
        }
    }

    public final int textLength() {
        return ((SpanBuilder) this.third).builder.length();
    }

    /**
     * An element of another type fails the cast with ClassCastException; null elements pass the
     * cast and are skipped by instanceof. Each accepted element appends a new ExtensionProcessor
     * to second.
     */
    public final void addExtensions(Collection collection) {
        if (collection == null) {
            throw new NullPointerException("extensions must not be null");
        }
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            ParserExtension extension = (ParserExtension) iterator.next();
            if (extension instanceof ParserExtension) {
                extension.getClass();
                ExtensionProcessor processor = new ExtensionProcessor();
                ((ArrayList) this.second).add(processor);
            }
        }
    }

    public final void dispatchNode(Node node) {
        // Lookup is by exact class, so a subclass without its own entry is not taken by its
        // parent's visitor and falls back to walking its children.
        NodeVisitor visitor = (NodeVisitor) ((Map) this.fourth).get(node.getClass());
        if (visitor != null) {
            visitor.visit(this, node);
        } else {
            visitChildren(node);
        }
    }

    public final void ensureNewline() {
        SpanBuilder spanBuilder = (SpanBuilder) this.third;
        StringBuilder text = spanBuilder.builder;
        // Adds '\n' only to non-empty text not already ending in one, so repeated calls never
        // stack blank lines.
        if (text.length() <= 0 || '\n' == text.charAt(text.length() - 1)) {
            return;
        }
        spanBuilder.append('\n');
    }

    public final int resolveColor(String name) {
        // Order: accent and chart-1 take the theme's accent, or palette[0] when it is absent or
        // invalid; accent-soft and accent-ink blend a valid accent; the i-th name of the report
        // list takes palette[i]; anything left reads colors.json, where a missing name throws
        // JSONException unchecked.
        try {
            Checks.requireNonNullParam("name", name);
            JSONObject chartTheme = (JSONObject) this.second;
            Integer accent = parseHexColor(chartTheme != null ? chartTheme.optString("accent") : null);
            JSONArray palette = chartTheme != null ? chartTheme.optJSONArray("palette") : null;
            if (MathUtils.asList(new String[]{"accent", "chart-1"}).contains(name)) {
                Number accentColor;
                if (accent == null) {
                    accentColor = parseHexColor(palette != null ? palette.optString(0) : null);
                } else {
                    accentColor = accent;
                }
                if (accentColor != null) {
                    return accentColor.intValue();
                }
            }
            if (name.equals("accent-soft") && accent != null) {
                // 12% accent over the surface color, e.g. accent red 200 on surface red 250 gives
                // 24 + 220 = 244.
                return blendColor(accent, 0.12d, "surface");
            }
            if (name.equals("accent-ink") && accent != null) {
                return blendColor(accent, 0.7d, "ink");
            }
            // accent sits at index 0, so with no valid accent palette[0] is tried again;
            // report-teal takes palette[1] and report-slate palette[5]. A missing or invalid entry
            // falls through to colors.json.
            int indexOf = Lists.asList(new String[]{"accent", "report-teal", "report-ochre", "report-purple", "report-rose", "report-slate"}).indexOf(name);
            if (indexOf >= 0) {
                Number paletteColor = parseHexColor(palette != null ? palette.optString(indexOf) : null);
                if (paletteColor != null) {
                    return paletteColor.intValue();
                }
            }
            String h = ((JSONObject) this.third).getString(name);
            // "#RRGGBBAA" is turned into Android's "#AARRGGBB".
            if (h.length() == 9) {
                String alpha = StringUtils.alphaHex(h);
                // For "#11223380" the kept part is "112233" and alphaHex's result goes in front;
                // 7-character values pass through untouched.
                String substring = h.substring(1, 7);
                Checks.requireNonNullValue("substring(...)", substring);
                h = "#" + alpha + substring;
            }
            return Color.parseColor(h);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void visitChildren(Node node) {
        Node next;
        // next is read before dispatch, so a visitor that unlinks or moves the child does not cut
        // the walk short.
        for (Node child = node.getFirstChild(); child != null; child = next) {
            next = child.getNext();
            dispatchNode(child);
        }
    }

    @Override
    public final boolean onActionItemClicked(androidx.appcompat.view.c_2 mode, MenuItem menuItem) {
        // The raw menu item is wrapped anew on every click, while menus are cached.
        return ((ActionMode.Callback) this.first).onActionItemClicked(wrapActionMode(mode), new androidx.appcompat.view.menu.v_2((Context) this.second, (ExtendedMenuItem) menuItem));
    }

    @Override
    public final boolean onCreateActionMode(androidx.appcompat.view.c_2 mode, Menu menu) {
        androidx.appcompat.view.g_2 wrapActionMode = wrapActionMode(mode);
        LookupMap menus = (LookupMap) this.fourth;
        // Caching by raw menu hands the client the same wrapped Menu in create and prepare; the
        // first call for a menu builds it.
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new androidx.appcompat.view.menu.D_2((Context) this.second, (androidx.appcompat.view.menu.o_2) menu);
            menus.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) this.first).onCreateActionMode(wrapActionMode, wrappedMenu);
    }

    @Override
    public final void onDestroyActionMode(androidx.appcompat.view.c_2 mode) {
        ((ActionMode.Callback) this.first).onDestroyActionMode(wrapActionMode(mode));
    }

    @Override
    public final boolean onPrepareActionMode(androidx.appcompat.view.c_2 mode, Menu menu) {
        androidx.appcompat.view.g_2 wrapActionMode = wrapActionMode(mode);
        LookupMap menus = (LookupMap) this.fourth;
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new androidx.appcompat.view.menu.D_2((Context) this.second, (androidx.appcompat.view.menu.o_2) menu);
            menus.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) this.first).onPrepareActionMode(wrapActionMode, wrappedMenu);
    }

    @Override
    public final void onTokenFailed(String code, String message) {
        // code and message only have to be non-null; neither is passed on.
        Checks.requireNonNullParam("code", code);
        Checks.requireNonNullParam("message", message);
        AuthViewBuilder.postToUiThread((AuthViewBuilder) this.first, (AuthStepAction) this.second, (CallbackDispatcher) this.fourth);
    }

    @Override
    public final void onTokenFailed(String value) {
        Checks.requireNonNullParam("value", value);
        // A value that isn't JSON leaves code empty, which counts as an unlisted code.
        String code = "";
        try {
            code = new JSONObject(value).optString("code");
        } catch (Exception ignored) {
        }
        // Codes 700000 and 700001 get an empty message; any other code, or none, gets the prompt
        // to use SMS login instead.
        String message = !Lists.asList(new String[]{"700000", "700001"}).contains(code) ? "本机号码验证未完成，请使用短信登录" : "";
        AuthViewBuilder authViewBuilder = (AuthViewBuilder) this.first;
        AuthStepAction authStepAction = (AuthStepAction) this.second;
        CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.fourth;
        // The task gets "phone" and that message and runs on the activity's UI thread.
        BackgroundTask task = new BackgroundTask(authViewBuilder, authStepAction, callbackDispatcher, "phone", message, 1);
        authViewBuilder.activity.runOnUiThread(task);
    }

    @Override
    public final void onTokenSuccess(String value) {
        // Only kind 0 takes the first branch; any other kind runs the default with kind 1's
        // fields.
        switch (this.kind) {
            case 0: {
                Checks.requireNonNullParam("value", value);
                AuthViewBuilder authViewBuilder = (AuthViewBuilder) this.first;
                authViewBuilder.activity.runOnUiThread(new UiActionTask((AuthStepAction) this.second, authViewBuilder, (PhoneNumberAuthHelper) this.third, (CallbackDispatcher) this.fourth, 1));
                return;
            }
            default: {
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.fourth;
                AuthStepAction authStepAction = (AuthStepAction) this.second;
                AuthViewBuilder authViewBuilder = (AuthViewBuilder) this.first;
                Checks.requireNonNullParam("value", value);
                JSONObject result;
                try {
                    // Unparseable JSON takes the same fallback as an empty token.
                    result = new JSONObject(value);
                } catch (Exception ignored) {
                    AuthViewBuilder.postToUiThread(authViewBuilder, authStepAction, callbackDispatcher);
                    return;
                }
                // Other codes are progress notices, not results.
                if (!Checks.areEqual(result.optString("code"), "600000")) {
                    return;
                }
                String token = result.optString("token");
                Checks.checkNotNull(token);
                // A non-empty token goes with the LoginCallback to a RecordTask on the UI thread;
                // an empty one falls back as a failure does.
                if (token.length() != 0) {
                    authViewBuilder.activity.runOnUiThread(new RecordTask(authViewBuilder, (LoginCallback) this.third, token, 6));
                    return;
                }
                AuthViewBuilder.postToUiThread(authViewBuilder, authStepAction, callbackDispatcher);
                return;
            }
        }
    }

    public final androidx.appcompat.view.g_2 wrapActionMode(androidx.appcompat.view.c_2 mode) {
        // Searches by identity of the wrapped mode; a new mode gets a wrapper that is appended and
        // kept, so the list grows by one per distinct mode.
        ArrayList wrappers = (ArrayList) this.third;
        int size = wrappers.size();
        for (int i = 0; i < size; i++) {
            androidx.appcompat.view.g_2 wrapper = (androidx.appcompat.view.g_2) wrappers.get(i);
            if (wrapper != null && wrapper.b == mode) {
                return wrapper;
            }
        }
        androidx.appcompat.view.g_2 created = new androidx.appcompat.view.g_2((Context) this.second, mode);
        wrappers.add(created);
        return created;
    }

    public final int dp(int value) {
        // Scales by display density and truncates: 16 at density 2.75 gives 44, and 1 at 1.5 gives
        // 1.
        return (int) (((Context) this.first).getResources().getDisplayMetrics().density * value);
    }

    public final int resolveChartColor(int index, String fallbackName, JSONObject chart) {
        Checks.requireNonNullParam("chart", chart);
        Checks.requireNonNullParam("fallback", fallbackName);
        JSONArray palette = chart.optJSONArray("palette");
        // Palette entries repeat by index modulo their count, so index 7 with 5 entries uses entry
        // 2. A missing or empty palette, or an entry that is not #RRGGBB, uses fallbackName
        // through resolveColor.
        Integer color = (palette == null || palette.length() <= 0) ? null : parseHexColor(palette.optString(index % palette.length()));
        return color != null ? color.intValue() : resolveColor(fallbackName);
    }

    public final GradientDrawable createRoundedBackground(String role, String radiusKey) {
        Checks.requireNonNullParam("role", role);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(resolveColor(role));
        RecordingStore recordingStore = (RecordingStore) this.fourth;
        // The radius comes from the styler's lookup with "radius" and radiusKey, turned into a
        // float by toFloat.
        gradientDrawable.setCornerRadius(recordingStore.toFloat(recordingStore.lookup("radius", radiusKey)));
        return gradientDrawable;
    }

    public final TextView createStyledText(String str, float textSize, boolean wrapContent) {
        // The first matching threshold picks the style: 30 gives metric, 22 section, 13 note, 13.5
        // table, 15 ui, and anything above 15 and under 20 body.
        String style = textSize >= 28.0f ? "metric" : textSize >= 24.0f ? "title" : textSize >= 20.0f ? "section" : textSize <= 13.0f ? "note" : textSize <= 14.0f ? "table" : textSize <= 15.0f ? "ui" : "body";
        Checks.requireNonNullParam("value", str);
        TextView textView = new TextView((Context) this.first);
        textView.setText(str);
        textView.setTextColor(resolveColor("ink"));
        ((RecordingStore) this.fourth).applyStyle(textView, style, wrapContent);
        // Every view made here is selectable.
        textView.setTextIsSelectable(true);
        return textView;
    }

    public final TextView createNavigationText(String str) {
        // Starts as body text at 16, then the navigation style is applied on top and
        // makeTextNonInteractive runs on it.
        TextView createStyledText = createStyledText(str, 16.0f, false);
        ((RecordingStore) this.fourth).applyStyle(createStyledText, "navigation", false);
        ApiRequests.makeTextNonInteractive(createStyledText);
        return createStyledText;
    }

    /** A short toast on this factory's context (the reply row's failures). */
    public final void toast(String message) {
        Toast.makeText((Context) this.first, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The reply as it reads on screen, for the reply row's copy: the markdown rendered to plain
     * text, marks dropped and blocks on lines of their own. Null for blank content, and the caller
     * then copies the raw content. replyActions has no setting that changes the copy.
     */
    public final String prepareRichCopy(String content, JSONObject replyActions) {
        return content.trim().isEmpty() ? null : TextContentRenderer.builder().build().render(Parser.builder().build().parse(content)).trim();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

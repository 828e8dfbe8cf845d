/*
 * Provides one Action1 whose invoke switches on a kind fixed at construction to turn a single
 * argument into text, or into Done. Kinds 1, 2, 5, 7, 8 and 24 format a Byte as two lowercase hex
 * digits. Other kinds read fields from a JSONObject, render commonmark nodes and table cells, join
 * map entries or URL-encoded query pairs, number indexed items, or replace a regex match through a
 * lookup table. Kinds 9, 10, 12, 13 and 14 ignore the argument and return Done.INSTANCE. Every
 * throwable, including checked encoding and JSON exceptions, propagates unwrapped.
 */
package app.ui;

import com.dorvovel.mobile.AutomationActivity;
import com.dorvovel.mobile.MainActivity;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import collections.Concat;
import collections.Indexed;
import handleSharedTaskIntent.ListUtils;
import functions.Action1;
import app.core.Done;
import text.MatchResultHolder;
import app.text.StringUtils;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.node.Block;
import org.commonmark.node.Node;
import org.json.JSONObject;

/** One-argument callbacks selected by kind: hex bytes, JSON labels, block text and query parts. */
public final class HexFormatter implements Action1 {
    /**
     * Any value outside 0 to 28, negative ones included, falls to the default match-replacement
     * branch. Each kind casts its argument to a fixed type, so a wrong argument type throws
     * ClassCastException.
     */
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            String empty = "";
            Done done = Done.INSTANCE;
            switch (kind) {
                case 0:
                    {
                        JSONObject object = (JSONObject) o;
                        // Missing string fields become empty and a missing count becomes 0. For
                        // example, name "A", organization "B" and 3 connections give "A · B · 3"
                        // followed by the fixed suffix.
                        return AssistantUtils.optStringOrEmpty("name", object) + " \u00b7 " + AssistantUtils.optStringOrEmpty("organization", object) + " \u00b7 "
                                + object.optInt("connections") + " \u9879\u8fde\u63a5";
                    }
                case 1:
                    {
                        Byte b = (Byte) o;
                        // For a negative byte, Formatter adds 256 before printing, so 10 gives
                        // "0a" and -1 gives "ff".
                        return String.format("%02x", b.byteValue());
                    }
                case 2:
                    {
                        Byte b = (Byte) o;
                        return String.format("%02x", b.byteValue());
                    }
                case 3:
                    {
                        JSONObject object = (JSONObject) o;
                        int initialState = AutomationActivity.DEFAULT_STYLE;
                        return AssistantUtils.optStringOrEmpty("name", object);
                    }
                case 4:
                    {
                        JSONObject object = (JSONObject) o;
                        return AssistantUtils.optStringOrEmpty("name", object);
                    }
                case 5:
                    {
                        Byte b = (Byte) o;
                        return String.format("%02x", b.byteValue());
                    }
                case 6:
                    {
                        JSONObject object = (JSONObject) o;
                        // getString throws JSONException when name or value is missing, unlike the
                        // optStringOrEmpty lookups elsewhere.
                        return Concat.join(object.getString("name"), "=", object.getString("value"));
                    }
                case 7:
                    {
                        Byte b = (Byte) o;
                        return String.format("%02x", b.byteValue());
                    }
                case 8:
                    {
                        Byte b = (Byte) o;
                        return String.format("%02x", b.byteValue());
                    }
                case 9:
                    // The argument is not read and may be anything.
                    return done;
                case 10:
                    {
                        int initialState = MainActivity.INITIAL_STATE;
                        return done;
                    }
                case 11:
                    {
                        JSONObject object = (JSONObject) o;
                        int initialState = MainActivity.INITIAL_STATE;
                        String label = AssistantUtils.optStringOrEmpty("label", object);
                        String description = AssistantUtils.optStringOrEmpty("description", object);
                        // A missing field is read as empty, so it is also blank here.
                        boolean blank = StringUtils.isBlank(description);
                        String suffix = null;
                        if (blank) {
                            description = null;
                        }
                        if (description != null) {
                            suffix = "\uff1a".concat(description);
                        }
                        // A blank or missing description leaves the label alone. For example,
                        // label "A" with description "  " gives "A"; with description "x" it gives
                        // "A", the separator, then "x".
                        return label.concat(suffix != null ? suffix : empty);
                    }
                case 12:
                    {
                        int initialState = MainActivity.INITIAL_STATE;
                        return done;
                    }
                case 13:
                    {
                        int initialState = MainActivity.INITIAL_STATE;
                        return done;
                    }
                case 14:
                    {
                        int initialState = MainActivity.INITIAL_STATE;
                        return done;
                    }
                case 15:
                    {
                        Block block = (Block) o;
                        // The Block goes to BlockFormatter.format unchanged.
                        return BlockFormatter.format(block);
                    }
                case 16:
                    {
                        Map.Entry entry = (Map.Entry) o;
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        // Uses the toString of key and value, so a null either way prints as
                        // "null".
                        return key + ":" + value;
                    }
                case 17:
                    {
                        Map.Entry entry = (Map.Entry) o;
                        // Both sides use UTF-8 form encoding, so the entry ("q", "a b") becomes
                        // "q=a+b".
                        return Concat.join(URLEncoder.encode((String) entry.getKey(), "UTF-8"), "=",
                                URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                    }
                case 18:
                    {
                        List list = (List) o;
                        // Cells are joined with tabs, and each cell is rendered by a nested
                        // formatter of kind 23.
                        return ListUtils.joinToString(list, "\t", new HexFormatter(23), 30);
                    }
                case 19:
                    {
                        Node block = (Node) o;
                        // Prefixes the rendered block text with a bullet and a space.
                        return Concat.prefix("\u2022 ", AssistantUtils.renderBlockText(block));
                    }
                case 20:
                    {
                        Node block = (Node) o;
                        return AssistantUtils.renderBlockText(block);
                    }
                // 21 and 22 take an inline node (an image's description, an inline's children).
                case 21:
                    {
                        Node node = (Node) o;
                        return AssistantUtils.blockSummary(node);
                    }
                case 22:
                    {
                        Node node = (Node) o;
                        return AssistantUtils.blockSummary(node);
                    }
                case 23:
                    {
                        TableCell cell = (TableCell) o;
                        return MarkdownParser.textOf(cell);
                    }
                case 24:
                    {
                        Byte b = (Byte) o;
                        return String.format("%02x", b.byteValue());
                    }
                case 25:
                    {
                        JSONObject object = (JSONObject) o;
                        // Unlike kind 11, a description made only of whitespace still adds the
                        // separator and that whitespace, because only the length is checked.
                        return Concat.concat(AssistantUtils.optStringOrEmpty("label", object),
                                AssistantUtils.optStringOrEmpty("description", object).length() > 0
                                ? "\uff1a".concat(AssistantUtils.optStringOrEmpty("description", object)) : empty);
                    }
                case 26:
                    {
                        JSONObject object = (JSONObject) o;
                        // Returns the "created" field as a string, or empty when it is missing.
                        return AssistantUtils.optStringOrEmpty("created", object);
                    }
                case 27:
                    {
                        JSONObject object = (JSONObject) o;
                        return AssistantUtils.optStringOrEmpty("id", object);
                    }
                case 28:
                    {
                        Indexed indexed = (Indexed) o;
                        // The stored index is zero-based and is passed one-based, so index 0 is
                        // numbered 1.
                        return Concat.numbered(indexed.index + 1, " [", "]");
                    }
                default:
                    {
                        // Replaces the matched text through the lookup table, keeping it when there is no entry.
                        MatchResultHolder match = (MatchResultHolder) o;
                        Object table = TextReplacements.TABLE;
                        Matcher matcher = match.matcher;
                        String group = matcher.group();
                        // The whole matched text is the lookup key. For example, a match with no
                        // entry in the table comes back unchanged.
                        String replacement = (String) ((Map) table).get(group);
                        if (replacement == null) {
                            replacement = matcher.group();
                        }
                        return replacement;
                    }
            }
        } catch (Throwable failure) {
            // Rethrows the original throwable without wrapping, through the unchecked cast in
            // rethrow.
            throw rethrow(failure);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Static helpers that turn assistant JSON payloads (chat messages, tasks, question snapshots and
 * report deliveries) into view models, Android views and checked values. A background loop also
 * pushes locally queued share items to the server. Question snapshots are created by
 * buildQuestionSnapshot or buildResumeSnapshot. selectOption and setQuestionText return edited
 * copies of them, and getSelectedOptions, getText, findFirstUnanswered and buildQuestionSummary
 * read them back. Conversation rows come from buildConversationRows, which combines messages,
 * reply drafts from collectReplyDrafts and the isPlainMessage/buildAnswerSummary filter. SMS
 * forwarding is gated by hasSmsSession, and ensureSmsService and stopSmsService keep
 * SmsReceivingService's static running flag in step with it. The cached signed-out entry's locked
 * flag is read both there and in sendPendingMessages.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovel.mobile.SmsReceivingService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import style.RecordingStore;
import comparator.ordering.SwitchableComparator;

public abstract class ApiRequests {
    /**
     * Builds the report entries for one chat message. Entries of kind view come from
     * report_deliveries and entries of kind delivery come from deliverables, and views is passed
     * to E0.n_2.r0 before deliveries. When an array is absent, its side keeps the E0.v_2.a value.
     * getString on view_id, task_id or version_id throws JSONException when an item lacks the key,
     * so one malformed item aborts the whole call instead of being skipped.
     */
    public static ArrayList collectDeliveries(String chat, JSONObject message) throws JSONException {
        JSONArray reportDeliveries = message.optJSONArray("report_deliveries");
        Collection deliveries = E0.v_2.a;
        Collection views;
        if (reportDeliveries != null) {
            ArrayList items = AssistantUtils.toJsonObjectList(reportDeliveries);
            ArrayList entries = new ArrayList<>(E0.p_2.Z(items));
            views = entries;
            int size = items.size();
            int index = 0;
            while (index < size) {
                JSONObject item = (JSONObject) items.get(index);
                index++;
                String taskId = AssistantUtils.optStringOrEmpty("task_id", item);
                // An item's task_id becomes the chat id unless Y0.j_2.g0 flags it, in which case
                // the caller's chat argument is used, so view entries always carry some chat id.
                String chatId = Y0.j_2.g0(taskId) ? chat : taskId;
                String viewId = item.getString("view_id");
                String title = AssistantUtils.optStringOrEmpty("title", item);
                String label = AssistantUtils.optStringOrEmpty("button_label", item);
                String buttonLabel = Y0.j_2.g0(label) ? "" : label;
                JSONObject presentation = item.optJSONObject("presentation");
                // A missing presentation object and a null mode both end up as the empty string,
                // so the view entry never receives null for its mode.
                String mode;
                if (presentation != null) {
                    mode = AssistantUtils.optStringOrEmpty("mode", presentation);
                } else {
                    mode = null;
                }
                if (mode == null) {
                    mode = "";
                }
                String fingerprint = AssistantUtils.optStringOrEmpty("fingerprint", item);
                String messageId = AssistantUtils.optStringOrEmpty("", message);
                // The trailing 32 is passed unchanged to ReportEntry. The delivery branch passes
                // 448 and fills files instead of mode, fingerprint and message id, so the two
                // kinds leave different fields null.
                entries.add(new ReportEntry("view", chatId, viewId, title, buttonLabel, null, mode, fingerprint, messageId, 32));
            }
        } else {
            views = deliveries;
        }
        JSONArray deliverables = message.optJSONArray("deliverables");
        if (deliverables != null) {
            ArrayList items = AssistantUtils.toJsonObjectList(deliverables);
            ArrayList entries = new ArrayList<>(E0.p_2.Z(items));
            deliveries = entries;
            int size = items.size();
            int index = 0;
            while (index < size) {
                JSONObject item = (JSONObject) items.get(index);
                index++;
                String taskId = item.getString("task_id");
                String versionId = item.getString("version_id");
                String title = AssistantUtils.optStringOrEmpty("title", item);
                String label = AssistantUtils.optStringOrEmpty("button_label", item);
                String buttonLabel = Y0.j_2.g0(label) ? "" : label;
                // Files come from downloadFiles, which drops file records it cannot use instead of
                // failing, so a delivery with only bad files still yields an entry with an empty
                // file list.
                List files = downloadFiles(item);
                entries.add(new ReportEntry("delivery", taskId, versionId, title, buttonLabel, files, null, null, null, 448));
            }
        }
        return E0.n_2.r0(views, deliveries);
    }

    /**
     * Strips every interactive behaviour from a text view: selection, links, focus, click and long
     * click. buildReportEntryView uses it for the labels inside its clickable row, so touches on
     * the text are not consumed by the child and reach the row's own click listener.
     */
    public static final void makeTextNonInteractive(TextView textView) {
        textView.setTextIsSelectable(false);
        textView.setMovementMethod(null);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    /**
     * Reports whether SMS forwarding may run. RECEIVE_SMS must be granted (checkSelfPermission
     * returns 0 for PERMISSION_GRANTED), and the cached signed-out entry must be absent or not
     * locked. The cached session must hold a cjl_native_session cookie with a non-empty value.
     * SessionIssuer2 must list an active identity whose origin is the service origin. Any
     * exception from storage, JSON or the identity loader yields false instead of propagating.
     */
    public static boolean hasSmsSession(Context context) {
        try {
            boolean hasSession = false;
            // Each failed check either falls out of its if or breaks out of this labelled block,
            // so control reaches the single return with hasSession still false. Only the identity
            // match sets it to true.
            search: {
                if (context.checkSelfPermission("android.permission.RECEIVE_SMS") == 0) {
                    JsonCacheStore store = new JsonCacheStore(context);
                    // The same locked flag is checked by sendPendingMessages after each
                    // submission, so locking the signed-out entry stops both SMS forwarding and
                    // outgoing sends.
                    JSONObject signedOut = store.request("signed-out:https://assistant.example");
                    if (signedOut == null || !signedOut.optBoolean("locked")) {
                        JSONObject session = store.request("session:https://assistant.example");
                        if (session != null) {
                            JSONArray cookies = session.optJSONArray("cookies");
                            if (cookies != null) {
                                ArrayList cookieList = AssistantUtils.toJsonObjectList(cookies);
                                if (!cookieList.isEmpty()) {
                                    int size = cookieList.size();
                                    int index = 0;
                                    JSONObject cookie;
                                    // Scans the cookies until one is named cjl_native_session with
                                    // a non-empty value. Running past the last cookie breaks out
                                    // of the search with no session. An empty cookie list is
                                    // rejected before the loop.
                                    do {
                                        if (index >= size) {
                                            break search;
                                        }
                                        cookie = (JSONObject) cookieList.get(index);
                                        index++;
                                    } while (!AssistantUtils.optStringOrEmpty("name", cookie).equals("cjl_native_session")
                                            || AssistantUtils.optStringOrEmpty("value", cookie).length() <= 0);
                                    // Identities are loaded only after the cookie check passes. An
                                    // empty identity list, or no identity that is both active and
                                    // on the service origin, leaves the result false.
                                    List identities = SessionIssuer2.loadIdentities(context);
                                    if (!identities.isEmpty()) {
                                        Iterator iterator = identities.iterator();
                                        JSONObject identity;
                                        do {
                                            if (!iterator.hasNext()) {
                                                break search;
                                            }
                                            identity = (JSONObject) iterator.next();
                                        } while (!identity.optBoolean("active")
                                                || !AssistantUtils.optStringOrEmpty("origin", identity).equals("https://assistant.example"));
                                        hasSession = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return hasSession;
        } catch (Throwable e) {
            // Any throwable, including permission or storage errors, is reported as no session, so
            // callers such as ensureSmsService then stop the service.
            return false;
        }
    }

    /**
     * Appends a muted-colour text line to layout unless Y0.j_2.g0 flags the text. The line is
     * styled with textStyle through the RecordingStore held in theme.fourth, its gravity is set,
     * and it is laid out at MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
     */
    public static final void addMutedLine(LinearLayout layout, ThemedUiFactory theme, int gravity, String text, String textStyle) {
        if (Y0.j_2.g0(text)) {
            return;
        }
        TextView textView = ThemedUiFactory.createTextWithDefaults(theme, text, 0.0F, 6);
        ((RecordingStore) theme.fourth).applyTextStyle(textView, textStyle, false);
        textView.setTextColor(theme.resolveColor("muted"));
        textView.setGravity(gravity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // The 10dp top margin is added only when the layout already has children, so the first
        // line sits flush with the top and later lines are spaced apart.
        if (layout.getChildCount() > 0) {
            params.topMargin = theme.dp(10);
        }
        layout.addView(textView, params);
    }

    /**
     * Reads key as an array of strings: each element goes through optString and is kept only if
     * Y0.j_2.g0 does not flag it. A null object or a missing or non-array value returns E0.v_2.a
     * instead of null, so callers can iterate without a null check.
     */
    public static final List optStringList(String key, JSONObject object) {
        JSONArray array;
        List result;
        if (object != null && (array = object.optJSONArray(key)) != null) {
            V0.a_2 range = C0.a_2.R(0, array.length());
            ArrayList values = new ArrayList<>(E0.p_2.Z(range));
            Iterator iterator = range.iterator();
            while (((V0.b_2) iterator).c) {
                values.add(array.optString(((V0.b_2) iterator).a()));
            }
            ArrayList nonBlank = new ArrayList<>();
            result = nonBlank;
            int size = values.size();
            int index = 0;
            while (index < size) {
                Object value = values.get(index);
                index++;
                if (!Y0.j_2.g0((String) value)) {
                    nonBlank.add(value);
                }
            }
        } else {
            result = null;
        }
        return result == null ? E0.v_2.a : result;
    }

    /**
     * Finds the first question whose key value equals questionId by a linear scan over
     * getQuestions, then converts its options array with toJsonObjectList. An unknown question or
     * a question without an options array gives E0.v_2.a, which selectOption then treats as an
     * unknown option.
     */
    public static List getQuestionOptions(String questionId, JSONObject snapshot) {
        Iterator iterator = getQuestions(snapshot).iterator();
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (!AssistantUtils.optStringOrEmpty("", (JSONObject) found).equals(questionId));
        JSONObject question = (JSONObject) found;
        ArrayList options = null;
        if (question != null) {
            JSONArray array = question.optJSONArray("options");
            if (array != null) {
                options = AssistantUtils.toJsonObjectList(array);
            }
        }
        if (options == null) {
            return E0.v_2.a;
        }
        return options;
    }

    /**
     * Reads the page index and passes it to C0.a_2.l with a lower bound of 0 and an upper bound of
     * the last question index. The upper bound is floored at 0, so an empty question list gives 0
     * instead of -1. Example: page 5 with three questions passes bounds 0 and 2.
     */
    public static int getClampedPage(JSONObject snapshot) {
        int page = snapshot.optInt("page");
        int last = getQuestions(snapshot).size() - 1;
        return C0.a_2.l(page, 0, last < 0 ? 0 : last);
    }

    /**
     * Checks a source-close callback URL against the host URL and extracts its discuss, continued
     * and team values. Every exception, including URI syntax and decoding errors, is caught and
     * returns null, so callers only see a result or null. The callback must share scheme and raw
     * authority with the host, have path /mobile/source/close and carry no fragment.
     */
    public static SourceConnectionResult parseSourceClose(String url, String host) {
        try {
            URI uri = new URI(url);
            URI hostUri = new URI(host);
            if (!Objects.equals(uri.getScheme(), hostUri.getScheme())
                    || !Objects.equals(uri.getRawAuthority(), hostUri.getRawAuthority())
                    || !Objects.equals(uri.getPath(), "/mobile/source/close") || uri.getFragment() != null) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Query items are read once and then partitioned by name. parseQueryPairs decodes
            // them, so comparisons below use decoded names and values.
            ArrayList pairs = parseQueryPairs(uri);
            ArrayList discussPairs = new ArrayList<>();
            for (Object pair : pairs) {
                if (Objects.equals(((D0.c_2) pair).a, "discuss")) {
                    discussPairs.add(pair);
                }
            }
            ArrayList continuedPairs = new ArrayList<>();
            for (Object pair : pairs) {
                if (Objects.equals(((D0.c_2) pair).a, "continued")) {
                    continuedPairs.add(pair);
                }
            }
            ArrayList teamPairs = new ArrayList<>();
            for (Object pair : pairs) {
                if (Objects.equals(((D0.c_2) pair).a, "team")) {
                    teamPairs.add(pair);
                }
            }
            // continued and team must come together, each at most once: both absent or both
            // present once. Example: continued without team gives sizes 1 and 0 and is rejected.
            // Two continued with two team fail the size limit.
            if (continuedPairs.size() > 1 || teamPairs.size() > 1 || continuedPairs.size() != teamPairs.size()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // A repeated discuss item is rejected instead of picking one.
            if (discussPairs.size() > 1) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            ArrayList otherPairs = new ArrayList<>();
            for (Object pair : pairs) {
                if (!E0.l_2.T(new String[]{"discuss", "continued", "team"}).contains(((D0.c_2) pair).a)) {
                    otherPairs.add(pair);
                }
            }
            // Every item other than discuss, continued and team must match the host's own query
            // items by ArrayList.equals, so count and order must agree element by element. An
            // extra or reordered item rejects the callback.
            if (!otherPairs.equals(parseQueryPairs(hostUri))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            D0.c_2 discussPair = (D0.c_2) E0.n_2.h0(discussPairs);
            String discussValue;
            String discuss;
            if (discussPair != null && (discussValue = (String) discussPair.b) != null) {
                // The discuss value is passed through Y0.j_2.t0 before the length check. The
                // result must then be 1 to 1800 characters, so an empty result is rejected instead
                // of being treated as absent.
                discuss = Y0.j_2.t0(discussValue).toString();
            } else {
                discuss = null;
            }
            if (discuss != null && (discuss.length() <= 0 || discuss.length() > 1800)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // With one item at most per name after the checks above, the call on each filtered
            // list gives that item or null.
            D0.c_2 continuedPair = (D0.c_2) E0.n_2.h0(continuedPairs);
            String continued = continuedPair != null ? (String) continuedPair.b : null;
            D0.c_2 teamPair = (D0.c_2) E0.n_2.h0(teamPairs);
            String team = teamPair != null ? (String) teamPair.b : null;
            if (continued != null) {
                // A continuation is only accepted for a continuation host without a discussion text.
                boolean isContinuation = false;
                // The host query must itself contain kind=continuation, read through
                // parseQueryPairs so both URLs are decoded the same way. A plain host cannot
                // receive a continued value.
                for (Object pair : parseQueryPairs(hostUri)) {
                    D0.c_2 hostPair = (D0.c_2) pair;
                    if (Objects.equals(hostPair.a, "kind") && Objects.equals(hostPair.b, "continuation")) {
                        isContinuation = true;
                        break;
                    }
                }
                if (!isContinuation || discuss != null) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Pattern continuedPattern = Pattern.compile("");
                if (!continuedPattern.matcher(continued).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (team == null) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Pattern teamPattern = Pattern.compile("");
                if (!teamPattern.matcher(team).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
            // discuss, continued and team may all be null when the callback carries only the
            // host's own query items.
            return new SourceConnectionResult(discuss, continued, team);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Interprets typed invite input as a short code or as an invite link. Input longer than 400
     * characters returns null without any parsing. A code needs exactly five digits after the text
     * passes through matcher.replaceAll. A link needs the same scheme, host and port as origin, no
     * user info, a path of empty or slash, no query, and a fragment of invite= followed by 64
     * lowercase hex characters. Anything else returns null.
     */
    public static InvitationReference parseInviteInput(String text, URI origin) {
        if (text.length() <= 400) {
            Pattern separators = Pattern.compile("");
            Matcher matcher = separators.matcher(text);
            String fragmentText = "";
            String code = matcher.replaceAll("");
            // matches() requires the whole string to be five digits. Example: 12345 yields a code
            // reference, while 123456 or 1234a falls through to the link check.
            Pattern codePattern = Pattern.compile("[0-9]{5}");
            if (codePattern.matcher(code).matches()) {
                return new InvitationReference("code", code);
            }
            URI link;
            // URI syntax errors are swallowed, so ordinary text that is neither a code nor a link
            // simply returns null.
            try {
                link = new URI(text);
            } catch (Throwable e) {
                link = null;
            }
            // getPort returns -1 when a URI has no explicit port, so a link and an origin that
            // both omit the port compare equal, while an explicit default port such as 443 against
            // an omitted one does not.
            if (link != null && Objects.equals(link.getScheme(), origin.getScheme())
                    && Objects.equals(link.getHost(), origin.getHost())
                    && link.getPort() == origin.getPort() && link.getRawUserInfo() == null
                    && E0.l_2.T(new String[]{"", "/"}).contains(link.getPath()) && link.getQuery() == null) {
                Pattern invitePattern = Pattern.compile("invite=([a-f0-9]{64})");
                String fragment = link.getFragment();
                // A missing fragment leaves fragmentText empty, which cannot match the invite
                // pattern, so the link is rejected.
                if (fragment != null) {
                    fragmentText = fragment;
                }
                Matcher inviteMatcher = invitePattern.matcher(fragmentText);
                Y0.g_2 match;
                if (!inviteMatcher.matches()) {
                    match = null;
                } else {
                    match = new Y0.g_2(inviteMatcher, fragmentText);
                }
                if (match != null) {
                    // The token returned is capture group 1 of invitePattern, the 64 hex
                    // characters after invite=, read back through the Y0.g_2 match object.
                    return new InvitationReference("token", (String) ((Y0.e_2) match.a()).get(1));
                }
            }
        }
        return null;
    }

    /**
     * Turns a URI's raw query into decoded name and value objects in query order. A missing query
     * behaves like an empty one and gives an empty list, and empty pieces between delimiters are
     * skipped.
     */
    public static final ArrayList parseQueryPairs(URI uri) throws UnsupportedEncodingException {
        String rawQuery = uri.getRawQuery();
        // The raw, still-encoded query is split first and decoded afterwards, so percent-encoded
        // characters inside a name or value cannot create extra splits.
        Iterable parts = Y0.j_2.n0(rawQuery == null ? "" : rawQuery, new char[]{}, 6);
        ArrayList nonEmpty = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                nonEmpty.add(part);
            }
        }
        ArrayList pairs = new ArrayList<>(E0.p_2.Z(nonEmpty));
        int size = nonEmpty.size();
        int index = 0;
        while (index < size) {
            Object part = nonEmpty.get(index);
            index++;
            // The second split uses a limit of 2, so an item without a second part gets an empty
            // value and any further delimiters remain inside the value.
            List keyValue = Y0.j_2.n0((String) part, new char[]{}, 2);
            String key = URLDecoder.decode((String) keyValue.get(0), "UTF-8");
            // URLDecoder throws IllegalArgumentException on a malformed percent escape, which
            // parseSourceClose turns into null.
            String value = URLDecoder.decode((String) (1 < keyValue.size() ? keyValue.get(1) : ""), "UTF-8");
            pairs.add(new D0.c_2(key, value));
        }
        return pairs;
    }

    /**
     * Reads questions in either shape that buildQuestionSnapshot writes. A questions array, used
     * when there are several, is converted with toJsonObjectList. Otherwise a single question
     * object is passed to C0.a_2.C. If neither is present the result is E0.v_2.a. Page limits,
     * selection storage and summaries all depend on the size this returns.
     */
    public static List getQuestions(JSONObject snapshot) {
        JSONArray questions = snapshot.optJSONArray("questions");
        if (questions != null) {
            return AssistantUtils.toJsonObjectList(questions);
        }
        JSONObject question = snapshot.optJSONObject("question");
        List list;
        if (question != null) {
            list = C0.a_2.C(question);
        } else {
            list = null;
        }
        return list == null ? E0.v_2.a : list;
    }

    /**
     * Builds a card section from two containers made by theme.createRow: outer holds an optional
     * heading and the inner card, and inner holds the content. ThemeApplier.applyCardStyle styles
     * only inner, using the section's presentation and appearance together with the accent,
     * compact and emphasized flags.
     */
    public static LinearLayout buildSectionLayout(ThemedUiFactory theme, View heading, ViewGroup content, JSONObject section,
            String accent, boolean compact, boolean emphasized) {
        LinearLayout outer = theme.createRow();
        LinearLayout inner = theme.createRow();
        // title_position inside places the heading within the card with 20dp spacing. Any other
        // value places it above the card in the outer container with 16dp spacing. A null heading
        // is skipped in both cases.
        if (AssistantUtils.optStringOrEmpty("title_position", section).equals("inside")) {
            if (heading != null) {
                addViewWithSpacing(theme, inner, heading, 20);
            }
        } else if (heading != null) {
            addViewWithSpacing(theme, outer, heading, 16);
        }
        addViewWithSpacing(theme, inner, content, 20);
        ThemeApplier.applyCardStyle(theme, inner, AssistantUtils.optStringOrEmpty("presentation", section), compact,
                emphasized, accent, section.optJSONObject("appearance"));
        addViewWithSpacing(theme, outer, inner, 16);
        return outer;
    }

    /**
     * Moves view into layout. It is detached from any current parent first, because Android throws
     * IllegalStateException when a view that already has a parent is added to another one. This
     * lets buildSectionLayout reuse a heading or content view that is already attached.
     */
    public static final void addViewWithSpacing(ThemedUiFactory theme, LinearLayout layout, View view, int spacing) {
        ViewParent parent = view.getParent();
        ViewGroup oldParent;
        if (parent instanceof ViewGroup) {
            oldParent = (ViewGroup) parent;
        } else {
            oldParent = null;
        }
        if (oldParent != null) {
            oldParent.removeView(view);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // The spacing becomes a top margin in dp only when layout already has children, so the
        // first child has no leading gap.
        if (layout.getChildCount() > 0) {
            params.topMargin = theme.dp(spacing);
        }
        layout.addView(view, params);
    }

    /**
     * Walks the view tree depth first and records one rectangle per laid-out text line, spanning
     * the full width of its text view. Each rectangle is translated into layout's coordinate
     * space. Text views whose getLayout is still null, meaning not yet laid out, contribute
     * nothing, so callers need a completed layout pass for full results.
     */
    public static final void collectTextLineRects(LinearLayout layout, ArrayList rects, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Layout textLayout = textView.getLayout();
            if (textLayout != null) {
                int lineCount = textLayout.getLineCount();
                for (int line = 0; line < lineCount; line++) {
                    int paddingTop = textView.getTotalPaddingTop();
                    int top = textLayout.getLineTop(line) + paddingTop;
                    int width = textView.getWidth();
                    int paddingBottom = textView.getTotalPaddingTop();
                    int bottom = textLayout.getLineBottom(line) + paddingBottom;
                    Rect rect = new Rect(0, top, width, bottom);
                    // offsetDescendantRectToMyCoords throws IllegalArgumentException when view is
                    // not a descendant of layout, so the walk must start at layout or inside it.
                    layout.offsetDescendantRectToMyCoords(view, rect);
                    rects.add(rect);
                }
            }
        }
        // Groups are descended into after their own text check, so rectangles are appended in tree
        // order, parents before children.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = group.getChildAt(index);
                collectTextLineRects(layout, rects, child);
            }
        }
    }

    /**
     * Builds the tappable card for one report entry: a horizontal row (orientation 0),
     * bottom-aligned (gravity 80), with 16dp padding and a 72dp minimum height. The row holds a
     * text column with title and action label and a trailing arrow icon. The caller's handler is
     * wired in through a RetryClickListener, and ButtonRoleDelegate is installed as the
     * accessibility delegate.
     */
    public static final LinearLayout buildReportEntryView(ThemedUiFactory theme, ReportEntry entry, ActionTask3 handler) {
        Context context = (Context) theme.first;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(0);
        layout.setGravity(80);
        layout.setPadding(theme.dp(16), theme.dp(16), theme.dp(16), theme.dp(16));
        layout.setMinimumHeight(theme.dp(72));
        GradientDrawable background = theme.createRoundedBackground("surface", "card");
        // The stroke width is 1.25 × display density, truncated to an int and raised to at least
        // one pixel. Example: density 2.0 gives 2 px, and density 0.75 gives 0.9375, which
        // truncates to 0 and is raised to 1.
        int stroke = (int) (layout.getResources().getDisplayMetrics().density * 1.25F);
        background.setStroke(stroke < 1 ? 1 : stroke, theme.resolveColor("accent"));
        layout.setBackground(new RippleDrawable(ColorStateList.valueOf(theme.resolveColor("accent-soft")), background,
                theme.createRoundedBackground("surface", "card")));
        layout.setFocusable(true);
        String presentation = entry.presentation;
        boolean both = Objects.equals(presentation, "both");
        String actionLabel = "";
        String buttonLabel = entry.buttonLabel;
        // The spoken action word is chosen by presentation: both uses a fixed label, inline uses
        // an empty one, and any other value uses the entry's button label. The visible action text
        // below repeats the same choice.
        String description = both ? "\u67e5\u770b\u5b8c\u6574\u62a5\u544a" : Objects.equals(presentation, "inline") ? "" : buttonLabel;
        String title = entry.title;
        // The content description joins the action word and the title, so screen readers announce
        // both from the row itself.
        layout.setContentDescription(description + "" + title);
        layout.setTag("report_entry");
        layout.setOnClickListener(new RetryClickListener(13, handler));
        layout.setAccessibilityDelegate(new ButtonRoleDelegate());
        LinearLayout textColumn = theme.createRow();
        // 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, so accessibility services read
        // only the row's content description and not the title and action texts a second time.
        textColumn.setImportantForAccessibility(4);
        boolean blankTitle = Y0.j_2.g0(title);
        RecordingStore styler = (RecordingStore) theme.fourth;
        if (!blankTitle) {
            TextView titleView = ThemedUiFactory.createTextWithDefaults(theme, title, 0.0F, 6);
            makeTextNonInteractive(titleView);
            styler.applyTextStyle(titleView, "label", true);
            textColumn.addView(titleView);
        }
        // The same presentation rules set the visible action text. An inline entry therefore shows
        // an empty accent line under its title.
        if (Objects.equals(presentation, "both")) {
            actionLabel = "\u67e5\u770b\u5b8c\u6574\u62a5\u544a";
        } else if (!Objects.equals(presentation, "inline")) {
            actionLabel = buttonLabel;
        }
        TextView actionView = ThemedUiFactory.createTextWithDefaults(theme, actionLabel, 0.0F, 6);
        makeTextNonInteractive(actionView);
        styler.applyTextStyle(actionView, "", false);
        actionView.setTextColor(theme.resolveColor("accent"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // The 8dp gap is added only when the title was rendered, so an untitled entry starts with
        // the action line.
        if (!Y0.j_2.g0(title)) {
            params.topMargin = theme.dp(8);
        }
        textColumn.addView(actionView, params);
        // Width 0 with weight 1 lets the text column fill the space left after the 20dp arrow and
        // its 12dp start margin.
        layout.addView(textColumn, new LinearLayout.LayoutParams(0, -2, 1.0F));
        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(new IconDrawable("arrow-up-right", theme.resolveColor("accent"), theme.dp(20), 0.0F, 56));
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, keeping the decorative arrow out of accessibility.
        arrow.setImportantForAccessibility(2);
        ViewGroup.MarginLayoutParams arrowParams = new LinearLayout.LayoutParams(theme.dp(20), theme.dp(20));
        arrowParams.setMarginStart(theme.dp(12));
        layout.addView(arrow, arrowParams);
        return layout;
    }

    /**
     * Keeps the SMS receiving service in line with hasSmsSession. Without a session it stops the
     * service and clears the running flag. With one it starts the service as a foreground service,
     * but only when SmsReceivingService.running is false.
     */
    public static void ensureSmsService(Context context) {
        if (!hasSmsSession(context)) {
            stopSmsService(context);
            return;
        }
        if (!SmsReceivingService.running) {
            try {
                // Start failures are ignored, for example when the platform refuses a foreground
                // start. running stays false, so a later call tries again.
                context.startForegroundService(new Intent(context, SmsReceivingService.class));
            } catch (Throwable e) {}
        }
    }

    /**
     * Converts a reply draft into a conversation row shaped like an assistant message. The row's
     * first field is reply: followed by the draft's matching field, content is copied, and a copy
     * of the whole draft is kept under reply_draft. resolveReplyId builds the same reply: value,
     * so both must change together.
     */
    public static JSONObject buildReplyDraftRow(JSONObject draft) {
        try {
            return new JSONObject().put("", "reply:".concat(AssistantUtils.optStringOrEmpty("", draft)))
                    .put("role", "assistant").put("content", AssistantUtils.optStringOrEmpty("content", draft))
                    .put("reply_draft", AssistantUtils.copyJson(draft));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Assembles the display rows for a task's conversation. A message is kept when its key value
     * is not among the task's pendingInputs, it is not marked input_resumed, and isPlainMessage
     * accepts it. Each message is followed by the reply-draft rows whose request_message_id
     * matches it, even when the message itself was dropped. Drafts whose request message is not in
     * messages are appended at the end.
     */
    public static ArrayList buildConversationRows(List messages, JSONObject task) {
        JSONArray pending = task.optJSONArray("pendingInputs");
        Iterable pendingInputs;
        if (pending != null) {
            pendingInputs = AssistantUtils.toJsonObjectList(pending);
        } else {
            pendingInputs = null;
        }
        Iterable empty = E0.v_2.a;
        if (pendingInputs == null) {
            pendingInputs = empty;
        }
        // pendingInputs falls back to E0.v_2.a when the task has no pendingInputs array, so the
        // pending set may be empty but is never null.
        ArrayList pendingIds = new ArrayList<>(E0.p_2.Z(pendingInputs));
        for (JSONObject input : (Iterable<JSONObject>) pendingInputs) {
            pendingIds.add(AssistantUtils.optStringOrEmpty("", input));
        }
        Set pendingIdSet = E0.n_2.C0(pendingIds);
        ArrayList messageIds = new ArrayList<>(E0.p_2.Z(messages));
        Iterator iterator = messages.iterator();
        while (iterator.hasNext()) {
            messageIds.add(AssistantUtils.optStringOrEmpty("", (JSONObject) iterator.next()));
        }
        Set messageIdSet = E0.n_2.C0(messageIds);
        ArrayList replyDrafts = collectReplyDrafts(task);
        ArrayList drafts = new ArrayList<>();
        int size = replyDrafts.size();
        int index = 0;
        while (index < size) {
            Object draft = replyDrafts.get(index);
            index++;
            JSONObject draftJson = (JSONObject) draft;
            // A draft enters only if its key value and content are non-empty and its message_id is
            // not already one of the messages. A draft that has turned into a real message
            // therefore shows up once, as the message.
            if (AssistantUtils.optStringOrEmpty("", draftJson).length() > 0
                    && AssistantUtils.optStringOrEmpty("content", draftJson).length() > 0
                    && !messageIdSet.contains(AssistantUtils.optStringOrEmpty("message_id", draftJson))) {
                drafts.add(draft);
            }
        }
        // The filtered drafts go through E0.n_2.v0 with a SwitchableComparator built from
        // HexFormatter(26) and HexFormatter(27). Both the grouping and the orphan pass iterate
        // that result, so draft rows follow its order.
        Q0.l_2[] selectors = {new HexFormatter(26), new HexFormatter(27)};
        Iterable sortedDrafts = E0.n_2.v0(drafts, new SwitchableComparator(0, selectors));
        // Grouping by request_message_id lets each message collect all of its drafts with one map
        // lookup. The LinkedHashMap keeps the drafts of each group in their iteration order.
        LinkedHashMap draftsByRequest = new LinkedHashMap<>();
        for (Object draft : sortedDrafts) {
            String requestId = AssistantUtils.optStringOrEmpty("request_message_id", (JSONObject) draft);
            Object group = draftsByRequest.get(requestId);
            if (group == null) {
                group = new ArrayList<>();
                draftsByRequest.put(requestId, group);
            }
            ((List) group).add(draft);
        }
        ArrayList rows = new ArrayList<>();
        // Messages are visited in the given order, and each message's draft group follows it
        // directly in rows.
        for (JSONObject message : (List<JSONObject>) messages) {
            if (!pendingIdSet.contains(AssistantUtils.optStringOrEmpty("", message)) && !message.optBoolean("input_resumed")
                    && isPlainMessage(messages, message)) {
                rows.add(message);
            }
            Iterable replies = (List) draftsByRequest.get(AssistantUtils.optStringOrEmpty("", message));
            if (replies == null) {
                replies = empty;
            }
            for (JSONObject reply : (Iterable<JSONObject>) replies) {
                rows.add(buildReplyDraftRow(reply));
            }
        }
        // Orphans are drafts whose request message is not among messages. Each draft is added
        // exactly once, either after its request message or here at the end.
        ArrayList orphans = new ArrayList<>();
        for (Object draft : sortedDrafts) {
            if (!messageIdSet.contains(AssistantUtils.optStringOrEmpty("request_message_id", (JSONObject) draft))) {
                orphans.add(draft);
            }
        }
        int orphanCount = orphans.size();
        int orphanIndex = 0;
        while (orphanIndex < orphanCount) {
            Object orphan = orphans.get(orphanIndex);
            orphanIndex++;
            rows.add(buildReplyDraftRow((JSONObject) orphan));
        }
        return rows;
    }

    /**
     * Sends locally queued share items in state sending to the server, one at a time, and returns
     * whether any failed item was left in sending for another pass. Setup reads the active share
     * session from the cache, builds a remote ConversationRepository on the service URI and a
     * local one on the store, and loads the items for the session's user and workspace. Any setup
     * failure returns false. isCancelled.b() is polled before each item and again after a failure.
     */
    public static boolean sendPendingMessages(Context context, Q0.a_2 isCancelled) {
        JsonCacheStore store;
        ConversationRepository localApi;
        String session;
        LedgerScope scope;
        int index;
        ArrayList sending;
        int size;
        ConversationRepository remoteApi;
        boolean retrying;
        try {
            store = new JsonCacheStore(context);
            localApi = new ConversationRepository(store);
            JSONObject activeSession = store.request("share-active-session");
            // The raw session JSON text is kept so that a later failure can be compared against
            // the current session. A failure is not written back if the user signed in again
            // meanwhile.
            if (activeSession == null || (session = activeSession.toString()) == null) {
                throw new IllegalStateException("\u8bf7\u91cd\u65b0\u767b\u5f55\u540e\u7ee7\u7eed\u53d1\u9001\u3002");
            }
            URI uri = getServiceUri();
            // ActionTask5 receives the cancellation check, the store and the session text, and is
            // handed to ApiClient together with the service URI; the 16 and 28 are passed
            // unchanged.
            ActionTask5 sessionGuard = new ActionTask5(isCancelled, store, session, 16);
            ApiClient client = new ApiClient(uri, store, false, sessionGuard, 28);
            remoteApi = new ConversationRepository(client);
            JSONObject sessionJson = new JSONObject(session);
            String user = sessionJson.getString("user");
            // Both the user and the workspace must pass requireValidId before they form the
            // LedgerScope. A bad value lands in the setup catch and returns false.
            AssistantUtils.requireValidId(user);
            String workspace = sessionJson.getString("workspace");
            AssistantUtils.requireValidId(workspace);
            scope = new LedgerScope(user, workspace);
            // Only items whose state is sending are processed. Items already paused or sent are
            // left alone.
            Iterable items = ShareIntakeManager.loadItems(localApi, scope);
            sending = new ArrayList<>();
            for (Object item : items) {
                if (AssistantUtils.optStringOrEmpty("state", (JSONObject) item).equals("sending")) {
                    sending.add(item);
                }
            }
            size = sending.size();
            index = 0;
            retrying = false;
        } catch (Exception e) {
            return false;
        }
        // The loop ends through a return or through one of two breaks. A break falls to the final
        // return false, which discards any retry flag gathered so far.
        while (true) {
            if (index >= size) {
                return retrying;
            }
            JSONObject item;
            String clientId;
            AttachmentStore attachments;
            try {
                item = (JSONObject) sending.get(index);
                index++;
                // Cancellation is checked after the index advances and before any change, so the
                // cancelled item keeps its stored state.
                if ((Boolean) isCancelled.b()) {
                    return retrying;
                }
                clientId = item.getString("");
                attachments = new AttachmentStore(context);
            } catch (Exception e) {
                break;
            }
            Throwable failure;
            try {
                // The live session is loaded before every item, so a sign-out or account switch
                // during a batch stops later sends. A missing session becomes a 401
                // ApiErrorException, which pauses the item.
                UserSession userSession = remoteApi.loadSessionState();
                if (userSession == null) {
                    throw new ApiErrorException(401, "authentication_required",
                            "\u8bf7\u5728\u52a9\u624b\u91cd\u65b0\u767b\u5f55\u540e\u7ee7\u7eed\u53d1\u9001\u3002");
                }
                // The session user must equal scope.user and one of its organizations must have
                // orgId equal to scope.workspace. Otherwise the IllegalStateException with its
                // fixed message becomes the item's error.
                boolean authorized = false;
                if (userSession.id.equals(scope.user)) {
                    for (Object organization : userSession.organizations) {
                        if (((Organization) organization).orgId.equals(scope.workspace)) {
                            authorized = true;
                            break;
                        }
                    }
                }
                if (!authorized) {
                    throw new IllegalStateException("\u8bf7\u5728\u52a9\u624b\u91cd\u65b0\u767b\u5f55\u540e\u7ee7\u7eed\u53d1\u9001\u3002");
                }
                // DelegatingFunction is given the attachments store, its class, the upload name
                // and signature; Outbox receives it as its upload step, next to the remote and
                // local repositories.
                DelegatingFunction upload = new DelegatingFunction(2, attachments, AttachmentStore.class, "upload",
                        "upload(Lcom/dorvovel/mobile/Scope;Lorg/json/JSONObject;)Lcom/dorvovel/mobile/UploadPart;",
                        9);
                Outbox outbox = new Outbox(remoteApi, localApi, upload);
                // The waiting flag and any previous error are cleared before submission, so a
                // successful send does not carry stale failure data into the saved item.
                item.put("waiting", false).remove("error");
                JSONObject result = outbox.submitOutbox(scope, clientId, new TaskContinuation(item, localApi, scope, 8));
                // If the cache reports a locked signed-out entry after submission, the item is
                // neither marked sent nor acknowledged, and the loop moves on to the next item.
                JSONObject signedOut = store.request("signed-out:https://assistant.example");
                if (signedOut != null && signedOut.optBoolean("locked")) {
                    continue;
                }
                // put returns the same JSONObject, so sent and item are one object. The saveItem
                // call below stores the sent state, the sent_files array (empty when the result
                // has none) and the task id.
                JSONObject sent = item.put("state", "sent");
                JSONArray sentFiles = result.optJSONArray("attachments");
                if (sentFiles == null) {
                    sentFiles = new JSONArray();
                }
                sent.put("sent_files", sentFiles).put("task", result.getString("task_id")).remove("error");
                ShareIntakeManager.INSTANCE.saveItem(localApi, scope, item);
                // The receipt is acknowledged only after the local save. A failure in between
                // leaves an item saved as sent whose receipt has not been acknowledged.
                outbox.acknowledgeReceipt(scope, clientId, result);
                JSONArray uploaded = result.optJSONArray("attachments");
                if (uploaded != null) {
                    ArrayList uploadedList = AssistantUtils.toJsonObjectList(uploaded);
                    int uploadedCount = uploadedList.size();
                    int uploadedIndex = 0;
                    while (uploadedIndex < uploadedCount) {
                        Object attachment = uploadedList.get(uploadedIndex);
                        uploadedIndex++;
                        // Local copies of the uploaded attachments are deleted by each
                        // attachment's key value once the server has them.
                        attachments.delete(scope, AssistantUtils.optStringOrEmpty("", (JSONObject) attachment));
                    }
                }
                continue;
            } catch (Exception e) {
                failure = e;
            }
            boolean retry;
            try {
                // A run cancelled while the attempt was failing leaves the item untouched, so its
                // attempts count does not grow.
                if ((Boolean) isCancelled.b()) {
                    continue;
                }
                JSONObject currentSession = store.request("share-active-session");
                String current;
                if (currentSession != null) {
                    current = currentSession.toString();
                } else {
                    current = null;
                }
                // If the active session changed or was removed during the attempt, the failure is
                // not recorded against the new session.
                if (!Objects.equals(current, session)) {
                    continue;
                }
                // attempts counts the recorded failures. Example: a stored value of 1 becomes 2
                // and a network IOException still retries, while a stored 2 becomes 3 and the item
                // is paused.
                int attempts = item.optInt("attempts") + 1;
                JSONObject updated = item.put("attempts", attempts);
                String error;
                // IOException gets a fixed connection message. Other failures use their own
                // message, or a fixed fallback when that message is null.
                if (failure instanceof IOException) {
                    error = "\u8fde\u63a5\u6682\u65f6\u4e2d\u65ad\uff0c\u8d44\u6599\u5df2\u4fdd\u7559\u3002";
                } else {
                    error = failure.getMessage();
                    if (error == null) {
                        error = "\u5c1a\u672a\u53d1\u9001\u5b8c\u6210\uff0c\u8bf7\u91cd\u8bd5\u3002";
                    }
                }
                updated.put("error", error);
                // Only network failures and server-side errors are retried, at most three attempts.
                boolean transientFailure = failure instanceof IOException
                        || (failure instanceof ApiErrorException && (((ApiErrorException) failure).statusCode == 0
                        || ((ApiErrorException) failure).statusCode >= 500));
                // Retrying also needs the run to still be uncancelled at this point. A 401 or 403
                // ApiErrorException, or the authorization IllegalStateException, pauses the item
                // at once. A statusCode of 0 counts as transient.
                retry = transientFailure && attempts < 3 && !(Boolean) isCancelled.b();
                item.put("state", retry ? "sending" : "paused");
            } catch (Exception e) {
                break;
            }
            try {
                // Save failures are swallowed, so one unwritable item does not stop the rest of
                // the batch. The retry flag is still counted for it.
                ShareIntakeManager.INSTANCE.saveItem(localApi, scope, item);
            } catch (Throwable e) {}
            retrying = retrying || retry;
        }
        return false;
    }

    /**
     * Returns the option ids selected for questionId. A one-question snapshot keeps them in
     * selected, and a multi-question snapshot keeps them in selected_by_question under the
     * question id, matching what buildQuestionSnapshot and selectOption write. Missing storage
     * gives E0.v_2.a. JSON errors are rethrown unchecked.
     */
    public static List getSelectedOptions(String questionId, JSONObject snapshot) {
        try {
            int size = getQuestions(snapshot).size();
            ArrayList selected = null;
            JSONArray array;
            // The question count decides which field is read, so this must agree with the storage
            // choice in selectOption.
            if (size == 1) {
                array = snapshot.optJSONArray("selected");
            } else {
                JSONObject selectedByQuestion = snapshot.optJSONObject("selected_by_question");
                if (selectedByQuestion != null) {
                    array = selectedByQuestion.optJSONArray(questionId);
                } else {
                    array = null;
                }
            }
            if (array != null) {
                V0.a_2 range = C0.a_2.R(0, array.length());
                selected = new ArrayList<>(E0.p_2.Z(range));
                Iterator iterator = range.iterator();
                while (((V0.b_2) iterator).c) {
                    selected.add(array.getString(((V0.b_2) iterator).a()));
                }
            }
            if (selected == null) {
                return E0.v_2.a;
            }
            return selected;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decides whether a message gets its own row in buildConversationRows. It returns false only
     * when buildAnswerSummary returns an empty string and none of file_ids, deliverables or
     * report_deliveries is a non-empty array. A null summary, meaning the message is not a
     * recognised answer, or any other text keeps the message.
     */
    public static boolean isPlainMessage(List messages, JSONObject message) {
        if (Objects.equals(buildAnswerSummary(messages, message), "")) {
            List keys = E0.l_2.T(new String[]{"file_ids", "deliverables", "report_deliveries"});
            boolean hasContent = false;
            for (Object key : keys) {
                JSONArray array = message.optJSONArray((String) key);
                if ((array != null ? array.length() : 0) > 0) {
                    hasContent = true;
                    break;
                }
            }
            if (!hasContent) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a pill-shaped background: a top-left to bottom-right gradient from surface to
     * surface-subtle, a 1dp stroke and a surface-hover ripple without a mask. A 1000dp corner
     * radius exceeds half of any normal height, so the ends are fully rounded.
     */
    public static final RippleDrawable buildHoverRipple(ThemedUiFactory theme) {
        ColorStateList rippleColor = ColorStateList.valueOf(theme.resolveColor("surface-hover"));
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{theme.resolveColor("surface"), theme.resolveColor("surface-subtle")});
        drawable.setCornerRadius(theme.dp(1000));
        // The stroke keeps the line colour's RGB (& 0xffffff) and sets its alpha to 0x99, which is
        // 153 of 255 or about 60 percent opacity, whatever alpha the theme colour had.
        drawable.setStroke(theme.dp(1), theme.resolveColor("line") & 0xffffff | 0x99000000);
        return new RippleDrawable(rippleColor, drawable, null);
    }

    /**
     * Maps an exception to a D0.c_2 holding an ErrorReason and, for HTTP errors, the status code.
     * ApiErrorException statuses map 401 to session, 403 to permission, 404 to missing, 409 to
     * changed and 500 to 599 to server, and anything else to rejected. The code is kept only
     * within 400 to 599. Example: status 0 gives rejected with a null code, and 502 gives server
     * with 502.
     */
    public static final D0.c_2 classifyError(Exception exception) {
        Throwable error = exception;
        // An ExecutionException is unwrapped one level, so failures from futures are classified by
        // their cause. Without a cause the wrapper itself is classified and ends as local.
        if (exception instanceof ExecutionException) {
            Throwable cause = exception.getCause();
            if (cause != null) {
                error = cause;
            }
        }
        if (error instanceof ApiErrorException) {
            int status = ((ApiErrorException) error).statusCode;
            ErrorReason reason = status == 401 ? ErrorReason.session
                    : status == 403 ? ErrorReason.permission
                    : status == 404 ? ErrorReason.missing
                    : status == 409 ? ErrorReason.changed
                    : 500 <= status && status < 600 ? ErrorReason.server : ErrorReason.rejected;
            Integer code = 400 <= status && status < 600 ? Integer.valueOf(status) : null;
            return new D0.c_2(reason, code);
        }
        // SocketTimeoutException is a subclass of IOException, so the timeout checks must run
        // before the IOException test, or socket timeouts would be reported as network errors.
        if (!(error instanceof TimeoutException) && !(error instanceof SocketTimeoutException)
                && !(error instanceof CancellationException) && !(error instanceof InterruptedException)) {
            if (error instanceof IOException) {
                return new D0.c_2(ErrorReason.network, null);
            }
            return new D0.c_2(ErrorReason.local, null);
        }
        return new D0.c_2(ErrorReason.timeout, null);
    }

    /**
     * Creates a fresh answer snapshot with version and owner_message_id. A single question is
     * copied under question with an empty selected array. Several questions are stored under
     * questions with an empty selected_by_question object.
     */
    public static JSONObject buildQuestionSnapshot(JSONArray questions, String ownerMessageId, String version)
            throws JSONException {
        JSONObject snapshot = new JSONObject().put("version", version).put("owner_message_id", ownerMessageId);
        if (questions.length() == 1) {
            JSONObject question = questions.getJSONObject(0);
            snapshot.put("question", AssistantUtils.copyJson(question)).put("selected", new JSONArray());
        } else {
            // Reparsing the array's text gives a deep copy, so later edits to the snapshot cannot
            // change the caller's array.
            snapshot.put("questions", new JSONArray(questions.toString())).put("selected_by_question", new JSONObject());
        }
        return snapshot;
    }

    /**
     * Returns the row id for a message. If a reply draft's message_id equals the message's key
     * value, the first such draft gives reply: plus its own field, matching buildReplyDraftRow.
     * Otherwise the message's own key value is returned.
     */
    public static String resolveReplyId(JSONObject message, JSONObject task) {
        Iterator iterator = collectReplyDrafts(task).iterator();
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (!AssistantUtils.optStringOrEmpty("message_id", (JSONObject) found)
                .equals(AssistantUtils.optStringOrEmpty("", message)));
        JSONObject draft = (JSONObject) found;
        if (draft != null) {
            String replyId = "reply:".concat(AssistantUtils.optStringOrEmpty("", draft));
            if (replyId != null) {
                return replyId;
            }
        }
        return AssistantUtils.optStringOrEmpty("", message);
    }

    /**
     * Prefers execution_status and falls back to status only when execution_status is missing or
     * empty. isTaskActive, buildWorkStatus and getStatusDetail all read the status this way.
     */
    public static String getExecutionStatus(JSONObject task) {
        String status = AssistantUtils.optStringOrEmpty("execution_status", task);
        if (status.length() == 0) {
            return AssistantUtils.optStringOrEmpty("status", task);
        }
        return status;
    }

    /**
     * Overrides gravity from style.align. start returns 8388611 (Gravity.START) and end returns
     * 8388613 (Gravity.END), both resolved against layout direction. center gives 1
     * (Gravity.CENTER_HORIZONTAL). A null style or any other value keeps the gravity passed in.
     */
    public static int resolveGravity(int gravity, JSONObject style) {
        String align;
        if (style != null) {
            align = AssistantUtils.optStringOrEmpty("align", style);
        } else {
            align = null;
        }
        if (align != null) {
            switch (align) {
                case "start":
                    return 8388611;
                case "end":
                    return 8388613;
                case "center":
                    gravity = 1;
                    break;
                default:
                    break;
            }
        }
        return gravity;
    }

    /**
     * Clears SmsReceivingService.running itself right after stopService, so the next
     * ensureSmsService call with a valid session will start the service again.
     */
    public static void stopSmsService(Context context) {
        context.stopService(new Intent(context, SmsReceivingService.class));
        SmsReceivingService.running = false;
    }

    /**
     * Merges a task's reply drafts and drops repeated ones. Drafts still marked streaming are
     * rewritten for display by the loop at the end. JSON errors are rethrown unchecked.
     */
    public static ArrayList collectReplyDrafts(JSONObject task) {
        try {
            JSONArray history = task.optJSONArray("history_reply_drafts");
            ArrayList currentDrafts = null;
            Collection historyDrafts;
            if (history != null) {
                historyDrafts = AssistantUtils.toJsonObjectList(history);
            } else {
                historyDrafts = null;
            }
            Collection empty = E0.v_2.a;
            if (historyDrafts == null) {
                historyDrafts = empty;
            }
            JSONArray replies = task.optJSONArray("reply_drafts");
            if (replies != null) {
                currentDrafts = AssistantUtils.toJsonObjectList(replies);
            }
            // history_reply_drafts is passed to E0.n_2.r0 first and reply_drafts second; a missing
            // array on either side contributes the E0.v_2.a value.
            ArrayList drafts = E0.n_2.r0(historyDrafts, currentDrafts != null ? currentDrafts : empty);
            int capacity = E0.A_2.U(E0.p_2.Z(drafts));
            // The LinkedHashMap is keyed by each draft's key value. Putting an existing key again
            // replaces the stored draft but keeps the key's first position, so a later draft wins
            // while the order stays that of first appearance. The capacity from E0.A_2.U is
            // floored at 16.
            LinkedHashMap draftsById = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            int size = drafts.size();
            int index = 0;
            while (index < size) {
                Object draft = drafts.get(index);
                index++;
                draftsById.put(AssistantUtils.optStringOrEmpty("", (JSONObject) draft), draft);
            }
            Iterable uniqueDrafts = draftsById.values();
            ArrayList result = new ArrayList<>(E0.p_2.Z(uniqueDrafts));
            for (JSONObject draft : (Iterable<JSONObject>) uniqueDrafts) {
                // A draft still streaming for a run that is no longer running is shown as incomplete.
                if (AssistantUtils.optStringOrEmpty("state", draft).equals("streaming")
                        && (!AssistantUtils.optStringOrEmpty("run_id", draft).equals(AssistantUtils.optStringOrEmpty("run_id", task))
                        || !AssistantUtils.optStringOrEmpty("status", task).equals("running"))) {
                    // The change is made on a copy, so the task's own draft stays streaming while
                    // the returned list shows it as incomplete.
                    draft = AssistantUtils.copyJson(draft).put("state", "incomplete");
                }
                result.add(draft);
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Checks an owner's questions array and returns a deep copy, or null when any check fails,
     * never a partial result. The array must hold 1 to 6 entries. Each question needs a key and
     * question text that Y0.j_2.g0 does not flag, must not be important, must have depends_on
     * absent or JSON null, and needs selection single or multiple, with empty meaning single. It
     * also needs at least one option, each with an unflagged key and label.
     */
    public static JSONArray normalizeQuestions(JSONArray questions) throws JSONException {
        if (questions == null) {
            return null;
        }
        int length = questions.length();
        // Example: an array of 7 questions is rejected here, while 6 continues to the item checks.
        // A null or empty array returns null as well.
        if (length < 1 || length >= 7) {
            return null;
        }
        ArrayList items = AssistantUtils.toJsonObjectList(questions);
        // The size from toJsonObjectList must equal the raw array length, so a length mismatch
        // rejects the whole set.
        if (items.size() != questions.length()) {
            return null;
        }
        ArrayList ids = new ArrayList<>(E0.p_2.Z(items));
        for (JSONObject item : (ArrayList<JSONObject>) items) {
            ids.add(AssistantUtils.optStringOrEmpty("", item));
        }
        // The question key values must be unique, as checked through E0.n_2.c0. Two questions with
        // the same key reject the set.
        if (E0.n_2.c0(ids).size() != items.size()) {
            return null;
        }
        int size = items.size();
        int index = 0;
        while (index < size) {
            JSONObject item = (JSONObject) items.get(index);
            index++;
            // Each item is wrapped in a one-element array and checked inside the labelled block.
            // Any break leaves valid false and rejects the whole array at once.
            JSONArray single = new JSONArray().put(item);
            boolean valid = false;
            check: {
                if (single.length() != 1) {
                    break check;
                }
                JSONObject question = single.optJSONObject(0);
                // isNull is true both when depends_on is missing and when it holds JSON null, so
                // only questions without a dependency pass.
                if (question == null || Y0.j_2.g0(AssistantUtils.optStringOrEmpty("", question))
                        || Y0.j_2.g0(AssistantUtils.optStringOrEmpty("question", question))
                        || question.optBoolean("important") || !question.isNull("depends_on")) {
                    break check;
                }
                Set selections = C0.a_2.N(new String[]{"single", "multiple"});
                String selection = AssistantUtils.optStringOrEmpty("selection", question);
                // An empty selection is read as single before the membership test, so omitting the
                // field is allowed.
                if (selection.length() == 0) {
                    selection = "single";
                }
                if (!selections.contains(selection)) {
                    break check;
                }
                JSONArray options = question.optJSONArray("options");
                if (options == null) {
                    break check;
                }
                ArrayList optionList = AssistantUtils.toJsonObjectList(options);
                // The converted option count must equal the raw options length, so a length
                // mismatch rejects the question.
                if (optionList.isEmpty() || optionList.size() != question.getJSONArray("options").length()) {
                    break check;
                }
                for (Object option : optionList) {
                    JSONObject optionJson = (JSONObject) option;
                    if (Y0.j_2.g0(AssistantUtils.optStringOrEmpty("", optionJson))
                            || Y0.j_2.g0(AssistantUtils.optStringOrEmpty("label", optionJson))) {
                        break check;
                    }
                }
                ArrayList optionIds = new ArrayList<>(E0.p_2.Z(optionList));
                for (Object option : optionList) {
                    optionIds.add(AssistantUtils.optStringOrEmpty("", (JSONObject) option));
                }
                if (E0.n_2.c0(optionIds).size() != optionList.size()) {
                    break check;
                }
                valid = true;
            }
            if (!valid) {
                return null;
            }
        }
        // The copy is made by reparsing the text, so callers can edit the result without touching
        // the input.
        return new JSONArray(questions.toString());
    }

    /**
     * Reads materials.attachments as JSON objects. A null task, a missing materials object or a
     * missing attachments array gives E0.v_2.a.
     */
    public static List getMaterialAttachments(JSONObject task) {
        JSONObject materials;
        JSONArray attachments;
        List list;
        if (task != null && (materials = task.optJSONObject("materials")) != null
                && (attachments = materials.optJSONArray("attachments")) != null) {
            list = AssistantUtils.toJsonObjectList(attachments);
        } else {
            list = null;
        }
        return list == null ? E0.v_2.a : list;
    }

    /**
     * Returns the free text typed for questionId from the snapshot's texts object, or an empty
     * string when no text was stored. setQuestionText writes it.
     */
    public static String getText(String questionId, JSONObject snapshot) {
        JSONObject texts = snapshot.optJSONObject("texts");
        String text;
        if (texts != null) {
            text = AssistantUtils.optStringOrEmpty(questionId, texts);
        } else {
            text = null;
        }
        return text == null ? "" : text;
    }

    /**
     * A task counts as active while its execution status, read as in getExecutionStatus, is
     * queued, running or waiting_acquisition. Every other status, including an empty one, is
     * inactive.
     */
    public static boolean isTaskActive(JSONObject task) {
        return C0.a_2.N(new String[]{"queued", "running", "waiting_acquisition"}).contains(getExecutionStatus(task));
    }

    /**
     * Accepts 1 to 128 letters, digits, underscores or hyphens, optionally preceded by one of the
     * prefixes delivery:, service:, progress: or material:. matches() requires the whole string.
     * Example: delivery:abc_1 passes, but reply:abc fails, because reply is not an allowed prefix
     * and a colon is not allowed in the body. A failure throws IllegalArgumentException with a
     * fixed message.
     */
    public static final void validateMessageId(String messageId) {
        Pattern pattern = Pattern.compile("(?:(?:delivery|service|progress|material):)?[A-Za-z0-9_-]{1,128}");
        if (!pattern.matcher(messageId).matches()) {
            throw new IllegalArgumentException("\u6d88\u606f\u6807\u8bc6\u65e0\u6548\u3002");
        }
    }

    /**
     * Lays out report blocks in rows. A block without a group is added on its own with its width.
     * A run of consecutive blocks with the same group name becomes a nested SplitRowLayout built
     * with 12. The same group name appearing again after another block starts a separate run. The
     * outer layout is built with 14 when compact and 20 otherwise.
     */
    public static SplitRowLayout buildGroupedLayouts(ThemedUiFactory theme, ArrayList blocks, JSONObject groups, boolean compact,
            boolean emphasized) {
        ArrayList rows = new ArrayList<>();
        int index = 0;
        while (index < blocks.size()) {
            D0.c_2 block = (D0.c_2) blocks.get(index);
            JSONObject blockStyle = (JSONObject) block.a;
            View blockView = (View) block.b;
            String group = AssistantUtils.optStringOrEmpty("group", blockStyle);
            if (group.length() == 0) {
                String width = AssistantUtils.optStringOrEmpty("width", blockStyle);
                rows.add(new D0.c_2(width, blockView));
                index++;
                continue;
            }
            ArrayList groupRows = new ArrayList<>();
            // The inner loop advances index itself, so the outer loop resumes at the first block
            // after the run without an increment of its own.
            for (; index < blocks.size()
                    && AssistantUtils.optStringOrEmpty("group", (JSONObject) ((D0.c_2) blocks.get(index)).a).equals(group); index++) {
                String width = AssistantUtils.optStringOrEmpty("width", (JSONObject) ((D0.c_2) blocks.get(index)).a);
                Object view = ((D0.c_2) blocks.get(index)).b;
                groupRows.add(new D0.c_2(width, view));
            }
            SplitRowLayout heading = null;
            JSONObject groupStyle;
            if (groups != null) {
                groupStyle = groups.optJSONObject(group);
            } else {
                groupStyle = null;
            }
            // A group with no entry in groups is added as a plain full row. A group with an entry
            // becomes a section through buildSectionLayout, with a heading only when its title is
            // non-empty.
            SplitRowLayout groupLayout = new SplitRowLayout(theme, groupRows, 12);
            if (groupStyle == null) {
                rows.add(new D0.c_2("full", groupLayout));
            } else {
                String title = AssistantUtils.optStringOrEmpty("title", groupStyle);
                String accent = AssistantUtils.optStringOrEmpty("accent", groupStyle);
                if (accent.length() == 0) {
                    // The group's accent falls back to the accent of the block that started the
                    // run. That one accent colours both the heading marker and the card.
                    accent = AssistantUtils.optStringOrEmpty("accent", blockStyle);
                }
                if (title.length() != 0) {
                    JSONObject headingStyle = groupStyle.optJSONObject("heading");
                    if (headingStyle == null) {
                        headingStyle = new JSONObject();
                    }
                    heading = buildHeadingView(theme, title, headingStyle, "reportHeading3", 1, accent);
                }
                LinearLayout section = buildSectionLayout(theme, heading, groupLayout, groupStyle, accent, compact, emphasized);
                rows.add(new D0.c_2("full", section));
            }
        }
        return new SplitRowLayout(theme, rows, compact ? 14 : 20);
    }

    /**
     * Merges a batch of task summaries into unread-tracking state and returns a changed copy. Per
     * task it stores status, version (run_id, or updated when run_id is empty), updated and
     * unread. The open task and any task that is not completed are stored with unread false. The
     * order in which the task list is given matters only when one task id appears twice.
     */
    public static JSONObject mergeTaskUpdates(JSONObject state, List tasks, String openTaskId) throws JSONException {
        JSONObject merged = AssistantUtils.copyJson(state);
        boolean hasBaseline = merged.has("baseline");
        // On first use, when there is no baseline, the baseline becomes the greatest updated
        // string in this batch. Tasks not yet tracked are not marked unread in that call, so
        // existing completions do not show as new.
        if (!hasBaseline) {
            Iterator iterator = tasks.iterator();
            String latest;
            if (!iterator.hasNext()) {
                latest = null;
            } else {
                // updated values are compared as plain strings, so they must use one format whose
                // string order matches time order for the greatest value to be the latest.
                latest = AssistantUtils.optStringOrEmpty("updated", (JSONObject) iterator.next());
                while (iterator.hasNext()) {
                    String updated = AssistantUtils.optStringOrEmpty("updated", (JSONObject) iterator.next());
                    if (latest.compareTo(updated) < 0) {
                        latest = updated;
                    }
                }
            }
            // An empty batch stores an empty baseline. Any non-empty updated value sorts after it,
            // so on later calls every newly seen completed task counts as unread.
            merged.put("baseline", latest == null ? "" : latest);
        }
        JSONObject items = merged.optJSONObject("items");
        if (items == null) {
            items = new JSONObject();
            merged.put("items", items);
        }
        for (JSONObject task : (List<JSONObject>) tasks) {
            String taskId = AssistantUtils.optStringOrEmpty("", task);
            JSONObject previous = items.optJSONObject(taskId);
            String updated = AssistantUtils.optStringOrEmpty("updated", task);
            String version = AssistantUtils.optStringOrEmpty("run_id", task);
            if (version.length() == 0) {
                version = AssistantUtils.optStringOrEmpty("updated", task);
            }
            // An update older than the stored one is skipped, so an out-of-order response cannot
            // roll back stored state.
            if (previous != null && updated.compareTo(AssistantUtils.optStringOrEmpty("updated", previous)) < 0) {
                continue;
            }
            boolean completed = AssistantUtils.optStringOrEmpty("status", task).equals("completed");
            // A non-completed report with the same updated and version as a stored completed entry
            // is skipped, so the entry does not flip back from completed.
            if (previous != null && updated.equals(AssistantUtils.optStringOrEmpty("updated", previous))
                    && version.equals(AssistantUtils.optStringOrEmpty("version", previous))
                    && AssistantUtils.optStringOrEmpty("status", previous).equals("completed") && !completed) {
                continue;
            }
            boolean unread;
            if (completed) {
                boolean wasUnread;
                if (previous != null) {
                    if (AssistantUtils.optStringOrEmpty("status", previous).equals("completed")
                            && AssistantUtils.optStringOrEmpty("version", previous).equals(version)) {
                        wasUnread = previous.optBoolean("unread");
                    } else {
                        wasUnread = true;
                    }
                } else if (!hasBaseline || updated.compareTo(AssistantUtils.optStringOrEmpty("baseline", merged)) <= 0) {
                    wasUnread = false;
                } else {
                    wasUnread = true;
                }
                unread = wasUnread;
            } else {
                unread = false;
            }
            // The task currently open is always marked read, even when it has just completed.
            if (taskId.equals(openTaskId)) {
                unread = false;
            }
            items.put(taskId,
                    new JSONObject().put("status", AssistantUtils.optStringOrEmpty("status", task)).put("version", version)
                    .put("updated", updated).put("unread", unread));
        }
        return merged;
    }

    /**
     * Bits in defaults blank out optional arguments: bit 4 sends null instead of key and bit 2
     * sends null instead of body. Example: 6 sends neither, 4 sends only body, 2 sends only key
     * and 0 sends both.
     */
    public static JSONObject postJsonDefault(ApiClient client, String path, JSONObject body, String key, int defaults) {
        return client.postJson(path, (defaults & 4) != 0 ? null : key, (defaults & 2) != 0 ? null : body);
    }

    /**
     * True only when execution_service.status is unavailable. A missing execution_service object
     * compares null and gives false.
     */
    public static boolean isServiceUnavailable(JSONObject task) {
        JSONObject service = task.optJSONObject("execution_service");
        return Objects.equals(service != null ? AssistantUtils.optStringOrEmpty("status", service) : null, "unavailable");
    }

    /**
     * Checks the configured service origin and returns a URI holding only scheme, host and port.
     * It requires a host, no user info, a path of empty or slash, no query and no fragment, a port
     * either unset (-1) or from 1 to 65535, and the https scheme. Every failure is an
     * IllegalArgumentException, rethrown unchecked.
     */
    public static URI getServiceUri() {
        try {
            URI uri = new URI("https://assistant.example");
            valid: {
                if (uri.getHost() != null && uri.getRawUserInfo() == null
                        && C0.a_2.N(new String[]{"", "/"}).contains(uri.getPath()) && uri.getQuery() == null
                        && uri.getFragment() == null) {
                    // An explicit port outside 1 to 65535 breaks to the error with the fixed
                    // message. A URI without a port skips this check.
                    if (uri.getPort() != -1) {
                        int port = uri.getPort();
                        if (1 > port || port >= 65536) {
                            break valid;
                        }
                    }
                    if (!Objects.equals(uri.getScheme(), "https")) {
                        throw new IllegalArgumentException("");
                    }
                    // The seven-argument URI constructor rebuilds the origin without path, query
                    // or fragment, so callers get a bare origin to resolve API paths against.
                    return new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(), null, null, null);
                }
            }
            throw new IllegalArgumentException("\u670d\u52a1\u5730\u5740\u914d\u7f6e\u4e0d\u5b8c\u6574\u3002");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decides whether an assistant message should be shown with the completed report treatment. It
     * needs the assistant role, no automation_trigger, and no non-empty questions array. It also
     * needs either a question prompt from AssistantUtils.buildQuestionPrompt or at least one entry
     * from collectDeliveries. If not, the result is false.
     */
    public static boolean shouldShowReport(JSONObject message, JSONObject detail, List messages) throws JSONException {
        if (AssistantUtils.optStringOrEmpty("role", message).equals("assistant")
                && message.optJSONObject("automation_trigger") == null) {
            JSONArray questions = message.optJSONArray("questions");
            if ((questions == null || questions.length() <= 0)
                    && (AssistantUtils.buildQuestionPrompt(message).length() != 0
                    || !collectDeliveries(AssistantUtils.optStringOrEmpty("", detail), message).isEmpty())) {
                // A message with a feedback_target_version returns true without any timing check.
                if (AssistantUtils.optStringOrEmpty("feedback_target_version", message).length() <= 0) {
                    JSONObject timing = message.optJSONObject("work_timing");
                    if (timing != null) {
                        if (!AssistantUtils.optStringOrEmpty("status", timing).equals("completed") || timing.optBoolean("running")) {
                            return false;
                        }
                    } else {
                        JSONObject detailTiming = detail.optJSONObject("work_timing");
                        if (detailTiming != null) {
                            if (!AssistantUtils.optStringOrEmpty("message_id", detailTiming)
                                    .equals(AssistantUtils.optStringOrEmpty("", message))) {
                                // Work timing that names another message is ignored, and the
                                // decision falls through to the detail-status and last-message
                                // rules.
                                detailTiming = null;
                            }
                            if (detailTiming != null) {
                                return AssistantUtils.optStringOrEmpty("status", detailTiming).equals("completed")
                                        && !detailTiming.optBoolean("running")
                                        && AssistantUtils.optStringOrEmpty("status", detail).equals("completed");
                            }
                        }
                        if (!AssistantUtils.optStringOrEmpty("status", detail).equals("completed")) {
                            return false;
                        }
                        // Without any timing data, the report shows only on the last message of a
                        // completed detail, so earlier assistant messages in the same task do not
                        // repeat it.
                        JSONObject last = (JSONObject) E0.n_2.l0(messages);
                        if (!Objects.equals(last != null ? AssistantUtils.optStringOrEmpty("", last) : null,
                                AssistantUtils.optStringOrEmpty("", message))) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a copy of the snapshot with optionId toggled for a multiple-selection question or
     * set as the only choice otherwise. It first checks that both the question and the option
     * still exist. An unknown question throws IllegalStateException and an unknown option throws
     * IllegalArgumentException, each with a fixed message.
     */
    public static JSONObject selectOption(String questionId, String optionId, JSONObject snapshot) throws JSONException {
        Iterator iterator = getQuestions(snapshot).iterator();
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (!AssistantUtils.optStringOrEmpty("", (JSONObject) found).equals(questionId));
        JSONObject question = (JSONObject) found;
        if (question == null) {
            throw new IllegalStateException("\u95ee\u9898\u5df2\u53d8\u5316\uff0c\u8bf7\u91cd\u65b0\u67e5\u770b\u3002");
        }
        List options = getQuestionOptions(questionId, snapshot);
        for (Object option : options) {
            if (AssistantUtils.optStringOrEmpty("", (JSONObject) option).equals(optionId)) {
                List selectedIds = getSelectedOptions(questionId, snapshot);
                Set selected = new LinkedHashSet<>(selectedIds);
                // In a multiple question, a failed add means the id was already chosen, so it is
                // removed. Example: options a, b, c with a and c selected. Choosing b gives a, b,
                // c, and choosing c again gives a.
                if (AssistantUtils.optStringOrEmpty("selection", question).equals("multiple")) {
                    if (!selected.add(optionId)) {
                        selected.remove(optionId);
                    }
                } else {
                    selected.clear();
                    selected.add(optionId);
                }
                ArrayList optionIds = new ArrayList<>(E0.p_2.Z(options));
                Iterator optionIterator = options.iterator();
                while (optionIterator.hasNext()) {
                    optionIds.add(AssistantUtils.optStringOrEmpty("", (JSONObject) optionIterator.next()));
                }
                // Selections are rewritten in the question's option order, not click order, so
                // summaries and stored arrays stay stable.
                ArrayList ordered = new ArrayList<>();
                int size = optionIds.size();
                int index = 0;
                while (index < size) {
                    Object id = optionIds.get(index);
                    index++;
                    if (selected.contains((String) id)) {
                        ordered.add(id);
                    }
                }
                JSONObject copy = AssistantUtils.copyJson(snapshot);
                // The storage place follows the question count, as getSelectedOptions reads it. A
                // missing selected_by_question object is created on the copy.
                if (getQuestions(copy).size() == 1) {
                    copy.put("selected", new JSONArray(ordered));
                    return copy;
                }
                JSONObject selectedByQuestion = copy.optJSONObject("selected_by_question");
                if (selectedByQuestion == null) {
                    selectedByQuestion = new JSONObject();
                    copy.put("selected_by_question", selectedByQuestion);
                }
                selectedByQuestion.put(questionId, new JSONArray(ordered));
                return copy;
            }
        }
        throw new IllegalArgumentException("\u9009\u9879\u5df2\u53d8\u5316\uff0c\u8bf7\u91cd\u65b0\u67e5\u770b\u95ee\u9898\u3002");
    }

    /**
     * Stores text for questionId in the texts object of a copied snapshot, creating texts when
     * needed. If the question is not in the snapshot, the copy is returned unchanged, so a stale
     * id is ignored quietly instead of throwing as selectOption does.
     */
    public static JSONObject setQuestionText(String questionId, String text, JSONObject snapshot) {
        try {
            JSONObject copy = AssistantUtils.copyJson(snapshot);
            List questions = getQuestions(copy);
            if (!questions.isEmpty()) {
                Iterator iterator = questions.iterator();
                do {
                    if (!iterator.hasNext()) {
                        return copy;
                    }
                } while (!AssistantUtils.optStringOrEmpty("", (JSONObject) iterator.next()).equals(questionId));
                // texts is reached only after the scan found questionId, so text is never stored
                // for a question the snapshot lacks.
                JSONObject texts = copy.optJSONObject("texts");
                if (texts == null) {
                    texts = new JSONObject();
                    copy.put("texts", texts);
                }
                texts.put(questionId, text);
            }
            return copy;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sets visibility 0 (VISIBLE) when the view has text and 8 (GONE) otherwise, then adds a
     * FieldWatcher built with 6 and the same view.
     */
    public static final void hideIfEmpty(TextView textView) {
        CharSequence text = textView.getText();
        textView.setVisibility(text != null && text.length() != 0 ? 0 : 8);
        textView.addTextChangedListener(new FieldWatcher(6, textView));
    }

    /**
     * Rebuilds the readable text of a user's answer to an assistant's question set, or returns
     * null when the message is not a consistent answer. It needs an answer_record with a version,
     * an owner assistant message in messages whose questions pass normalizeQuestions, and exactly
     * one answer per question with the same key set. Each answer adds typed text or the text after
     * its option labels, the record's note is added last, and the parts are joined with blank
     * lines. JSON errors are rethrown unchecked.
     */
    public static String buildAnswerSummary(List messages, JSONObject message) {
        try {
            if (!AssistantUtils.optStringOrEmpty("role", message).equals("user")) {
                return null;
            }
            JSONObject record = message.optJSONObject("answer_record");
            if (record == null) {
                return null;
            }
            // When the record text equals the message content, answers exist and the owner
            // assistant message is present, an empty string is returned at once. isPlainMessage
            // then hides the message unless it carries files or deliveries.
            if (AssistantUtils.optStringOrEmpty("text", record).equals(AssistantUtils.optStringOrEmpty("content", message))) {
                JSONArray answers = record.optJSONArray("answers");
                if (answers != null && answers.length() > 0 && !messages.isEmpty()) {
                    for (JSONObject candidate : (List<JSONObject>) messages) {
                        if (AssistantUtils.optStringOrEmpty("role", candidate).equals("assistant")
                                && AssistantUtils.optStringOrEmpty("", candidate)
                                .equals(AssistantUtils.optStringOrEmpty("owner_message_id", record))) {
                            return "";
                        }
                    }
                }
            }
            // A record without a version cannot be checked against its questions, so it is treated
            // as not an answer.
            if (AssistantUtils.optStringOrEmpty("version", record).length() == 0) {
                return null;
            }
            Iterator iterator = messages.iterator();
            Object found;
            JSONObject candidate;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
                candidate = (JSONObject) found;
            } while (!AssistantUtils.optStringOrEmpty("role", candidate).equals("assistant")
                    || !AssistantUtils.optStringOrEmpty("", candidate).equals(AssistantUtils.optStringOrEmpty("owner_message_id", record)));
            JSONObject owner = (JSONObject) found;
            if (owner == null) {
                return null;
            }
            JSONArray questions = normalizeQuestions(owner.optJSONArray("questions"));
            if (questions == null) {
                return null;
            }
            ArrayList questionList = AssistantUtils.toJsonObjectList(questions);
            JSONArray answerArray = record.optJSONArray("answers");
            if (answerArray == null) {
                return null;
            }
            ArrayList answerList = AssistantUtils.toJsonObjectList(answerArray);
            // The answer count must equal the question count, and the key sets must match below,
            // so a partial or extra answer returns null.
            if (answerList.size() != questionList.size()) {
                return null;
            }
            ArrayList answerIds = new ArrayList<>(E0.p_2.Z(answerList));
            for (Object answer : answerList) {
                answerIds.add(AssistantUtils.optStringOrEmpty("", (JSONObject) answer));
            }
            Set answerIdSet = E0.n_2.C0(answerIds);
            ArrayList questionIds = new ArrayList<>(E0.p_2.Z(questionList));
            for (Object question : questionList) {
                questionIds.add(AssistantUtils.optStringOrEmpty("", (JSONObject) question));
            }
            // Comparing sets ignores order but not membership. Example: answers q1, q2 against
            // questions q2, q1 pass, but q1, q3 fail.
            if (!answerIdSet.equals(E0.n_2.C0(questionIds))) {
                return null;
            }
            ArrayList parts = new ArrayList<>();
            boolean answeredByOption = false;
            for (Object questionItem : questionList) {
                JSONObject question = (JSONObject) questionItem;
                JSONObject answer = null;
                for (Object answerItem : answerList) {
                    if (AssistantUtils.optStringOrEmpty("", (JSONObject) answerItem)
                            .equals(AssistantUtils.optStringOrEmpty("", question))) {
                        answer = (JSONObject) answerItem;
                        break;
                    }
                }
                if (answer == null) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                // An answer marked important, an answer with a disposition, or a non-string answer
                // value makes the whole record unsummarised.
                if (answer.optBoolean("important") || AssistantUtils.optStringOrEmpty("disposition", answer).length() > 0
                        || !(answer.opt("answer") instanceof String)) {
                    return null;
                }
                String answerText = answer.getString("answer");
                JSONArray optionIdArray = answer.optJSONArray("option_ids");
                List optionIds;
                if (optionIdArray != null) {
                    V0.a_2 range = C0.a_2.R(0, optionIdArray.length());
                    ArrayList ids = new ArrayList<>(E0.p_2.Z(range));
                    optionIds = ids;
                    Iterator rangeIterator = range.iterator();
                    while (((V0.b_2) rangeIterator).c) {
                        ids.add(optionIdArray.optString(((V0.b_2) rangeIterator).a()));
                    }
                } else {
                    optionIds = null;
                }
                List fallback = E0.v_2.a;
                if (optionIds == null) {
                    optionIds = fallback;
                }
                // When option_ids is absent or empty, a non-empty option_id is used as a one-item
                // list. If that is empty too, optionIds becomes E0.v_2.a.
                if (optionIds.isEmpty()) {
                    String singleId = AssistantUtils.optStringOrEmpty("option_id", answer);
                    if (singleId.length() <= 0) {
                        singleId = null;
                    }
                    List singleList;
                    if (singleId != null) {
                        singleList = C0.a_2.C(singleId);
                    } else {
                        singleList = null;
                    }
                    if (singleList != null) {
                        fallback = singleList;
                    }
                    optionIds = fallback;
                }
                // Repeated option ids, or more than one id on a question whose selection is not
                // multiple, reject the record.
                if (E0.n_2.c0(optionIds).size() != optionIds.size()
                        || !AssistantUtils.optStringOrEmpty("selection", question).equals("multiple") && optionIds.size() > 1) {
                    return null;
                }
                if (optionIds.isEmpty()) {
                    if (answerText.length() > 0) {
                        parts.add(answerText);
                    }
                    continue;
                }
                ArrayList chosenOptions = new ArrayList<>(E0.p_2.Z(optionIds));
                for (String optionId : (List<String>) optionIds) {
                    // Every chosen id must match an option of the question. One unknown id returns
                    // null for the whole record instead of being skipped.
                    ArrayList questionOptions = E0.d_2.h("options", "getJSONArray(...)", question);
                    JSONObject chosen = null;
                    for (Object option : questionOptions) {
                        if (AssistantUtils.optStringOrEmpty("", (JSONObject) option).equals(optionId)) {
                            chosen = (JSONObject) option;
                            break;
                        }
                    }
                    if (chosen == null) {
                        return null;
                    }
                    chosenOptions.add(chosen);
                }
                // labels is built from the chosen options by E0.n_2.j0 with a JsonFilterCallback
                // over the record. An answer text equal to it adds nothing. Otherwise the text
                // must pass Y0.r_2.Z against prefix, and the remainder from Y0.j_2.j0 is kept when
                // non-empty.
                String labels = E0.n_2.j0(chosenOptions, "", new JsonFilterCallback(2, record), 30);
                if (!Objects.equals(answerText, labels)) {
                    // Extra text typed after the option labels is kept as its own paragraph.
                    String prefix = labels + "";
                    if (!Y0.r_2.Z(answerText, prefix)) {
                        return null;
                    }
                    String rest = Y0.j_2.j0(answerText, prefix);
                    if (rest.length() <= 0) {
                        rest = null;
                    }
                    if (rest != null) {
                        parts.add(rest);
                    }
                }
                // A record whose answers are all free text returns null below, so at least one
                // option-based answer is needed for a summary.
                answeredByOption = true;
            }
            if (!answeredByOption) {
                return null;
            }
            // The record's note is added after all per-question parts, even when no question added
            // text.
            String note = AssistantUtils.optStringOrEmpty("note", record);
            if (note.length() <= 0) {
                note = null;
            }
            if (note != null) {
                parts.add(note);
            }
            return E0.n_2.j0(parts, "\n\n", null, 62);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Recreates an answer snapshot for a task waiting on a question set, or returns null. It needs
     * status awaiting_input, a question_version that Y0.j_2.g0 does not flag, and questions that
     * pass normalizeQuestions. The task's last message must be the question owner named by
     * question_owner_message_id, from the assistant, with a key value Y0.j_2.g0 does not flag.
     * JSON errors are rethrown unchecked.
     */
    public static JSONObject buildResumeSnapshot(JSONObject task) {
        try {
            if (AssistantUtils.optStringOrEmpty("status", task).equals("awaiting_input")
                    && !Y0.j_2.g0(AssistantUtils.optStringOrEmpty("question_version", task))) {
                JSONArray questions = normalizeQuestions(task.optJSONArray("questions"));
                if (questions != null) {
                    JSONArray messages = task.optJSONArray("messages");
                    if (messages != null) {
                        JSONObject last = (JSONObject) E0.n_2.l0(AssistantUtils.toJsonObjectList(messages));
                        if (last != null
                                && AssistantUtils.optStringOrEmpty("question_owner_message_id", task)
                                .equals(AssistantUtils.optStringOrEmpty("", last))
                                && AssistantUtils.optStringOrEmpty("role", last).equals("assistant")
                                && !Y0.j_2.g0(AssistantUtils.optStringOrEmpty("", last))) {
                            // The owner message's questions must equal the task's by
                            // JsonEquality.jsonEquals, so a question set changed since the message
                            // was written gives no snapshot.
                            if (JsonEquality.jsonEquals(last.optJSONArray("questions"), task.optJSONArray("questions"))) {
                                String ownerMessageId = last.getString("");
                                String version = task.getString("question_version");
                                JSONObject snapshot = buildQuestionSnapshot(questions, ownerMessageId, version);
                                JSONObject introduction = task.optJSONObject("introduction");
                                // The snapshot records whether introduction.active is true; a
                                // missing introduction gives false.
                                return snapshot.put("introduction", introduction != null && introduction.optBoolean("active"));
                            }
                        }
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the answer text for a snapshot. Each question with a selection or typed text gives
     * one line, and unanswered questions are skipped. A line carries the number prefix (only when
     * there are several questions), the selected option labels joined by E0.n_2.j0 with
     * HexFormatter(25), and the typed text. Lines are joined with blank lines, and the extra text,
     * after Y0.j_2.t0, goes into the final E0.d_2.d call, preceded by a blank line only when there
     * are several questions.
     */
    public static String buildQuestionSummary(String extra, JSONObject snapshot) {
        List questions = getQuestions(snapshot);
        ArrayList lines = new ArrayList<>();
        Iterator iterator = questions.iterator();
        int index = 0;
        while (true) {
            boolean hasNext = iterator.hasNext();
            String separator = "";
            String typedText = "";
            if (!hasNext) {
                return E0.d_2.d(E0.n_2.j0(lines, "\n\n", null, 62),
                        !Y0.j_2.g0(extra)
                        ? E0.d_2.d(questions.size() > 1 ? "\n\n" : separator, Y0.j_2.t0(extra).toString())
                        : typedText);
            }
            Object item = iterator.next();
            int number = index + 1;
            if (index < 0) {
                break;
            }
            JSONObject question = (JSONObject) item;
            // Options are visited in question order, so labels appear in option order whatever
            // order they were clicked in.
            Iterable options = getQuestionOptions(AssistantUtils.optStringOrEmpty("", question), snapshot);
            ArrayList selected = new ArrayList<>();
            for (Object option : options) {
                if (getSelectedOptions(AssistantUtils.optStringOrEmpty("", question), snapshot)
                        .contains(AssistantUtils.optStringOrEmpty("", (JSONObject) option))) {
                    selected.add(option);
                }
            }
            String text = Y0.j_2.t0(getText(AssistantUtils.optStringOrEmpty("", question), snapshot)).toString();
            String line;
            if (selected.isEmpty() && text.length() == 0) {
                line = null;
            } else {
                // Example: the second of three questions gets the prefix 2. followed by a space. A
                // single question gets no prefix.
                String prefix = questions.size() > 1 ? number + ". " : "";
                String labels = E0.n_2.j0(selected, "", new HexFormatter(25), 30);
                if (text.length() != 0) {
                    if (selected.isEmpty()) {
                        separator = "";
                    }
                    typedText = separator.concat(text);
                }
                line = E0.d_2.f(prefix, labels, typedText);
            }
            if (line != null) {
                lines.add(line);
            }
            index = number;
        }
        E0.o_2.Y();
        throw null;
    }

    /**
     * Returns normally only when the live session exists, belongs to scope.user and lists
     * scope.workspace among its organizations. A missing session or another user throws a 401
     * ApiErrorException, and a missing workspace throws a 403 one. classifyError maps these to
     * session and permission.
     */
    public static final void checkFileAccess(ConversationRepository api, LedgerScope scope) throws ApiErrorException {
        UserSession userSession = api.loadSessionState();
        if (userSession == null) {
            throw new ApiErrorException(401, "", "");
        }
        String user = scope.user;
        if (!Objects.equals(userSession.id, user)) {
            throw new ApiErrorException(401, "", "\u767b\u5f55\u8d26\u53f7\u5df2\u53d8\u5316\u3002");
        }
        List organizations = userSession.organizations;
        for (Object organization : organizations) {
            if (Objects.equals(((Organization) organization).orgId, scope.workspace)) {
                return;
            }
        }
        throw new ApiErrorException(403, "", "\u8fd9\u4efd\u6587\u4ef6\u7684\u8bbf\u95ee\u6743\u9650\u5df2\u53d8\u5316\u3002");
    }

    /**
     * Returns a recording's length in milliseconds only when its first 44 bytes equal the header
     * buildWavHeader writes for its sample count, otherwise null. The total size must be over 44
     * bytes and at most 2,097,152, the payload must have an even length, and there may be at most
     * 960,000 samples.
     */
    public static Long getWavDurationMs(byte[] bytes) {
        if (bytes.length > 44 && bytes.length <= 2097152) {
            int dataSize = bytes.length - 44;
            if (dataSize % 2 == 0) {
                int samples = dataSize / 2;
                // Comparing against a rebuilt header checks format, rate and both size fields in
                // one step. A file whose header sizes disagree with its real length is rejected.
                if (samples <= 960000 && Arrays.equals(E0.l_2.V(0, bytes, 44), buildWavHeader(samples))) {
                    // The payload is divided by the byte rate of 32,000 per second. Example:
                    // 64,000 payload bytes are 32,000 samples and 2000 ms, and the 960,000-sample
                    // limit is 60,000 ms.
                    return dataSize * 1000L / 32000;
                }
            }
        }
        return null;
    }

    /**
     * Replaces every HorizontalScrollView that has a child with that first child, at the same
     * index and with the scroll view's layout params. A TextView child has horizontal scrolling
     * turned off, and any other child is wrapped in a ScaledContainerView. Content that replaces a
     * scroll view is not itself searched further.
     */
    public static void unwrapHorizontalScrolls(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = group.getChildAt(index);
                HorizontalScrollView scrollView;
                if (child instanceof HorizontalScrollView
                        && (scrollView = (HorizontalScrollView) child).getChildCount() > 0) {
                    View content = scrollView.getChildAt(0);
                    scrollView.removeView(content);
                    ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                    // The content is removed from the scroll view first, because Android will not
                    // add a view that still has a parent. Removing the scroll view and inserting
                    // at the same index keeps the child count and the loop index valid.
                    group.removeViewAt(index);
                    if (content instanceof TextView) {
                        ((TextView) content).setHorizontallyScrolling(false);
                    } else {
                        Context context = group.getContext();
                        content = new ScaledContainerView(context, content);
                    }
                    // Reusing the scroll view's layout params keeps the replacement's size and
                    // margins in the parent.
                    group.addView(content, index, layoutParams);
                } else {
                    unwrapHorizontalScrolls(child);
                }
            }
        }
    }

    /**
     * Converts download_files into DeliveryFile entries, keeping each file's index, name and audio
     * object. A missing array gives E0.v_2.a. Entries that fail the checks are dropped without
     * error.
     */
    public static List downloadFiles(JSONObject item) {
        JSONArray files = item.optJSONArray("download_files");
        ArrayList result = null;
        if (files != null) {
            ArrayList fileList = AssistantUtils.toJsonObjectList(files);
            result = new ArrayList<>();
            int size = fileList.size();
            int index = 0;
            while (index < size) {
                JSONObject file = (JSONObject) fileList.get(index);
                index++;
                Object fileIndex = file.opt("index");
                Number number;
                DeliveryFile entry;
                // The instanceof Integer test keeps only integer indexes of 0 or more. An index
                // parsed as a Double, such as 1.0, or a string "1" drops the file. The name must
                // not be flagged by Y0.j_2.g0.
                if (fileIndex instanceof Integer && (number = (Number) fileIndex).intValue() >= 0
                        && !Y0.j_2.g0(AssistantUtils.optStringOrEmpty("name", file))) {
                    entry = new DeliveryFile(number.intValue(), AssistantUtils.optStringOrEmpty("name", file),
                            file.optJSONObject("audio"));
                } else {
                    entry = null;
                }
                if (entry != null) {
                    result.add(entry);
                }
            }
        }
        if (result == null) {
            return E0.v_2.a;
        }
        return result;
    }

    /**
     * Spreads the gap between total and the sum of sizes over all entries. Each entry gets
     * remainder / count, and the first remainder % count entries get one more. When sizes is empty
     * or already reaches total, the same list is returned unchanged.
     */
    public static List<Integer> distributeRemainder(ArrayList sizes, int total) {
        if (!sizes.isEmpty()) {
            int sum = 0;
            for (Object size : sizes) {
                sum += ((Number) size).intValue();
            }
            if (sum < total) {
                int used = 0;
                for (Object size : sizes) {
                    used += ((Number) size).intValue();
                }
                int remainder = total - used;
                ArrayList result = new ArrayList<>(E0.p_2.Z(sizes));
                int index = 0;
                for (Object size : sizes) {
                    int next = index + 1;
                    if (index < 0) {
                        E0.o_2.Y();
                        throw null;
                    }
                    int value = ((Number) size).intValue();
                    // Example: sizes 10, 10, 10 with total 35 give remainder 5, so 5 / 3 = 1 for
                    // each and one more for the first 5 % 3 = 2 entries, giving 12, 12, 11, which
                    // sum to 35.
                    result.add(Integer.valueOf(remainder / sizes.size() + value + (index < remainder % sizes.size() ? 1 : 0)));
                    index = next;
                }
                return result;
            }
        }
        return sizes;
    }

    /**
     * Returns the first question, in getQuestions order, that has no selected option and text that
     * Y0.j_2.g0 flags, or null when every question is answered.
     */
    public static JSONObject findFirstUnanswered(JSONObject snapshot) {
        for (Object item : getQuestions(snapshot)) {
            JSONObject question = (JSONObject) item;
            if (getSelectedOptions(AssistantUtils.optStringOrEmpty("", question), snapshot).isEmpty()
                    && Y0.j_2.g0(getText(AssistantUtils.optStringOrEmpty("", question), snapshot))) {
                return question;
            }
        }
        return null;
    }

    /**
     * Rebuilds a ReportEntry from a stored delivery body. kind, task and version are required, and
     * a missing one throws through getString and is rethrown unchecked. The other fields fall back
     * to optStringOrEmpty values and downloadFiles. This uses the nine-argument constructor,
     * unlike collectDeliveries.
     */
    public static ReportEntry parseDeliveryEntry(JSONObject body) {
        try {
            String kind = body.getString("kind");
            String task = body.getString("task");
            String version = body.getString("version");
            String title = AssistantUtils.optStringOrEmpty("title", body);
            String label = AssistantUtils.optStringOrEmpty("button_label", body);
            String buttonLabel = Y0.j_2.g0(label) ? "" : label;
            List files = downloadFiles(body);
            String presentation = AssistantUtils.optStringOrEmpty("presentation", body);
            String fingerprint = AssistantUtils.optStringOrEmpty("fingerprint", body);
            String answerMessageId = AssistantUtils.optStringOrEmpty("answer_message_id", body);
            return new ReportEntry(kind, task, version, title, buttonLabel, files, presentation, fingerprint, answerMessageId);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the work status shown for a task. Server-provided work_feedback is used as given
     * unless feedback_enabled is false (the default is true). Otherwise the state and title are
     * derived from the execution status.
     */
    public static WorkFeedback buildWorkStatus(JSONObject task) {
        JSONObject feedback = task.optJSONObject("work_feedback");
        String title = null;
        if (feedback != null) {
            // Turning feedback off drops the server feedback, so the status derived below is shown
            // instead.
            if (!task.optBoolean("feedback_enabled", true)) {
                feedback = null;
            }
            if (feedback != null) {
                JSONArray notices = feedback.optJSONArray("notices");
                List details = C0.a_2.C(AssistantUtils.optStringOrEmpty("detail", feedback));
                V0.a_2 range = C0.a_2.R(0, notices != null ? notices.length() : 0);
                ArrayList noticeTexts = new ArrayList<>(E0.p_2.Z(range));
                Iterator iterator = range.iterator();
                while (((V0.b_2) iterator).c) {
                    int index = ((V0.b_2) iterator).a();
                    noticeTexts.add(notices.optString(index));
                }
                ArrayList lines = E0.n_2.r0(details, noticeTexts);
                ArrayList nonBlank = new ArrayList<>();
                int size = lines.size();
                int index = 0;
                while (index < size) {
                    Object line = lines.get(index);
                    index++;
                    if (!Y0.j_2.g0((String) line)) {
                        nonBlank.add(line);
                    }
                }
                // The detail is the feedback's detail followed by its notices, with entries
                // flagged by Y0.j_2.g0 removed and the rest passed through E0.n_2.c0, joined with
                // newlines.
                String detail = E0.n_2.j0(E0.n_2.c0(nonBlank), "\n", null, 62);
                return new WorkFeedback(AssistantUtils.optStringOrEmpty("state", feedback),
                        AssistantUtils.optStringOrEmpty("title", feedback), detail, feedback.optBoolean("animated"),
                        feedback.optBoolean("can_stop"), AssistantUtils.optStringOrEmpty("run_id", feedback));
            }
        }
        String status = getExecutionStatus(task);
        boolean active = isTaskActive(task);
        // unavailable applies only to an active task whose execution_service reports unavailable.
        // It replaces the queued and running titles with a fixed message.
        boolean unavailable = active && isServiceUnavailable(task);
        if (unavailable) {
            title = "\u8bf7\u6c42\u5df2\u4fdd\u5b58\uff0c\u5c1a\u672a\u5f00\u59cb\u5904\u7406";
        } else if (status.equals("queued")) {
            title = "\u5df2\u6536\u5230\uff0c\u7b49\u5f85\u5f00\u59cb";
        } else if (status.equals("running")) {
            JSONObject activity = task.optJSONObject("activity");
            if (activity != null) {
                String activityTitle = AssistantUtils.optStringOrEmpty("title", activity);
                if (!Y0.j_2.g0(activityTitle)) {
                    title = activityTitle;
                }
                // A running task shows its activity title. A missing activity or a title flagged
                // by Y0.j_2.g0 gives an empty title.
                if (title == null) {
                    title = "";
                }
            } else {
                title = "";
            }
        } else {
            // waiting_consultation and awaiting_confirmation get their own titles. Failed,
            // cancelled, stopped, paused and waiting_acquisition use getStatusDetail, and every
            // other status gets an empty title.
            title = status.equals("waiting_consultation") ? "\u6b63\u5728\u7b49\u5f85\u8d1f\u8d23\u4eba\u51b3\u5b9a"
                    : status.equals("awaiting_confirmation") ? AssistantUtils.awaitingConfirmationText(task)
                    : C0.a_2.N(new String[]{"failed", "cancelled", "stopped", "paused", "waiting_acquisition"})
                    .contains(status) ? getStatusDetail(task) : "";
        }
        // Status names are normalized: awaiting_input, needs_input and waiting_user become
        // waiting_input; paused and cancelled become stopped; awaiting_confirmation becomes
        // waiting_confirmation; running becomes working, or unavailable when the service is down.
        // Any other status keeps its name.
        switch (status) {
            case "awaiting_input":
                status = "waiting_input";
                break;
            case "awaiting_confirmation":
                status = "waiting_confirmation";
                break;
            case "paused":
                status = "stopped";
                break;
            case "needs_input":
                status = "waiting_input";
                break;
            case "cancelled":
                status = "stopped";
                break;
            case "running":
                if (unavailable) {
                    status = "unavailable";
                    break;
                }
                status = "working";
                break;
            case "waiting_user":
                status = "waiting_input";
                break;
            default:
                break;
        }
        // The animated flag follows activity unless the service is unavailable, while the stop
        // flag follows activity alone. An unavailable running task can therefore still be stopped
        // but is not animated.
        return new WorkFeedback(status, title, "", active && !unavailable, active, AssistantUtils.optStringOrEmpty("run_id", task));
    }

    /**
     * Writes the 44-byte little-endian header that precedes the sample data. samples must be 0 to
     * 960,000, or an IllegalArgumentException is thrown. getWavDurationMs compares files against
     * this exact layout.
     */
    public static byte[] buildWavHeader(int samples) {
        if (samples < 0 || samples >= 960001) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int dataSize = samples * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        Charset charset = Y0.a_2.a;
        byte[] riff = "RIFF".getBytes(charset);
        // The RIFF size is dataSize + 36, the file length minus the 8 bytes of the RIFF tag and
        // its size field. Example: 16,000 samples give dataSize 32,000 and a RIFF size of 32,036.
        ByteBuffer afterRiff = header.put(riff).putInt(dataSize + 36);
        byte[] format = "".getBytes(charset);
        // 16 kHz, mono, 16-bit PCM.
        ByteBuffer afterFormat = afterRiff.put(format).putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000)
                .putInt(32000).putShort((short) 2).putShort((short) 16);
        byte[] dataTag = "data".getBytes(charset);
        return afterFormat.put(dataTag).putInt(dataSize).array();
    }

    /**
     * Builds a heading row from a styled text view and an optional marker, passed to
     * SplitRowLayout with the resolved gravity and tagged report-title or report-heading. Icon
     * loading and JSON errors are rethrown unchecked.
     */
    public static SplitRowLayout buildHeadingView(ThemedUiFactory theme, String text, JSONObject style, String textStyle, int number,
            String accent) {
        try {
            // reportTitle headings start from centred gravity (1) and others from start (8388611),
            // before style.align can override either.
            int gravity = resolveGravity(textStyle.equals("reportTitle") ? 1 : 8388611, style);
            TextView textView = theme.createStyledText(text, 16.0F, false);
            RecordingStore styler = (RecordingStore) theme.fourth;
            styler.applyTextStyle(textView, textStyle, false);
            Integer headingColor = ThemedUiFactory.parseHexColor(style != null ? AssistantUtils.optStringOrEmpty("color", style) : null);
            textView.setTextColor(headingColor != null ? headingColor.intValue() : theme.resolveColor("heading"));
            textView.setGravity(gravity);
            textView.setAccessibilityHeading(true);
            // An explicit style colour also puts the text view into ThemeApplier.skippedViews, so
            // a later theme pass does not replace that colour.
            if (ThemedUiFactory.parseHexColor(style != null ? AssistantUtils.optStringOrEmpty("color", style) : null) != null) {
                ThemeApplier.skippedViews.add(textView);
            }
            JSONObject marker;
            if (style != null) {
                marker = style.optJSONObject("marker");
            } else {
                marker = null;
            }
            String kind;
            if (marker != null) {
                kind = AssistantUtils.optStringOrEmpty("kind", marker);
            } else {
                kind = null;
            }
            String markerValue = "";
            if (kind == null) {
                kind = "";
            }
            // The marker colour comes from marker.color, then the accent, then the style colour,
            // then the theme's accent-ink, taking the first that parseHexColor accepts.
            Integer markerColorValue = ThemedUiFactory.parseHexColor(marker != null ? AssistantUtils.optStringOrEmpty("color", marker) : null);
            int markerColor;
            if (markerColorValue == null) {
                markerColorValue = ThemedUiFactory.parseHexColor(accent);
                if (markerColorValue == null) {
                    Integer styleColor = ThemedUiFactory.parseHexColor(style != null ? AssistantUtils.optStringOrEmpty("color", style) : null);
                    if (styleColor != null) {
                        markerColor = styleColor;
                    } else {
                        markerColor = theme.resolveColor("accent-ink");
                    }
                } else {
                    markerColor = markerColorValue;
                }
            } else {
                markerColor = markerColorValue;
            }
            View markerView;
            // number shows marker.text, or the heading number when that text is empty. dash, dot,
            // bar and icon draw a fixed-size shape. Any other kind, including an empty one, gives
            // no marker.
            switch (kind) {
                case "number": {
                    String markerText;
                    if (marker != null) {
                        markerText = AssistantUtils.optStringOrEmpty("text", marker);
                    } else {
                        markerText = null;
                    }
                    if (markerText != null) {
                        markerValue = markerText;
                    }
                    TextView numberView = ThemedUiFactory.createTextWithDefaults(theme,
                            markerValue.length() == 0 ? String.valueOf(number) : markerValue, 0.0F, 6);
                    markerView = numberView;
                    styler.applyTextStyle(numberView, textStyle, false);
                    numberView.setTextColor(markerColor);
                    numberView.setGravity(1);
                    break;
                }
                case "bar":
                case "dot":
                case "dash":
                case "icon": {
                    FrameLayout layout = new FrameLayout((Context) theme.first);
                    D0.c_2 markerSize;
                    // Marker sizes in dp: dash 18×3, dot 8×8, bar 4×21 and icon 21×21.
                    if (kind.equals("dash")) {
                        markerSize = new D0.c_2(18, 3);
                    } else if (kind.equals("dot")) {
                        markerSize = new D0.c_2(8, 8);
                    } else if (kind.equals("bar")) {
                        markerSize = new D0.c_2(4, 21);
                    } else {
                        markerSize = new D0.c_2(21, 21);
                    }
                    int markerWidth = ((Number) markerSize.a).intValue();
                    int markerHeight = ((Number) markerSize.b).intValue();
                    View shape;
                    if (kind.equals("icon")) {
                        ImageView icon = new ImageView(layout.getContext());
                        shape = icon;
                        Context context = shape.getContext();
                        String iconName;
                        if (marker != null) {
                            iconName = AssistantUtils.optStringOrEmpty("icon", marker);
                        } else {
                            iconName = null;
                        }
                        if (iconName != null) {
                            markerValue = iconName;
                        }
                        if (markerValue.length() == 0) {
                            markerValue = "layers";
                        }
                        // The icon catalogue is read from report-icons.json only when
                        // ThemeApplier.lastPayload is null and is then stored there, so later
                        // headings reuse the parsed object instead of reading the asset again.
                        JSONObject icons = ThemeApplier.lastPayload;
                        if (icons == null) {
                            InputStream stream = context.getAssets().open("report-icons.json");
                            Charset charset = Y0.a_2.a;
                            InputStreamReader streamReader = new InputStreamReader(stream, charset);
                            BufferedReader reader = new BufferedReader(streamReader, 8192);
                            String iconsJson;
                            try {
                                iconsJson = C0.a_2.H(reader);
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    C0.a_2.g(reader, e);
                                }
                            }
                            reader.close();
                            icons = new JSONObject(iconsJson);
                            ThemeApplier.lastPayload = icons;
                        }
                        JSONArray layers = icons.optJSONArray(markerValue);
                        // An icon name missing from the catalogue falls back to its layers entry.
                        // getJSONArray throws if that entry is missing too.
                        JSONArray iconLayers = layers == null ? icons.getJSONArray("layers") : layers;
                        icon.setImageDrawable(new IconDrawable3(markerColor, iconLayers));
                        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        shape = new View(layout.getContext());
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(markerColor);
                        // Dots get 4dp corners, which makes an 8dp dot round. The other shapes get
                        // 1dp corners.
                        drawable.setCornerRadius(theme.dp(kind.equals("dot") ? 4 : 1));
                        shape.setBackground(drawable);
                    }
                    layout.addView(shape, new FrameLayout.LayoutParams(theme.dp(markerWidth), theme.dp(markerHeight), 17));
                    layout.setMinimumWidth(theme.dp(markerWidth));
                    int lineHeight = textView.getLineHeight();
                    int minimumHeight = theme.dp(markerHeight);
                    // The marker frame is at least as tall as one line of heading text, so a small
                    // dot or dash still takes the full line height.
                    layout.setMinimumHeight(lineHeight < minimumHeight ? minimumHeight : lineHeight);
                    markerView = layout;
                    break;
                }
                default:
                    markerView = null;
                    break;
            }
            // Markers are added to ThemeApplier.skippedViews, tagged with their kind, and hidden
            // from accessibility together with their descendants (4).
            if (markerView != null) {
                ThemeApplier.skippedViews.add(markerView);
                markerView.setTag("report-heading-marker-".concat(kind));
                markerView.setImportantForAccessibility(4);
            }
            SplitRowLayout heading = new SplitRowLayout(theme, textView, markerView, gravity);
            heading.setTag(textStyle.equals("reportTitle") ? "report-title" : "report-heading");
            return heading;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Hashes the snapshot's version and owner_message_id, combined by E0.d_2.f, with SHA-256 and
     * turns the digest into a string through E0.l_2.Z with HexFormatter(24). Snapshots with the
     * same two fields give the same value whatever their selections. NoSuchAlgorithmException is
     * rethrown unchecked.
     */
    public static String hashVersion(JSONObject snapshot) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = E0.d_2.f(AssistantUtils.optStringOrEmpty("version", snapshot), "",
                    AssistantUtils.optStringOrEmpty("owner_message_id", snapshot)).getBytes(Y0.a_2.a);
            byte[] hash = digest.digest(bytes);
            return E0.l_2.Z(hash, new HexFormatter(24));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String getStatusDetail(JSONObject task) {
        // An active task on an unavailable service returns before the status switch, whatever its
        // status.
        if (isTaskActive(task) && isServiceUnavailable(task)) {
            return "";
        }
        String status = getExecutionStatus(task);
        switch (status) {
            case "awaiting_input":
                return "";
            case "awaiting_confirmation":
                return "";
            case "stopped":
                return "";
            case "completed":
                return "";
            case "failed":
                return "";
            case "paused":
                return "";
            case "queued":
                return "";
            case "needs_input":
                return "";
            case "ready":
                return "";
            case "cancelled":
                return "";
            case "running":
                return "";
            case "waiting_acquisition":
                return "";
            case "waiting_user":
                return "";
            default:
                break;
        }
        // Each listed status returns from the switch. Any other status returns the task's detail
        // field, or an empty string when it is empty.
        String detail = AssistantUtils.optStringOrEmpty("detail", task);
        return detail.length() == 0 ? "" : detail;
    }

    /**
     * Extracts a NotificationLink from a launching intent. When the intent carries data, only that
     * URI is considered: it must have the expected custom scheme, host work and a path of empty or
     * slash, or the result is null and extras are not checked. Without data, the cfo_notification
     * extra is parsed as JSON, using its nested data object when present. Parse errors return
     * null.
     */
    public static NotificationLink parseWorkIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            if (Objects.equals(data.getScheme(), "dorvovel") && Objects.equals(data.getHost(), "work")
                    && E0.l_2.T(new String[]{"", "/"}).contains(data.getPath())) {
                // Any query name other than workspace_id and notification_id, or either of them
                // repeated, rejects the link. A missing value becomes an empty string.
                Set allowed = C0.a_2.N(new String[]{"workspace_id", "notification_id"});
                Set<String> names = data.getQueryParameterNames();
                for (String name : names) {
                    if (!allowed.contains(name)) {
                        return null;
                    }
                }
                for (Object key : allowed) {
                    if (data.getQueryParameters((String) key).size() > 1) {
                        return null;
                    }
                }
                try {
                    String workspaceId = data.getQueryParameter("workspace_id");
                    String notificationId = data.getQueryParameter("notification_id");
                    return new NotificationLink(workspaceId == null ? "" : workspaceId,
                            notificationId != null ? notificationId : "");
                } catch (Throwable e) {
                    return null;
                }
            }
            return null;
        }
        // The extra's nested data object, when present, replaces the outer object before the two
        // ids are read. Missing ids become empty strings.
        String payload = intent.getStringExtra("cfo_notification");
        if (payload != null) {
            try {
                JSONObject notification = new JSONObject(payload);
                try {
                    JSONObject payloadData = notification.optJSONObject("data");
                    if (payloadData != null) {
                        notification = payloadData;
                    }
                    return new NotificationLink(AssistantUtils.optStringOrEmpty("workspace_id", notification),
                            AssistantUtils.optStringOrEmpty("notification_id", notification));
                } catch (Throwable e) {
                    return null;
                }
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Splits entry with Y0.j_2.o0 on a colon with a limit of 2. The first part is stored as kind,
     * and the second part, or an empty string when there is none, is what
     * SessionIssuer2.openMainWithShare receives. JSON errors are rethrown unchecked.
     */
    public static void openSharingEntry(Activity activity, ConversationRepository api, LedgerScope scope, String entry) {
        try {
            List parts = Y0.j_2.o0(entry, new String[]{":"}, 2);
            JSONObject share = new JSONObject().put("kind", E0.n_2.g0(parts))
                    .put("", 1 < parts.size() ? parts.get(1) : "");
            SessionIssuer2.openMainWithShare(activity, scope, null, share.getString(""), 12);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T do nothing at run time, so the original exception propagates
        // with its own type and stack trace. The RuntimeException return type only lets callers
        // write throw rethrow(thrown) so the compiler sees that the path ends.
        throw (T) thrown;
    }
}

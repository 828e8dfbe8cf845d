/*
 * Runs one of five actions on a MainActivity, chosen by the action code given at construction,
 * with payload supplying the JSON it acts on. b() switches on that code. Code 0 refreshes or opens
 * the composer, and 1 offers a menu of choices for a queued message. Code 2 toggles a task's
 * expanded state. Code 3 either saves finished question answers to the cache or shows a bottom
 * sheet with the question-and-answer record. Code 4 or any other code opens a screen picked by the
 * payload's kind. Every branch returns D0.i_2.a, and any throwable leaves b() unchanged through
 * rethrow.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class TaskAction implements Q0.a_2 {

    /**
     * Selects the branch in b(); codes outside 0 to 3 take the same path as 4.
     */
    public final int action;
    public final JSONObject payload;
    public final MainActivity activity;

    /**
     * Fixes the action code at 0, so b() only refreshes or opens the composer.
     */
    public TaskAction(MainActivity mainActivity, JSONObject jSONObject) {
        this.action = 0;
        this.payload = jSONObject;
        this.activity = mainActivity;
    }

    public TaskAction(MainActivity mainActivity, JSONObject jSONObject, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.payload = jSONObject;
    }

    @Override
    public final Object b() {
        try {
            switch (this.action) {
                case 0: {
                    // With a payload, only an existing actionPanel is refreshed, and nothing
                    // happens if it is null; a null payload opens composer capture instead.
                    if (this.payload != null) {
                        VoiceComposer actionPanel = this.activity.actionPanel;
                        if (actionPanel != null) {
                            actionPanel.refreshUi();
                        }
                    } else {
                        this.activity.openComposerCapture();
                    }
                    return D0.i_2.a;
                }
                case 1: {
                    // Without a current workspace no menu is shown. The workspace and
                    // conversationId read here go to every ChatCommandTask, so each option acts on
                    // the same context.
                    LedgerScope ledgerScope = this.activity.currentWorkspace;
                    if (ledgerScope == null) {
                        return D0.i_2.a;
                    }
                    String str = this.activity.conversationId;
                    ArrayList arrayList = new ArrayList();
                    // The continue option (继续处理) is offered only for a held message, so the menu
                    // has three or four entries in this order: continue, the mode-dependent entry,
                    // edit, cancel.
                    if (AssistantUtils.optStringOrEmpty("state", this.payload).equals("held")) {
                        arrayList.add(new D0.c_2("继续处理", new ChatCommandTask(this.payload, this.activity, ledgerScope, str, 1)));
                    }
                    // The label reads 接入当前工作 (join the current work) when mode is followUp and
                    // 本次完成后处理 (handle after this run finishes) otherwise; both use ChatCommandTask
                    // code 2.
                    arrayList.add(new D0.c_2(AssistantUtils.optStringOrEmpty("mode", this.payload).equals("followUp") ? "接入当前工作" : "本次完成后处理", new ChatCommandTask(this.payload, this.activity, ledgerScope, str, 2)));
                    // Edit (编辑消息) is built through the four-argument ChatCommandTask constructor,
                    // while cancel (取消这条补充) uses code 4.
                    arrayList.add(new D0.c_2("编辑消息", new ChatCommandTask(this.activity, this.payload, ledgerScope, str)));
                    arrayList.add(new D0.c_2("取消这条补充", new ChatCommandTask(this.payload, this.activity, ledgerScope, str, 4)));
                    // Labels are collected in list order, so item n in the dialog corresponds to
                    // entry n of the list given to ChoiceClickListener.
                    ArrayList labels = new ArrayList(E0.p_2.Z(arrayList));
                    for (Object option : arrayList) {
                        labels.add((String) ((D0.c_2) option).a);
                    }
                    new AlertDialog.Builder(this.activity).setItems((CharSequence[]) labels.toArray(new String[0]), new ChoiceClickListener(arrayList, 0)).show();
                    return D0.i_2.a;
                }
                case 2: {
                    // The payload's id is the only input; toggleTaskExpanded is a static helper
                    // that takes the activity explicitly.
                    String optStringOrEmpty = AssistantUtils.optStringOrEmpty("id", this.payload);
                    MainActivity.toggleTaskExpanded(this.activity, optStringOrEmpty);
                    return D0.i_2.a;
                }
                case 3: {
                    // Finds the first entry in lastResult, read as JSONObjects, whose id equals
                    // the payload id. No workspace, no match or an unresolved message each end the
                    // action with nothing saved or shown.
                    String optStringOrEmpty2 = AssistantUtils.optStringOrEmpty("id", this.payload);
                    LedgerScope ledgerScope2 = this.activity.currentWorkspace;
                    if (ledgerScope2 == null) {
                        return D0.i_2.a;
                    }
                    Iterator it = ((Iterable) this.activity.lastResult).iterator();
                    Object obj;
                    while (true) {
                        if (!it.hasNext()) {
                            obj = null;
                            break;
                        }
                        obj = it.next();
                        if (AssistantUtils.optStringOrEmpty("id", (JSONObject) obj).equals(optStringOrEmpty2)) {
                            break;
                        }
                    }
                    JSONObject jSONObject = (JSONObject) obj;
                    if (jSONObject == null) {
                        return D0.i_2.a;
                    }
                    MainActivity mainActivity2 = this.activity;
                    JSONObject resolveMessage = mainActivity2.resolveMessage(jSONObject);
                    if (resolveMessage == null) {
                        return D0.i_2.a;
                    }
                    MainActivity mainActivity3 = this.activity;
                    // When isAllAnswered holds, the answers are saved and the composer restored;
                    // otherwise the read-only record sheet is built below.
                    if (mainActivity3.isAllAnswered(resolveMessage)) {
                        mainActivity3.saveDraft(false);
                        JSONObject jSONObject2 = mainActivity3.currentQuestion;
                        if (jSONObject2 != null) {
                            // closed is reset before the write below, so the cached question
                            // carries closed=false. A null currentQuestion skips this step, but
                            // the checkNotNull further down then throws.
                            jSONObject2.put("closed", false);
                        }
                        ConversationRepository conversationRepository = mainActivity3.store;
                        if (conversationRepository == null) {
                            // store must be initialized by now; otherwise this throws the
                            // uninitialized-property error.
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        String str2 = mainActivity3.conversationId;
                        // conversationId must be non-null; the check reports it under the name
                        // task. For conversationId c42 the cache key is question-choices:c42.
                        Intrinsics.checkNotNullParameter(str2, "task");
                        String concat = "question-choices:".concat(str2);
                        JSONObject jSONObject3 = mainActivity3.currentQuestion;
                        Intrinsics.checkNotNull(jSONObject3);
                        // The read, update and write of the cached object happen under
                        // Outbox.lock. Another writer holding the same lock cannot
                        // interleave and drop this entry.
                        synchronized (Outbox.lock) {
                            // The cached object for this workspace and key gets an entry named by
                            // ApiRequests.hashVersion of the question. Its value is what
                            // AssistantUtils.copyJson returns, stamped with local_updated in epoch
                            // milliseconds. JSONObject.put replaces any entry of the same name.
                            JSONObject optJSONObject = conversationRepository.getCachedJson(ledgerScope2, concat);
                            String hashVersion = ApiRequests.hashVersion(jSONObject3);
                            optJSONObject.put(hashVersion, AssistantUtils.copyJson(jSONObject3).put("local_updated", System.currentTimeMillis()));
                            conversationRepository.storeCachedJson(ledgerScope2, concat, optJSONObject);
                        }
                        // These run after the write and outside the lock, so the cache already
                        // holds the answers when the composer and flow footer are redrawn.
                        mainActivity3.restoreComposerDraft();
                        mainActivity3.updateFlowFooter();
                    } else {
                        // saveDraft gets true here, unlike the false above, and prepareLoading
                        // runs before the sheet content is gathered.
                        mainActivity3.saveDraft(true);
                        mainActivity3.prepareLoading();
                        List list = (List) mainActivity3.lastResult;
                        // This search walks lastResult from the end, so the latest entry whose
                        // answer_record names this message as owner wins. Entries without an
                        // answer_record yield null, which never equals a non-null id.
                        ListIterator listIterator = list.listIterator(list.size());
                        Object obj2;
                        while (true) {
                            if (!listIterator.hasPrevious()) {
                                obj2 = null;
                                break;
                            }
                            obj2 = listIterator.previous();
                            JSONObject optJSONObject2 = ((JSONObject) obj2).optJSONObject("answer_record");
                            if (Intrinsics.areEqual(optJSONObject2 != null ? AssistantUtils.optStringOrEmpty("owner_message_id", optJSONObject2) : null, optStringOrEmpty2)) {
                                break;
                            }
                        }
                        JSONObject jSONObject4 = (JSONObject) obj2;
                        JSONObject optJSONObject3 = jSONObject4 != null ? jSONObject4.optJSONObject("answer_record") : null;
                        Iterable iterable = E0.v_2.a;
                        // A saved answer record supplies the pairs directly: one (question,
                        // answer) pair per answers item in array order, then a 补充 (supplement)
                        // pair for the note when Y0.j_2.g0 returns false for it.
                        if (optJSONObject3 != null) {
                            ArrayList array = E0.d_2.h("answers", "getJSONArray(...)", optJSONObject3);
                            ArrayList arrayList2 = new ArrayList(E0.p_2.Z(array));
                            Iterator it2 = array.iterator();
                            while (it2.hasNext()) {
                                JSONObject jSONObject5 = (JSONObject) it2.next();
                                String optStringOrEmpty3 = AssistantUtils.optStringOrEmpty("question", jSONObject5);
                                String optStringOrEmpty4 = AssistantUtils.optStringOrEmpty("answer", jSONObject5);
                                arrayList2.add(new D0.c_2(optStringOrEmpty3, optStringOrEmpty4));
                            }
                            String optStringOrEmpty5 = AssistantUtils.optStringOrEmpty("note", optJSONObject3);
                            String str3 = Y0.j_2.g0(optStringOrEmpty5) ? null : optStringOrEmpty5;
                            Iterable singletonList = str3 != null ? C0.a_2.C(new D0.c_2("补充", str3)) : null;
                            if (singletonList != null) {
                                iterable = singletonList;
                            }
                            iterable = E0.n_2.r0(arrayList2, iterable);
                        } else {
                            // Without a record, the questions come from the resolved message: its
                            // questions array if present, else its single question object, else
                            // the starting value of iterable.
                            JSONArray optJSONArray = resolveMessage.optJSONArray("questions");
                            if (optJSONArray != null) {
                                iterable = AssistantUtils.toJsonObjectList(optJSONArray);
                            } else {
                                JSONObject optJSONObject4 = resolveMessage.optJSONObject("question");
                                Iterable singletonList2 = optJSONObject4 != null ? C0.a_2.C(optJSONObject4) : null;
                                if (singletonList2 != null) {
                                    iterable = singletonList2;
                                }
                            }
                            ArrayList arrayList3 = new ArrayList(E0.p_2.Z(iterable));
                            Iterator it3 = iterable.iterator();
                            while (it3.hasNext()) {
                                JSONObject jSONObject6 = (JSONObject) it3.next();
                                String optStringOrEmpty6 = AssistantUtils.optStringOrEmpty("question", jSONObject6);
                                // The value for each question lists the options whose id is among
                                // the selected ids, each formatted by HexFormatter(11) and
                                // separated by "；".
                                Iterable questionOptions = ApiRequests.getQuestionOptions(AssistantUtils.optStringOrEmpty("id", jSONObject6), resolveMessage);
                                ArrayList arrayList4 = new ArrayList();
                                Iterator it4 = questionOptions.iterator();
                                while (it4.hasNext()) {
                                    Object next = it4.next();
                                    JSONObject jSONObject7 = (JSONObject) next;
                                    List selectedOptions = ApiRequests.getSelectedOptions(AssistantUtils.optStringOrEmpty("id", jSONObject6), resolveMessage);
                                    if (selectedOptions.contains(AssistantUtils.optStringOrEmpty("id", jSONObject7))) {
                                        arrayList4.add(next);
                                    }
                                }
                                String joinToString = E0.n_2.j0(arrayList4, "；", new HexFormatter(11), 30);
                                String optStringOrEmpty7 = AssistantUtils.optStringOrEmpty("id", jSONObject6);
                                JSONObject optJSONObject5 = resolveMessage.optJSONObject("texts");
                                // Typed text comes from texts, keyed by question id; a missing
                                // texts object gives an empty string, which then goes through the
                                // same Y0.j_2.g0 filter as the option text.
                                String optString = optJSONObject5 != null ? AssistantUtils.optStringOrEmpty(optStringOrEmpty7, optJSONObject5) : null;
                                if (optString == null) {
                                    optString = "";
                                }
                                // Keep only the non-blank parts before joining them
                                ArrayList arrayList5 = new ArrayList();
                                for (Object part : E0.l_2.T(new String[]{joinToString, optString})) {
                                    if (!Y0.j_2.g0((String) part)) {
                                        arrayList5.add(part);
                                    }
                                }
                                String joinToString2 = E0.n_2.j0(arrayList5, "\n", null, 62);
                                // When Y0.j_2.g0 returns true for the joined answer, the value
                                // shown is 尚未回答 (not answered yet), so every question still gets a
                                // value line.
                                arrayList3.add(new D0.c_2(optStringOrEmpty6, Y0.j_2.g0(joinToString2) ? "尚未回答" : joinToString2));
                            }
                            iterable = arrayList3;
                        }
                        // ui must be initialized. The sheet uses it for dp scaling and themed
                        // backgrounds, while Outbox supplies the styled text views.
                        ThemedUiFactory themedUiFactory = mainActivity3.ui;
                        if (themedUiFactory == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ui");
                            throw null;
                        }
                        SheetDialog sheetDialog = new SheetDialog(mainActivity3);
                        Outbox messageOutbox = new Outbox(mainActivity3);
                        // The panel's rounded surface background is clipped to its outline so
                        // children cannot paint past the corners. The panel is clickable so taps
                        // inside are consumed instead of reaching the outer layout's click
                        // listener set below.
                        LinearLayout createRow = themedUiFactory.createRow();
                        createRow.setBackground(themedUiFactory.createRoundedBackground("surface", "sheet"));
                        createRow.setClipToOutline(true);
                        createRow.setClickable(true);
                        FrameLayout frameLayout = new FrameLayout(mainActivity3);
                        // The header is at least 56dp tall. The title is centred (gravity 17 is
                        // Gravity.CENTER) with 52dp margins on both sides, which clears the 48dp
                        // close button held at the end edge by gravity 8388629 (Gravity.END |
                        // Gravity.CENTER_VERTICAL).
                        frameLayout.setMinimumHeight(themedUiFactory.dp(56));
                        TextView createStyledText = messageOutbox.createStyledText("问答记录", "floatingTitle", "ink");
                        createStyledText.setGravity(17);
                        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 17);
                        layoutParams.leftMargin = themedUiFactory.dp(52);
                        layoutParams.rightMargin = themedUiFactory.dp(52);
                        frameLayout.addView(createStyledText, layoutParams);
                        ImageButton createIconButton = AssistantUtils.createIconButton(themedUiFactory, "close", "关闭问答记录", new DismissAction(sheetDialog, 0));
                        int dp = themedUiFactory.dp(48);
                        int dp2 = themedUiFactory.dp(48);
                        final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(dp, dp2, 8388629);
                        frameLayout.addView(createIconButton, layoutParams2);
                        LinearLayout createRow2 = themedUiFactory.createRow();
                        // The body is padded 20dp at the start, top and end and 28dp at the
                        // bottom.
                        createRow2.setPadding(themedUiFactory.dp(20), themedUiFactory.dp(20), themedUiFactory.dp(20), themedUiFactory.dp(28));
                        Iterator it7 = iterable.iterator();
                        int i2 = 0;
                        while (it7.hasNext()) {
                            Object next2 = it7.next();
                            int i3 = i2 + 1;
                            if (i2 < 0) {
                                E0.o_2.Y();
                                throw null;
                            }
                            D0.c_2 pair = (D0.c_2) next2;
                            String str4 = (String) pair.a;
                            String str5 = (String) pair.b;
                            // Each pair becomes a title in floatingTitle and ink and a value in
                            // floatingOption and muted. Every pair after the first gets 24dp above
                            // its title, and each value sits 8dp below its title.
                            TextView createStyledText2 = messageOutbox.createStyledText(str4, "floatingTitle", "ink");
                            final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                            if (i2 > 0) {
                                layoutParams3.topMargin = themedUiFactory.dp(24);
                            }
                            createRow2.addView(createStyledText2, layoutParams3);
                            TextView createStyledText3 = messageOutbox.createStyledText(str5, "floatingOption", "muted");
                            final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                            layoutParams4.topMargin = themedUiFactory.dp(8);
                            createRow2.addView(createStyledText3, layoutParams4);
                            i2 = i3;
                        }
                        ScrollView scrollView = new ScrollView(mainActivity3);
                        scrollView.addView(createRow2);
                        FrameLayout frameLayout2 = new FrameLayout(mainActivity3);
                        // The drag-handle strip is at least 20dp tall and holds a centred 32x4dp
                        // bar painted in line-strong.
                        frameLayout2.setMinimumHeight(themedUiFactory.dp(20));
                        View currentVelocityTracker = new View(mainActivity3);
                        currentVelocityTracker.setBackground(themedUiFactory.createRoundedBackground("line-strong", "card"));
                        frameLayout2.addView(currentVelocityTracker, new FrameLayout.LayoutParams(themedUiFactory.dp(32), themedUiFactory.dp(4), 17));
                        // SwipeDismissLayout2 gets the panel, scroll view, handle and header plus
                        // a DismissAction on the dialog; the close button uses DismissAction code
                        // 0 and this one code 1.
                        final SwipeDismissLayout2 swipeDismissLayout2 = new SwipeDismissLayout2(mainActivity3, createRow, scrollView, frameLayout2, frameLayout, new DismissAction(sheetDialog, 1));
                        // Children are added as handle, header, then scroll view. The scroll view
                        // has height 0 and weight 1, so it fills whatever the handle and header
                        // leave.
                        createRow.addView(frameLayout2);
                        createRow.addView(frameLayout);
                        createRow.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                        // The panel is half the screen height and bottom-aligned (gravity 80 is
                        // Gravity.BOTTOM); for example, a 2400px-tall display gives a 1200px
                        // panel.
                        int i4 = (int) (mainActivity3.getResources().getDisplayMetrics().heightPixels * 0.5d);
                        final FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(-1, i4, 80);
                        swipeDismissLayout2.addView(createRow, layoutParams5);
                        swipeDismissLayout2.setOnClickListener(new SwitchClickListener(12, sheetDialog));
                        sheetDialog.setContentView(swipeDismissLayout2);
                        // The window background is made fully transparent so only the rounded
                        // panel shows, flag 2 (FLAG_DIM_BEHIND) dims what lies behind, and 0.32
                        // sets how dark that dim is.
                        Window window = sheetDialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawable(new ColorDrawable(0));
                        }
                        Window window2 = sheetDialog.getWindow();
                        if (window2 != null) {
                            window2.addFlags(2);
                        }
                        Window window3 = sheetDialog.getWindow();
                        if (window3 != null) {
                            window3.setDimAmount(0.32f);
                        }
                        sheetDialog.show();
                    }
                    return D0.i_2.a;
                }
                case 4:
                default: {
                    JSONObject jSONObject10 = this.payload;
                    int i5 = MainActivity.INITIAL_STATE;
                    MainActivity mainActivity5 = this.activity;
                    mainActivity5.getClass();
                    // Routes on the payload's kind. The hashCode switch only narrows the
                    // candidates and each label re-checks with equals, so a kind matching none of
                    // them does nothing and b() still returns normally.
                    String optStringOrEmpty8 = AssistantUtils.optStringOrEmpty("kind", jSONObject10);
                    switch (optStringOrEmpty8.hashCode()) {
                        case -1884274053:
                            // storage only opens the menu and ignores the rest of the payload.
                            if (optStringOrEmpty8.equals("storage")) {
                                mainActivity5.showMenu();
                                break;
                            }
                            break;
                        case -1077756671:
                            if (optStringOrEmpty8.equals("memory")) {
                                // An empty targetId becomes null before opening, and the snapshot
                                // object, or null when absent, is passed on; memory and memories
                                // behave the same.
                                String optStringOrEmpty9 = AssistantUtils.optStringOrEmpty("targetId", jSONObject10);
                                if (optStringOrEmpty9.length() <= 0) {
                                    optStringOrEmpty9 = null;
                                }
                                mainActivity5.openUnderstanding(optStringOrEmpty9, jSONObject10.optJSONObject("snapshot"));
                                break;
                            }
                            break;
                        case -1008770331:
                        case -934813832:
                            // orders and refund share one body. Without a current workspace
                            // nothing happens; with one, the draft is saved and loading prepared
                            // before the browser is tried.
                            if (optStringOrEmpty8.equals("orders") || optStringOrEmpty8.equals("refund")) {
                                if (mainActivity5.currentWorkspace != null) {
                                    mainActivity5.saveDraft(true);
                                    mainActivity5.prepareLoading();
                                    String orderId = null;
                                    JSONObject optJSONObject6 = jSONObject10.optJSONObject("snapshot");
                                    if (optJSONObject6 != null) {
                                        // orderId is kept only when UUID.fromString accepts the
                                        // value; a value such as abc throws, is caught, and leaves
                                        // the order part out.
                                        String optStringOrEmpty14 = AssistantUtils.optStringOrEmpty("orderId", optJSONObject6);
                                        try {
                                            UUID.fromString(optStringOrEmpty14);
                                            orderId = optStringOrEmpty14;
                                        } catch (Throwable unused) {
                                        }
                                    }
                                    String kind = AssistantUtils.optStringOrEmpty("kind", jSONObject10);
                                    // With a valid id the order part is &order= plus that id,
                                    // otherwise empty; E0.d_2.j then builds the fragment from
                                    // account=, the kind and that part.
                                    String orderParam = orderId != null ? "&order=".concat(orderId) : "";
                                    String concat2 = E0.d_2.j("account=", kind, orderParam);
                                    // The service URI is reparsed and given path /, no query and
                                    // the new fragment, so only its scheme and authority carry
                                    // over.
                                    Uri build = Uri.parse(ApiRequests.getServiceUri().toString()).buildUpon().path("/").clearQuery().fragment(concat2).build();
                                    try {
                                        // Any failure to start the view intent, such as no app
                                        // able to handle it, shows 暂时无法打开浏览器。 (browser cannot be
                                        // opened right now) instead of propagating.
                                        mainActivity5.startActivity(new Intent("android.intent.action.VIEW", build));
                                    } catch (Throwable th) {
                                        mainActivity5.showNotice("暂时无法打开浏览器。");
                                    }
                                }
                                break;
                            }
                            break;
                        case -697920873:
                            if (optStringOrEmpty8.equals("schedule")) {
                                // schedule and schedules pass the target id as the second argument
                                // of openAutomationEditor with last argument 6, whereas
                                // schedule_handoff passes it as the third with last argument 3.
                                String optStringOrEmpty10 = AssistantUtils.optStringOrEmpty("targetId", jSONObject10);
                                if (optStringOrEmpty10.length() <= 0) {
                                    optStringOrEmpty10 = null;
                                }
                                MainActivity.openAutomationEditor(mainActivity5, optStringOrEmpty10, null, jSONObject10.optJSONObject("snapshot"), 6);
                                break;
                            }
                            break;
                        case -637054625:
                            if (optStringOrEmpty8.equals("memories")) {
                                String optStringOrEmpty11 = AssistantUtils.optStringOrEmpty("targetId", jSONObject10);
                                if (optStringOrEmpty11.length() <= 0) {
                                    optStringOrEmpty11 = null;
                                }
                                mainActivity5.openUnderstanding(optStringOrEmpty11, jSONObject10.optJSONObject("snapshot"));
                                break;
                            }
                            break;
                        case -160710468:
                            if (optStringOrEmpty8.equals("schedules")) {
                                String optStringOrEmpty12 = AssistantUtils.optStringOrEmpty("targetId", jSONObject10);
                                if (optStringOrEmpty12.length() <= 0) {
                                    optStringOrEmpty12 = null;
                                }
                                MainActivity.openAutomationEditor(mainActivity5, optStringOrEmpty12, null, jSONObject10.optJSONObject("snapshot"), 6);
                                break;
                            }
                            break;
                        case 681132076:
                            if (optStringOrEmpty8.equals("materials")) {
                                MainActivity.loadRelatedMaterials(mainActivity5);
                                break;
                            }
                            break;
                        case 948881689:
                            if (optStringOrEmpty8.equals("members")) {
                                // The draft is saved and loading prepared whether or not a
                                // workspace exists. Only with a workspace is work handed to
                                // runOnWorker, with MainActionTask and ReportActionHandler bound
                                // to that workspace.
                                mainActivity5.saveDraft(true);
                                mainActivity5.prepareLoading();
                                LedgerScope ledgerScope3 = mainActivity5.currentWorkspace;
                                if (ledgerScope3 != null) {
                                    MainActivity.runOnWorker(12, new MainActionTask(5, ledgerScope3, mainActivity5), new ReportActionHandler(3, ledgerScope3, mainActivity5), null, mainActivity5);
                                    break;
                                }
                            }
                            break;
                        case 1106056440:
                            if (optStringOrEmpty8.equals("schedule_handoff")) {
                                String optStringOrEmpty13 = AssistantUtils.optStringOrEmpty("targetId", jSONObject10);
                                if (optStringOrEmpty13.length() <= 0) {
                                    optStringOrEmpty13 = null;
                                }
                                MainActivity.openAutomationEditor(mainActivity5, null, optStringOrEmpty13, jSONObject10.optJSONObject("snapshot"), 3);
                                break;
                            }
                            break;
                        case 1724603733:
                            if (optStringOrEmpty8.equals("connections")) {
                                JSONObject optJSONObject7 = jSONObject10.optJSONObject("snapshot");
                                // connections picks one of three routes. If destination is
                                // computer, it opens deviceSourceId, or manage when that is empty,
                                // with target computer and the snapshot's deviceTarget. Otherwise,
                                // a missing snapshot or empty sourceId opens manage. Any other
                                // sourceId opens with login-settings.
                                String optStringOrEmpty15 = optJSONObject7 != null ? AssistantUtils.optStringOrEmpty("sourceId", optJSONObject7) : null;
                                if (Intrinsics.areEqual(optJSONObject7 != null ? AssistantUtils.optStringOrEmpty("destination", optJSONObject7) : null, "computer")) {
                                    optStringOrEmpty15 = AssistantUtils.optStringOrEmpty("deviceSourceId", optJSONObject7);
                                    if (optStringOrEmpty15.length() == 0) {
                                        optStringOrEmpty15 = "manage";
                                    }
                                    MainActivity.openSourceConnection(mainActivity5, optStringOrEmpty15, "computer", optJSONObject7.optJSONObject("deviceTarget"), null, 8);
                                    break;
                                } else if (optStringOrEmpty15 == null || optStringOrEmpty15.length() == 0) {
                                    MainActivity.openSourceConnection(mainActivity5, "manage", null, null, null, 14);
                                    break;
                                } else {
                                    MainActivity.openSourceConnection(mainActivity5, optStringOrEmpty15, "login-settings", null, null, 12);
                                    break;
                                }
                            }
                            break;
                    }
                    return D0.i_2.a;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the caught throwable leaves b() as its own type;
        // the return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

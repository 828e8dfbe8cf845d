/*
 * Handles a located conversation JSON in several steps. It caches the JSON under "task:" plus key
 * in the given scope, opens that conversation and releases audio capture. It then marks a pending
 * edit, applies the JSON to the activity and scrolls to the message named by tag. Kind 0 always
 * does this; any other kind first checks that the activity's current workspace still equals the
 * scope, and otherwise returns without effect.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;

import app.check.Intrinsics.Checks;
import app.core.Unit;
import functions.Callback;

public final class LocateHandler implements Callback {
    public final int kind;
    public final MainActivity activity;
    public final LedgerScope scope;
    public final String key;
    public final String tag;

    public LocateHandler(MainActivity mainActivity, LedgerScope ledgerScope, String str, String str2,
            int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.scope = ledgerScope;
        this.key = str;
        this.tag = str2;
    }

    @Override
    public final Object apply(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        LedgerScope ledgerScope = this.scope;
        MainActivity mainActivity = this.activity;
        String str = this.tag;
        String key = this.key;
        JSONObject jSONObject = (JSONObject) obj;
        switch( i ){case 0:
        {
                int i2 = MainActivity.staticInitMarker;
                Checks.checkNotNullParameter("located", jSONObject);
                ConversationRepository conversationRepository = mainActivity.store;
                if (conversationRepository == null) { Checks.throwUninitialized("store"); throw null; }
                // The JSON is stored before the conversation is opened, so the cache already holds
                // it when openConversation runs.
                conversationRepository.storeCachedJson(ledgerScope, "task:".concat(key), jSONObject);
                mainActivity.openConversation(key, false);
                mainActivity.audioCapture.release();
                mainActivity.hasPendingEdit = true;
                mainActivity.applyConversationUpdate(jSONObject);
                MainActivity.scrollToMessage(mainActivity, str, 0, false, 60);
        }return unit;
        default:{
                int i3 = MainActivity.staticInitMarker;
                Checks.checkNotNullParameter("located", jSONObject);
                // Drops the result when the activity's current workspace is not equal to the scope
                // captured at construction, including when that workspace is null.
                if (!Checks.areEqual(mainActivity.currentWorkspace, ledgerScope)) return unit;
                ConversationRepository conversationRepository2 = mainActivity.store;
                if (conversationRepository2 == null) { Checks.throwUninitialized("store"); throw null; }
                conversationRepository2.storeCachedJson(ledgerScope, "task:".concat(key), jSONObject);
                mainActivity.openConversation(key, false);
                mainActivity.audioCapture.release();
                mainActivity.hasPendingEdit = true;
                mainActivity.applyConversationUpdate(jSONObject);
                MainActivity.scrollToMessage(mainActivity, str, 0, false, 60);
        }return unit;}
    }
}

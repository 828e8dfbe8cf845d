package app.ui;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * The end of cancelling a waiting browser or connection request from its chat card: kind 2 on
 * success refreshes the conversation, so the card shows the request gone (its id stays among the
 * pending cancels, so no second cancel is sent meanwhile); kind 3 on failure frees the id for
 * another try and shows why. Nothing is redrawn once the user left that workspace or
 * conversation.
 */
public final class RemoveJobCallback implements Q0.l_2 {
    public final MainActivity activity;
    public final NativeSourceRequest item;
    public final LedgerScope scope;
    public final String conversationId;
    public final int kind;

    public RemoveJobCallback(MainActivity activity, NativeSourceRequest item, LedgerScope scope, String conversationId, int kind) {
        this.activity = activity;
        this.item = item;
        this.scope = scope;
        this.conversationId = conversationId;
        this.kind = kind;
    }

    @Override
    public final Object f(Object value) {
        MainActivity activity = this.activity;
        boolean current = Intrinsics.areEqual(activity.currentWorkspace, this.scope) && Intrinsics.areEqual(activity.conversationId, this.conversationId);
        switch (this.kind) {
            case 2:
                if (current) {
                    MainActivity.refreshConversation(activity, 1);
                }
                return D0.i_2.a;
            default: {
                activity.pendingDeletes.remove(this.item.id);
                if (current) {
                    String message = ((Exception) value).getMessage();
                    activity.showNotice(message == null || message.length() == 0 ? "取消未完成，请重试。" : message);
                }
                return D0.i_2.a;
            }
        }
    }
}

package app.ui;

import android.app.AlertDialog;

import com.dorvovel.mobile.UnderstandingActivity;

import java.util.List;

/**
 * Kind 0: a memory's original records, the messages it was learned from, shown in one dialog, each
 * message's content as ValueMapper kind 14 reads it.
 */
public final class ListTask implements Q0.a_2 {
    public final int kind;
    public final UnderstandingActivity activity;
    public final List messages;

    public ListTask(UnderstandingActivity activity, List messages, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public final Object b() {
        StringBuilder text = new StringBuilder();
        ValueMapper content = new ValueMapper(14);
        for (Object message : this.messages) {
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append((String) content.f(message));
        }
        new AlertDialog.Builder(this.activity).setTitle("原始记录").setMessage(text).setPositiveButton("关闭", null).show();
        return D0.i_2.a;
    }
}

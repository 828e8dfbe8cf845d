/*
 * Handles clicks for three kinds of control, chosen by kind. Kind 0 checks a six-digit code,
 * dismisses its dialog and starts an account closure. Kind 1 checks that a feedback note is at
 * most 2000 characters, dismisses its dialog and submits it with the stored rating. Any other kind
 * toggles a shared boolean holder, shows or hides the container, relabels the button and passes
 * the new state to a callback. The constructor's Object fields are cast per kind, so each caller
 * must supply the types its kind expects.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class InputClickListener implements View.OnClickListener {
    public final Object input;
    public final Object data;
    public final Object target;
    public final Object extra;
    public final KeyEvent.Callback container;
    public final int kind;

    public InputClickListener(Object input, KeyEvent.Callback container, Object target, Object extra, Object data, int kind) {
        this.kind = kind;
        this.input = input;
        this.container = container;
        this.target = target;
        this.extra = extra;
        this.data = data;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        final Object obj = this.input;
        Object obj2 = this.data;
        Object obj3 = this.extra;
        KeyEvent.Callback callback = this.container;
        switch (i) {
            case 0:
                EditText editText = (EditText) obj;
                String code = editText.getText().toString();
                // The pattern is anchored, so it needs exactly six ASCII digits: "123456" passes,
                // while "12345" or "12345a" sets the field error and leaves the dialog open.
                Pattern pattern = Pattern.compile("^[0-9]{6}$");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                Intrinsics.checkNotNullParameter(code, "input");
                // On success the dialog is dismissed before the closure request starts. extra and
                // data are passed as strings ahead of the entered code.
                if (!pattern.matcher(code).matches()) {
                    editText.setError("请输入 6 位验证码");
                    return;
                } else {
                    ((AlertDialog) callback).dismiss();
                    ((AccountClosure) this.target).confirmClosure(new ActionTask4((AccountClosure) this.target, (String) obj3, (String) obj2, code, 0), new AccountClosureHandler((AccountClosure) this.target, 1));
                    return;
                }
            case 1:
                EditText editText2 = (EditText) obj;
                String note = editText2.getText().toString();
                // This counts code points rather than UTF-16 chars, so an emoji stored as a
                // surrogate pair counts once toward the 2000 limit.
                if (note.codePointCount(0, note.length()) > 2000) {
                    editText2.setError("补充说明最多 2000 字。");
                    return;
                } else {
                    ((AlertDialog) callback).dismiss();
                    ((FeedbackReplyPanel) this.target).submitFeedback(AssistantUtils.optStringOrEmpty("rating", (JSONObject) obj2), note, (JSONObject) obj3);
                    return;
                }
            default:
                R0.j_2 booleanRef = (R0.j_2) obj;
                // The old value is read before it is flipped. If it was false, the container
                // becomes VISIBLE (0) and the label gains the collapse prefix. If it was true, the
                // container becomes GONE (8) and the plain label returns. The callback always
                // receives the new value.
                boolean wasExpanded = booleanRef.a;
                booleanRef.a = !wasExpanded;
                ((LinearLayout) callback).setVisibility(!wasExpanded ? 0 : 8);
                ((Button) this.target).setText(booleanRef.a ? "收起".concat((String) obj3) : (String) obj3);
                ((Q0.l_2) obj2).f(Boolean.valueOf(booleanRef.a));
                return;
        }
    }
}

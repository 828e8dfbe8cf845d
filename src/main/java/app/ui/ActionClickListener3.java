package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * Click listener of three lists, picked by kind. 1: an option row of a question; while the pager
 * is enabled, the question (second) and option (third) go to its onChoose. 5: a shared link's
 * action button; it offers "复制链接" (copies the public address and marks the link copied) and
 * "停止公开" (asked once more, then turned off through DialogActionListener2). Any other kind: a
 * platform chip of the platform sheet; the sheet (first) closes and the platform is picked on
 * the filter view (second) as its own chips pick it.
 */
public final class ActionClickListener3 implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ActionClickListener3(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                QuestionPagerView pager = (QuestionPagerView) this.first;
                app.functions.Action2 onChoose = pager.onChoose;
                if (pager.enabled && onChoose != null) {
                    onChoose.invoke((JSONObject) this.second, (JSONObject) this.third);
                }
                return;
            }
            case 5: {
                SharedLinksDialog dialog = (SharedLinksDialog) this.first;
                JSONObject link = (JSONObject) this.third;
                // The dialog ignores taps while a request runs.
                if (dialog.loading) {
                    return;
                }
                Context context = dialog.getContext();
                new AlertDialog.Builder(context).setItems(new String[]{"复制链接", "停止公开"}, (chooser, which) -> {
                    if (which == 0) {
                        String url = "https://service.example" + AssistantUtils.optStringOrEmpty("publicPath", link);
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("共享链接", url));
                        dialog.copiedId = AssistantUtils.optStringOrEmpty("id", link);
                        dialog.renderLinks();
                    } else {
                        new AlertDialog.Builder(context).setTitle("停止公开这个链接？").setMessage("停止后，持有链接的人将无法再打开。")
                                .setNegativeButton("取消", null).setPositiveButton("停止公开", new DialogActionListener2(dialog, 4, link)).show();
                    }
                }).show();
                return;
            }
            default: {
                ((Dialog) this.first).dismiss();
                new ClickListener((ConnectionFilterView) this.second, this.third, 11).onClick(view);
                return;
            }
        }
    }
}

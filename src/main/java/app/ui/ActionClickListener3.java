package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import org.json.JSONObject;

/**
 * Click listeners picked by kind. 1 answers a floating question with the tapped option. 5 opens
 * the menu of a shared link: copy its address, or stop sharing it publicly after a confirmation.
 * 6 picks a platform in the platform sheet of a connection list, as its chip in the list does,
 * and closes the sheet.
 */
public final class ActionClickListener3 implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object item;

    public ActionClickListener3(Object owner, Object target, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                QuestionPagerView pager = (QuestionPagerView) this.owner;
                kotlin.jvm.functions.Function2 onChoose = (kotlin.jvm.functions.Function2) pager.onChoose;
                if (onChoose != null) {
                    onChoose.invoke(AssistantUtils.optStringOrEmpty("id", (JSONObject) this.target),
                            AssistantUtils.optStringOrEmpty("id", (JSONObject) this.item));
                }
                return;
            }
            case 5: {
                SharedLinksDialog dialog = (SharedLinksDialog) this.owner;
                JSONObject link = (JSONObject) this.item;
                PopupMenu menu = new PopupMenu(dialog.getContext(), (View) this.target);
                menu.getMenu().add(0, 0, 0, "复制链接");
                menu.getMenu().add(0, 1, 1, "停止公开共享");
                menu.setOnMenuItemClickListener(choice -> {
                    if (choice.getItemId() == 0) {
                        // The same address the row opens.
                        String url = "https://service.example" + AssistantUtils.optStringOrEmpty("publicPath", link);
                        ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(AssistantUtils.optStringOrEmpty("title", link), url));
                        dialog.copiedId = AssistantUtils.optStringOrEmpty("id", link);
                        dialog.renderLinks();
                    } else {
                        new AlertDialog.Builder(dialog.getContext()).setTitle("停止公开共享？")
                                .setMessage("链接将失效，已打开的人无法再查看。")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("停止共享", new DialogActionListener2(dialog, 4, link)).show();
                    }
                    return true;
                });
                menu.show();
                return;
            }
            default: {
                // The same as tapping the platform's chip in the list, then the sheet closes.
                new ClickListener((ConnectionFilterView) this.target, this.item, 11).onClick(view);
                ((Dialog) this.owner).dismiss();
                return;
            }
        }
    }
}

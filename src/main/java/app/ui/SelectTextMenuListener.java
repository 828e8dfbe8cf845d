package app.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The long-press menu of a message text: item 1 copies the whole text, item 2 opens it in a
 * dialog where any part can be selected (an editable copy when showEdit is set). The message
 * stays highlighted while the dialog is open: the shared flag tells the menu's dismiss listener
 * that the dialog now owns the highlight, and the dialog clears it when it closes.
 */
public final class SelectTextMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final Outbox host;
    public final String source;
    public final R0.j_2 handedOver;
    public final boolean showEdit;

    public SelectTextMenuListener(Outbox host, String source, R0.j_2 handedOver, boolean showEdit) {
        this.host = host;
        this.source = source;
        this.handedOver = handedOver;
        this.showEdit = showEdit;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Context context = (Context) this.host.primary;
        switch (item.getItemId()) {
            case 1: {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("消息", this.source));
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                return true;
            }
            case 2: {
                this.handedOver.a = true;
                ThemedUiFactory ui = (ThemedUiFactory) this.host.secondary;
                TextView text = this.showEdit ? new android.widget.EditText(context) : new TextView(context);
                text.setText(this.source);
                text.setTextIsSelectable(true);
                text.setTextColor(ui.resolveColor("ink"));
                text.setPadding(ui.dp(20), ui.dp(12), ui.dp(20), ui.dp(12));
                ScrollView scroll = new ScrollView(context);
                scroll.addView(text);
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择文本").setView(scroll)
                        .setPositiveButton("关闭", null).create();
                dialog.setOnDismissListener(closed -> ((Q0.l_2) (R0.e_2) this.host.tertiary).f(Boolean.FALSE));
                dialog.show();
                return true;
            }
            default:
                return false;
        }
    }
}

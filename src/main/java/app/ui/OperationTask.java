package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvovel.mobile.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import common.AvatarOption;
import currentAccount.AssistantStore;
import functions.Callback;

/**
 * The share sheet's buttons, chosen by kind: 0 selects every item, or none when all are selected;
 * 1 closes the sheet; 2 draws the rows of the selected messages as PNG images and hands them to the
 * system share; 3 copies the share link and 4 opens the system share with it. Kinds 2 to 4 do
 * nothing while busy, without permission or with nothing selected, as ShareSheet.export.
 */
public final class OperationTask implements AssistantStore {
    public final ShareSheet sheet;
    public final int kind;

    public OperationTask(ShareSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final Object run() {
        try {
            D0.i_2 unit = D0.i_2.a;
            ShareSheet sheet = this.sheet;
            switch (this.kind) {
                case 0: {
                    if (sheet.busy || !((Boolean) sheet.permission.b()).booleanValue()) {
                        return unit;
                    }
                    boolean all = !sheet.items.isEmpty() && sheet.selected.size() == sheet.items.size();
                    sheet.selected.clear();
                    if (!all) {
                        for (Object item : sheet.items) {
                            sheet.selected.add(AssistantUtils.optStringOrEmpty("key", (JSONObject) item));
                        }
                    }
                    // As toggleSelection: a new selection needs a new share and shows the copy text.
                    sheet.pendingTask = null;
                    sheet.pendingRequest = null;
                    sheet.copied = false;
                    sheet.refreshUi();
                    sheet.changeListener.b();
                    return unit;
                }
                case 1: {
                    // Closing leaves the share mode that ConversationOpener set up: the chat screen is built anew on the
                    // same conversation, then the sheet's listener restores the list.
                    MainActivity activity = (MainActivity) sheet.activity;
                    activity.shareSheet = null;
                    activity.showChatScreen();
                    sheet.exportListener.b();
                    return unit;
                }
                case 2: {
                    if (sheet.busy || !((Boolean) sheet.permission.b()).booleanValue() || sheet.selected.isEmpty()) {
                        return unit;
                    }
                    MainActivity activity = (MainActivity) sheet.activity;
                    ListView list = activity.messageList;
                    ListAdapter adapter = list.getAdapter();
                    int width = list.getWidth() > 0 ? list.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
                    // The files are served by ShareImageProvider, which takes only "<uuid>.png" there.
                    File folder = new File(activity.getCacheDir(), "share-images");
                    folder.mkdirs();
                    ArrayList files = new ArrayList();
                    for (int position = 0; position < adapter.getCount(); position++) {
                        JSONObject message = (JSONObject) adapter.getItem(position);
                        // A row is drawn when its message or one of its artifacts is selected.
                        boolean chosen = sheet.selected.contains("message:" + AssistantUtils.optStringOrEmpty("id", message));
                        for (Object entry : ApiRequests.collectDeliveries(activity.conversationId, message)) {
                            chosen = chosen || sheet.selected.contains("artifact:" + ((ReportEntry) entry).version);
                        }
                        if (!chosen) {
                            continue;
                        }
                        View row = adapter.getView(position, null, list);
                        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        row.layout(0, 0, width, row.getMeasuredHeight());
                        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, row.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(sheet.ui.resolveColor("surface"));
                        row.draw(canvas);
                        File file = new File(folder, UUID.randomUUID() + ".png");
                        try (FileOutputStream output = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        }
                        bitmap.recycle();
                        files.add(file);
                    }
                    if (!files.isEmpty()) {
                        new ActionTask3(activity, 26, files).call();
                    }
                    return unit;
                }
                default: {
                    ShareOrLogoutAction shareLink = new ShareOrLogoutAction(0, sheet, this.kind == 4);
                    AvatarOption made = sheet.pendingTask;
                    // One share is made per selection (POST /v1/shares/preview): pendingTask keeps
                    // it as (share, details) and pendingRequest the request, until the selection
                    // changes.
                    if (made != null) {
                        if (!sheet.busy && ((Boolean) sheet.permission.b()).booleanValue()) {
                            shareLink.invoke(made.first);
                        }
                        return unit;
                    }
                    if (sheet.pendingRequest == null) {
                        sheet.pendingRequest = sheet.buildSelectionJson();
                    }
                    sheet.export(new ActionTask3(sheet, 8, sheet.pendingRequest), new Callback() {
                        @Override
                        public Object f(Object value) {
                            JSONObject response = (JSONObject) value;
                            sheet.pendingTask = new AvatarOption(response.optJSONObject("share"), response.optJSONObject("details"));
                            shareLink.invoke(sheet.pendingTask.first);
                            return D0.i_2.a;
                        }
                    });
                    return unit;
                }
            }
        } catch (Exception exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * One callback type whose variant picks an action on an ImageViewerDialog. Variant 0 opens an
 * overflow menu for the current item, 1 dismisses the dialog, 2 steps back one image and any other
 * value steps forward. Each path returns D0.i_2.a.
 */
package app.ui;

import android.view.Menu;
import android.widget.PopupMenu;

import java.util.List;

import org.json.JSONObject;

public final class ImageMenuAction implements Q0.a_2 {
    public final int variant;
    public final ImageViewerDialog dialog;

    public ImageMenuAction(ImageViewerDialog imageViewerDialog, int i) {
        this.variant = i;
        this.dialog = imageViewerDialog;
    }

    @Override
    public final Object b() {
        switch (this.variant) {
            case 0:
                ImageViewerDialog imageViewerDialog = this.dialog;
                // The current item is read from the dialog's items at its index; when i0 yields
                // null, no menu is shown.
                JSONObject jSONObject = (JSONObject) E0.n_2.i0((List) imageViewerDialog.items, imageViewerDialog.index);
                if (jSONObject != null) {
                    PopupMenu popupMenu = new PopupMenu(imageViewerDialog.getContext(), imageViewerDialog.moreButton);
                    Menu menu = popupMenu.getMenu();
                    // Item ids 1, 2 and 3 are what the click listener receives. The crop and
                    // highlight entries appear only when the item's flags are true, and their
                    // labels flip with the dialog's fullSize and marked state.
                    if (jSONObject.optBoolean("hasCrop")) {
                        menu.add(0, 1, 0, imageViewerDialog.fullSize ? "只看重点区域" : "查看完整图片");
                    }
                    if (jSONObject.optBoolean("hasHighlights")) {
                        menu.add(0, 2, 1, imageViewerDialog.marked ? "隐藏标注" : "显示标注");
                    }
                    menu.add(0, 3, 2, "适合屏幕");
                    popupMenu.setOnMenuItemClickListener(new MenuClickListener(0, imageViewerDialog));
                    popupMenu.show();
                }
                return D0.i_2.a;
            case 1:
                this.dialog.dismiss();
                return D0.i_2.a;
            case 2:
                this.dialog.navigate(-1);
                return D0.i_2.a;
            default:
                this.dialog.navigate(1);
                return D0.i_2.a;
        }
    }
}

/*
 * Callbacks that feed results back into an AssistantSettingsDialog, with kind deciding what the
 * argument is. Kind 0 takes a chosen voice id, kind 1 a decoded Bitmap that opens a crop dialog,
 * kind 2 the save outcome as an error string, and any other kind the cropped image bytes. The crop
 * dialog's confirm button is given a new instance of kind 3, so a finished crop comes back into
 * this same class as bytes and lands in the settings dialog's avatar fields. Kinds 0 and 3 and the
 * failed save end with refreshViews so the dialog shows the new state.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class AvatarCropAction implements Q0.l_2 {
    public final int kind;
    public final AssistantSettingsDialog dialog;

    public AvatarCropAction(AssistantSettingsDialog assistantSettingsDialog, int kind) {
        this.kind = kind;
        this.dialog = assistantSettingsDialog;
    }

    @Override
    public final Object f(Object obj) {
        switch (this.kind) {
            case 0:
                String voiceId = (String) obj;
                Intrinsics.checkNotNullParameter(voiceId, "id");
                AssistantSettingsDialog assistantSettingsDialog = this.dialog;
                assistantSettingsDialog.voiceId = voiceId;
                assistantSettingsDialog.refreshViews();
                return D0.i_2.a;
            case 1:
                Bitmap bitmap = (Bitmap) obj;
                AssistantSettingsDialog assistantSettingsDialog2 = this.dialog;
                // If the settings dialog was closed while the image loaded, the bitmap is dropped
                // and nothing is shown.
                if (assistantSettingsDialog2.isShowing()) {
                    // A null bitmap means the image could not be read. The message reuses the name
                    // error label, which is made visible (0 is View.VISIBLE), and it mentions a 20
                    // MB limit.
                    if (bitmap == null) {
                        TextView textView = assistantSettingsDialog2.nameError;
                        textView.setText("图片无法读取，请选择不超过 20 MB 的图片。");
                        textView.setVisibility(0);
                    } else {
                        Context context = assistantSettingsDialog2.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                        // Kind 3 reaches the default branch below, so the crop result arrives as
                        // bytes through this same class.
                        AvatarCropAction avatarCropAction = new AvatarCropAction(assistantSettingsDialog2, 3);
                        ThemedUiFactory themedUiFactory = new ThemedUiFactory(context, (JSONObject) null);
                        Dialog dialog = new Dialog(context);
                        LinearLayout createRow = themedUiFactory.createRow();
                        createRow.setPadding(themedUiFactory.dp(24), themedUiFactory.dp(24), themedUiFactory.dp(24), themedUiFactory.dp(24));
                        createRow.setBackgroundColor(themedUiFactory.resolveColor("surface"));
                        createRow.addView(themedUiFactory.createNavigationText("调整头像"));
                        TextView createStyledText = themedUiFactory.createStyledText("拖动图片调整位置，双指缩放。", 16.0f, false);
                        createStyledText.setPadding(0, themedUiFactory.dp(12), 0, themedUiFactory.dp(16));
                        createRow.addView(createStyledText);
                        ZoomableImageView zoomableImageView = new ZoomableImageView(context, bitmap);
                        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 1
                        // centres the image horizontally.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        layoutParams.gravity = 1;
                        createRow.addView(zoomableImageView, layoutParams);
                        SeekBar seekBar = new SeekBar(context);
                        // Slider positions run from 0 to 400.
                        seekBar.setMax(400);
                        seekBar.setContentDescription("头像缩放");
                        // The same object goes to the seek listener, which drives the image, and
                        // to the image's zoom callback, which is given the seek bar.
                        R0.j_2 booleanRef = new R0.j_2();
                        seekBar.setOnSeekBarChangeListener(new ZoomSeekListener(booleanRef, zoomableImageView));
                        zoomableImageView.setOnZoom(new ActionHandler(booleanRef, 2, seekBar));
                        createRow.addView(seekBar, new LinearLayout.LayoutParams(-1, themedUiFactory.dp(48)));
                        LinearLayout linearLayout = new LinearLayout(context);
                        // Zero width with weight 1 on both buttons splits the row evenly; the
                        // cancel button only dismisses the crop dialog.
                        linearLayout.addView(AssistantUtils.createPrimaryButton(themedUiFactory, "取消调整", false, new DismissTask(dialog, 0)), new LinearLayout.LayoutParams(0, -2, 1.0f));
                        // The confirm button gets the kind-3 action, the image view and the crop
                        // dialog.
                        linearLayout.addView(AssistantUtils.createPrimaryButton(themedUiFactory, "使用此裁剪", false, new ActionTask5(avatarCropAction, zoomableImageView, dialog, 1)), new LinearLayout.LayoutParams(0, -2, 1.0f));
                        createRow.addView(linearLayout);
                        dialog.setContentView(createRow);
                        dialog.show();
                        // The window is read after show and may be null; when present it is set to
                        // full width and content height.
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setLayout(-1, -2);
                        }
                    }
                }
                return D0.i_2.a;
            case 2:
                String error = (String) obj;
                AssistantSettingsDialog assistantSettingsDialog3 = this.dialog;
                // saving is cleared on both outcomes, success and failure.
                assistantSettingsDialog3.saving = false;
                // A null error means the save succeeded and the dialog closes; otherwise the
                // message is shown and the views refresh.
                if (error == null) {
                    assistantSettingsDialog3.dismiss();
                } else {
                    TextView textView2 = assistantSettingsDialog3.nameError;
                    textView2.setText(error);
                    textView2.setVisibility(0);
                    assistantSettingsDialog3.refreshViews();
                }
                return D0.i_2.a;
            default:
                byte[] bytes = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bytes, "bytes");
                AssistantSettingsDialog assistantSettingsDialog4 = this.dialog;
                assistantSettingsDialog4.avatarBytes = bytes;
                // The raw bytes are kept as avatarBytes, and the bitmap is decoded for display;
                // decodeByteArray returns null for bytes it cannot decode.
                assistantSettingsDialog4.avatarBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                assistantSettingsDialog4.avatarKey = "custom";
                // Visibility 8 (View.GONE) hides any earlier image error.
                assistantSettingsDialog4.nameError.setVisibility(8);
                assistantSettingsDialog4.refreshViews();
                return D0.i_2.a;
        }
    }
}

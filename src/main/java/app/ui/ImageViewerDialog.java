/*
 * Shows the images of a JSON items list one at a time in a full-screen dialog. It has a top bar
 * with more, counter and close, a zoomable image, a status text and round previous and next
 * buttons. The constructor only builds the views; the first image is requested when show calls
 * loadCurrent. Navigation moves index to the nearest item whose available flag is true. Each load
 * picks a URL variant from fullSize and marked and hands it to the image loader with a fresh
 * loadSequence value.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import style.RecordingStore;

import com.dorvovel.mobile.ZoomAttachmentImage;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ImageViewerDialog extends Dialog {
    public OptionsSheet optionsSheet;
    public final LinearLayout container;
    public final TextView counterLabel;
    /**
     * Together with marked, selects one of four URL variants in loadCurrent. Each navigation
     * resets it to false.
     */
    public boolean fullSize;
    public final ImageLoadAction imageLoader;
    public final ZoomAttachmentImage imageView;
    /**
     * Position in items. loadCurrent does nothing when it lies outside 0..size-1.
     */
    public int index;
    public final ThemedUiFactory style;
    public final ImageButton nextButton;
    public final ImageButton moreButton;
    /**
     * Always a list of JSONObject: the parsed items array, or the empty list when that key is
     * missing.
     */
    public Object items;
    public final ImageButton previousButton;
    /**
     * Incremented by each loadCurrent; the new value goes to the result handler together with that
     * request.
     */
    public int loadSequence;
    /**
     * Starts true and is set back to true on every navigation.
     */
    public boolean marked;
    public final String title;
    public final String scopeKey;
    public final TextView statusText;
    /** Runs once the viewer is dismissed, when the opener has set one. */
    public ChatCloseAction onClose;

    public ImageViewerDialog(Context context, ThemedUiFactory themedUiFactory, JSONObject jSONObject, int index, String str, String str2, ImageLoadAction imageLoadAction) {
        super(context, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(themedUiFactory, "style");
        Intrinsics.checkNotNullParameter(str2, "scopeKey");
        this.style = themedUiFactory;
        this.title = str;
        this.scopeKey = str2;
        this.imageLoader = imageLoadAction;
        JSONArray optJSONArray = jSONObject.optJSONArray("items");
        Object iterable = null;
        if (optJSONArray != null) {
            iterable = AssistantUtils.toJsonObjectList(optJSONArray);
        }
        this.items = iterable == null ? E0.v_2.a : iterable;
        this.index = index;
        this.marked = true;
        this.container = new LinearLayout(context);
        this.counterLabel = new TextView(context);
        this.imageView = new ZoomAttachmentImage(context);
        this.statusText = new TextView(context);
        this.previousButton = new ImageButton(context);
        this.nextButton = new ImageButton(context);
        this.moreButton = new ImageButton(context);
        this.container.setOrientation(1);
        this.container.setBackgroundColor(this.style.resolveColor("image-viewer-background"));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(16);
        linearLayout.setPadding(this.style.dp(8), this.style.dp(4), this.style.dp(8), this.style.dp(4));
        setupButton(this.moreButton, "more", "更多图片选项", new ImageMenuAction(this, 0));
        linearLayout.addView(this.moreButton, new LinearLayout.LayoutParams(this.style.dp(48), this.style.dp(48)));
        this.counterLabel.setGravity(17);
        this.counterLabel.setTextColor(this.style.resolveColor("image-viewer-foreground"));
        ((RecordingStore) this.style.fourth).applyStyle(this.counterLabel, "note", false);
        // Zero width with weight 1 lets the counter take all the space between the two 48dp
        // buttons.
        linearLayout.addView(this.counterLabel, new LinearLayout.LayoutParams(0, this.style.dp(48), 1.0f));
        ImageButton imageButton = new ImageButton(context);
        setupButton(imageButton, "close", "关闭", new ImageMenuAction(this, 1));
        linearLayout.addView(imageButton, new LinearLayout.LayoutParams(this.style.dp(48), this.style.dp(48)));
        this.container.addView(linearLayout);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(this.imageView, new FrameLayout.LayoutParams(-1, -1));
        this.statusText.setGravity(17);
        this.statusText.setTextColor(this.style.resolveColor("image-viewer-foreground"));
        // Both children fill the frame, so the status text is centred over the image area.
        frameLayout.addView(this.statusText, new FrameLayout.LayoutParams(-1, -1));
        setupButton(this.previousButton, "back", "上一张", new ImageMenuAction(this, 2));
        setupButton(this.nextButton, "chevron", "下一张", new ImageMenuAction(this, 3));
        // Side buttons paired with their start/end gravity.
        D0.c_2[] buttonGravities = new D0.c_2[2];
        buttonGravities[0] = new D0.c_2(this.previousButton, 8388611);
        buttonGravities[1] = new D0.c_2(this.nextButton, 8388613);
        for (D0.c_2 avatarOption : (List<D0.c_2>) E0.l_2.T(buttonGravities)) {
            View button = (ImageButton) avatarOption.a;
            int intValue = ((Number) avatarOption.b).intValue();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(this.style.resolveColor("image-viewer-control"));
            // A 24dp radius on a 48dp square makes the control round.
            gradientDrawable.setCornerRadius(this.style.dp(24));
            // This replaces the null background that setupButton set, so only the side buttons get
            // the round backing.
            button.setBackground(gradientDrawable);
            // The gravity ORs start or end with 0x10, the vertical centre, so each button sits
            // halfway down its side with 12dp margins.
            ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(this.style.dp(48), this.style.dp(48), intValue | 0x10);
            layoutParams.setMarginStart(this.style.dp(12));
            layoutParams.setMarginEnd(this.style.dp(12));
            frameLayout.addView(button, layoutParams);
        }
        // Height 0 with weight 1 makes the image area fill whatever the top bar leaves.
        this.container.addView(frameLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        this.imageView.setOnNavigate(new E0.a_2(1, this));
        setContentView(this.container);
        setOnDismissListener(new DismissListener(1, this));
    }

    public final void setupButton(ImageButton imageButton, String str, String str2, Q0.a_2 action) {
        ThemedUiFactory themedUiFactory = this.style;
        // Every icon is drawn at 22dp in the viewer foreground colour.
        imageButton.setImageDrawable(new IconDrawable(str, themedUiFactory.resolveColor("image-viewer-foreground"), themedUiFactory.dp(22), 0.0f, 56));
        imageButton.setContentDescription(str2);
        imageButton.setBackground(null);
        imageButton.setOnClickListener(new ClickDispatcher(action, 3));
    }

    /**
     * When no available item exists in that direction, index and the shown image stay as they are.
     */
    public final void navigate(int i) {
        Integer findAvailableIndex = findAvailableIndex(i);
        if (findAvailableIndex != null) {
            this.index = findAvailableIndex.intValue();
            // Moving to another image returns to the non-full variant with marking on.
            this.fullSize = false;
            this.marked = true;
            loadCurrent();
        }
    }

    /**
     * Walks from index in steps of i, skips items whose available flag is false, and returns null
     * on leaving the list. For example, with availability [true, false, true] and index 0, step 1
     * tests 1 and returns 2, while step -1 returns null.
     */
    public final Integer findAvailableIndex(int i) {
        int i2 = this.index;
        do {
            i2 += i;
            if (i2 < 0 || i2 >= ((Collection) this.items).size()) {
                return null;
            }
        } while (!((JSONObject) ((List) this.items).get(i2)).optBoolean("available"));
        return Integer.valueOf(i2);
    }

    public final void loadCurrent() {
        int size = ((Collection) this.items).size();
        int i = this.index;
        if (i >= 0 && i < size) {
            JSONObject jsonObject = (JSONObject) ((List) this.items).get(i);
            // The incremented value is stored before the loader is called and tags this request.
            int i2 = this.loadSequence + 1;
            this.loadSequence = i2;
            // The counter shows position over size, so index 1 of 5 reads "2 / 5"; a single item
            // shows nothing.
            this.counterLabel.setText(((List) this.items).size() > 1 ? (this.index + 1) + " / " + ((List) this.items).size() : "");
            // 0 is VISIBLE and 8 is GONE, so each side button shows only when an available item
            // exists that way.
            this.previousButton.setVisibility(findAvailableIndex(-1) != null ? 0 : 8);
            this.nextButton.setVisibility(findAvailableIndex(1) != null ? 0 : 8);
            // The old picture and zoom are cleared first, so a slow load shows the loading text
            // rather than the previous image.
            this.imageView.resetZoom();
            this.imageView.setImageDrawable(null);
            this.statusText.setText("正在加载图片…");
            this.statusText.setVisibility(0);
            // fullSize with marked gives marked, fullSize alone gives full, marked alone gives
            // preview, and neither gives plain.
            String conversationImageUrl = AssistantUtils.conversationImageUrl(this.fullSize ? this.marked ? "marked" : "full" : this.marked ? "preview" : "plain", jsonObject);
            if (conversationImageUrl == null) {
                // The status text stays visible with this message, and the loader is not called.
                this.statusText.setText("图片当前不可用");
            } else {
                this.imageLoader.e(conversationImageUrl, new ResultMessageHandler(this, i2, 0));
            }
        }
    }

    @Override
    public final void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT on both axes, so the window fills the screen before the first
            // load.
            window.setLayout(-1, -1);
        }
        loadCurrent();
    }
}

/*
 * A ViewGroup that arranges a message composer: a content frame, toggle, attach, voice, send and
 * stop buttons, and an optional pager stacked on top. The constructor reads composer settings from
 * a bundled JSON asset, builds a rounded background and adds the frame and the five buttons as
 * children. The public recording and expanded flags drive measuring and layout. Collapsed, the
 * content sits in one row between the left toggle and two right slots; expanded, it spans the
 * width with buttons on a row below; recording makes it full width and vertically centered.
 * Nothing here reacts to flag changes, so calling updateBackground and starting a new layout pass
 * are up to the caller.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.check.Intrinsics.Checks;
import app.lists.ArrayLists;
import style.RecordingStore;
import app.text.TextCharsets;
import app.util.StdlibUtils;

import com.dorvovel.mobile.ComposerImageButton;
import com.dorvovel.mobile.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComposerLayout extends ViewGroup {
    public final FrameLayout content;
    public final ComposerImageButton toggleButton;
    /**
     * The composer object from the asset, or an empty object when it is absent, so every optInt
     * lookup falls back to its default.
     */
    public final JSONObject config;
    public final ThemedUiFactory style;
    public final ComposerImageButton voiceButton;
    public final ComposerConfig motion;
    public final GradientDrawable background;
    public final ComposerImageButton attachButton;
    public final ComposerImageButton sendButton;
    public final ComposerImageButton stopButton;
    /**
     * Measured and placed above the composer row when set and not GONE; the constructor does not
     * add it as a child.
     */
    public QuestionPagerView extraView;
    public boolean recording;
    public boolean expanded;
    public boolean danger;

    public ComposerLayout(MainActivity activity, ThemedUiFactory style, FrameLayout content, ComposerImageButton toggleButton,
            ComposerImageButton attachButton, ComposerImageButton voiceButton, ComposerImageButton sendButton,
            ComposerImageButton stopButton) throws IOException, JSONException {
        super(activity);
        Checks.checkParameter("style", style);
        Checks.checkParameter("toggle", toggleButton);
        Checks.checkParameter("send", sendButton);
        Checks.checkParameter("stop", stopButton);
        this.style = style;
        this.content = content;
        this.toggleButton = toggleButton;
        this.attachButton = attachButton;
        this.voiceButton = voiceButton;
        this.sendButton = sendButton;
        this.stopButton = stopButton;
        InputStream stream = activity.getAssets().open("mobile-cfo-entry.json");
        Checks.checkExpression("open(...)", stream);
        Charset charset = TextCharsets.DEFAULT;
        InputStreamReader reader = new InputStreamReader(stream, charset);
        BufferedReader bufferedReader = new BufferedReader(reader, 8192);
        String text;
        try {
            // If reading throws, closeFinally closes the reader with that error attached and the
            // error is rethrown; otherwise the reader is closed right after.
            text = StdlibUtils.readText(bufferedReader);
        } catch (Throwable e1) {
            try {
                throw e1;
            } finally {
                StdlibUtils.closeFinally(bufferedReader, e1);
            }
        }
        bufferedReader.close();
        JSONObject composer = new JSONObject(text).optJSONObject("composer");
        config = composer == null ? new JSONObject() : composer;
        motion = new ComposerConfig(activity);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(style.dp(config.optInt("cornerRadius", 26)));
        background = drawable;
        setBackground(background);
        setElevation(0.0F);
        setStateListAnimator(null);
        setClipChildren(false);
        Iterator iterator = ArrayLists.of(new View[]{content, toggleButton, attachButton, voiceButton, sendButton, stopButton}).iterator();
        while (iterator.hasNext()) {
            addView((View) iterator.next());
        }
        // With all flags false this gives a surface fill and a 1 dp line-colored stroke.
        updateBackground();
    }

    // Fill and outline depend on the recording and danger states.
    public final void updateBackground() {
        // Danger only matters while recording; otherwise the fill is always surface.
        String colorKey = recording ? danger ? "danger" : "accent" : "surface";
        ThemedUiFactory style = this.style;
        int color = style.resolveColor(colorKey);
        GradientDrawable background = this.background;
        background.setColor(color);
        background.setStroke(recording ? 0 : style.dp(1), style.resolveColor("line"));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        ThemedUiFactory themedUiFactory = this.style;
        int padding = themedUiFactory.dp(4);
        int buttonSize = themedUiFactory.dp(48);
        boolean z = this.recording;
        Iterator iterator = ArrayLists.of(new View[]{this.toggleButton, this.attachButton, this.voiceButton, this.sendButton, this.stopButton}).iterator();
        while (iterator.hasNext()) {
            ((View) iterator.next()).measure(View.MeasureSpec.makeMeasureSpec(buttonSize, 1073741824), View.MeasureSpec.makeMeasureSpec(buttonSize, 1073741824));
        }
        // Expanded or recording leaves 12 dp on each side; collapsed reserves padding and three
        // button slots. Example at 1 px per dp with width 360: 360 - 8 - 144 = 208.
        int contentWidth = (this.expanded || z) ? size - themedUiFactory.dp(24) : (size - (padding * 2)) - (buttonSize * 3);
        int minWidth = themedUiFactory.dp(60);
        if (contentWidth < minWidth) {
            contentWidth = minWidth;
        }
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, capping content height at 170 dp.
        this.content.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(themedUiFactory.dp(170), Integer.MIN_VALUE));
        // A single row is at least restingHeight (56 dp by default) or content plus padding;
        // expanded and not recording adds a 48 dp button row. Example: a content height of 100
        // gives max(56, 108) = 108 in a row, or 100 + 48 + 8 = 156 when expanded.
        int height = (!this.expanded || z) ? Math.max(themedUiFactory.dp(this.config.optInt("restingHeight", 56)), this.content.getMeasuredHeight() + (padding * 2)) : this.content.getMeasuredHeight() + buttonSize + (padding * 2);
        int extraHeight = 0;
        QuestionPagerView questionPagerView = this.extraView;
        if (questionPagerView != null) {
            // Visibility 8 is GONE; a gone pager adds no height.
            if (questionPagerView.getVisibility() == 8) {
                questionPagerView = null;
            }
            if (questionPagerView != null) {
                // The pager gets the full width and the parent's own height spec; its height is
                // added before resolveSize clips to the parent.
                questionPagerView.measure(View.MeasureSpec.makeMeasureSpec(size, 1073741824), heightMeasureSpec);
                extraHeight = questionPagerView.getMeasuredHeight();
            }
        }
        setMeasuredDimension(size, View.resolveSize(height + extraHeight, heightMeasureSpec));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View view;
        int buttonOffset;
        QuestionPagerView questionPagerView = this.extraView;
        if (questionPagerView != null) {
            if (questionPagerView.getVisibility() == 8) {
                questionPagerView = null;
            }
            view = questionPagerView;
        } else {
            view = null;
        }
        int extraHeight = view != null ? view.getMeasuredHeight() : 0;
        QuestionPagerView questionPagerView2 = this.extraView;
        if (questionPagerView2 != null) {
            // A gone pager is still laid out here, with zero height.
            questionPagerView2.layout(0, 0, getWidth(), extraHeight);
        }
        ThemedUiFactory themedUiFactory = this.style;
        int buttonSize = themedUiFactory.dp(48);
        int padding = themedUiFactory.dp(4);
        if (this.expanded && !this.recording) {
            buttonOffset = padding + this.content.getMeasuredHeight();
        } else {
            // Outside the expanded layout, buttons are centered vertically in the space below the
            // pager.
            buttonOffset = (((getHeight() - extraHeight) - buttonSize) / 2) + 0;
        }
        int buttonTop = buttonOffset + extraHeight;
        this.toggleButton.layout(padding, buttonTop, buttonSize + padding, buttonTop + buttonSize);
        int width = getWidth() - padding;
        int lastSlotLeft = width - buttonSize;
        // Two 48 dp slots end padding from the right edge; attach always takes the inner slot.
        this.attachButton.layout(width - (buttonSize * 2), buttonTop, lastSlotLeft, buttonTop + buttonSize);
        boolean hasTrailingButton = this.sendButton.getVisibility() == 0 || this.stopButton.getVisibility() == 0;
        // When send or stop is visible, that button holds the outer slot and voice moves into the
        // inner slot shared with attach; otherwise voice takes the outer slot.
        int voiceRight = hasTrailingButton ? lastSlotLeft : width;
        this.voiceButton.layout(voiceRight - buttonSize, buttonTop, voiceRight, buttonTop + buttonSize);
        this.sendButton.layout(lastSlotLeft, buttonTop, width, buttonTop + buttonSize);
        // Send and stop share a slot, so their visibility decides which one shows.
        this.stopButton.layout(lastSlotLeft, buttonTop, width, buttonTop + buttonSize);
        float spacing = this.motion.actionCenterSpacing;
        // Slot centers are 48 dp apart; shifting the inner and outer buttons by (48 dp -
        // spacing)/2 with opposite signs changes that gap to the spacing. Example at 1 px per dp:
        // 48 and a spacing of 40 give 4.
        float offset = (buttonSize - ((RecordingStore) themedUiFactory.fourth).toPx(spacing)) / 2.0f;
        this.attachButton.setVisualOffset(offset);
        ComposerImageButton composerImageButton = this.voiceButton;
        composerImageButton.setVisualOffset(hasTrailingButton ? offset : -offset);
        this.sendButton.setVisualOffset(-offset);
        this.stopButton.setVisualOffset(-offset);
        int contentLeft = padding + buttonSize;
        if (this.expanded || this.recording) {
            // 12 dp matches the 24 dp width deduction in onMeasure.
            contentLeft = themedUiFactory.dp(12);
        }
        // Collapsed or recording centers the content below the pager; expanded pins it padding
        // below the pager, above the button row.
        int contentTop = (!this.expanded || this.recording) ? ((((getHeight() - extraHeight) - this.content.getMeasuredHeight()) / 2) + 0 ) + extraHeight : padding + extraHeight;
        FrameLayout frameLayout = this.content;
        frameLayout.layout(contentLeft, contentTop, frameLayout.getMeasuredWidth() + contentLeft, frameLayout.getMeasuredHeight() + contentTop);
    }
}

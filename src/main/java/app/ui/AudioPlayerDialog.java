/*
 * Builds a bottom-sheet audio player dialog whose views mirror the shared state held in
 * AudioPlaybackManager. The constructor lays out a drag handle, a header with state text and a
 * collapse button, and a card with cover, titles, seek bar, times and transport buttons. Below the
 * card sit the speed and download buttons and a footer; the constructor then sizes the window and
 * calls refresh once. Every size comes from the audioPlayer group of design tokens through
 * getDimen and getDimenPx, with narrow variants below 380dp of screen width. onStart adds
 * playerListener to the manager's listeners and refreshes, and onStop removes it and drops any
 * open speed popup.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.design.DesignTokens;
import app.text.StringUtils;
import com.dorvovel.mobile.MainActivity;

public final class AudioPlayerDialog extends Dialog {
    /**
     * Speed menu popup, if one is open; both animateDismiss and onStop close it, and onStop also
     * clears it to null.
     */
    public android.widget.PopupWindow popupWindow;
    /**
     * While true, refresh leaves the seek bar position and the current time untouched, so a drag
     * in progress is not overwritten by playback updates.
     */
    public boolean seeking;
    public final ThemedUiFactory theme;
    public final SeekBar seekBar;
    public final TextView currentTimeText;
    public final TextView durationText;
    public final TextView stateText;
    public final TextView titleText;
    public final TextView kindText;
    public final ImageButton playButton;
    public final TextView speedText;
    /**
     * Root content view; animateDismiss slides it down and onStart moves it back to its resting
     * place.
     */
    public final SwipeDismissLayout sheet;
    /**
     * One instance is kept so that the object removed from the manager's listeners in onStop is
     * the same one added in onStart.
     */
    public final ActionRunnable playerListener;
    /**
     * Held as fields so refresh can enable or dim the download row and the layout can place both
     * rows side by side.
     */
    public final android.widget.LinearLayout speedButton;
    public final android.widget.LinearLayout downloadButton;

    public AudioPlayerDialog(final MainActivity activity, final ThemedUiFactory theme, final ChatActions onDownload) {
        super(activity);
        this.theme = theme;
        seekBar = new SeekBar(activity);
        currentTimeText = AssistantUtils.createDefaultText(theme, "", 12.0f, "muted", 16);
        durationText = AssistantUtils.createDefaultText(theme, "", 12.0f, "muted", 16);
        stateText = AssistantUtils.createDefaultText(theme, "", 12.0f, "muted", 16);
        titleText = AssistantUtils.createStyledText(theme, "", getDimen("titleSize"), "heading", 600);
        kindText = AssistantUtils.createDefaultText(theme, "", getDimen("kindSize"), "muted", 16);
        playButton = AssistantUtils.createMediaButton(theme, "audio-play", "播放", (int) getDimen("playIcon"), 44, new KeyTask(4));
        speedText = AssistantUtils.createDefaultText(theme, "1×", getDimen("secondarySize"), null, 24);
        sheet = new SwipeDismissLayout(activity, new ActionRunnable(this, 0));
        playerListener = new ActionRunnable(this, 1);
        // Screens narrower than 380dp use the narrow token variants for sheet inset, card padding,
        // title size and control gap.
        boolean narrow = activity.getResources().getConfiguration().screenWidthDp < 380;
        int horizontal = getDimenPx(narrow ? "sheetNarrowInset" : "sheetInset");
        sheet.setOrientation(android.widget.LinearLayout.VERTICAL);
        sheet.setPadding(horizontal, 0, horizontal, getDimenPx("bottom"));
        GradientDrawable background = new GradientDrawable();
        background.setColor(theme.resolveColor("surface-subtle"));
        float topRadius = getDimenPx("sheetRadius");
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // two top corners are rounded and the sheet meets the screen's bottom edge square.
        background.setCornerRadii(new float[] {topRadius, topRadius, topRadius, topRadius, 0f, 0f, 0f, 0f});
        sheet.setBackground(background);

        // The handle is a full-width clickable strip of handleArea height; the thin line added
        // inside it is only the visible marker.
        FrameLayout handle = new FrameLayout(activity);
        handle.setTag("audio-handle");
        handle.setClickable(true);
        handle.setFocusable(true);
        handle.setContentDescription("收起播放器");
        handle.setOnClickListener(new PlaybackSpeedClickListener(this, 0));
        View handleLine = new View(activity);
        handleLine.setBackground(AssistantUtils.createRoundedBackground(theme, "line-strong", 2f, false));
        handle.addView(handleLine, new FrameLayout.LayoutParams(getDimenPx("handleWidth"), getDimenPx("handleHeight"), Gravity.CENTER));
        sheet.addView(handle, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimenPx("handleArea")));
        FrameLayout header = new FrameLayout(activity);
        stateText.setTag("audio-player-state");
        // The state text spans the header but keeps a 40dp right margin so it does not run under
        // the 44dp collapse button placed at the end.
        FrameLayout.LayoutParams stateParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        stateParams.leftMargin = getDimenPx("headerInset");
        stateParams.rightMargin = theme.dp(40);
        header.addView(stateText, stateParams);
        ImageButton close = AssistantUtils.createMediaButton(theme, "chevron-down", "收起播放器", 20, 44, new ActionRunnable(this, 2));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(theme.dp(44), theme.dp(44), Gravity.CENTER_VERTICAL | Gravity.END);
        // A negative margin shifts the 44dp touch box 7dp beyond the header's right edge.
        closeParams.rightMargin = -theme.dp(7);
        header.addView(close, closeParams);
        android.widget.LinearLayout.LayoutParams headerParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimenPx("headerHeight"));
        headerParams.bottomMargin = getDimenPx("headerBottom");
        sheet.addView(header, headerParams);

        android.widget.LinearLayout card = theme.createRow();
        card.setTag("audio-player-card");
        int cardHorizontal = getDimenPx(narrow ? "cardNarrowInset" : "cardInset");
        // On narrow screens the top and bottom card padding share one token; otherwise the top
        // reuses cardInset and the bottom has its own token.
        int cardTop = getDimenPx(narrow ? "cardNarrowVertical" : "cardInset");
        int cardBottom = getDimenPx(narrow ? "cardNarrowVertical" : "cardBottom");
        card.setPadding(cardHorizontal, cardTop, cardHorizontal, cardBottom);
        card.setBackground(AssistantUtils.createRoundedBackground(theme, "surface", getDimen("cardRadius"), true));
        android.widget.LinearLayout heading = new android.widget.LinearLayout(activity);
        heading.setGravity(Gravity.CENTER_VERTICAL);
        ImageView cover = new ImageView(activity);
        cover.setImageDrawable(new IconDrawable("audio-lines", theme.resolveColor("accent"), getDimenPx("coverIcon"), 1.8f, 48));
        cover.setScaleType(ImageView.ScaleType.CENTER);
        cover.setBackground(AssistantUtils.createRoundedBackground(theme, "accent-soft", getDimen("coverRadius"), false));
        heading.addView(cover, new android.widget.LinearLayout.LayoutParams(getDimenPx("coverWidth"), getDimenPx("coverHeight")));
        float titleSize = getDimen(narrow ? "titleNarrowSize" : "titleSize");
        // The size is set again here because the narrow variant can differ from the titleSize the
        // text view was created with.
        titleText.setTextSize(DesignTokens.scaleTextSize(titleSize));
        titleText.setMinHeight(getDimenPx("titleLine"));
        kindText.setMinHeight(getDimenPx("kindLine"));
        android.widget.LinearLayout titleStack = theme.createRow();
        titleStack.addView(kindText);
        android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = getDimenPx("kindGap");
        titleStack.addView(titleText, titleParams);
        // Zero width with weight 1 lets the title stack take all the width left after the cover.
        android.widget.LinearLayout.LayoutParams stackParams = new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        stackParams.setMarginStart(getDimenPx("headingGap"));
        heading.addView(titleStack, stackParams);
        android.widget.LinearLayout.LayoutParams headingParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headingParams.bottomMargin = getDimenPx("headingBottom");
        card.addView(heading, headingParams);

        // Progress runs from 0 to 1000; the track and fill are rounded layers clipped horizontally.
        seekBar.setMax(1000);
        seekBar.setPadding(0, 0, 0, 0);
        // With the split track off, the track is drawn unbroken beneath the thumb.
        seekBar.setSplitTrack(false);
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(theme.resolveColor("accent"));
        thumb.setSize(theme.dp(12), theme.dp(12));
        seekBar.setThumb(thumb);
        // The offset is half of the 12dp thumb, so the thumb centre can reach both ends of the
        // track without being cut off.
        seekBar.setThumbOffset(theme.dp(6));
        GradientDrawable seekTrack = AssistantUtils.createRoundedBackground(theme, "line", 2f, false);
        ClipDrawable progressFill = new ClipDrawable(AssistantUtils.createRoundedBackground(theme, "accent", 2f, false), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable seekProgress = new LayerDrawable(new Drawable[] {seekTrack, progressFill});
        // SeekBar finds its track and fill by these ids and sets the level of the progress layer;
        // the ClipDrawable then shows that fraction of the accent fill from the left.
        seekProgress.setId(0, android.R.id.background);
        seekProgress.setId(1, android.R.id.progress);
        // Both layers are centred vertically at 4dp high, so the thin track sits in the middle of
        // the taller seekHeight bar.
        for (int layerIndex = 0; layerIndex < 2; layerIndex++) {
            seekProgress.setLayerGravity(layerIndex, Gravity.CENTER_VERTICAL);
            seekProgress.setLayerHeight(layerIndex, theme.dp(4));
        }
        seekBar.setProgressDrawable(seekProgress);
        seekBar.setContentDescription("音频进度");
        seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this));
        card.addView(seekBar, new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, getDimenPx("seekHeight")));
        android.widget.LinearLayout timeRow = new android.widget.LinearLayout(activity);
        timeRow.setGravity(Gravity.CENTER_VERTICAL);
        timeRow.setMinimumHeight(getDimenPx("timeLine"));
        // Weight 1 on the current time pushes the duration text to the row's end.
        timeRow.addView(currentTimeText, new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        timeRow.addView(durationText);
        android.widget.LinearLayout.LayoutParams timeParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.bottomMargin = getDimenPx("seekBottom");
        card.addView(timeRow, timeParams);

        android.widget.LinearLayout controls = new android.widget.LinearLayout(activity);
        controls.setGravity(Gravity.CENTER);
        ImageButton back = AssistantUtils.createMediaButton(theme, "audio-rewind", "后退 15 秒", (int) getDimen("skipIcon"), (int) getDimen("skipSize"), new KeyTask(5));
        controls.addView(back);
        GradientDrawable playBackground = new GradientDrawable();
        playBackground.setColor(theme.resolveColor("accent"));
        playBackground.setShape(GradientDrawable.OVAL);
        playButton.setBackground(playBackground);
        android.widget.LinearLayout.LayoutParams playParams = new android.widget.LinearLayout.LayoutParams(getDimenPx("playSize"), getDimenPx("playSize"));
        int controlGap = getDimenPx(narrow ? "controlNarrowGap" : "controlGap");
        playParams.setMarginStart(controlGap);
        playParams.setMarginEnd(controlGap);
        controls.addView(playButton, playParams);
        controls.addView(AssistantUtils.createMediaButton(theme, "audio-fast-forward", "前进 15 秒", (int) getDimen("skipIcon"), (int) getDimen("skipSize"), new KeyTask(6)));
        // The controls row is exactly playSize tall, the same as the play button.
        card.addView(controls, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimenPx("playSize")));
        sheet.addView(card);

        android.widget.LinearLayout speedRow = new android.widget.LinearLayout(activity);
        speedRow.setGravity(Gravity.CENTER);
        speedRow.setClickable(true);
        speedRow.setFocusable(true);
        speedRow.setContentDescription("播放速度");
        speedRow.setBackground(AssistantUtils.createRoundedBackground(theme, "surface", getDimen("secondaryRadius"), true));
        speedRow.addView(speedText);
        ImageView speedChevron = new ImageView(activity);
        speedChevron.setImageDrawable(new IconDrawable("chevron-down", theme.resolveColor("ink"), theme.dp(13), 1.7f, 48));
        speedChevron.setScaleType(ImageView.ScaleType.CENTER);
        android.widget.LinearLayout.LayoutParams chevronParams = new android.widget.LinearLayout.LayoutParams(theme.dp(13), theme.dp(13));
        chevronParams.setMarginStart(theme.dp(7));
        speedRow.addView(speedChevron, chevronParams);
        speedRow.setOnClickListener(new PlaybackSpeedClickListener(this, 1));
        speedButton = speedRow;
        android.widget.LinearLayout downloadRow = new android.widget.LinearLayout(activity);
        downloadRow.setGravity(Gravity.CENTER);
        downloadRow.setClickable(true);
        downloadRow.setFocusable(true);
        downloadRow.setContentDescription("下载音频");
        downloadRow.setBackground(AssistantUtils.createRoundedBackground(theme, "surface", getDimen("secondaryRadius"), true));
        ImageView download = new ImageView(activity);
        download.setImageDrawable(new IconDrawable("download", theme.resolveColor("ink"), getDimenPx("secondaryIcon"), 1.7f, 48));
        download.setScaleType(ImageView.ScaleType.CENTER);
        downloadRow.addView(download, new android.widget.LinearLayout.LayoutParams(getDimenPx("secondaryIcon"), getDimenPx("secondaryIcon")));
        TextView downloadText = AssistantUtils.createDefaultText(theme, "下载", getDimen("secondarySize"), null, 24);
        android.widget.LinearLayout.LayoutParams downloadTextParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadTextParams.setMarginStart(theme.dp(7));
        downloadRow.addView(downloadText, downloadTextParams);
        downloadRow.setOnClickListener(new SwitchClickListener(2, onDownload));
        downloadButton = downloadRow;
        android.widget.LinearLayout actionRow = new android.widget.LinearLayout(activity);
        // Zero widths with weight 1 split the action row equally between speed and download, with
        // secondaryGap between them.
        actionRow.addView(speedButton, new android.widget.LinearLayout.LayoutParams(0, getDimenPx("secondaryHeight"), 1.0f));
        android.widget.LinearLayout.LayoutParams downloadParams = new android.widget.LinearLayout.LayoutParams(0, getDimenPx("secondaryHeight"), 1.0f);
        downloadParams.setMarginStart(getDimenPx("secondaryGap"));
        actionRow.addView(downloadButton, downloadParams);
        android.widget.LinearLayout.LayoutParams actionRowParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionRowParams.topMargin = getDimenPx("secondaryTop");
        actionRowParams.bottomMargin = getDimenPx("footerTop");
        sheet.addView(actionRow, actionRowParams);
        TextView footer = AssistantUtils.createDefaultText(theme, "AI 合成语音", getDimen("footerSize"), "muted", 16);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight(getDimenPx("footerLine"));
        sheet.addView(footer);
        setContentView(sheet);
        // Touching outside the sheet cancels the dialog.
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            // A transparent window background leaves only the sheet's rounded surface visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (getWindow() != null) {
            // The dim amount is the overlay colour's alpha scaled to 0..1; an alpha of 128 gives
            // about 0.50.
            getWindow().setDimAmount(Color.alpha(theme.resolveColor("overlay")) / 255.0f);
        }
        if (getWindow() != null) {
            // Pinned to the bottom with full width and content height, the window behaves as a
            // bottom sheet.
            getWindow().setGravity(Gravity.BOTTOM);
        }
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Fills the times, labels and button states before the dialog is first shown.
        refresh();
    }

    /** Closes the speed menu and slides the sheet out of view before running the end action. */
    public final void animateDismiss() {
        // The popup is a separate window, so it is closed explicitly rather than left behind while
        // the sheet slides away.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Moving down by the sheet's current height takes it fully below the bottom edge over
        // 170ms; onStart resets the translation for the next showing.
        sheet.animate()
                .translationY(sheet.getHeight())
                .setDuration(170L)
                .withEndAction(new TaskRunner(1, this))
                .start();
    }

    /**
     * Converts the token through DesignTokens.toPx and truncates toward zero, so a result of 15.7
     * becomes 15.
     */
    public final int getDimenPx(String key) {
        return (int) ((DesignTokens) theme.fourth).toPx(getDimen(key));
    }

    /**
     * Reads every value it shows from AudioPlaybackManager on each call, so it can run any number
     * of times; the play icon drawable is rebuilt every call to switch between pause and play.
     */
    public final void refresh() {
        if (!seeking) {
            // Position is scaled onto the seek bar's 0..1000 range.
            seekBar.setProgress(AudioPlaybackManager.getDuration() > 0 ? (int) ((long) AudioPlaybackManager.getPosition() * 1000 / AudioPlaybackManager.getDuration()) : 0);
            currentTimeText.setText(AssistantUtils.formatDuration(AudioPlaybackManager.getPosition()));
        }
        // A zero or negative duration disables dragging.
        seekBar.setEnabled(AudioPlaybackManager.getDuration() > 0);
        durationText.setText(AssistantUtils.formatDuration(AudioPlaybackManager.getDuration()));
        playButton.setImageDrawable(new IconDrawable(AudioPlaybackManager.isPlaying() ? "audio-pause" : "audio-play", theme.resolveColor("on-accent"), getDimenPx("playIcon"), 1.7f, 48));
        playButton.setContentDescription(AudioPlaybackManager.isPlaying() ? "暂停" : "播放");
        // The play button stays disabled while the manager reports preparing.
        playButton.setEnabled(!AudioPlaybackManager.preparing);
        // String.valueOf yields text such as 1.0, whose .0 is dropped to show 1×, while a speed of
        // 1.5 shows as 1.5×.
        speedText.setText(StringUtils.removeSuffix(String.valueOf(AudioPlaybackManager.playbackSpeed), ".0").concat("×"));
        stateText.setText(AudioPlaybackManager.getStatusText());
        titleText.setText(AudioPlaybackManager.title);
        // The label is chosen only by whether message is blank.
        kindText.setText(StringUtils.isBlank(AudioPlaybackManager.message) ? "完整讲解" : "回复朗读");
        // Download is enabled once detailText holds the file's download address, and the button is
        // dimmed to 55% whenever it is disabled.
        downloadButton.setEnabled(!StringUtils.isBlank(AudioPlaybackManager.detailText));
        downloadButton.setAlpha(downloadButton.isEnabled() ? 1f : 0.55f);
    }

    /**
     * Returns the raw float from the audioPlayer token group; callers that need pixels go through
     * getDimenPx.
     */
    public final float getDimen(String key) {
        return ((DesignTokens) theme.fourth).readFloat("audioPlayer", key);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Undoes the offset animateDismiss leaves behind, so a dialog shown again does not stay
        // below the screen.
        sheet.setTranslationY(0f);
        if (getWindow() != null) {
            // Full width is applied again on each start, matching the constructor's window layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Added on each start and removed on each stop, so the listener stays registered only
        // while the dialog is started.
        AudioPlaybackManager.listeners.add(playerListener);
        refresh();
    }

    @Override
    public final void onStop() {
        // The speed popup is closed and forgotten before the dialog stops.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        AudioPlaybackManager.listeners.remove(playerListener);
        super.onStop();
    }
}

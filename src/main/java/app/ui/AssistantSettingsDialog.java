/*
 * Builds a full-screen dialog for editing the assistant's avatar, nickname, two new-conversation
 * toggles and broadcast voice. The constructor copies the editable values out of the
 * AssistantIdentity, builds every view, attaches the listeners and ends with one refreshViews
 * call. After that, the fields avatarKey, voiceId, saving, avatarBytes and avatarBitmap are the
 * shared state. The views show changes to them only once refreshViews runs again; it draws them
 * through loadAvatar and updateNameCounter. The nickname length comes from countGraphemes, and
 * updateNameCounter uses it to set the counter, the border colour and the error line.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import app.store.AssistantStore;
import style.RecordingStore;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/** 个性化弹层：形象、昵称、播报音色和开场白设置。 */
public final class AssistantSettingsDialog extends Dialog {

    public final AssistantStore store;
    public final ActionHandler sink;

    /**
     * Selected avatar key, in one of three forms that loadAvatar and refreshViews branch on: the
     * literal "custom", an id accepted by AssistantUtils.isCustomAvatarId, or a built-in key such
     * as "cat".
     */
    public String avatarKey;
    public String voiceId;
    /**
     * Raw list whose items refreshViews casts to AudioVoice. When it is empty, the constructor
     * builds no voice section, so voiceRow stays null.
     */
    public final List voices;
    /**
     * Called with a custom avatar id and a TaggedBitmapSetter whenever loadAvatar meets a key that
     * AssistantUtils.isCustomAvatarId accepts.
     */
    public final VoiceAudioAction imageLoader;
    public final ServiceRequestHandler saveCallback;
    public final DismissCallback dismissCallback;
    public final ThemedUiFactory ui;

    // 由本弹层打开的子弹层，停止时一并关闭。
    public VoiceSelectDialog previousDialog;
    /**
     * refreshViews fills this with the name of the voice whose id equals voiceId, or with the
     * fallback "灵心" when no voice matches.
     */
    public final TextView voiceName;
    /**
     * Filled once in the constructor in the order of the options array, so it holds eight tiles in
     * grid order.
     */
    public final ArrayList	avatarChoices = new ArrayList();
    /**
     * When non-null, refreshViews gives it priority over defaultAvatarKey: the upload tile then
     * shows the "custom" image, which is avatarBitmap.
     */
    public byte[] avatarBytes;
    public Bitmap avatarBitmap;
    /**
     * While true, refreshViews disables every control and tile, shows "保存中…" on the save button
     * and makes the dialog non-cancelable.
     */
    public boolean saving;
    /**
     * Copied from personalization.customAvatar. It is what the upload tile shows when avatarBytes
     * is null; if both are null, the tile shows a plus icon.
     */
    public final String defaultAvatarKey;
    public final Button changeImageButton;
    public final EditText nameInput;
    public final TextView nameCounter;
    public final TextView nameError;
    public final LinearLayout nameBox;
    public final ImageView avatarView;
    public final Switch openingSwitch;
    public final Switch topicsSwitch;
    public final Button saveButton;
    public final Button cancelButton;
    public final Button restoreButton;
    public final ImageButton backButton;
    /**
     * Set during the constructor's tile loop. refreshViews dereferences it with no null check, so
     * the options array must keep a "custom" entry.
     */
    public AvatarOption customChoice;
    /**
     * Null when voices is empty; refreshViews checks for this before touching it.
     */
    public LinearLayout voiceRow;

    /**
     * Order matters here: controls are created first, then laid out, then the listeners are
     * attached, and refreshViews runs last, when customChoice and nameBox are already set.
     */
    public AssistantSettingsDialog(final MainActivity activity, final AssistantIdentity personalization, final boolean openingEnabled, final boolean topicsEnabled, final AssistantStore store, final ActionHandler sink, final VoiceAudioAction imageLoader, final ServiceRequestHandler saveCallback, final DismissCallback dismissCallback) {
        super(activity, android.R.style.Theme_Material_Light_NoActionBar);
        this.store = store;
        this.sink = sink;
        this.imageLoader = imageLoader;
        this.saveCallback = saveCallback;
        this.dismissCallback = dismissCallback;
        this.ui = new ThemedUiFactory(activity, (org.json.JSONObject) null);

        // 弹层内部持有可编辑副本。
        avatarKey = personalization.avatar;
        defaultAvatarKey = personalization.customAvatar;
        voiceId = personalization.voice;
        voices = personalization.voices;

        // 行尾值只负责展示音色名字。
        voiceName = ui.createStyledText("", 16.0F, false);
        // ui.fourth is cast to RecordingStore and applies the named text styles ("settingsRow",
        // "settingsNote", "settingsHeading") used throughout the dialog.
        RecordingStore styler = (RecordingStore) ui.fourth;
        styler.applyStyle(voiceName, "settingsRow", false);
        ApiRequests.makeTextNonInteractive(voiceName);

        changeImageButton = ui.createButton(new ProfileSaveTask(this, 0), "更换图片", false);
        nameCounter = ui.createStyledText("", 13.0F, false);
        ApiRequests.makeTextNonInteractive(nameCounter);
        nameCounter.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        nameCounter.setTextColor(ui.resolveColor("muted"));
        // INVISIBLE rather than GONE keeps the counter's 58dp slot in nameBox, so the input's
        // width does not change when the counter appears on focus.
        nameCounter.setVisibility(View.INVISIBLE);
        nameCounter.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // 输入框背景透明，描边由外层容器绘制。
        nameInput = new EditText(activity);
        // The text is set before the TextChangeWatcher is attached further down, so loading the
        // starting nickname fires no change callback.
        nameInput.setText(personalization.name);
        nameInput.setSingleLine();
        nameInput.setTextColor(ui.resolveColor("ink"));
        nameInput.setHintTextColor(ui.resolveColor("muted"));
        nameInput.setContentDescription("昵称，最多 16 个字符");
        nameInput.setTag("assistant.name");
        styler.applyStyle(nameInput, "settingsRow", false);
        // Removing the EditText's own background drops its underline; the border comes from
        // nameBox, which updateNameCounter redraws.
        nameInput.setBackground(null);
        nameInput.setPadding(ui.dp(12), ui.dp(10), 0, ui.dp(10));
        // The Done action is delivered to the EditorActionListener2 attached at the end of the
        // constructor.
        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameError = ui.createStyledText("", 16.0F, false);
        styler.applyStyle(nameError, "settingsNote", false);
        nameError.setTextColor(ui.resolveColor("danger"));
        // Stays hidden until updateNameCounter(true) finds more than 16 graphemes.
        nameError.setVisibility(View.GONE);
        nameError.setTag("assistant.error");

        // 大预览显示当前选中的头像。
        avatarView = new ImageView(activity);
        avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GradientDrawable avatarBackgroundShape = new GradientDrawable();
        avatarBackgroundShape.setShape(GradientDrawable.OVAL);
        avatarBackgroundShape.setColor(ui.resolveColor("accent-soft"));
        avatarView.setBackground(avatarBackgroundShape);
        avatarView.setPadding(ui.dp(4), ui.dp(4), ui.dp(4), ui.dp(4));
        // The switches are built here but placed later by createToggleRow, which adds each one to
        // its row.
        openingSwitch = createSwitch("个性化开场白", "assistant.opening.toggle", openingEnabled);
        topicsSwitch = createSwitch("话题建议", "assistant.topics.toggle", topicsEnabled);
        saveButton = AssistantUtils.createPrimaryButton(ui, "保存", true, new ProfileSaveTask(this, 1));
        saveButton.setTag("assistant.save");
        styler.applyStyle(saveButton, "settingsRow", false);
        cancelButton = ui.createButton(new ProfileSaveTask(this, 2), "取消", false);
        cancelButton.setTag("assistant.cancel");
        styler.applyStyle(cancelButton, "settingsRow", false);
        cancelButton.setBackground(createBorderDrawable("surface", "line"));
        restoreButton = ui.createButton(new ProfileSaveTask(this, 3), "恢复默认", false);
        restoreButton.setTag("assistant.restore");
        restoreButton.setBackground(null);
        styler.applyStyle(restoreButton, "settingsNote", false);
        restoreButton.setTextColor(ui.resolveColor("muted"));
        restoreButton.setPadding(0,0,0,0);
        backButton = AssistantUtils.createIconButton(ui, "back", "返回设置", new ProfileSaveTask(this, 4));

        // 全屏显示，内容延伸到系统栏下方。
        if(this.getWindow()!=null){this.getWindow().setDecorFitsSystemWindows(false);}if(this.getWindow()!=null&&this.getWindow().getDecorView()!=null){this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|0x00000010);}if(this.getWindow()!=null){this.getWindow().setBackgroundDrawable(new ColorDrawable(ui.resolveColor("surface")));}if(this.getWindow()!=null){this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);}

        LinearLayout root = ui.createRow();
        root.setBackgroundColor(ui.resolveColor("surface"));
        // Making root focusable lets the final root.requestFocus() take the first focus away from
        // nameInput, which keeps the counter hidden and the border plain on open.
        root.setFocusableInTouchMode(true);
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(2));

        FrameLayout header = new FrameLayout(activity);
        header.setMinimumHeight(ui.dp(56));
        TextView title = createHeading("个性化");
        title.setGravity(Gravity.CENTER);
        final TextView nameError = this.nameError;
        header.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final TextView nameCounter = this.nameCounter;
        // The title fills the whole header and the back button is overlaid at the start, so the
        // title stays centred on the screen and is not pushed aside by the button.
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(ui.dp(48), ui.dp(48), Gravity.START | Gravity.CENTER_VERTICAL);
        backLp.leftMargin = ui.dp(4);
        header.addView(backButton, backLp);
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(56)));

        LinearLayout page = ui.createRow();
        page.setPadding(ui.dp(20), ui.dp(24), ui.dp(20), ui.dp(24));
        TextView avatarTitle = createHeading("形象与昵称");
        LinearLayout.LayoutParams avatarTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avatarTitleLp.bottomMargin = ui.dp(18);
        page.addView(avatarTitle, avatarTitleLp);
        LinearLayout preview = new LinearLayout(activity);
        preview.setGravity(Gravity.CENTER_VERTICAL);
        final ImageView avatarView = this.avatarView;
        LinearLayout.LayoutParams avatarViewLp = new LinearLayout.LayoutParams(ui.dp(56), ui.dp(56));
        avatarViewLp.rightMargin = ui.dp(14);
        preview.addView(avatarView, avatarViewLp);
        LinearLayout nameColumn = ui.createRow();
        TextView nameLabel = ui.createStyledText("昵称", 16.0F, false);
        styler.applyStyle(nameLabel, "settingsNote", false);
        ApiRequests.makeTextNonInteractive(nameLabel);
        nameLabel.setTextColor(ui.resolveColor("muted"));
        LinearLayout.LayoutParams nameLabelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLabelLp.bottomMargin = ui.dp(6);
        nameColumn.addView(nameLabel, nameLabelLp);
        LinearLayout nameBox = new LinearLayout(activity);
        nameBox.setGravity(Gravity.CENTER_VERTICAL);
        nameBox.setBackground(createBorderDrawable("surface-subtle", "line"));
        nameBox.setMinimumHeight(ui.dp(48));
        this.nameBox = nameBox;
        final EditText nameInput = this.nameInput;
        // Weight 1 with zero width gives the input all of nameBox except the counter's fixed 58dp
        // plus its 12dp margin.
        nameBox.addView(nameInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams nameCounterLp = new LinearLayout.LayoutParams(ui.dp(58), LinearLayout.LayoutParams.MATCH_PARENT);
        nameCounterLp.rightMargin = ui.dp(12);
        nameBox.addView(nameCounter, nameCounterLp);
        nameColumn.addView(nameBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        preview.addView(nameColumn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        previewLp.bottomMargin = ui.dp(20);
        page.addView(preview, previewLp);
        LinearLayout.LayoutParams nameErrorLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameErrorLp.bottomMargin = ui.dp(12);
        page.addView(nameError, nameErrorLp);
        // Eight key/label pairs. chunked(…, 4) splits them into two rows of four, and the last
        // pair, "custom", becomes the upload tile.
        Pair[] options = new Pair[]{new Pair("logo", "品牌经典"), new Pair("elf", "小精灵"), new Pair("cat", "小猫"), new Pair("fox", "小狐狸"), new Pair("robot", "小机器人"), new Pair("panda", "小熊猫"), new Pair("owl", "小猫头鹰"), new Pair("custom", "上传图片")};
        List rows = CollectionsKt.chunked(ArraysKt.asList(options), 4);
        for (Iterator rowIterator = rows.iterator(); rowIterator.hasNext();) {
            LinearLayout avatarRow = new LinearLayout(activity);
            // index restarts for every row, so itemIndex is the column, 0 to 3. For example,
            // "panda" is the second item of row two and gets itemIndex 1.
            int index = 0;
            for (Iterator optionIterator = ((List)rowIterator.next()).iterator(); optionIterator.hasNext();) {
                int itemIndex = index++;
                Pair option = (Pair)optionIterator.next();
                String key = (String)option.getFirst();
                String label = (String)option.getSecond();
                final AvatarOption item = new AvatarOption(this, key, label);
                avatarChoices.add(item);
                // 记住上传图片格子，刷新时单独处理它的图标和文字。
                if (key.equals("custom")) {
                    customChoice = item;
                }

                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                // Only columns 0 to 2 get a 6dp right margin, so the fourth tile meets the row's
                // end edge and all tiles keep equal weight.
                if (itemIndex < 3) {
                    rowLp.rightMargin = ui.dp(6);
                }
                avatarRow.addView(item.root, rowLp);
            }
            LinearLayout.LayoutParams avatarRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            avatarRowLp.bottomMargin = ui.dp(8);
            page.addView(avatarRow, avatarRowLp);
        }

        final Button changeImageButton = this.changeImageButton;
        // Placed under the grid; refreshViews shows it only when a custom image exists.
        page.addView(changeImageButton);

        View avatarDivider = new View(activity);
        avatarDivider.setBackgroundColor(ui.resolveColor("line"));
        LinearLayout.LayoutParams avatarDividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(1));
        avatarDividerLp.topMargin = ui.dp(20);
        avatarDividerLp.bottomMargin = ui.dp(26);
        page.addView(avatarDivider, avatarDividerLp);

        TextView greetingTitle = createHeading("新对话");
        LinearLayout.LayoutParams greetingTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        greetingTitleLp.bottomMargin = ui.dp(8);
        page.addView(greetingTitle, greetingTitleLp);
        page.addView(createToggleRow("个性化开场白", "根据时间和你的偏好，送上一句问候", openingSwitch));
        page.addView(createToggleRow("话题建议", "显示「看看可以做什么」入口", topicsSwitch));

        // The divider and voice row are added only when there is at least one voice to choose.
        if (!voices.isEmpty()) {
            View voiceDivider = new View(activity);
            voiceDivider.setBackgroundColor(ui.resolveColor("line"));
            LinearLayout.LayoutParams voiceDividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(1));
            voiceDividerLp.topMargin = ui.dp(18);
            voiceDividerLp.bottomMargin = ui.dp(16);
            page.addView(voiceDivider, voiceDividerLp);
            LinearLayout voiceRow = new LinearLayout(activity);
            voiceRow.setGravity(Gravity.CENTER_VERTICAL);
            voiceRow.setMinimumHeight(ui.dp(64));
            voiceRow.setPadding(0, ui.dp(8), 0, ui.dp(8));
            voiceRow.setClickable(true);
            voiceRow.setFocusable(true);
            voiceRow.setTag("assistant.voice");
            voiceRow.setOnClickListener(new ClickListener(this, activity, 0));
            this.voiceRow = voiceRow;
        LinearLayout voiceText = ui.createRow();
        TextView voiceLabel = ThemedUiFactory.createTextWithDefaults(ui, "播报声音", 0.0F, 6);
        ((RecordingStore) ui.fourth).applyStyle(voiceLabel, "settingsRow", false);
        ApiRequests.makeTextNonInteractive(voiceLabel);
        voiceText.addView(voiceLabel);
        TextView voiceHint = ThemedUiFactory.createTextWithDefaults(ui, "用于朗读和新生成的音频", 0.0F, 6);
        ((RecordingStore) ui.fourth).applyStyle(voiceHint, "settingsNote", false);
        ApiRequests.makeTextNonInteractive(voiceHint);
        voiceHint.setTextColor(ui.resolveColor("muted"));
        LinearLayout.LayoutParams voiceHintLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        voiceHintLp.topMargin = ui.dp(4);
        voiceText.addView(voiceHint, voiceHintLp);
        LinearLayout.LayoutParams voiceTextLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        voiceTextLp.rightMargin = ui.dp(10);
        voiceRow.addView(voiceText, voiceTextLp);
        // voiceName sits after the weighted text column and wraps its content, so a long hint
        // never pushes the voice name out of view.
        voiceRow.addView(voiceName);
        ImageView voiceChevron = new ImageView(activity);
        voiceChevron.setImageDrawable(new IconDrawable("chevron", ui.resolveColor("muted"), ui.dp(14), 0.0F, 56));
        voiceChevron.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams voiceChevronLp = new LinearLayout.LayoutParams(ui.dp(14), ui.dp(20));
        voiceChevronLp.leftMargin = ui.dp(10);
        voiceRow.addView(voiceChevron, voiceChevronLp);
            page.addView(voiceRow);
        }

        ScrollView scroll = new ScrollView(activity);
        scroll.setFillViewport(false);
        scroll.addView(page);
        // Zero height with weight 1 makes the scroll area take all the space between the header
        // and the footer. The action buttons stay pinned at the bottom, and the resize mode keeps
        // them above the keyboard.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout footer = ui.createRow();
        footer.setPadding(ui.dp(20), 0, ui.dp(20), ui.dp(12));
        View footerDivider = new View(activity);
        footerDivider.setBackgroundColor(ui.resolveColor("line"));
        footer.addView(footerDivider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(1)));
        LinearLayout actionRow = new LinearLayout(activity);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        actionRow.setPadding(0, ui.dp(16), 0, 0);
        actionRow.addView(restoreButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This weighted empty view pushes restore to the start and cancel/save to the end of the
        // row.
        actionRow.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        // Cancel is added before save, so save ends up as the last button at the row's end.
        for (Iterator buttonIterator = ArraysKt.asList(new Button[]{this.cancelButton, this.saveButton}).iterator(); buttonIterator.hasNext();) {
            Button button = (Button)buttonIterator.next();
            button.setMinimumWidth(ui.dp(80));
            LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLp.leftMargin = ui.dp(8);
            actionRow.addView(button, buttonLp);
        }
        footer.addView(actionRow);
        root.addView(footer);
        this.setContentView(root);
        this.setOnCancelListener(new CancelListener(1, this));
        nameInput.setOnFocusChangeListener(new FocusListener(0, this));
        nameInput.addTextChangedListener(new TextChangeWatcher(0, this));
        nameInput.setOnEditorActionListener(new EditorActionListener2(this, activity, 0));
        // Draws the initial selection, voice name, custom tile and border. It passes no error
        // flag, so no error text shows on open.
        refreshViews();
        // Clears any initial focus from nameInput; see the focusable root above.
        root.requestFocus();
    }

    /**
     * Closes a voice sub-dialog that is still open when this dialog stops, and drops the reference
     * so the closed dialog is not kept.
     */
    @Override public final void onStop() {
        if (previousDialog != null) {
            previousDialog.dismiss();
        }
        previousDialog = null;
        super.onStop();
    }

    /** 显示后铺满整个窗口。 */
    @Override public final void show() {
        // The window size is set after super.show(), forcing MATCH_PARENT in both directions on
        // the shown window.
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /** 按头像 key 显示图片：上传的位图、需异步加载的自定义头像或内置资源。 */
    public final void loadAvatar(final ImageView view, final String key) {
        // The tag records the key this view was last asked to show. The same key is passed to
        // TaggedBitmapSetter for the async case.
        view.setTag(key);
        // "custom" means the in-memory avatarBitmap, wrapped in IconDrawable3. When no bitmap has
        // been set, the image is cleared.
        if (Objects.equals(key, "custom")) {
            Bitmap avatarBitmap = this.avatarBitmap;
            view.setImageDrawable(avatarBitmap != null ? new IconDrawable3(avatarBitmap) : null);
            return;
        }
        if (AssistantUtils.isCustomAvatarId(key)) {
            // The old image is cleared first so a previous avatar is not shown while the loader is
            // still working.
            view.setImageDrawable(null);
            VoiceAudioAction loader = this.imageLoader;
            TaggedBitmapSetter target = new TaggedBitmapSetter(view, key, 0);
            loader.invoke(key, target);
            return;
        }
        // Every other key is taken as a built-in avatar and mapped to a drawable resource.
        view.setImageResource(AssistantUtils.avatarResId(key));
    }

    /**
     * Builds a section heading in the "settingsHeading" style and heading colour, made
     * non-interactive. It is used for the page title and both section titles.
     */
    public final TextView createHeading(final String text) {
        ThemedUiFactory ui = this.ui;
        TextView title = ThemedUiFactory.createTextWithDefaults(ui, text, 0.0F, 6);
        ((RecordingStore) ui.fourth).applyStyle(title, "settingsHeading", false);
        ApiRequests.makeTextNonInteractive(title);
        title.setTextColor(ui.resolveColor("heading"));
        return title;
    }

    /** 按当前状态刷新头像格子、音色名和各控件的可用状态。 */
    public final void refreshViews() {
        // The 56dp preview follows avatarKey directly, so uploaded, custom-id and built-in avatars
        // all go through loadAvatar.
        loadAvatar(avatarView, avatarKey);
        for (Iterator choiceIterator = this.avatarChoices.iterator(); choiceIterator.hasNext();) {
            AvatarOption option = (AvatarOption)choiceIterator.next();
            boolean selected;
            // The upload tile counts as selected for both "custom" and a custom avatar id. For
            // example, when avatarKey is such an id, this tile is checked and the seven built-in
            // tiles are not.
            if (Objects.equals(option.avatarKey, "custom")) {
                selected = Objects.equals(avatarKey, "custom") || AssistantUtils.isCustomAvatarId(avatarKey);
            } else {
                selected = Objects.equals(option.avatarKey, avatarKey);
            }

            final View choice = option.root;
            choice.setSelected(selected);
            ThemedUiFactory ui = this.ui;
            // A selected tile gets the selected surface plus a 1dp "line-selected" stroke; an
            // unselected one gets a plain surface with no stroke.
            GradientDrawable background = ui.createRoundedBackground(selected ? "surface-selected" : "surface", "control");
            background.setCornerRadius(ui.dp(10));
            if (selected) {
                background.setStroke(ui.dp(1), ui.resolveColor("line-selected"));
            }
            choice.setBackground(background);
            option.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            option.labelView.setTextColor(ui.resolveColor(selected ? "selected-ink" : "ink"));
            choice.setEnabled(!saving);
        }

        // Linear search for the first voice whose id equals voiceId. A null or unknown voiceId
        // finds nothing and falls back to the default name below.
        AudioVoice selectedVoice = null;
        for (Iterator voiceIterator = this.voices.iterator(); voiceIterator.hasNext();) {
            AudioVoice voice = (AudioVoice)voiceIterator.next();
            if (voice.id.equals(voiceId)) {
                selectedVoice = voice;
                break;
            }
        }

        this.voiceName.setText(selectedVoice != null ? selectedVoice.name : "灵心");
        final View voiceRow = this.voiceRow;
        if (voiceRow != null) {
            voiceRow.setEnabled(!saving);
            // The row's spoken description is rebuilt each time, so screen readers announce the
            // voice name just set.
            voiceRow.setContentDescription("播报声音，" + this.voiceName.getText());
        }
        // 保存中禁用文本框、开关和底部操作。
        final ImageButton backButton = this.backButton;
        // These eight controls plus the tiles and the voice row are all disabled together while
        // saving and re-enabled together afterwards.
        for (Iterator controlIterator = ArraysKt.asList(new View[]{this.nameInput, saveButton, cancelButton, restoreButton, changeImageButton, openingSwitch, topicsSwitch, backButton}).iterator(); controlIterator.hasNext();) {
            ((View)controlIterator.next()).setEnabled(!saving);
        }

        saveButton.setText(saving ? "保存中…" : "保存");
        // While saving, back and cancel cannot dismiss the dialog. Touches outside never dismiss
        // it.
        setCancelable(!saving);
        setCanceledOnTouchOutside(false);

        // Uploaded bytes win: "custom" shows avatarBitmap. Otherwise defaultAvatarKey is used, and
        // if that is null the tile falls back to the upload placeholder. For example, avatarBytes
        // null and defaultAvatarKey null gives the plus icon with "上传图片".
        String activeCustomAvatarId = avatarBytes != null ? "custom" : defaultAvatarKey;
        AvatarOption custom = this.customChoice;
        String customLabel;
        if (activeCustomAvatarId != null) {
            ImageView avatarImage = custom.avatarImage;
            // FIT_CENTER scales a real image into the tile. The placeholder branch uses CENTER, so
            // the 27dp plus icon keeps its own size.
            avatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            loadAvatar(avatarImage, activeCustomAvatarId);
            custom.root.setContentDescription("我的图片");
            customLabel = "我的图片";
        } else {
            ImageView avatarImage = custom.avatarImage;
            ThemedUiFactory ui = this.ui;
            avatarImage.setScaleType(ImageView.ScaleType.CENTER);
            avatarImage.setImageDrawable(new IconDrawable("plus", ui.resolveColor("muted"), ui.dp(27), 0f, 56));
            custom.root.setContentDescription("上传图片");
            customLabel = "上传图片";
        }

        custom.labelView.setText(customLabel);
        // "更换图片" appears only when there is a custom image to replace.
        this.changeImageButton.setVisibility(activeCustomAvatarId != null ? View.VISIBLE : View.GONE);
        // Passes false so a refresh restyles the counter and border without ever changing the
        // error text.
        updateNameCounter(false);
    }

    /** 自绘拇指和轨道的开关。 */
    public final Switch createSwitch(final String accessibilityLabel, final String tag, final boolean checked) {
        Switch toggle = new Switch(getContext());
        toggle.setContentDescription(accessibilityLabel);
        toggle.setTag(tag);
        toggle.setChecked(checked);
        toggle.setShowText(false);
        toggle.setSplitTrack(false);
        ThemedUiFactory ui = this.ui;
        toggle.setMinimumHeight(ui.dp(48));
        toggle.setSwitchMinWidth(ui.dp(46));
        // 拇指和轨道一起替换，轨道颜色随 checked 切换。
        toggle.setThumbTintList(null);
        toggle.setTrackTintList(null);
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(ui.resolveColor("on-accent"));
        thumb.setSize(ui.dp(20), ui.dp(20));
        // The 20dp oval thumb is wrapped with 4dp top and bottom insets. The track below is 46dp
        // by 28dp with a 14dp radius, which is half its height, giving round ends.
        toggle.setThumbDrawable(new OpticalInsetDrawable(thumb, 0, ui.dp(4), 0, ui.dp(4)));
        StateListDrawable track = new StateListDrawable();
        GradientDrawable checkedTrack = new GradientDrawable();
        checkedTrack.setCornerRadius(ui.dp(14));
        checkedTrack.setColor(ui.resolveColor("accent"));
        checkedTrack.setSize(ui.dp(46), ui.dp(28));
        // The 3dp side padding on each track keeps the thumb off the track's rounded ends.
        checkedTrack.setPadding(ui.dp(3), 0, ui.dp(3), 0);
        track.addState(new int[]{android.R.attr.state_checked}, checkedTrack);
        GradientDrawable uncheckedTrack = new GradientDrawable();
        uncheckedTrack.setCornerRadius(ui.dp(14));
        uncheckedTrack.setColor(ui.resolveColor("muted"));
        uncheckedTrack.setSize(ui.dp(46), ui.dp(28));
        uncheckedTrack.setPadding(ui.dp(3), 0, ui.dp(3), 0);
        // The empty state set matches any state. It is added after the checked state because a
        // StateListDrawable uses the first entry that matches, so adding it first would hide the
        // accent track.
        track.addState(new int[0], uncheckedTrack);
        toggle.setTrackDrawable(track);
        return toggle;
    }

    /** 标题 + 说明 + 开关的设置行。 */
    public final LinearLayout createToggleRow(final String title, final String hint, final Switch control) {
        LinearLayout row = new LinearLayout(this.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        ThemedUiFactory ui = this.ui;
        row.setMinimumHeight(ui.dp(86));
        row.setPadding(0, ui.dp(12), 0, ui.dp(12));

        LinearLayout text = ui.createRow();
        TextView titleText = ThemedUiFactory.createTextWithDefaults(ui, title, 0.0F, 6);
        RecordingStore styler = (RecordingStore) ui.fourth;
        styler.applyStyle(titleText, "settingsRow", false);
        ApiRequests.makeTextNonInteractive(titleText);
        text.addView(titleText);
        TextView hintText = ThemedUiFactory.createTextWithDefaults(ui, hint, 0.0F, 6);
        styler.applyStyle(hintText, "settingsNote", false);
        ApiRequests.makeTextNonInteractive(hintText);
        hintText.setTextColor(ui.resolveColor("muted"));
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintLp.topMargin = ui.dp(4);
        text.addView(hintText, hintLp);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textLp.rightMargin = ui.dp(14);
        row.addView(text, textLp);
        // The switch gets a fixed 48dp width, and the text column takes the rest of the row
        // through its weight of 1.
        row.addView(control, new LinearLayout.LayoutParams(ui.dp(48), LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * 昵称输入用边框表达失败/正常/聚焦状态；错误提示只在 showError 为真且没有正在组合的输入时更新。
     */
    public final void updateNameCounter(final boolean showError) {
        // Length counts graphemes in the trimmed text, not chars. The counter shows while the
        // input has focus or whenever the length is over 16.
        int length = this.countGraphemes();
        this.nameCounter.setText(length + " / 16");
        boolean showCounter = this.nameInput.hasFocus() || length > 16;
        TextView counter = this.nameCounter;
        counter.setVisibility(showCounter ? View.VISIBLE : View.INVISIBLE);
        counter.setTextColor(ui.resolveColor(length > 16 ? "danger" : "muted"));
        LinearLayout nameBox = this.nameBox;
        ThemedUiFactory ui = this.ui;
        String outline;
        // Colour priority for the border: over 16 is always "danger", even when focused; otherwise
        // it is "line-strong" with focus and "line" without. For example, 17 graphemes gives "17 /
        // 16", a danger counter and a danger border.
        if (length > 16) {
            outline = "danger";
        } else {
            outline = this.nameInput.hasFocus() ? "line-strong" : "line";
        }

        GradientDrawable drawable = createBorderDrawable("surface-subtle", outline);
        drawable.setCornerRadius(ui.dp(8));
        nameBox.setBackground(drawable);
        // getComposingSpanStart returns a negative value when no IME composition is active. While
        // the user is still composing, for example typing pinyin, the error line is left as it is
        // so it does not flicker on partial input.
        if (showError && BaseInputConnection.getComposingSpanStart(nameInput.getText()) < 0) {
            String errorText = length > 16 ? "昵称请使用 1–16 个字符" : "";
            nameError.setText(errorText);
            nameError.setVisibility(length > 16 ? View.VISIBLE : View.GONE);
        }
    }

    /** 昵称字数按 grapheme 统计，emoji 和组合字符各算一个。 */
    public final int countGraphemes() {
        // \X matches one extended grapheme cluster, and the text is trimmed first, so outer spaces
        // do not count. For example, "ab" followed by an e and a combining acute accent counts as
        // 3, not 4. The pattern is compiled again on each call.
        Matcher matcher = Pattern.compile("\\X").matcher(StringsKt.trim(nameInput.getText().toString()).toString());
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /** 带至少 1px 描边的控件背景。 */
    public final GradientDrawable createBorderDrawable(final String fillColor, final String outlineColor) {
        ThemedUiFactory ui = this.ui;
        GradientDrawable drawable = ui.createRoundedBackground(fillColor, "control");
        int outlinePx = ui.dp(1);
        // If dp(1) rounds down to 0 on a low-density screen, the stroke is clamped to 1px so the
        // border never disappears.
        drawable.setStroke(outlinePx >= 1 ? outlinePx : 1, ui.resolveColor(outlineColor));
        return drawable;
    }

}

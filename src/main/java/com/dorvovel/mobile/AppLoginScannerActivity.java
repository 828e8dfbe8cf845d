/*
 * Runs a full-screen QR scanning screen for a signed-in user and workspace, both read from the
 * launching intent; if either is missing or invalid the activity finishes before any view is
 * built. The whole view tree is built in code in onCreate, and every later visual state goes
 * through the static render, which derives title, scanner-versus-badge visibility and button
 * states from the fields scanEnabled, pendingQr and busy. The camera runs only while the activity
 * is resumed and scanning is enabled, and camera permission is requested with request code 81.
 * Network work is queued on a single-thread executor, either through postRequest, which marks the
 * screen busy first, or through loadSmsBinding, which hands results back with runOnUiThread.
 */
package com.dorvovel.mobile;

import saveAttachments.StyleApplier;

import functions.Callback;

import app.ui.ActionDispatcher;
import app.ui.ApiClient;
import app.ui.AppLoginClickListener;
import app.ui.AssistantUtils;
import app.ui.BackgroundTask;
import app.ui.ConversationRepository;
import app.ui.IconDrawable;
import app.ui.JsonCacheStore;
import app.ui.InsetsPaddingListener;
import app.ui.LedgerScope;
import app.ui.LoginResultHandler;
import app.ui.LoginResultRunnable;
import app.ui.Organization;
import app.ui.RecordTask;
import app.ui.SmsBindingTicket;
import ui.QrRequest;
import app.ui.ScannerOverlayView;
import app.ui.ApiRequests;
import app.ui.ThemedUiFactory;
import app.ui.UserSession;

import handleSharedTaskIntent.ArrayUtils;

import util.MathUtils;

import com.google.zxing.BarcodeFormat;

import decode.FormatDecoderFactory;

import app.text.StringUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class AppLoginScannerActivity extends Activity {
    public static final int NO_FLAGS = 0;
    /**
     * One worker thread, so queued requests run one at a time in submission order; it is shut down
     * in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public URI baseUri;
    public ScannerOverlayView scanner;
    public Button primaryButton;
    public Button cancelButton;
    public LedgerScope session;
    public ThemedUiFactory style;
    public TextView navTitle;
    public TextView headingText;
    public TextView deviceText;
    public TextView detailText;
    /**
     * Request awaiting confirmation; null means confirm and back press simply close the screen,
     * and showScanError clears it.
     */
    public QrRequest pendingQr;
    public long pendingTime;
    /**
     * Tracks foreground state so startScanner never opens the camera while paused.
     */
    public boolean resumed;
    public boolean scanning;
    /**
     * Starts true; showScanError and stopScanning clear it, which keeps onResume from restarting
     * the camera and makes render show the badge instead of the scanner.
     */
    public boolean scanEnabled = true;
    /**
     * Set by postRequest; while true, confirm does nothing and render disables and dims the
     * buttons.
     */
    public boolean busy;
    /** Set once a scanned receiving-phone binding has been handed to the SMS assistant. */
    public boolean handedOff;
    public FrameLayout badgeView;
    public ImageView symbolView;

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Any failure here, including a missing extra rejected by requireNonNull or an id rejected
        // by requireValidId, ends the activity; the return keeps the UI code from running with a
        // null session or base URI.
        try {
            String uid = getIntent().getStringExtra("user");
            Objects.requireNonNull(uid);
            AssistantUtils.requireValidId(uid);
            String ws = getIntent().getStringExtra("workspace");
            Objects.requireNonNull(ws);
            AssistantUtils.requireValidId(ws);
            session = new LedgerScope(uid, ws);
            baseUri = ApiRequests.getServiceUri();
        } catch (Exception error) {
            finish();
            return;
        }
        style = new ThemedUiFactory((Context) this, (JSONObject) null);
        LinearLayout root = style.createRow();
        root.setBackgroundColor(style.resolveColor("surface"));
        // Content draws behind transparent status and navigation bars, with dark bar icons; window
        // insets are handed to the listener on root.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().setDecorFitsSystemWindows(false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(1));

        FrameLayout navigation = new FrameLayout(this);
        navTitle = style.createNavigationText("扫一扫");
        ((StyleApplier) style.fourth).apply(navTitle, "settingsHeading", false);
        navTitle.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 56dp side margins keep the centered title clear of the 48dp close button and its 8dp
        // end margin (48 + 8 = 56).
        titleParams.leftMargin = style.dp(56);
        titleParams.rightMargin = style.dp(56);
        navigation.addView(navTitle, titleParams);
        ImageButton close = AssistantUtils.createIconButton(style, "close", "关闭扫一扫",
                new ActionDispatcher(2, this));
        navigation.addView(close, new FrameLayout.LayoutParams(style.dp(48), style.dp(48),
                Gravity.CENTER_VERTICAL | Gravity.END) {{ rightMargin = style.dp(8); }});
        root.addView(navigation, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, style.dp(56)));

        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        LinearLayout column = style.createRow();
        column.setGravity(Gravity.CENTER);
        column.setPadding(style.dp(24), style.dp(24), style.dp(24), style.dp(40));

        scanner = new ScannerOverlayView(this);
        // Decode QR codes only.
        List formats = MathUtils.listOf(BarcodeFormat.QR_CODE);
        FormatDecoderFactory decoderFactory = new FormatDecoderFactory(1);
        decoderFactory.formats = formats;
        scanner.setDecoderFactory(decoderFactory);
        GradientDrawable scanBackground = new GradientDrawable();
        scanBackground.setColor(style.resolveColor("ink"));
        scanBackground.setCornerRadius(style.dp(24));
        scanner.setBackground(scanBackground);
        scanner.setClipToOutline(true);
        // Height equals screen width minus the column's 24dp left and right padding, so the
        // preview is square; e.g. 1080px wide at density 3 gives 1080 − 144 = 936px, the same as
        // its MATCH_PARENT width.
        int cameraWidth = getResources().getDisplayMetrics().widthPixels - style.dp(48);
        LinearLayout.LayoutParams scannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cameraWidth);
        scannerParams.bottomMargin = style.dp(24);
        column.addView(scanner, scannerParams);

        // Shown instead of the scanner whenever scanning is disabled (see render).
        badgeView = new FrameLayout(this);
        FrameLayout badge = new FrameLayout(this);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setShape(GradientDrawable.OVAL);
        badgeBackground.setColor(style.resolveColor("accent-soft"));
        badge.setBackground(badgeBackground);
        symbolView = new ImageView(this);
        symbolView.setScaleType(ImageView.ScaleType.CENTER);
        badge.addView(symbolView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        badgeView.addView(badge, new FrameLayout.LayoutParams(style.dp(88), style.dp(88), Gravity.CENTER));
        column.addView(badgeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, style.dp(88)) {{ bottomMargin = style.dp(28); }});

        headingText = style.createStyledText("", 22, false);
        ((StyleApplier) style.fourth).apply(headingText, "appLoginTitle", false);
        headingText.setGravity(Gravity.CENTER);
        column.addView(headingText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) {{
            bottomMargin = style.dp(12);
        }});

        deviceText = style.createStyledText("", 16, false);
        ((StyleApplier) style.fourth).apply(deviceText, "appLoginDevice", false);
        deviceText.setGravity(Gravity.CENTER);
        column.addView(deviceText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) {{
            bottomMargin = style.dp(16);
        }});

        detailText = style.createStyledText("", 15, false);
        ((StyleApplier) style.fourth).apply(detailText, "appLoginNote", false);
        detailText.setTextColor(style.resolveColor("muted"));
        detailText.setGravity(Gravity.CENTER);
        // A polite live region makes accessibility services announce each new detail text set by
        // render.
        detailText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        column.addView(detailText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scroll.addView(column);
        // Zero height with weight 1 lets the scroll area fill whatever space the navigation bar
        // and footer leave.
        root.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout footer = style.createRow();
        footer.setPadding(style.dp(24), 0, style.dp(24), style.dp(20));
        primaryButton = new Button(this);
        primaryButton.setAllCaps(false);
        ((StyleApplier) style.fourth).apply(primaryButton, "appLoginAction", false);
        primaryButton.setTextColor(Color.WHITE);
        GradientDrawable primary = new GradientDrawable();
        primary.setColor(style.resolveColor("accent"));
        primary.setCornerRadius(style.dp(27));
        primaryButton.setBackground(primary);
        // Removes the default elevation animation so the flat rounded background stays unchanged
        // on press.
        primaryButton.setStateListAnimator(null);
        primaryButton.setOnClickListener(new AppLoginClickListener(this, 0));
        footer.addView(primaryButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, style.dp(54)));

        cancelButton = new Button(this);
        cancelButton.setText("取消");
        cancelButton.setAllCaps(false);
        ((StyleApplier) style.fourth).apply(cancelButton, "appLoginAction", false);
        cancelButton.setTextColor(style.resolveColor("muted"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setOnClickListener(new AppLoginClickListener(this, 1));
        footer.addView(cancelButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, style.dp(44)) {{ topMargin = style.dp(8); }});
        root.addView(footer);
        setContentView(root);
        // Sets the initial idle prompt; the camera itself starts from onResume.
        showScanPrompt();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // scanner is null when onCreate returned early, so this check stops lifecycle calls from
        // touching views that were never built.
        if (scanner != null && scanEnabled) startScanner();
    }

    @Override
    public final void onPause() {
        resumed = false;
        // Releases the camera when leaving the foreground; onResume starts it again if scanning is
        // still enabled.
        if (scanner != null) scanner.pause();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Queued tasks still run to completion, but any task submitted after this point is
        // rejected with RejectedExecutionException.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        super.onRequestPermissionsResult(requestCode, permissions, grants);
        // 81 is the request code startScanner uses for the camera permission.
        if (requestCode != 81) return;
        // firstOrNull handles an empty grants array, as from an interrupted request, which then
        // counts as a denial and shows the camera error.
        Integer granted = ArrayUtils.firstOrNull(grants);
        if (granted != null && granted == PackageManager.PERMISSION_GRANTED) startScanner();
        else showScanError("请在系统设置中允许示例应用使用相机后重试。");
    }

    @Override
    public final void onBackPressed() {
        // Back press goes through confirm instead of closing directly: it is ignored while busy,
        // closes when nothing is pending, and otherwise posts the pending request.
        confirm();
    }

    public final void startScanner() {
        // Returning quietly is enough here, because onResume and the permission result both call
        // this again.
        if (!resumed || !scanEnabled) return;
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls this method again on
            // grant.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 81);
            return;
        }
        // The decode mode and result callback are set before the decoder thread starts and the
        // camera resumes.
        ConversationRepository callback = new ConversationRepository(this);
        scanner.decodeMode = 2;
        scanner.callback = callback;
        scanner.startDecoderThread();
        scanner.resume();
    }

    /** Stops the camera for good and closes the scanner (its code was handed on). */
    public final void stopScanning() {
        // Clearing the flag first keeps a later onResume from reopening the camera while finish is
        // in progress.
        scanEnabled = false;
        if (scanner != null) scanner.pause();
        finish();
    }

    /**
     * Reads a scanned receiving-phone binding (ActionRunnable 2, on the executor): it must belong
     * to one of the signed-in user's organizations, and the SMS assistant then opens for that
     * organization with the pairing token (RecordTask 4). Failures show as scan errors
     * (LoginResultRunnable 0).
     */
    public final void loadSmsBinding(SmsBindingTicket ticket) {
        try {
            // Each call builds its own client with fresh timeouts, since this runs on the executor
            // and shares no client with other requests.
            ApiClient api = new ApiClient(baseUri, new JsonCacheStore(this), 15000, 30000, false, null);
            UserSession user = new ConversationRepository(api).loadSessionState();
            // Compares the server's current session with the user id from the intent, so an
            // account switch after the screen opened aborts the binding.
            if (user == null || !user.id.equals(session.user)) {
                throw new IllegalStateException("当前账号已变化，请重新登录后再扫描。");
            }
            Organization found = null;
            // Linear search over the raw organization list; the first organization whose orgId
            // equals the ticket's workspace wins.
            for (Object organization : user.organizations) {
                if (((Organization) organization).orgId.equals(ticket.workspace)) {
                    found = (Organization) organization;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException("这个收码手机绑定不属于当前账号的团队。");
            }
            runOnUiThread(new RecordTask(this, found, ticket, 4));
        } catch (Exception error) {
            // Every failure, network errors included, is reported on the UI thread, because views
            // may only be changed there.
            runOnUiThread(new LoginResultRunnable(this, error, 0));
        }
    }

    public final void showScanPrompt() {
        scanning = false;
        // defaults 60 is 0x3C = 4 | 8 | 0x10 | 0x20, so device name becomes "", symbol becomes
        // "desktop", primary becomes null and success is off, which leaves the cancel button
        // visible.
        render(this, "扫描示例应用二维码",
                "支持电脑登录、团队邀请和收码手机绑定", null, null, null, 60);
    }

    public final void showScanError(String message) {
        // Resets pending state and stops the camera, so render shows the badge and error text in
        // place of the preview.
        pendingQr = null;
        pendingTime = 0;
        scanEnabled = false;
        scanner.pause();
        scanning = false;
        // The heading is chosen by substring: an expiry marker wins first, then a camera marker,
        // and the permission-denied text from onRequestPermissionsResult contains the camera
        // marker, so it gets the camera heading.
        String heading = StringUtils.contains(message, "失效", false) ? "二维码已失效" :
                StringUtils.contains(message, "相机", false) ? "无法使用相机" : "暂时无法扫码";
        String detail = StringUtils.contains(message, "失效", false) ? "请刷新电脑上的二维码，再重新扫描。" : message;
        // defaults 36 is 0x20 | 4: device name becomes "" and success is off, while the "scan"
        // symbol and retry button label are kept.
        render(this, heading, detail, null, "scan", "重新扫描", 36);
    }

    public final void confirm() {
        if (busy) return;
        QrRequest current = pendingQr;
        if (current == null) {
            finish();
            return;
        }
        // The request goes to the confirm path with Boolean.FALSE as the onBehalf flag.
        postRequest("/v1/auth/qr/confirm", current, Boolean.FALSE, new LoginResultHandler(this, 0));
    }

    public final void postRequest(String path, QrRequest data, Boolean onBehalf,
                                  Callback callback) {
        // Busy is set and both buttons are disabled before the task is queued, so taps while the
        // request is in flight have no effect.
        busy = true;
        primaryButton.setEnabled(false);
        cancelButton.setEnabled(false);
        BackgroundTask task = new BackgroundTask(this, data, onBehalf, path, callback, 0);
        executor.execute(task);
    }

    // Each set bit in defaults replaces the matching argument with its default value;
    // bit 0x20 also turns the success state off.
    public static void render(AppLoginScannerActivity activity, String heading, String detail,
                              String deviceName, String symbol, String primary, int defaults) {
        if ((defaults & 4) != 0) deviceName = "";
        if ((defaults & 8) != 0) symbol = "desktop";
        if ((defaults & 0x10) != 0) primary = null;
        // The success state is on unless bit 0x20 is set; it picks the icon color and hides the
        // cancel button.
        boolean success = (defaults & 0x20) == 0;
        ThemedUiFactory style = activity.style;
        // The confirmation title appears only when scanning is off and a request is pending;
        // otherwise the scan title is used.
        activity.navTitle.setText(!activity.scanEnabled && activity.pendingQr != null ? "登录确认" : "扫一扫");
        activity.scanner.setVisibility(activity.scanEnabled ? View.VISIBLE : View.GONE);
        activity.badgeView.setVisibility(activity.scanEnabled ? View.GONE : View.VISIBLE);
        activity.symbolView.setImageDrawable(new IconDrawable(symbol, style.resolveColor(success ? "success" : "accent"),
                style.dp(42), 2, 48));
        activity.headingText.setText(heading);
        activity.detailText.setText(detail);
        activity.deviceText.setText(deviceName);
        // deviceName must be non-null unless bit 4 replaces it, because isEmpty is called on it
        // here.
        activity.deviceText.setVisibility(deviceName.isEmpty() ? View.GONE : View.VISIBLE);
        activity.primaryButton.setText(primary);
        activity.primaryButton.setVisibility(primary == null ? View.GONE : View.VISIBLE);
        // Busy state disables the primary button and dims it to 65% opacity, while keeping it
        // visible.
        activity.primaryButton.setEnabled(!activity.busy);
        activity.primaryButton.setAlpha(activity.busy ? 0.65f : 1);
        activity.cancelButton.setVisibility(success ? View.GONE : View.VISIBLE);
        activity.cancelButton.setEnabled(!activity.busy);
    }

}

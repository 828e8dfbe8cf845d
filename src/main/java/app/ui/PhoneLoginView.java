package app.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

/**
 * The sign-in screen. Steps: "phone" (phone number, then an SMS code), "code" (the 6-digit code),
 * "password" (login and password), "reset" (phone number for a password reset), "new-password"
 * (after the reset code is verified) and "restore" (an account in its closure period). Requests
 * run through MainActivity.runOnWorker; a finished sign-in goes to handleResponse, which hands the
 * new session to the activity.
 */
public final class PhoneLoginView extends LinearLayout {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");

    public final MainActivity activity;
    public final ConversationRepository api;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final EditText phoneInput;
    public final EditText codeInput;
    public final EditText passwordInput;
    public final TextView statusText;
    public final CheckBox agreement;
    public final PeriodicTask resendTicker;
    public Button primaryButton;
    public Button resendButton;
    public String step = "phone";
    public String purpose = "login";
    public String verifiedPhone = "";
    public String verifiedPurpose = "login";
    public String challengeId = "";
    public String enteredCode = "";
    public String grantToken = "";
    public JSONObject pendingRequest;
    public long resendDeadline;
    public boolean agreed;
    public boolean loading;

    public PhoneLoginView(MainActivity activity, ConversationRepository api) {
        super(activity);
        this.activity = activity;
        this.api = api;
        setOrientation(VERTICAL);
        int pad = dp(24);
        setPadding(pad, dp(48), pad, pad);
        phoneInput = input("手机号", InputType.TYPE_CLASS_PHONE);
        codeInput = input("6 位验证码", InputType.TYPE_CLASS_NUMBER);
        codeInput.addTextChangedListener(new FieldWatcher(2, this));
        passwordInput = input("密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        statusText = new TextView(activity);
        statusText.setTextColor(Color.rgb(0xc6, 0x28, 0x28));
        statusText.setVisibility(View.GONE);
        agreement = new CheckBox(activity);
        agreement.setOnCheckedChangeListener(new FormCheckedListener(this));
        SpannableStringBuilder terms = new SpannableStringBuilder("已阅读并同意");
        link(terms, "《用户协议》", "/terms");
        terms.append("和");
        link(terms, "《隐私政策》", "/privacy");
        agreement.setText(terms);
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        resendTicker = new PeriodicTask(1, this);
        rebuildForm();
    }

    /** The finished sign-in, password reset or restore: the response decides what comes next. */
    public static void handleResponse(PhoneLoginView view, JSONObject response) {
        view.handler.removeCallbacks(view.resendTicker);
        if (response.optBoolean("reset")) {
            view.passwordInput.getText().clear();
            view.grantToken = "";
            view.setStep("password");
            view.showStatus("密码已设置，请使用新密码登录。");
            return;
        }
        JSONObject closure = response.optJSONObject("closure");
        if (closure != null && closure.optString("grant").length() > 0) {
            view.grantToken = closure.optString("grant");
            view.setStep("restore");
            return;
        }
        view.grantToken = "";
        view.activity.signedIn();
    }

    /** Fetches the sign-in options; LoginCallback offers the carrier sign-in when it is available. */
    public final void resolveStep() {
        runRequest(new AuthStepAction(this, 13), new LoginCallback(this, 4));
    }

    public final void setStep(String next) {
        step = next;
        if (next.equals("phone") || next.equals("password")) {
            purpose = "login";
        } else if (next.equals("reset")) {
            purpose = "reset_password";
        }
        statusText.setVisibility(View.GONE);
        rebuildForm();
    }

    /** The primary action of the current step (the button and the keyboard's go key). */
    public final void submit() {
        if (loading) {
            return;
        }
        switch (step) {
            case "code":
                verifyCode();
                return;
            case "password":
                if (!agreed) {
                    showStatus("请先阅读并同意《用户协议》和《隐私政策》。");
                } else if (phoneInput.length() == 0 || passwordInput.length() == 0) {
                    showStatus("请输入账号和密码。");
                } else {
                    new AuthStepAction(this, 4).b();
                }
                return;
            case "new-password":
                if (passwordInput.length() < 8) {
                    showStatus("密码至少 8 位。");
                } else {
                    runRequest(new AuthStepAction(this, 2), new MainActivityHandler(1, this, PhoneLoginView.class, "complete", "complete(Lorg/json/JSONObject;)V", 4));
                }
                return;
            case "restore":
                runRequest(new AuthStepAction(this, 3), new MainActivityHandler(1, this, PhoneLoginView.class, "complete", "complete(Lorg/json/JSONObject;)V", 1));
                return;
            default:
                requestCode();
        }
    }

    /**
     * Sends a code for the number in the phone field. The request keeps its requestId until the
     * server confirms it, so a retry is not counted as a second request.
     */
    public final void requestCode() {
        if (loading || (step.equals("code") && System.currentTimeMillis() < resendDeadline)) {
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (!PHONE.matcher(phone).matches()) {
            showStatus("请输入有效的中国大陆手机号。");
            return;
        }
        if (purpose.equals("login") && !agreed) {
            showStatus("请先阅读并同意《用户协议》和《隐私政策》。");
            return;
        }
        try {
            if (pendingRequest == null || !phone.equals(pendingRequest.optString("phone")) || !purpose.equals(pendingRequest.optString("purpose"))) {
                pendingRequest = new JSONObject().put("requestId", UUID.randomUUID().toString()).put("phone", phone).put("purpose", purpose);
            }
        } catch (Exception e) {
            showError(e);
            return;
        }
        runRequest(new AuthStepAction(this, 1), new ActionHandler(this, 3, phone));
    }

    /** Checks the 6-digit code against the challenge: a sign-in, or the grant of a password reset. */
    public final void verifyCode() {
        if (loading) {
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (!CODE.matcher(code).matches()) {
            showStatus("请输入 6 位验证码。");
            return;
        }
        if (challengeId.length() == 0) {
            showStatus("请先获取验证码。");
            return;
        }
        boolean reset = verifiedPurpose.equals("reset_password");
        if (!reset && !agreed) {
            showStatus("请先阅读并同意《用户协议》和《隐私政策》。");
            return;
        }
        enteredCode = code;
        JSONObject body;
        try {
            body = new JSONObject().put("phone", verifiedPhone).put("challengeId", challengeId).put("code", code).put("purpose", verifiedPurpose);
        } catch (Exception e) {
            showError(e);
            return;
        }
        if (reset) {
            runRequest(new LoginCodeTask(this, body, 0), new LoginCallback(this, 1));
        } else {
            runRequest(new LoginCodeTask(this, body, 1), new MainActivityHandler(1, this, PhoneLoginView.class, "complete", "complete(Lorg/json/JSONObject;)V", 0));
        }
    }

    /**
     * Runs a request on a worker with the buttons disabled. ActionHandler 4 clears loading before
     * onSuccess; LoginCallback 2 clears it and shows the failure.
     */
    public final void runRequest(Function0 task, Q0.l_2 onSuccess) {
        loading = true;
        statusText.setVisibility(View.GONE);
        refreshEnabled();
        MainActivity.runOnWorker(8, task, new ActionHandler(this, 4, onSuccess), new LoginCallback(this, 2), activity);
    }

    /** The carrier's one-tap sign-in through the SDK; any failure falls back to the phone step. */
    public final void startPhoneAuth() {
        AuthViewBuilder builder = new AuthViewBuilder(activity);
        AuthStepAction onPhoneStep = new AuthStepAction(this, 7);
        CallbackDispatcher fallback = new CallbackDispatcher(1, this);
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(activity, new ThemedUiFactory(builder, onPhoneStep, fallback, new LoginCallback(this, 3)));
        builder.authHelper = helper;
        helper.accelerateLoginPage(3000, new ThemedUiFactory(builder, onPhoneStep, helper, fallback));
    }

    public final void showAgreementDialog(currentAccount.AssistantStore onAgree, String confirmText, boolean cancelable) {
        SpannableStringBuilder text = new SpannableStringBuilder("请阅读并同意");
        link(text, "《用户协议》", "/terms");
        text.append("和");
        link(text, "《隐私政策》", "/privacy");
        text.append("，同意后可使用本机号码一键登录。");
        TextView message = new TextView(getContext());
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setPadding(dp(24), dp(16), dp(24), 0);
        new AlertDialog.Builder(getContext()).setTitle("用户协议与隐私政策").setView(message).setCancelable(cancelable)
                .setPositiveButton(confirmText, (dialog, which) -> new ActionTask3(this, 17, onAgree).call())
                .setNegativeButton("暂不同意", null).show();
    }

    public final void showError(Exception error) {
        String message = error.getMessage();
        showStatus(message == null || message.isEmpty() ? "请求暂未完成，请稍后重试。" : message);
    }

    public final void updateResendTimer() {
        if (resendButton == null) {
            return;
        }
        long left = (resendDeadline - System.currentTimeMillis() + 999) / 1000;
        if (left > 0) {
            resendButton.setText("重新发送（" + left + "s）");
        } else {
            resendButton.setText("重新发送");
            handler.removeCallbacks(resendTicker);
        }
        refreshEnabled();
    }

    public final void refreshEnabled() {
        if (primaryButton != null) {
            primaryButton.setEnabled(!loading);
        }
        if (resendButton != null) {
            resendButton.setEnabled(!loading && System.currentTimeMillis() >= resendDeadline);
        }
        phoneInput.setEnabled(!loading);
        codeInput.setEnabled(!loading);
        passwordInput.setEnabled(!loading);
    }

    /** Lays out the current step's views again. */
    public final void rebuildForm() {
        handler.removeCallbacks(resendTicker);
        removeAllViews();
        primaryButton = null;
        resendButton = null;
        agreement.setOnCheckedChangeListener(null);
        agreement.setChecked(agreed);
        agreement.setOnCheckedChangeListener(new FormCheckedListener(this));
        switch (step) {
            case "code":
                title("输入验证码");
                hint("验证码已发送至 " + verifiedPhone);
                add(codeInput);
                primaryButton = button("登录", new AuthStepAction(this, 11), true);
                resendButton = button("重新发送", new AuthStepAction(this, 12), false);
                button("返回", new AuthStepAction(this, 5), false);
                handler.post(resendTicker);
                break;
            case "password":
                title("密码登录");
                add(phoneInput);
                addPasswordRow();
                add(agreement);
                primaryButton = button("登录", new AuthStepAction(this, 11), true);
                button("验证码登录", new AuthStepAction(this, 10), false);
                button("忘记密码", new AuthStepAction(this, 8), false);
                break;
            case "reset":
                title("找回密码");
                hint("输入注册手机号，验证后设置新密码。");
                add(phoneInput);
                primaryButton = button("获取验证码", new AuthStepAction(this, 6), true);
                button("返回登录", new AuthStepAction(this, 10), false);
                break;
            case "new-password":
                title("设置新密码");
                addPasswordRow();
                primaryButton = button("确认", new AuthStepAction(this, 11), true);
                break;
            case "restore":
                title("恢复账号");
                hint("账号处于注销冷静期。恢复后可继续使用，注销申请随之取消。");
                primaryButton = button("恢复账号", new AuthStepAction(this, 11), true);
                button("返回", new AuthStepAction(this, 5), false);
                break;
            default:
                title("手机号登录");
                hint("未注册的手机号验证后将自动注册。");
                add(phoneInput);
                add(agreement);
                primaryButton = button("获取验证码", new AuthStepAction(this, 6), true);
                button("密码登录", new AuthStepAction(this, 10), false);
                break;
        }
        add(statusText);
        refreshEnabled();
    }

    public final void showStatus(String message) {
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    private void addPasswordRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        detach(passwordInput);
        row.addView(passwordInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button toggle = new Button(getContext());
        toggle.setText("显示");
        toggle.setContentDescription("显示密码");
        app.runtime.ResultHolder holder = new app.runtime.ResultHolder();
        holder.element = toggle;
        toggle.setOnClickListener(new ClickListener(this, new ActionTask3(this, 15, holder), 6));
        row.addView(toggle);
        add(row);
    }

    private Button button(String label, Function0 action, boolean primary) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setAllCaps(false);
        if (!primary) {
            button.setBackground(null);
            button.setTextColor(Color.rgb(0x35, 0x49, 0xb8));
        }
        button.setOnClickListener(new ClickListener(this, action, 6));
        add(button);
        return button;
    }

    private void title(String text) {
        TextView title = new TextView(getContext());
        title.setText(text);
        title.setTextSize(22);
        title.setTextColor(Color.rgb(32, 36, 49));
        add(title);
    }

    private void hint(String text) {
        TextView hint = new TextView(getContext());
        hint.setText(text);
        hint.setTextColor(Color.rgb(96, 103, 121));
        add(hint);
    }

    private void add(View view) {
        detach(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(12);
        addView(view, params);
    }

    private EditText input(String hint, int type) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setInputType(type);
        input.setSingleLine(true);
        input.setSaveEnabled(false);
        input.setImeOptions(EditorInfo.IME_ACTION_GO);
        input.setOnEditorActionListener(new EditorActionListener(this));
        return input;
    }

    private void link(SpannableStringBuilder text, String label, String path) {
        int start = text.length();
        text.append(label);
        text.setSpan(new LinkSpan(this, path), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(resendTicker);
        super.onDetachedFromWindow();
    }
}

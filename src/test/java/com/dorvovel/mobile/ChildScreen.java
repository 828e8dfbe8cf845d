package com.dorvovel.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** An activity that MainActivity (or another screen) started, run under Robolectric with its own worker. */
final class ChildScreen<T extends Activity> {
    final T activity;
    final Intent intent;
    private final ExecutorService worker;

    private ChildScreen(T activity, Intent intent, ExecutorService worker) {
        this.activity = activity;
        this.intent = intent;
        this.worker = worker;
    }

    /** Starts the activity that from last asked for, with the intent it sent; worker is the activity's executor field. */
    static <T extends Activity> ChildScreen<T> next(Activity from, Class<T> type, java.util.function.Function<T, ExecutorService> worker) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ChildScreen<T> screen = new ChildScreen<>(activity, intent, worker.apply(activity));
        screen.settle();
        return screen;
    }

    /** MainActivity signed in by an SMS code for this phone, the carrier offer declined. */
    static AppScreen signedIn(String phone) {
        AppScreen screen = AppScreen.launch();
        if (screen.find("暂不同意") != null) {
            screen.tap("暂不同意");
        }
        screen.type("手机号", phone);
        screen.tap("已阅读并同意");
        screen.tap("获取验证码");
        // settle() can return between a sign-in request and what it hands on: wait for their effects.
        String code = null;
        for (long end = System.currentTimeMillis() + 10_000; code == null; screen.settle()) {
            try {
                code = AppScreen.smsCode(phone);
            } catch (AssertionError notYet) {
                if (System.currentTimeMillis() > end) {
                    throw notYet;
                }
            }
        }
        screen.type("6 位验证码", code);
        for (long end = System.currentTimeMillis() + 10_000; screen.activity.currentWorkspace == null && System.currentTimeMillis() < end; ) {
            screen.settle();
        }
        if (screen.activity.currentWorkspace == null) {
            throw new AssertionError("not signed in: " + screen.texts());
        }
        return screen;
    }

    /** Taps a row of the settings, which open from the account row of the conversation drawer. */
    static void settings(AppScreen main, String row) {
        main.activity.chatHelper.open();
        main.settle();
        main.tap(main.activity.chatUiState.name);
        main.tap(row);
    }

    void settle() {
        for (int round = 0; round < 4; round++) {
            ShadowLooper.idleMainLooper();
            try {
                worker.submit(() -> { }).get(30, TimeUnit.SECONDS);
            } catch (Exception shutDown) {
                // a finished activity's worker takes no more work
            }
        }
        ShadowLooper.idleMainLooper();
    }

    List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    boolean shows(String text) {
        return texts().stream().anyMatch(line -> line.contains(text));
    }

    void tap(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing to tap: " + text + " in " + texts());
        }
        view.performClick();
        settle();
    }

    /** Types into the field whose hint is the given one. */
    void type(String hint, String text) {
        View view = find(activity.getWindow().getDecorView(), hint);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no field " + hint + " in " + texts());
        }
        ((EditText) view).setText(text);
        settle();
    }

    /** The visible view below view that shows the text, has it as its hint, or (not a text view) is described so. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && ((EditText) view).getHint() != null && ((EditText) view).getHint().toString().equals(text)) {
            return view;
        }
        if (view instanceof TextView ? ((TextView) view).getText().toString().equals(text) : text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

package com.dorvovel.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives MainActivity under Robolectric as a person would: the text on screen (the window and an
 * open dialog), typing into a field found by its hint, tapping a view found by its text, and
 * waiting until the activity's workers and the main looper have nothing left to do.
 */
public final class AppScreen {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    /** What the backend stand-in printed, for the SMS codes it sends. */
    private static final StringBuffer printed = new StringBuffer();
    /** How much had been printed at the last tap. */
    private static volatile int tapped;

    static {
        DeviceKeyStore.install();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.append((char) b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                out.write(bytes, offset, length);
                printed.append(new String(bytes, offset, length, StandardCharsets.UTF_8));
            }
        }, true, StandardCharsets.UTF_8));
    }

    private AppScreen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts MainActivity as the launcher does and waits for its first screen. */
    public static AppScreen launch() {
        AppScreen screen = new AppScreen(Robolectric.buildActivity(MainActivity.class).setup().visible());
        screen.settle();
        return screen;
    }

    /** Runs the main looper until it and every worker of the activity stay idle for about 100 ms, for at most 20 s. */
    public void settle() {
        long end = System.currentTimeMillis() + 20_000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            boolean idle = idle(activity.ioExecutor) && idle(activity.networkExecutor) && ShadowLooper.shadowMainLooper().isIdle() && poolThreadsParked();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * A task handed to a parked pooled thread is not counted active until that thread runs, which on a
     * loaded machine can take a while: until then the thread is RUNNABLE, not parked.
     */
    private static boolean poolThreadsParked() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) {
            group = group.getParent();
        }
        Thread[] threads = new Thread[group.activeCount() * 2 + 16];
        int count = group.enumerate(threads, true);
        for (int i = 0; i < count; i++) {
            if (threads[i].getName().startsWith("pool-") && threads[i].getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return true;
    }

    private static boolean idle(ExecutorService executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** The visible text, top to bottom: the window's views, then those of the open dialogs. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return out;
    }

    public boolean shows(String text) {
        for (String line : texts()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The last SMS code the stand-in printed for this phone. */
    public static String smsCode(String phone) {
        // A code sent by the last tap may still be on its way: wait up to 10 s for one printed since.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Matcher matcher = Pattern.compile("code for " + phone + " \\([^)]*\\): (\\d{6})").matcher(printed);
            String code = null;
            int at = -1;
            while (matcher.find()) {
                code = matcher.group(1);
                at = matcher.start();
            }
            if (code != null && (at >= tapped || System.currentTimeMillis() > end)) {
                return code;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no code printed for " + phone);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The activity that open() started last, whose window the screen reads; null while it reads MainActivity's. */
    public Activity shown;

    /** Starts the activity that MainActivity started last, as Android would, and reads its window from now on. */
    public AppScreen open() {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + texts());
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shown = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return this;
    }

    /** Reads the open conversation again through the app's own refresh until the text shows (the stand-in finishes a reply on a later read), at most 10 times. */
    public void readUntil(String text) {
        for (int i = 0; i < 10 && find(text) == null; i++) {
            MainActivity.refreshConversation(activity, 3);
            settle();
        }
    }

    /** Settles until the condition holds, for at most 20 s: settle() doesn't watch the workers of the other activities. */
    public void waitUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle();
        }
    }

    /** Settles until the text shows, for at most 20 s. */
    public boolean waitFor(String text) {
        waitUntil(() -> shows(text));
        return shows(text);
    }

    /** Closes the opened activity and hands its result to MainActivity, as Android does for a started-for-result one. */
    public void back() {
        Intent started = shown.getIntent();
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(shown).getResultCode(), Shadows.shadowOf(shown).getResultIntent());
        shown = null;
        settle();
    }

    /** The text of the latest notice (a toast), or null. */
    public String notice() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the visible field whose hint is the given one. */
    public void type(String hint, String text) {
        settle();
        View view = find(hint);
        // A label above the field may carry the hint's words: the field itself is wanted.
        for (int i = roots().size() - 1; i >= 0 && !(view instanceof EditText); i--) {
            view = field(roots().get(i), hint);
        }
        if (!(view instanceof EditText)) {
            throw new AssertionError("no field " + hint + " in " + texts());
        }
        ((EditText) view).setText(text);
        settle();
    }

    /** Taps the visible view whose text starts with the given one (or the row that holds it and takes the tap). */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("nothing to tap: " + text + " in " + texts());
        }
        tapped = printed.length();
        // A row of a list takes the tap as the list's item.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * The visible field with this hint, the icon with this description, or the view with exactly this text, else the first whose text
     * starts with it; a view that takes taps itself first (a button before a title of the same text).
     */
    public View find(String text) {
        for (int mode = 0; mode < 4; mode++) {
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = find(roots.get(i), text, mode < 2, mode % 2 == 0);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add((shown == null ? activity : shown).getWindow().getDecorView());
        // Every open dialog, the latest last: one dialog may open over another.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static View find(View view, String text, boolean exact, boolean clickable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            if (hint != null && hint.toString().equals(text)) {
                return view;
            }
        } else if (!(view instanceof TextView) && view.getContentDescription() != null && view.getContentDescription().toString().equals(text)) {
            return view;
        } else if (view instanceof TextView && (!clickable || view.isClickable()) && (exact ? ((TextView) view).getText().toString().equals(text) : ((TextView) view).getText().toString().startsWith(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View field(View view, String hint) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = field(((ViewGroup) view).getChildAt(i), hint);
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
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.add("[" + field.getHint() + "] " + field.getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

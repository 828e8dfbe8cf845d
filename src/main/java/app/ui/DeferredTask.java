/*
 * Runs one of four steps selected by mode, with the five arg fields holding each mode's inputs.
 * Mode 0 handles a result for a LedgerScreen and may start an activity for result with request
 * code 52. Mode 1 fetches bytes and writes them to a content Uri, then posts the outcome to the
 * main handler. Mode 2 runs an action and posts its result or exception through MainActivity's
 * handler. Any other mode resizes a showing dialog to fit its content. A Throwable escaping run()
 * is rethrown unchanged through sneakyThrow.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import tasks.DispatchRunnable;

import com.dorvovel.mobile.MainActivity;

import java.io.OutputStream;

import org.json.JSONObject;
import util.MathUtils;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredTask implements Runnable {
    /**
     * mode selects the branch of run(). The arg fields are untyped and each branch casts them, so
     * the values given must suit the mode or run() fails with ClassCastException.
     */
    public final int mode;
    public final Object arg0;
    public final Object arg1;
    public final int arg2;
    public final Object arg3;
    public final Object arg4;

    /**
     * Builds a mode 2 task. action runs in run(); callback receives its result and callback2 any
     * Exception it throws, both through mainActivity's handler, with i passed along.
     */
    public DeferredTask(int i, Q0.a_2 action, Q0.l_2 callback, Q0.l_2 callback2, MainActivity mainActivity) {
        this.mode = 2;
        this.arg1 = action;
        this.arg0 = mainActivity;
        this.arg2 = i;
        this.arg3 = callback;
        this.arg4 = callback2;
    }

    /**
     * General constructor, taking any mode as i2. obj goes to arg1 and obj2 goes to arg0.
     */
    public DeferredTask(Object obj, int i, Object obj2, Object obj3, Object obj4, int i2) {
        this.mode = i2;
        this.arg1 = obj;
        this.arg2 = i;
        this.arg0 = obj2;
        this.arg3 = obj3;
        this.arg4 = obj4;
    }

    /**
     * Builds a mode 1 task. str and ledgerScope's workspace are passed to getBytes2; i is the
     * AudioPlaybackManager generation expected after the fetch; uri is the destination;
     * eventLogger receives the outcome.
     */
    public DeferredTask(String str, LedgerScope ledgerScope, int i, Uri uri, Q0.l_2 eventLogger) {
        this.mode = 1;
        this.arg1 = str;
        this.arg3 = ledgerScope;
        this.arg2 = i;
        this.arg0 = uri;
        this.arg4 = eventLogger;
    }

    @Override
    public final void run() {
        try {
            int i;
            View decorView;
            switch (this.mode) {
                case 0:
                    LedgerScreen ledgerScreen = (LedgerScreen) this.arg1;
                    // The result is dropped if the screen has closed or if requestCount has
                    // changed since arg2 was captured, so only the latest request acts.
                    if (!ledgerScreen.closed) {
                        int i2 = this.arg2;
                        if (i2 == ledgerScreen.requestCount) {
                            Object obj2 = this.arg0;
                            // arg0 is either a D0.d_2 or the JSONObject result. Only the
                            // JSONObject path records downloadItem from the scope and pending's b
                            // field, then starts the request-code 52 activity named after the
                            // "name" field.
                            if (!(obj2 instanceof D0.d_2)) {
                                JSONObject jSONObject = (JSONObject) obj2;
                                D0.c_2 pending = (D0.c_2) this.arg4;
                                LedgerScope scope = (LedgerScope) this.arg3;
                                Object second = pending.b;
                                ledgerScreen.downloadItem = new common.AvatarOption(scope, second);
                                String string = jSONObject.getString("name");
                                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                Intent createDocumentIntent = AssistantUtils.createDocumentIntent(new DeliveryFile(0, string, null));
                                android.app.Activity mainActivity = ledgerScreen.activity;
                                mainActivity.startActivityForResult(createDocumentIntent, 52);
                            }
                            // When D0.e_2.a returns a Throwable for arg0, its message replaces the
                            // title text.
                            Throwable exceptionOrNull = D0.e_2.a(obj2);
                            if (exceptionOrNull != null) {
                                ledgerScreen.titleView.setText(exceptionOrNull.getMessage());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                case 1:
                    String str = (String) this.arg1;
                    LedgerScope ledgerScope = (LedgerScope) this.arg3;
                    int i3 = this.arg2;
                    Uri uri = (Uri) this.arg0;
                    Object obj3;
                    try {
                        ConversationRepository api = AudioPlaybackManager.api;
                        if (api == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("api");
                            throw null;
                        }
                        byte[] bytes2 = ((ApiClient) api.target).getBytes2(str, ledgerScope.workspace);
                        // The fetch is discarded if AudioPlaybackManager.generation changed while
                        // it ran. This IllegalStateException is caught below and reported like any
                        // other failure.
                        if (i3 != AudioPlaybackManager.generation) {
                            throw new IllegalStateException("Check failed.");
                        }
                        Context context = AudioPlaybackManager.context;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        // Mode "wt" opens the destination for writing with truncation, so a
                        // shorter download does not leave old bytes at the end.
                        OutputStream openOutputStream = context.getContentResolver().openOutputStream(uri, "wt");
                        Intrinsics.checkNotNull(openOutputStream);
                        try {
                            openOutputStream.write(bytes2);
                        } catch (Throwable th) {
                            MathUtils.closeFinally(openOutputStream, th);
                            throw th;
                        }
                        openOutputStream.close();
                        obj3 = D0.i_2.a;
                    } catch (Throwable th2) {
                        // Any failure in fetching, checking or writing becomes a D0.d_2 holding
                        // the Throwable. Either way, eventLogger receives one outcome, posted on
                        // the main handler.
                        obj3 = new D0.d_2(th2);
                    }
                    Q0.l_2 eventLogger = (Q0.l_2) this.arg4;
                    AudioPlaybackManager.mainHandler.post(new DispatchRunnable(eventLogger, 4, obj3));
                    return;
                case 2:
                    Q0.a_2 action = (Q0.a_2) this.arg1;
                    MainActivity mainActivity2 = (MainActivity) this.arg0;
                    int i4 = this.arg2;
                    Q0.l_2 callback = (Q0.l_2) this.arg3;
                    int i5 = MainActivity.INITIAL_STATE;
                    try {
                        // action.b() runs on the thread that executes this task. Only Exception is
                        // caught, so an Error escapes to the outer catch and no BackgroundAction
                        // is posted.
                        Object call = action.b();
                        // On success, posts a BackgroundAction built with callback, the result and
                        // 1. The failure path posts one built with callback2, the exception and 2.
                        // i4 is passed along in both.
                        mainActivity2.mainHandler.post(new BackgroundAction(i4, mainActivity2, callback, call, 1));
                        return;
                    } catch (Exception e) {
                        Q0.l_2 callback2 = (Q0.l_2) this.arg4;
                        mainActivity2.mainHandler.post(new BackgroundAction(i4, mainActivity2, callback2, e, 2));
                        return;
                    }
                default:
                    Dialog dialog = (Dialog) this.arg1;
                    if (dialog.isShowing()) {
                        // i starts as arg2 and is replaced by the decor view's current height when
                        // both the window and the decor view exist.
                        i = this.arg2;
                        Window window = dialog.getWindow();
                        if (window != null && (decorView = window.getDecorView()) != null) {
                            i = decorView.getHeight();
                        }
                        // i minus the ScrollView's height is the dialog space outside the scroll
                        // area. Adding the LinearLayout's height gives the wanted height, which is
                        // then capped at 80% of the screen height. Example: screen 2000, decor
                        // 1200, scroll 900 and LinearLayout 1000 give 1000 + 300 = 1300, which is
                        // under the cap of 1600, so the window becomes MATCH_PARENT (-1) wide and
                        // 1300 tall.
                        int height = ((LinearLayout) this.arg0).getHeight() + Math.max(i - ((ScrollView) this.arg3).getHeight(), 0);
                        int i6 = (int) (((DisplayMetrics) this.arg4).heightPixels * 0.8d);
                        int min = Math.min(height, i6);
                        // The window is resized only when the target differs from the current
                        // height, so running again on an already fitted dialog changes nothing.
                        if (min != i) {
                            Window window2 = dialog.getWindow();
                            if (window2 != null) {
                                window2.setLayout(-1, min);
                            }
                        }
                        return;
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

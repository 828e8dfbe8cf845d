/*
 * Supplies do-nothing two-argument callbacks: every kind returns Done.INSTANCE and acts on neither
 * argument. Kinds 0 and 1 expect a JSON object and a view, kind 2 a JSON object and a string, and
 * any other kind a string and a RecordingStep. The casts still throw on arguments of another type.
 */
package app.ui;

import android.view.View;

import org.json.JSONObject;

import app.core.Done;
import app.functions.Action2;
import app.check.Intrinsics.Checks;

public final class NoOpCallback implements Action2 {
    public final int which;

    public NoOpCallback(int i) {
        this.which = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Done unit = Done.INSTANCE;
        switch (this.which) {
            case 0:
                JSONObject jSONObject = (JSONObject) obj;
                View view = (View) obj2;
                Checks.checkParameter("<unused var>", jSONObject);
                Checks.checkParameter("<unused var>", view);
                return unit;
            case 1:
                JSONObject jSONObject2 = (JSONObject) obj;
                View view2 = (View) obj2;
                Checks.checkParameter("<unused var>", jSONObject2);
                Checks.checkParameter("<unused var>", view2);
                return unit;
            case 2:
                // Kind 2 runs no checkParameter, unlike the other kinds.
                JSONObject jSONObject3 = (JSONObject) obj;
                String str = (String) obj2;
                int i = TopicSuggestionView.DEFAULT_INDEX;
                return unit;
            default:
                String str2 = (String) obj;
                RecordingStep recordingStep = (RecordingStep) obj2;
                Checks.checkParameter("<unused var>", str2);
                Checks.checkParameter("<unused var>", recordingStep);
                return unit;
        }
    }
}

package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Tells screen readers what an option row of the floating question is: a check box for a
 * question that takes several answers ("multiple"), a radio button otherwise, checked while the
 * pager's current snapshot holds it among the question's selected options.
 */
public final class OptionAccessibilityDelegate extends View.AccessibilityDelegate {
    public final org.json.JSONObject question;
    public final QuestionPagerView pager;
    public final org.json.JSONObject option;

    public OptionAccessibilityDelegate(org.json.JSONObject question, QuestionPagerView pager, org.json.JSONObject option) {
        this.question = question;
        this.pager = pager;
        this.option = option;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        boolean multiple = AssistantUtils.optStringOrEmpty("selection", this.question).equals("multiple");
        info.setClassName(multiple ? "android.widget.CheckBox" : "android.widget.RadioButton");
        info.setCheckable(true);
        org.json.JSONObject snapshot = this.pager.snapshot;
        info.setChecked(snapshot != null && ApiRequests.getSelectedOptions(AssistantUtils.optStringOrEmpty("id", this.question), snapshot)
                .contains(AssistantUtils.optStringOrEmpty("id", this.option)));
    }
}

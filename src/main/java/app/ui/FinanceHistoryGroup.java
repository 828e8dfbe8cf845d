package app.ui;

import java.util.List;

import org.json.JSONObject;

/**
 * One group of rows in the conversation drawer: a project with its conversations, the pinned
 * group or a date group. key names the group for collapsing ("project:<id>", "pinned",
 * "date:<label>"), section is the heading it is listed under (empty for none), and projectId is
 * set only for a project group, whose header then offers the project's menu.
 */
public final class FinanceHistoryGroup {
    public final String key;
    public final String title;
    public final String section;
    public final String projectId;
    public final List<JSONObject> tasks;

    public FinanceHistoryGroup(String key, String title, String section, String projectId, List<JSONObject> tasks) {
        this.key = key;
        this.title = title;
        this.section = section;
        this.projectId = projectId;
        this.tasks = tasks;
    }
}

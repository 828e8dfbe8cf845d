package app.ui;

import java.util.List;
import java.util.Map;

import org.commonmark.node.Node;
import org.json.JSONObject;

/**
 * The one-argument formatting lambdas handed to joinToString, sortedWith and the byte digests;
 * kind picks the lambda:
 * 0 a device by its name, 2 and 24 a byte as two hex digits, 3 a recipient by its name, 4 an
 * attachment by its name, 11 and 25 a question option by its label, 16 a permission entry as
 * "key:value", 18 a table row as its cells' text joined by " | ", 19 a bullet-list item as
 * "• " and its text, 20 a block's text, 21 an image description's text, 22 an inline's summary,
 * 26 and 27 the sort keys of reply drafts (creation time, then id).
 */
public final class ChatFormatter implements Q0.l_2 {
    public final int kind;

    public ChatFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object f(Object obj) {
        switch (this.kind) {
            case 0:
                return AssistantUtils.optStringOrEmpty("deviceName", (JSONObject) obj);
            case 2:
            case 24:
                return String.format("%02x", (Byte) obj);
            case 3:
            case 4:
                return AssistantUtils.optStringOrEmpty("name", (JSONObject) obj);
            case 11:
            case 25:
                return AssistantUtils.optStringOrEmpty("label", (JSONObject) obj);
            case 16: {
                Map.Entry entry = (Map.Entry) obj;
                return entry.getKey() + ":" + entry.getValue();
            }
            case 18: {
                StringBuilder row = new StringBuilder();
                for (Object cell : (List) obj) {
                    if (row.length() > 0) {
                        row.append(" | ");
                    }
                    row.append(MarkdownParser.textOf((Node) cell));
                }
                return row.toString();
            }
            case 19:
                return "• " + AssistantUtils.renderBlockText((Node) obj);
            case 20:
                return AssistantUtils.renderBlockText((Node) obj);
            case 21:
                return MarkdownParser.textOf((Node) obj);
            case 22:
                return AssistantUtils.blockSummary((Node) obj);
            case 26:
                return AssistantUtils.optStringOrEmpty("created", (JSONObject) obj);
            default:
                return AssistantUtils.optStringOrEmpty("id", (JSONObject) obj);
        }
    }
}

/*
 * Immutable value describing a report, with a kind, task and version, display text, a presentation
 * mode and a list of downloadable files. The constructor rejects null for every field except kind,
 * then requires kind to be "view", "delivery" or "result" and passes task and version to
 * AssistantUtils.requireValidId. The mask constructor first replaces selected arguments with
 * defaults. Helper methods derive the artifact path, a report key and whether the report shows
 * inline, and toJson serialises the entry with snake_case keys.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import app.collect.EmptyLists;
import collections.CollectionUtils2;
import app.check.Intrinsics;

public final class ReportEntry {
    public final String kind;
    public final String task;
    public final String version;
    public final String title;
    public final String buttonLabel;
    public final List downloadFiles;
    public final String presentation;
    public final String fingerprint;
    public final String answerMessageId;

    /**
     * A null kind passes the null checks but then fails the membership test with
     * IllegalArgumentException, so kind is effectively required too. Although the fields are
     * assigned before validation, a failure throws before the object can be returned.
     */
    public ReportEntry(String kind, String task, String version, String title, String buttonLabel, List downloadFiles, String presentation, String fingerprint, String answerMessageId) {
        Intrinsics.Checks.checkNotNullParameter("task", task);
        Intrinsics.Checks.checkNotNullParameter("version", version);
        Intrinsics.Checks.checkNotNullParameter("title", title);
        Intrinsics.Checks.checkNotNullParameter("buttonLabel", buttonLabel);
        Intrinsics.Checks.checkNotNullParameter("downloadFiles", downloadFiles);
        Intrinsics.Checks.checkNotNullParameter("presentation", presentation);
        Intrinsics.Checks.checkNotNullParameter("fingerprint", fingerprint);
        Intrinsics.Checks.checkNotNullParameter("answerMessageId", answerMessageId);
        this.kind = kind;
        this.task = task;
        this.version = version;
        this.title = title;
        this.buttonLabel = buttonLabel;
        this.downloadFiles = downloadFiles;
        this.presentation = presentation;
        this.fingerprint = fingerprint;
        this.answerMessageId = answerMessageId;
        if (!util.MathUtils.listOf(new String[]{"view", "delivery", "result"}).contains(kind)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        AssistantUtils.requireValidId(task);
        AssistantUtils.requireValidId(version);
    }

    /**
     * Bits 16, 32, 64, 128 and 256 replace buttonLabel with "查看报告", downloadFiles with the empty
     * list, and presentation, fingerprint and answerMessageId with the empty string. kind through
     * title are always passed as given. For example, mask 48 (16|32) yields the default label and
     * no files.
     */
    public ReportEntry(String kind, String task, String version, String title, String buttonLabel, List downloadFiles, String presentation, String fingerprint, String answerMessageId, int defaultMask) {
        this(kind, task, version, title, (defaultMask & 16) != 0 ? "查看报告" : buttonLabel, (defaultMask & 32) != 0 ? EmptyLists.EMPTY : downloadFiles, (defaultMask & 64) != 0 ? "" : presentation, (defaultMask & 128) != 0 ? "" : fingerprint, (defaultMask & 256) != 0 ? "" : answerMessageId);
    }

    /**
     * Only version enters the path, so entries that differ in kind or task but share a version
     * point at the same artifact.
     */
    public final String artifactPath() {
        return "/v1/artifacts/" + this.version;
    }

    /**
     * True only for kind "view" with presentation "inline" or "both". The empty default
     * presentation from the mask constructor never qualifies.
     */
    public final boolean hasInlinePresentation() {
        return Intrinsics.Checks.areEqual(this.kind, "view") && util.MathUtils.listOf(new String[]{"inline", "both"}).contains(this.presentation);
    }

    /**
     * Joins kind, task and version after a "report:" prefix, giving "report:view:<task>:<version>"
     * for a view. Title, files and presentation do not affect the key.
     */
    public final String reportKey() {
        return "report:" + this.kind + ":" + this.task + ":" + this.version;
    }

    public final String getKind() {
        return this.kind;
    }

    /**
     * Each DeliveryFile becomes an object with index, name and audio. A null audio is written as
     * JSONObject.NULL, because put with a Java null would drop the key instead of keeping it.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject().put("kind", this.kind).put("task", this.task).put("version", this.version).put("title", this.title).put("button_label", this.buttonLabel).put("presentation", this.presentation).put("fingerprint", this.fingerprint).put("answer_message_id", this.answerMessageId);
            Iterable<DeliveryFile> iterable = this.downloadFiles;
            ArrayList result = new ArrayList(CollectionUtils2.sizeHint(iterable));
            for (DeliveryFile deliveryFile : iterable) {
                JSONObject jSONObject = new JSONObject().put("index", deliveryFile.index).put("name", deliveryFile.name);
                Object obj = deliveryFile.audio;
                if (obj == null) {
                    obj = JSONObject.NULL;
                }
                result.add(jSONObject.put("audio", obj));
            }
            return json.put("download_files", new JSONArray(result));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReportEntry)) {
            return false;
        }
        ReportEntry other = (ReportEntry) obj;
        if (!Intrinsics.Checks.areEqual(this.kind, other.kind)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.task, other.task)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.version, other.version)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.buttonLabel, other.buttonLabel)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.downloadFiles, other.downloadFiles)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.presentation, other.presentation)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.fingerprint, other.fingerprint)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.answerMessageId, other.answerMessageId)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return collections.Strings.combine(collections.Strings.combine((this.downloadFiles.hashCode() + collections.Strings.combine(collections.Strings.combine(collections.Strings.combine(collections.Strings.combine(this.kind.hashCode() * 31, 31, this.task), 31, this.version), 31, this.title), 31, this.buttonLabel)) * 31, 31, this.presentation), 31, this.fingerprint) + this.answerMessageId.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        String str = this.kind;
        String str2 = this.task;
        String str3 = this.version;
        String str4 = this.title;
        String str5 = this.buttonLabel;
        List list = this.downloadFiles;
        String str6 = this.presentation;
        String str7 = this.fingerprint;
        String str8 = this.answerMessageId;
        StringBuilder sb = new StringBuilder("ReportEntry(kind=");
        sb.append(str);
        sb.append(", task=");
        sb.append(str2);
        sb.append(", version=");
        sb.append(str3);
        sb.append(", title=");
        sb.append(str4);
        sb.append(", buttonLabel=");
        sb.append(str5);
        sb.append(", downloadFiles=");
        sb.append(list);
        sb.append(", presentation=");
        sb.append(str6);
        sb.append(", fingerprint=");
        sb.append(str7);
        sb.append(", answerMessageId=");
        return collections.Strings.appendLast(sb, str8, ")");
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

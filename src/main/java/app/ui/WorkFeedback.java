/*
 * Describes the status of one work run: state, title, detail, whether it animates, whether it can
 * be stopped, and its run id. `copy` builds a changed instance field by field from a bit mask.
 * `isTerminal` reports whether the state is one of six ending or waiting states. `equals`,
 * `hashCode` and `toString` cover all six fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class WorkFeedback {

    public final String state;
    public final String title;
    public final String detail;
    public final boolean animated;
    public final boolean canStop;
    public final String runId;

    public WorkFeedback(
            String state,
            String title,
            String detail,
            boolean animated,
            boolean canStop,
            String runId
    ) {
        // `title` and `detail` may not be null; `state` and `runId` may be.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(detail, "detail");
        this.state = state;
        this.title = title;
        this.detail = detail;
        this.animated = animated;
        this.canStop = canStop;
        this.runId = runId;
    }

    /**
     * A set bit keeps the source's field: bit 1 for state, 2 for title, 4 for detail, 16 for
     * canStop. A clear bit takes the new state or title, an empty detail, or false. `animated`
     * always becomes false and `runId` is always kept. For example, mask 23 copies everything
     * except `animated`. A clear bit 2 with a null `newTitle` fails the constructor's title check.
     */
    public static WorkFeedback copy(
            WorkFeedback source,
            String newState,
            String newTitle,
            int mask
    ) {
        String stateValue;
        String titleValue;
        boolean canStopValue;

        if ((mask & 1) != 0) {
            stateValue = source.state;
        } else {
            stateValue = newState;
        }

        if ((mask & 2) != 0) {
            titleValue = source.title;
        } else {
            titleValue = newTitle;
        }

        String detailValue;
        if ((mask & 4) != 0) {
            detailValue = source.detail;
        } else {
            detailValue = "";
        }

        if ((mask & 16) != 0) {
            canStopValue = source.canStop;
        } else {
            canStopValue = false;
        }

        WorkFeedback result = new WorkFeedback(
                stateValue,
                titleValue,
                detailValue,
                false,
                canStopValue,
                source.runId
        );
        return result;
    }

    public final String getRunId() {
        return this.runId;
    }

    public final boolean isTerminal() {
        String[] terminalStates = new String[]{
                "completed",
                "stopped",
                "failed",
                "waiting_input",
                "waiting_confirmation",
                "waiting_consultation"
        };
        // State names match exactly and case-sensitively, so a null or unlisted state is not
        // terminal.
        return C0.a_2.N(terminalStates).contains(this.state);
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof WorkFeedback)) {
            return false;
        }
        WorkFeedback other = (WorkFeedback) o;
        boolean result = true;
        // Fields are compared in declaration order, and the method returns false at the first
        // field that differs.
        if (!Intrinsics.areEqual(this.state, other.state)) {
            result = false;
            return result;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            result = false;
            return result;
        }
        if (!Intrinsics.areEqual(this.detail, other.detail)) {
            result = false;
            return result;
        }

        if (this.animated != other.animated) {
            result = false;
            return result;
        }

        if (this.canStop != other.canStop) {
            result = false;
            return result;
        }
        if (!Intrinsics.areEqual(this.runId, other.runId)) {
            result = false;
            return result;
        }
        return result;
    }

    /**
     * Combines the same six fields that `equals` compares, in the same order with multiplier 31,
     * so equal instances hash alike. A null `state` or `runId` counts as 0.
     */
    public final int hashCode() {
        int hash =
                (this.state == null ? 0 : this.state.hashCode()) * 31;
        hash = E0.d_2.a(hash, 31, this.title);
        hash = E0.d_2.a(hash, 31, this.detail);
        int animatedHash = Boolean.hashCode(this.animated);
        hash = (animatedHash + hash) * 31;
        int canStopHash = Boolean.hashCode(this.canStop);
        hash = (canStopHash + hash) * 31;
        hash += this.runId == null ? 0 : this.runId.hashCode();
        return hash;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("WorkFeedback(state=");
        builder.append(this.state);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", detail=");
        builder.append(this.detail);
        builder.append(", animated=");
        builder.append(this.animated);
        builder.append(", canStop=");
        builder.append(this.canStop);
        builder.append(", runId=");
        builder.append(this.runId);
        builder.append(")");
        return builder.toString();
    }
}

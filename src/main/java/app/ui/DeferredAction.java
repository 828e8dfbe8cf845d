/*
 * When b() is called, runs one of two deferred steps chosen by mode. Mode 0 passes value to the
 * target ConversationOpener's f(). Any other mode stores value as the target ReportPanelView's
 * metricIndex and refreshes its views.
 */
package app.ui;

public final class DeferredAction implements Q0.a_2 {
    public final int mode;
    public final Object target;
    public final int value;

    public DeferredAction(Object obj, int i, int i2) {
        this.mode = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final Object b() {
        switch (this.mode) {
            case 0:
                Integer valueOf = Integer.valueOf(this.value);
                ((ConversationOpener) this.target).f(valueOf);
                return D0.i_2.a;
            default:
                // The cast needs target to be a ReportPanelView whenever mode is not 0. Any other
                // type throws ClassCastException.
                ReportPanelView reportPanelView = (ReportPanelView) this.target;
                reportPanelView.metricIndex = this.value;
                reportPanelView.refreshViews();
                return D0.i_2.a;
        }
    }
}

package app.ui;

import org.json.JSONException;

/**
 * Keeps a report's view state in the renderer's snapshot and tells the renderer's callback that
 * it changed, so the page saves it; mode picks the entry: 0 an explanation opened or closed (the
 * key given whole), 1 the selected row of a briefing ("briefing:" plus the block id), 2 the
 * selected point of a chart (the key given whole), 3 a chart's value table opened or closed
 * ("table:" plus the block id). Toggles arrive as a Boolean through f, selections as an index.
 */
public final class StateListener implements functions.Callback, SelectionListener {
    public final ReportRenderer renderer;
    public final String key;
    public final int mode;

    public StateListener(ReportRenderer renderer, String key, int mode) {
        this.renderer = renderer;
        this.key = key;
        this.mode = mode;
    }

    @Override
    public final Object f(Object value) {
        try {
            switch (this.mode) {
                case 1:
                    this.renderer.snapshot.put("briefing:".concat(this.key), ((Integer) value).intValue());
                    break;
                case 2:
                    this.renderer.snapshot.put(this.key, ((Integer) value).intValue());
                    break;
                case 3:
                    this.renderer.snapshot.put("table:".concat(this.key), ((Boolean) value).booleanValue());
                    break;
                default:
                    this.renderer.snapshot.put(this.key, ((Boolean) value).booleanValue());
                    break;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.renderer.callback.b();
        return D0.i_2.a;
    }

    @Override
    public final void onSelected(int index) {
        f(Integer.valueOf(index));
    }
}

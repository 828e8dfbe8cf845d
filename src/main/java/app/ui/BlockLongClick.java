package app.ui;

import android.view.View;

/**
 * A long press on a report block asks for that block's data basis (the renderer's report
 * callback, which shows it with "引用到对话"). Without that callback the press is not consumed.
 */
public final class BlockLongClick implements View.OnLongClickListener {
    public final ReportRenderer renderer;
    public final String blockId;

    public BlockLongClick(ReportRenderer renderer, String blockId) {
        this.renderer = renderer;
        this.blockId = blockId;
    }

    @Override
    public final boolean onLongClick(View view) {
        Q0.l_2 callback = this.renderer.fallbackCallback;
        if (callback == null) {
            return false;
        }
        callback.f(this.blockId);
        return true;
    }
}

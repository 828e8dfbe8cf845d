/*
 * Handles popup menu clicks for three kinds of menu, picked by menuType, with target cast to the
 * matching type: an image viewer, a list of choices, or a report screen. Every branch returns
 * true, so the click is consumed even for unknown item ids.
 */
package app.ui;

public final class MenuClickListener implements android.widget.PopupMenu.OnMenuItemClickListener {
    public final int menuType;
    public final java.lang.Object target;

    public MenuClickListener(int menuType, java.lang.Object target) {
        this.menuType = menuType;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(android.view.MenuItem menuItem) {
        Object value = this.target;
        switch (menuType) {
            // Image viewer menu: item 1 toggles full size and item 2 toggles the mark, and both
            // then reload the current image; item 3 only resets zoom; other ids do nothing.
            case 0: {
                int itemId = menuItem.getItemId();
                app.ui.ImageViewerDialog imageViewerDialog = (app.ui.ImageViewerDialog)value;
                if (itemId != 1) {
                    if (itemId != 2) {
                        if (itemId != 3) {
                            return true;
                        }
                        imageViewerDialog.imageView.resetZoom();
                        return true;
                    }
                    imageViewerDialog.marked = !imageViewerDialog.marked;
                } else {
                    imageViewerDialog.fullSize = !imageViewerDialog.fullSize;
                }
                imageViewerDialog.loadCurrent();
                return true;
            }
            case 1: {
                // The item id is used directly as a list index, so menu items must be added with
                // ids equal to their positions; an id outside the list throws.
                int itemId = menuItem.getItemId();
                ((app.ui.Choice)((java.util.List)value).get(itemId)).action.run();
                return true;
            }
            default: {
                int defaultValue = com.dorvovel.mobile.ReportActivity.DEFAULT;
                int itemId = menuItem.getItemId();
                com.dorvovel.mobile.ReportActivity reportActivity = (com.dorvovel.mobile.ReportActivity)value;
                // Report menu: item 1 finishes with a null block; any other id shares the entry by
                // a reference built from its version, e.g. version 7 gives "artifact:7".
                if (itemId != 1) {
                    app.ui.ConversationRepository conversationRepository = reportActivity.remoteStore;
                    app.ui.LedgerScope scope = reportActivity.scope;
                    app.ui.ReportEntry entry = reportActivity.entry;
                    final java.lang.StringBuilder sb = new java.lang.StringBuilder();
                    sb.append("artifact:");
                    sb.append(entry.version);
                    app.ui.ApiRequests.openSharingEntry(reportActivity, conversationRepository, scope, sb.toString());
                    return true;
                }
                reportActivity.finishWithBlock(null);
                return true;
            }
        }
    }
}

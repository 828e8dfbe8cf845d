/*
 * A BaseHolder subclass that adds no members of its own.
 */
package app.ui;

import holders.BaseHolder;

public final class ReportHolder extends BaseHolder {
}

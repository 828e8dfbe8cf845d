/*
 * Fixed set of five navigation destinations; their declaration order sets each constant's ordinal.
 */
package app.ui;

public enum NavSection {
    HOME,
    CHECK,
    HELP,
    PHONE,
    RECENT;

    NavSection() {}
}

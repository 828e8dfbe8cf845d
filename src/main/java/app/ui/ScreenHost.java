package app.ui;

/** A screen whose fields FieldWatcher 0 watches: an edit marks it dirty, so that it has unsaved changes. */
public interface ScreenHost {
    void setDirty(boolean dirty);
}

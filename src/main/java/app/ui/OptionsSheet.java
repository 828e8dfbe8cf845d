package app.ui;

/** The options sheet that ImageViewerDialog holds while one is open. */
public final class OptionsSheet {
}

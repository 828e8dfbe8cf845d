package app.store;

/**
 * What the assistant settings dialog is handed by its opener and closes when the dialog is
 * cancelled without saving.
 */
public interface AssistantStore {

    void close();
}

/*
 * Callbacks for an image pick: cancel, the picked image as bytes, and a ready signal.
 */
package app.ui;

public interface ImagePickerCallback {
    void cancel();

    void onImageBytes(byte[] bytes);

    void onReady();
}

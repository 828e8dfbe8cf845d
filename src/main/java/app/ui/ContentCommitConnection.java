/*
 * Wraps an InputConnection so content committed by the keyboard, such as images, is handed as a
 * URI list to the owning edit text's attachment callback. Read permission is requested when the
 * flags grant it, and released when there is no callback, when the callback returns false, or when
 * any step throws. The method returns true only when the callback accepts the content.
 */
package app.ui;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.functions.Action2;
import util.MathUtils;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final AttachmentEditText owner;

    public ContentCommitConnection(InputConnection base, AttachmentEditText owner) {
        // Passing false makes the wrapped target immutable.
        super(base, false);
        this.owner = owner;
    }

    @Override
    public final boolean commitContent(InputContentInfo info, int flags, Bundle options) {
        boolean accepted = true;
        boolean requested = (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0;
        try {
            if (requested) {
                info.requestPermission();
            }
            kotlin.jvm.functions.Function2 accept = owner.getOnAttachments();
            if (accept == null
                    || !(Boolean) accept.invoke(MathUtils.toUriList(info.getContentUri()), new UpdateCheckTask(1, info, requested))) {
                accepted = false;
            }
            // Permission is kept only for accepted content.
            if (!accepted && requested) {
                info.releasePermission();
            }
            return accepted;
        } catch (Exception exception) {
            if (requested) {
                info.releasePermission();
            }
            return false;
        }
    }
}

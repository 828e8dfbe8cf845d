/*
 * Supplier bound to an audio playback service: kind 0 yields a bitmap decoded from the service's
 * bundled resources, and any other kind refreshes the service notification and returns D0.i_2.a.
 */
package app.ui;

import android.graphics.BitmapFactory;

import com.dorvovel.mobile.AudioPlaybackService;

public final class AudioNotificationSupplier implements Q0.a_2 {
    public final int kind;
    public final AudioPlaybackService service;

    public AudioNotificationSupplier(AudioPlaybackService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object b() {
        AudioPlaybackService self = service;
        switch (kind) {
            case 0:
                // The resource id is looked up through the service's own Resources, so the service
                // must be attached to a context when b() runs.
                return BitmapFactory.decodeResource(self.getResources(), 2131165282);
            default:
                self.updateNotification();
                return D0.i_2.a;
        }
    }
}

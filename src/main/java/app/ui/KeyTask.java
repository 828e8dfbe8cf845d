/*
 * Performs one small action chosen by variant and returns its result, or Unit. Variants 1 and 7
 * fetch or create an AES key in the Android keystore, each under its own alias. Variants 2 to 6
 * drive the shared AudioPlaybackManager. Variant 14 returns false, and any variant above 16
 * returns a monotonic millisecond count. The remaining variants return Unit after at most reading
 * a static field.
 */
package app.ui;

import android.security.keystore.KeyGenParameterSpec;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportWebActivity;
import com.dorvovel.mobile.SmsVerificationActivity;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import app.core.Unit;

public final class KeyTask implements currentAccount.Action {
    public final int variant;

    public KeyTask(int i) {
        this.variant = i;
    }

    @Override
    public final Object call() {
        try {
            switch (this.variant) {
                case 0:
                    int i8 = MainActivity.INITIAL_STATE;
                    break;
                case 1:
                    // The AndroidKeyStore must be loaded, here with a null parameter, before
                    // getKey can be called on it.
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    Key key = keyStore.getKey("cfo-attachment-v1", null);
                    // A missing entry, or one that is not a secret key, is treated as absent, and
                    // a new key is generated under the same alias.
                    SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
                    if (secretKey == null) {
                        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                        // Purpose 3 is encrypt plus decrypt. GCM with no padding is the only mode
                        // the key allows, so callers must use AES/GCM/NoPadding with it.
                        keyGenerator.init(new KeyGenParameterSpec.Builder("cfo-attachment-v1", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").build());
                        secretKey = keyGenerator.generateKey();
                    }
                    return secretKey;
                case 2:
                    AudioPlaybackManager audioPlaybackManager2 = AudioPlaybackManager.INSTANCE;
                    // This toggles playback: a playing track is paused and anything else is
                    // resumed. Variant 4 does the same.
                    if (AudioPlaybackManager.isPlaying()) {
                        AudioPlaybackManager.pause();
                        break;
                    } else {
                        audioPlaybackManager2.resume();
                        break;
                    }
                case 3:
                    AudioPlaybackManager audioPlaybackManager3 = AudioPlaybackManager.INSTANCE;
                    AudioPlaybackManager.stop();
                    break;
                case 4:
                    AudioPlaybackManager audioPlaybackManager4 = AudioPlaybackManager.INSTANCE;
                    if (AudioPlaybackManager.isPlaying()) {
                        AudioPlaybackManager.pause();
                        break;
                    } else {
                        audioPlaybackManager4.resume();
                        break;
                    }
                case 5:
                    AudioPlaybackManager audioPlaybackManager5 = AudioPlaybackManager.INSTANCE;
                    // Moves back by 15000, in getPosition's units, from the current position. No
                    // clamping at zero happens here.
                    AudioPlaybackManager.seekTo(AudioPlaybackManager.getPosition() - 15000);
                    break;
                case 6:
                    AudioPlaybackManager audioPlaybackManager6 = AudioPlaybackManager.INSTANCE;
                    AudioPlaybackManager.seekTo(AudioPlaybackManager.getPosition() + 15000);
                    break;
                case 7:
                    KeyStore keyStore2 = KeyStore.getInstance("AndroidKeyStore");
                    keyStore2.load(null);
                    Key key2 = keyStore2.getKey("cfo-client-v1", null);
                    SecretKey secretKey2 = key2 instanceof SecretKey ? (SecretKey) key2 : null;
                    if (secretKey2 == null) {
                        KeyGenerator keyGenerator2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                        // This matches the attachment key, except the spec requests randomized
                        // encryption explicitly; under that setting the keystore rejects
                        // encryption with a caller-chosen IV.
                        keyGenerator2.init(new KeyGenParameterSpec.Builder("cfo-client-v1", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true).build());
                        secretKey2 = keyGenerator2.generateKey();
                    }
                    return secretKey2;
                case 8:
                    int i = ConversationDrawer.BASE_INDEX;
                    break;
                case 9:
                    int i2 = ChartView.stability;
                    break;
                case 10:
                    int i3 = MainActivity.INITIAL_STATE;
                    break;
                case 11:
                    int i4 = ChatClient.DEFAULT_MODE;
                    break;
                case 12:
                    break;
                case 13:
                    int i5 = ReportWebActivity.STABLE;
                    break;
                case 14:
                    ShareIntakeManager shareIntakeManager = ShareIntakeManager.INSTANCE;
                    return Boolean.FALSE;
                case 15:
                    int i6 = SharedLinksDialog.INITIAL_OFFSET;
                    break;
                case 16:
                    int i7 = SmsVerificationActivity.DEFAULT_FLAG;
                    break;
                default:
                    // nanoTime divided by 1000000 gives milliseconds from an arbitrary origin. It
                    // is useful for measuring intervals, not as wall-clock time.
                    return Long.valueOf(System.nanoTime() / 1000000);
            }
            return Unit.INSTANCE;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

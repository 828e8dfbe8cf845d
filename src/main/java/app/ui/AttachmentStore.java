/*
 * Stores attachments as AES-GCM encrypted files under the app's no-backup directory, one file per
 * scope and id. writeEncrypted streams a source through an encrypting cipher into an AtomicFile.
 * openDecryptedStream reads the same layout back and returns a decrypting stream. Both methods
 * feed the scope key and id to the cipher as additional authenticated data, so a file read under a
 * different scope or id fails authentication. fileFor builds the shared path for read, write and
 * delete. The secret key comes from the object held in key.
 */
package app.ui;

import android.content.Context;
import android.util.AtomicFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentStore {
    public final Context context;
    public final D0.f_2 key;

    public AttachmentStore(Context context) {
        this.context = context;
        this.key = new D0.f_2(new KeyTask(1));
    }

    /**
     * Hashes the string's bytes with SHA-256 and formats the digest through E0.l_2.Z. fileFor uses
     * it to turn user and workspace names into directory names, so the raw names never appear in
     * the path. Any checked exception is rethrown unchecked.
     */
    public static String sha256Hex(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = str.getBytes(Y0.a_2.a);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = instance.digest(bytes);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            return E0.l_2.Z(digest, new HexFormatter(2));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void delete(LedgerScope ledgerScope, String str) {
        Intrinsics.checkNotNullParameter(ledgerScope, "scope");
        Intrinsics.checkNotNullParameter(str, "id");
        // Goes through fileFor, so this call also creates the scope directories if they are
        // missing.
        fileFor(ledgerScope, str).delete();
    }

    /**
     * Path layout is attachment-v1/<hash of user>/<hash of workspace>/<id>.bin. mkdirs runs before
     * the id is validated, so the directories exist even when requireValidId rejects the id.
     */
    public final AtomicFile fileFor(LedgerScope ledgerScope, String str) {
        File noBackupFilesDir = this.context.getNoBackupFilesDir();
        File file = new File(noBackupFilesDir, "attachment-v1/" + sha256Hex(ledgerScope.user) + "/" + sha256Hex(ledgerScope.workspace));
        file.mkdirs();
        AssistantUtils.requireValidId(str);
        File file2 = new File(file, str + ".bin");
        return new AtomicFile(file2);
    }

    /**
     * Expects a file written by writeEncrypted with the same scope and id. The caller owns the
     * returned stream and must close it. A tampered file, or a mismatched scope or id, makes the
     * cipher fail while the stream is read, not inside this method.
     */
    public final CipherInputStream openDecryptedStream(LedgerScope ledgerScope, String str) {
        try {
            Intrinsics.checkNotNullParameter(ledgerScope, "scope");
            FileInputStream stream = fileFor(ledgerScope, str).openRead();
            try {
                // The first byte is the format version and must be 1. An empty file reads -1 and
                // fails here too.
                if (stream.read() != 1) {
                    throw new IllegalStateException("Check failed.");
                }
                byte[] iv = new byte[12];
                // readFully throws EOFException if the file ends before all 12 IV bytes are read.
                new DataInputStream(stream).readFully(iv);
                Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
                Object a = this.key.a();
                Intrinsics.checkNotNullExpressionValue(a, "getValue(...)");
                // Mode 2 is Cipher.DECRYPT_MODE. The 128-bit tag length and the IV must match what
                // encryption used.
                instance.init(2, (SecretKey) a, new GCMParameterSpec(128, iv));
                // These AAD bytes must equal the ones built in writeEncrypted (scope key, ":",
                // id), or authentication fails.
                byte[] bytes = (ledgerScope.toKey() + ":" + str).getBytes(Y0.a_2.a);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                instance.updateAAD(bytes);
                return new CipherInputStream(stream, instance);
            } catch (Exception e) {
                // Until the stream is returned, this method still owns it, so it closes it before
                // rethrowing.
                stream.close();
                throw e;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the number of plaintext bytes written. Inputs larger than maxBytes and empty inputs
     * are rejected, and in both cases the target file is left as it was before the call.
     */
    public final long writeEncrypted(LedgerScope ledgerScope, String str, InputStream inputStream, long maxBytes) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(ledgerScope, "scope");
        Intrinsics.checkNotNullParameter(inputStream, "source");
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        Object a = this.key.a();
        Intrinsics.checkNotNullExpressionValue(a, "getValue(...)");
        // Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed, so the provider generates a fresh one,
        // which getIV reads back below so decryption can reuse it.
        instance.init(1, (SecretKey) a);
        byte[] bytes = E0.d_2.f(ledgerScope.toKey(), ":", str).getBytes(Y0.a_2.a);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        instance.updateAAD(bytes);
        AtomicFile atomicFile = fileFor(ledgerScope, str);
        FileOutputStream startWrite = atomicFile.startWrite();
        try {
            // File layout: format version byte, 12-byte IV, then the AES-GCM ciphertext.
            startWrite.write(new byte[]{1});
            startWrite.write(instance.getIV());
            byte[] buffer = new byte[65536];
            long total = 0;
            try {
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    // The running total is checked before each chunk is encrypted, and exactly
                    // maxBytes is still allowed. With maxBytes 100, reads of 64 and then 40 give
                    // 104, so the call throws before encrypting the second chunk.
                    total += read;
                    if (total <= maxBytes) {
                        byte[] update = instance.update(buffer, 0, read);
                        if (update != null) {
                            startWrite.write(update);
                        }
                    } else {
                        throw new IllegalArgumentException("这个附件超过当前服务的单文件大小限制。");
                    }
                }
            } catch (Throwable th) {
                C0.a_2.g(inputStream, th);
                throw th;
            }
            inputStream.close();
            // The empty check runs only after the loop, because a zero total is known only once
            // the source reports end of stream. doFinal writes the last ciphertext and the GCM
            // tag. finishWrite then commits the file, so readers never see a half-written
            // attachment.
            if (total > 0) {
                startWrite.write(instance.doFinal());
                atomicFile.finishWrite(startWrite);
                return total;
            }
            throw new IllegalArgumentException("这个附件为空，请选择有内容的文件。");
        } catch (Exception e) {
            // failWrite discards the partial output, and any previous file at this path stays
            // intact.
            atomicFile.failWrite(startWrite);
            throw e;
        }
    }

    /**
     * Reads name, mime and size from the item; getString and getLong throw JSONException when a
     * field is missing. The store, scope and item are wrapped in an ActionTask5 and passed to
     * UploadPart.
     */
    public final UploadPart toAttachment(LedgerScope ledgerScope, JSONObject jSONObject) throws JSONException {
        Intrinsics.checkNotNullParameter(ledgerScope, "scope");
        Intrinsics.checkNotNullParameter(jSONObject, "item");
        String string = jSONObject.getString("name");
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = jSONObject.getString("mime");
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        long size = jSONObject.getLong("size");
        return new UploadPart(string, string2, size, new ActionTask5(this, ledgerScope, jSONObject, 2));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

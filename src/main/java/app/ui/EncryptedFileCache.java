/*
 * Keeps JSON objects on disk, one file per key, encrypted with AES-GCM under the key that
 * keyProvider returns. onEvent encrypts and writes, request reads and decrypts, and onStatus
 * deletes. All three resolve the file through fileFor and run under this instance's lock, so
 * within one instance a read never overlaps a write. The key string is also fed in as additional
 * authenticated data, so a file only decrypts when read under the key it was written for.
 */
package app.ui;

import android.util.AtomicFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

import collections.ByteArrays;
import collections.StringExtKt;
import core.ArtworkCache;
import app.check.Intrinsics.Checks;
import text.Encodings;

public final class EncryptedFileCache implements ApiCallback {
   public final File directory;
   public final ArtworkCache keyProvider;

   public EncryptedFileCache(File directory) {
      this.directory = directory;
      KeyTask loader = new KeyTask(7);
      this.keyProvider = new ArtworkCache(loader);
   }

   @Override
   public final synchronized void onStatus(String key) {
      Checks.checkParameter("key", key);
      this.fileFor(key).delete();
   }

   @Override
   public final synchronized void onEvent(String key, JSONObject value) {
      try {
         Checks.checkParameter("key", key);
         Checks.checkParameter("value", value);
         Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
         Object secret = this.keyProvider.get();
         Checks.checkExpression("getValue(...)", secret);
         // Mode 1 is ENCRYPT_MODE. With no parameters the provider picks a fresh IV, which getIV
         // hands back so it can be stored in the header.
         cipher.init(1, (SecretKey) secret);
         Charset charset = Encodings.UTF_8;
         byte[] keyBytes = key.getBytes(charset);
         Checks.checkExpression("getBytes(...)", keyBytes);
         cipher.updateAAD(keyBytes);
         // stored layout: version byte, IV, ciphertext
         byte[] version = {1};
         byte[] iv = cipher.getIV();
         Checks.checkExpression("getIV(...)", iv);
         int ivLength = iv.length;
         byte[] header = Arrays.copyOf(version, 1 + ivLength);
         System.arraycopy(iv, 0, header, 1, ivLength);
         Checks.checkNotNull(header);
         String json = value.toString();
         Checks.checkExpression("toString(...)", json);
         byte[] plain = json.getBytes(charset);
         Checks.checkExpression("getBytes(...)", plain);
         byte[] encrypted = cipher.doFinal(plain);
         Checks.checkExpression("doFinal(...)", encrypted);
         int headerLength = header.length;
         int encryptedLength = encrypted.length;
         byte[] payload = Arrays.copyOf(header, headerLength + encryptedLength);
         System.arraycopy(encrypted, 0, payload, headerLength, encryptedLength);
         Checks.checkNotNull(payload);
         AtomicFile file = this.fileFor(key);
         // AtomicFile writes to a new file and swaps it in only in finishWrite. failWrite discards
         // the partial write, so a failed save leaves the previous content in place.
         FileOutputStream stream = file.startWrite();

         try {
            stream.write(payload);
            file.finishWrite(stream);
            return;
         } catch (Exception e) {
            file.failWrite(stream);
            throw e;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final JSONObject request(String key) {
      try {
         JSONObject object;
         synchronized (this) {
            Checks.checkParameter("key", key);
            AtomicFile file = this.fileFor(key);
            byte[] bytes;
            try {
               // A missing file means nothing is cached and yields null; any other read error
               // propagates.
               bytes = file.readFully();
            } catch (FileNotFoundException e) {
               return null;
            }

            // The read path expects version 1 and a 12-byte IV. One version byte, 12 IV bytes and
            // the 16-byte tag from the 128-bit tag length add up to 29, so 28 bytes or fewer
            // cannot hold a valid entry.
            if (bytes.length <= 28 || bytes[0] != 1) {
               throw new IllegalStateException("本机保存的数据暂时无法读取。");
            }

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            Object secret = this.keyProvider.get();
            Checks.checkExpression("getValue(...)", secret);
            SecretKey secretKey = (SecretKey) secret;
            byte[] iv = ByteArrays.copyRange(1, bytes, 13);
            // Mode 2 is DECRYPT_MODE. doFinal throws when the tag does not verify, so altered,
            // truncated or mismatched files surface as exceptions instead of JSON.
            cipher.init(2, secretKey, new GCMParameterSpec(128, iv));
            Charset charset = Encodings.UTF_8;
            byte[] keyBytes = key.getBytes(charset);
            Checks.checkExpression("getBytes(...)", keyBytes);
            cipher.updateAAD(keyBytes);
            byte[] plain = cipher.doFinal(ByteArrays.copyRange(13, bytes, bytes.length));
            Checks.checkExpression("doFinal(...)", plain);
            String json = new String(plain, charset);
            object = new JSONObject(json);
         }
         return object;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The name comes from the key's SHA-256 digest, mapped byte by byte through HexFormatter and
    * suffixed ".bin", so the raw key string never appears in the file name.
    */
   public final AtomicFile fileFor(String key) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         byte[] keyBytes = key.getBytes(Encodings.UTF_8);
         Checks.checkExpression("getBytes(...)", keyBytes);
         byte[] hash = digest.digest(keyBytes);
         Checks.checkExpression("digest(...)", hash);
         String name = StringExtKt.appendSuffix(ByteArrays.mapBytes(hash, new HexFormatter(5)), ".bin");
         File directory = this.directory;
         File file = new File(directory, name);
         return new AtomicFile(file);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

/*
 * Lets the user pick files for a conversation through the camera, the system photo picker or the
 * document picker, then stores each file encrypted with a metadata entry in the conversation's
 * attachment list. launchPicker saves a pending record under "attachment-picker-target" in
 * secureStore before starting the picker. handleResult reads that record back to rebuild the
 * scope, conversation and byte limit, so it only works after a launch. It then collects the
 * returned URIs and hands them to saveAttachments, which copies each file through fileStore and
 * rewrites the "attachments:<conversation>" cache entry in store after every file.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentPicker {

    /**
     * Starts the pickers and supplies the content resolver and no-backup directory used when
     * reading and converting files.
     */
    public final Activity activity;
    /**
     * Holds the pending picker record between launch and result.
     */
    public final JsonCacheStore secureStore;
    public final ConversationRepository store;
    /**
     * Receives the encrypted bytes of every saved attachment, keyed by a fresh UUID per file.
     */
    public final AttachmentStore fileStore;

    public AttachmentPicker(Activity activity, JsonCacheStore secureStore, ConversationRepository store, AttachmentStore fileStore) {
        // Only the three stores are checked here; the activity is not.
        Intrinsics.checkNotNullParameter(secureStore, "secure");
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(fileStore, "files");
        this.activity = activity;
        this.secureStore = secureStore;
        this.store = store;
        this.fileStore = fileStore;
    }

    // 751 opens the camera, 752 the photo picker, anything else the document picker.
    public final void launchPicker(LedgerScope scope, String conversation, int mode, long limit) {
        try {
            Intrinsics.checkNotNullParameter(scope, "scope");
            Intrinsics.checkNotNullParameter(conversation, "conversation");
            // The request code and byte limit are kept with the scope so handleResult can check
            // and reuse them after the picker activity returns.
            JSONObject pending = new JSONObject()
                    .put("user", scope.user)
                    .put("workspace", scope.workspace)
                    .put("conversation", conversation)
                    .put("request", mode)
                    .put("limit", limit);
            Intent intent;
            if (mode == 751) {
                // A fresh capture id names the output file. It is stored in the pending record so
                // handleResult can find the photo and delete it afterwards.
                String id = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
                pending.put("capture_id", id);
                Uri uri = Uri.parse("content://" + activity.getPackageName() + ".capture/capture/" + id + ".jpg");
                intent = new Intent("android.media.action.IMAGE_CAPTURE")
                        .putExtra("output", uri).addFlags(3);
                ClipData item = ClipData.newRawUri("拍照", uri);
                // The URI is also set as clip data so the grant flags apply to it.
                intent.setClipData(item);
            } else if (mode == 752) {
                // Opens the photo picker with the platform's maximum selection count and a read
                // grant (flag 1).
                intent = new Intent("android.provider.action.PICK_IMAGES").setType("image/*")
                        .putExtra("android.provider.extra.PICK_IMAGES_MAX", MediaStore.getPickImagesMaxLimit())
                        .addFlags(1);
            } else {
                // Any other mode, 753 included, opens documents of any type with multiple
                // selection allowed.
                intent = new Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*")
                        .addCategory("android.intent.category.OPENABLE")
                        .putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
                        .addFlags(1);
            }
            Intrinsics.checkNotNull(pending);
            // The record is written before the launch so a later result can be matched to it. If
            // starting the activity throws, onStatus is called with the same key and the error is
            // rethrown with a message chosen by mode.
            secureStore.onEvent("attachment-picker-target", pending);
            try {
                activity.startActivityForResult(intent, mode);
            } catch (Exception error) {
                secureStore.onStatus("attachment-picker-target");
                throw new IllegalStateException(mode == 751
                        ? "这台手机暂时无法打开相机，请从相册选择。"
                        : "暂时无法打开系统文件选择器。", error);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The three request codes launchPicker uses for the camera, the photo picker and documents.
     */
    public static final Set<Integer> REQUEST_CODES = C0.a_2.N(new Integer[]{751, 752, 753});

    public final D0.c_2 handleResult(int requestCode, int resultCode, Intent intent, String currentUser) {
        try {
            JSONObject pending = secureStore.request("attachment-picker-target");
            // A missing record, or one for another request code, returns null before the try
            // block. The finally cleanup then does not run and the record survives.
            if (pending == null || pending.optInt("request") != requestCode) {
                return null;
            }
            String captureId = AssistantUtils.optStringOrEmpty("capture_id", pending);
            // Only camera launches set capture_id; for other modes the id is empty and photo stays
            // null.
            File photo = captureId.length() > 0 ? AssistantUtils.captureFile(activity, captureId) : null;
            try {
                // A cancelled picker, or a record written for a user other than currentUser,
                // yields null. The finally block still deletes the photo and calls onStatus.
                if (resultCode != Activity.RESULT_OK
                        || !AssistantUtils.optStringOrEmpty("user", pending).equals(currentUser)) {
                    return null;
                }
                String user = pending.getString("user");
                Intrinsics.checkNotNullExpressionValue(user, "getString(...)");
                String workspace = pending.getString("workspace");
                Intrinsics.checkNotNullExpressionValue(workspace, "getString(...)");
                LedgerScope scope = new LedgerScope(user, workspace);
                String conversation = pending.getString("conversation");
                List uris;
                // A camera result carries no URI data, so the captured file itself is the only
                // source.
                if (requestCode == 751) {
                    uris = C0.a_2.C(Uri.fromFile(photo));
                } else {
                    // Multiple selections arrive as ClipData and take priority; a single pick
                    // arrives as the intent's data URI.
                    ClipData clip = intent == null ? null : intent.getClipData();
                    if (clip != null) {
                        V0.a_2 indices = C0.a_2.R(0, clip.getItemCount());
                        int size = E0.p_2.Z(indices);
                        List array = new ArrayList(size);
                        Iterator iterator = indices.iterator();
                        while (((V0.b_2) iterator).c) {
                            int index = ((V0.b_2) iterator).a();
                            ClipData.Item item = clip.getItemAt(index);
                            array.add(item.getUri());
                        }
                        uris = array;
                    } else {
                        Uri data = intent == null ? null : intent.getData();
                        uris = data != null
                                ? C0.a_2.C(data)
                                : E0.v_2.a;
                    }
                }
                Intrinsics.checkNotNull(conversation);
                // The byte limit saved at launch applies here. For camera results photo is passed
                // so the file is named and typed as a JPEG.
                saveAttachments(scope, conversation, uris, pending.getLong("limit"), photo);
                return new D0.c_2(scope, conversation);
            } finally {
                // The temporary capture is removed whether saving succeeded or threw.
                if (photo != null) {
                    photo.delete();
                }
                secureStore.onStatus("attachment-picker-target");
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public final void saveAttachments(LedgerScope scope, String conversation, List uris,
                                      long maximumBytes, File capturedFile) {
        try {
            Intrinsics.checkNotNullParameter(scope, "scope");
            Intrinsics.checkNotNullParameter(conversation, "conversation");
            Intrinsics.checkNotNullParameter(uris, "uris");
            // Existing items are loaded first so new entries are appended to the conversation's
            // list instead of replacing it.
            JSONObject state = store.getCachedJson(scope, "attachments:" + conversation);
            JSONArray items = state.optJSONArray("items");
            if (items == null) items = new JSONArray();
            for (Uri uri : (List<Uri>) E0.n_2.c0(uris)) {
                Context context = activity;
                String name = "附件";
                // With a captured file, every URI gets a name built from the local time in the
                // pattern yyyyMMdd-HHmmss plus a .jpg suffix, and its type is forced to image/jpeg
                // below.
                if (capturedFile != null) {
                    String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
                    name = "照片-" + stamp + ".jpg";
                } else {
                    // Otherwise the provider's display name is queried; a null cursor or an empty
                    // result keeps the default name.
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                    if (cursor != null) {
                        String raw;
                        try {
                            raw = cursor.moveToFirst() ? cursor.getString(0) : null;
                        } catch (Throwable throwable) {
                            C0.a_2.g(cursor, throwable);
                            throw throwable;
                        }
                        cursor.close();
                        if (raw != null) {
                            name = Y0.j_2.p0(raw, '/', raw);
                            name = Y0.j_2.p0(name, '\\', name);
                            String blank = Y0.j_2.g0(name) ? null : name;
                            name = blank == null ? "附件" : blank;
                        }
                    }
                }
                // Entries named .DS_Store are skipped without error.
                if (Intrinsics.areEqual(name, ".DS_Store")) {
                    continue;
                }
                String type = capturedFile != null ? "image/jpeg" : context.getContentResolver().getType(uri);
                if (type == null) type = "";
                // When this branch runs, MimeTypeMap supplies an extension for the type: a name
                // "report" with type "application/pdf" becomes "report.pdf". An unknown or empty
                // type leaves the name unchanged.
                if (!Y0.j_2.b0(name, '.')) {
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    if (extension != null) {
                        name = name + "." + extension;
                    }
                }
                int index = 0;
                // A carriage return, line feed or double quote anywhere in the name aborts the
                // whole call. Attachments saved in earlier iterations stay saved.
                while (index < name.length()) {
                    char ch = name.charAt(index);
                    if (ch == '\r' || ch == '\n' || ch == '"') {
                        throw new IllegalArgumentException("附件名称含有无法上传的符号，请重命名后再选择。");
                    }
                    index++;
                }
                Q0.a_2 source = new ActionTask5(capturedFile, this, uri, 3);
                // converted holds the temporary JPEG made by HEIC conversion, if any, so the
                // finally block can delete it.
                R0.m_2 converted = new R0.m_2();
                try {
                    String lower = Y0.j_2.p0(name, '.', name).toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                    // HEIC/HEIF images are converted to a temporary JPEG before upload.
                    if (C0.a_2.N(new String[]{"heic", "heif"}).contains(lower)
                            || C0.a_2.N(new String[]{"image/heic", "image/heif"}).contains(type)) {
                        // The image is decoded and re-encoded as JPEG at quality 95 into a
                        // randomly named file under the no-backup capture directory.
                        ImageDecoder.Source imageSource = ImageDecoder.createSource(context.getContentResolver(), uri);
                        Bitmap bitmap = ImageDecoder.decodeBitmap(imageSource, new ImageDecodeListener(1));
                        Intrinsics.checkNotNull(bitmap);
                        File output = new File(new File(context.getNoBackupFilesDir(), "capture"), UUID.randomUUID() + ".jpg");
                        // The path is recorded before writing, so even a partly written file is
                        // deleted by the finally block.
                        converted.b = output;
                        output.getParentFile().mkdirs();
                        try {
                            FileOutputStream stream = new FileOutputStream(output);
                            try {
                                // compress returning false means no JPEG was written, and that is
                                // treated as a failure.
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)) {
                                    throw new IllegalStateException("Check failed.");
                                }
                            } catch (Throwable throwable) {
                                try {
                                    throw throwable;
                                } finally {
                                    C0.a_2.g(stream, throwable);
                                }
                            }
                            stream.close();
                        } finally {
                            // The bitmap is recycled whether or not the write succeeded.
                            bitmap.recycle();
                        }
                        // Name and type switch to JPEG so the stored metadata matches the
                        // converted bytes, and the source is rebuilt around converted.
                        name = Y0.j_2.q0(name, '.') + ".jpg";
                        type = "image/jpeg";
                        source = new ActionDispatcher(4, converted);
                    }
                    // heic and heif are absent from this list, so such files pass only after the
                    // conversion above gives them a .jpg name. Any other unlisted suffix aborts
                    // the call.
                    Set<String> suffixes = C0.a_2.N(new String[]{
                            "csv", "tsv", "xls", "xlsx", "docx",
                            "pdf", "png", "jpg", "jpeg", "webp", "gif",
                            "zip", "rar", "7z", "tar", "tgz",
                            "gz", "tbz", "tbz2", "bz2",
                            "txz", "xz",
                            "zst", "tzst", "xlsm", "tif", "tiff",
                            "rtf", "ods", "xml", "json", "jsonl",
                            "pptx", "txt", "md", "doc", "ppt", "odt", "odp"});
                    String suffix = Y0.j_2.p0(name, '.', name).toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(suffix, "toLowerCase(...)");
                    if (!suffixes.contains(suffix)) throw new IllegalArgumentException("暂不支持这个文件格式，可选择表格、文档、图片或压缩包。");
                    String id = UUID.randomUUID().toString();
                    Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
                    // fileStore writes the stream encrypted under the new id, with maximumBytes as
                    // the limit, and returns the byte count recorded as size.
                    long bytes = fileStore.writeEncrypted(scope, id, (InputStream) source.b(), maximumBytes);
                    // An empty type is stored as application/octet-stream.
                    JSONObject item = new JSONObject()
                            .put("id", id).put("name", name)
                            .put("mime", type.length() == 0 ? "application/octet-stream" : type)
                            .put("size", bytes);
                    items.put(item);
                    try {
                        // The full list is rewritten after each file, so every attachment is
                        // persisted as soon as it is saved. If this write fails, the encrypted
                        // file just written is deleted so no file exists without an entry.
                        store.storeCachedJson(scope, "attachments:" + conversation, new JSONObject().put("items", items));
                    } catch (Exception error) {
                        fileStore.delete(scope, id);
                        throw error;
                    }
                } finally {
                    // Runs for every URI, on success and on failure, so no converted JPEG is left
                    // in the capture directory.
                    File temporary = (File) converted.b;
                    if (temporary != null) temporary.delete();
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

}

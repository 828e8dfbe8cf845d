/*
 * Removes one attachment from a ShareIntakeActivity's cached attachment list and local files, as a
 * deferred action that b() carries out. Both constructors take the same activity, key, attachment
 * and list, and differ only in the kind they set. Kind 0 first asks an Outbox, built from the
 * activity's api, store and files, to remove the attachment as rejected, and changes local state
 * only if that call returns true. Any other kind skips that call and removes the attachment
 * locally without condition. The local steps are the same for every kind: filter the list, cache
 * it under "attachments:" plus the key, delete the attachment's file, and re-render the activity.
 */
package app.ui;

import com.dorvovel.mobile.ShareIntakeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentRemover implements Q0.a_2 {
    /**
     * The first constructor sets 0 and the second sets 1; b() checks only for 0, so every non-zero
     * kind takes the local-only path.
     */
    public final int kind;
    public final ShareIntakeActivity activity;
    /**
     * Used both as the suffix of the cache key and as the key passed to removeRejectedAttachment.
     */
    public final String attachmentKey;
    /**
     * Only its "id" value is read, both to match list entries and to name the file to delete.
     */
    public final JSONObject attachment;
    /**
     * Declared as Object, but both constructors store a List, and b() casts every element to
     * JSONObject while it filters.
     */
    public final Object attachments;

    /**
     * The list comes last in this constructor and first in the other; that argument order alone
     * decides whether kind 0 or kind 1 is set.
     */
    public AttachmentRemover(ShareIntakeActivity shareIntakeActivity, String attachmentKey,
            JSONObject attachment, List attachments) {
        this.kind = 0;
        this.activity = shareIntakeActivity;
        this.attachmentKey = attachmentKey;
        this.attachment = attachment;
        this.attachments = attachments;
    }

    public AttachmentRemover(List attachments, ShareIntakeActivity shareIntakeActivity, String attachmentKey,
            JSONObject attachment) {
        this.kind = 1;
        this.attachments = attachments;
        this.activity = shareIntakeActivity;
        this.attachmentKey = attachmentKey;
        this.attachment = attachment;
    }

    @Override
    public final Object b() {
        try {
            // Every activity field read below is null-checked first; an unset api, store, files or
            // scope throws UninitializedPropertyAccessException, and the catch rethrows it
            // unchanged.
            D0.i_2 unit = D0.i_2.a;
            switch (this.kind) {
                case 0: {
                    ShareIntakeActivity shareIntakeActivity = this.activity;
                    ConversationRepository conversationRepository = shareIntakeActivity.api;
                    if (conversationRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    ConversationRepository store = shareIntakeActivity.store;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    AttachmentStore fileRepository = shareIntakeActivity.files;
                    if (fileRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("files");
                        throw null;
                    }
                    // The outbox receives the file store's upload method, wrapped as a
                    // two-argument delegate, together with the activity's api and store.
                    Outbox messageOutbox = new Outbox(conversationRepository, store,
                            new DelegatingFunction(2, fileRepository, AttachmentStore.class, "upload",
                                    "upload(Lcom/dorvovel/mobile/Scope;Lorg/json/JSONObject;)Lcom/dorvovel/mobile/UploadPart;",
                                    7));
                    LedgerScope ledgerScope = shareIntakeActivity.scope;
                    if (ledgerScope == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                    // On false, the list, the cache and the file are all left untouched, and b()
                    // still returns normally.
                    if (messageOutbox.removeRejectedAttachment(ledgerScope, this.attachmentKey,
                            AssistantUtils.optStringOrEmpty("id", this.attachment))) {
                        // Drop the removed attachment from the cached list and delete its file.
                        ArrayList arrayList = new ArrayList();
                        // Keeps each item whose id differs from the removed attachment's id, so
                        // every entry that shares that id is dropped; for example, ids [a, b, a]
                        // with attachment a leave [b].
                        for (Object next : (Iterable) this.attachments) {
                            JSONObject item = (JSONObject) next;
                            if (true ^ AssistantUtils.optStringOrEmpty("id", item)
                                    .equals(AssistantUtils.optStringOrEmpty("id", this.attachment))) {
                                arrayList.add(next);
                            }
                        }
                        ConversationRepository cachedStore = shareIntakeActivity.store;
                        if (cachedStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        LedgerScope storeScope = shareIntakeActivity.scope;
                        if (storeScope == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scope");
                            throw null;
                        }
                        // The remaining items are written as {"items": [...]} under "attachments:"
                        // followed by attachmentKey.
                        String key = "attachments:".concat(this.attachmentKey);
                        JSONObject put = new JSONObject().put("items", new JSONArray(arrayList));
                        Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                        cachedStore.storeCachedJson(storeScope, key, put);
                        AttachmentStore attachmentFiles = shareIntakeActivity.files;
                        if (attachmentFiles == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("files");
                            throw null;
                        }
                        LedgerScope fileScope = shareIntakeActivity.scope;
                        if (fileScope == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scope");
                            throw null;
                        }
                        attachmentFiles.delete(fileScope,
                                AssistantUtils.optStringOrEmpty("id", this.attachment));
                        // render runs last, after both the cache write and the file delete have
                        // finished.
                        shareIntakeActivity.render();
                    }
                    return unit;
                }
                // Same filter, cache write, file delete and render as the kind 0 success branch,
                // but with no outbox call and no condition.
                default: {
                    int index = ShareIntakeActivity.defaultIndex;
                    ArrayList arrayList = new ArrayList();
                    for (Object next : (Iterable) this.attachments) {
                        JSONObject item = (JSONObject) next;
                        if (true ^ AssistantUtils.optStringOrEmpty("id", item)
                                .equals(AssistantUtils.optStringOrEmpty("id", this.attachment))) {
                            arrayList.add(next);
                        }
                    }
                    ConversationRepository store = this.activity.store;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    LedgerScope ledgerScope = this.activity.scope;
                    if (ledgerScope == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                    String key = "attachments:".concat(this.attachmentKey);
                    JSONObject put = new JSONObject().put("items", new JSONArray(arrayList));
                    Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                    store.storeCachedJson(ledgerScope, key, put);
                    AttachmentStore fileRepository = this.activity.files;
                    if (fileRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("files");
                        throw null;
                    }
                    LedgerScope fileScope = this.activity.scope;
                    if (fileScope == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                    fileRepository.delete(fileScope,
                            AssistantUtils.optStringOrEmpty("id", this.attachment));
                    this.activity.render();
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, including the uninitialized-field exceptions above, leaves b() as
            // the same throwable.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged from a method that cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Takes pasted or dropped content, sends every clip item whose URI has a content or file scheme to
 * the host's attachment callback, and gives back whatever that callback did not take. The clip is
 * first copied into a list of items. The items are then split into URI items and the rest. If the
 * callback accepts the URIs, the method returns either null, when nothing is left, or a rebuilt
 * payload that holds only the leftover items. In every other case the original payload goes back
 * unchanged.
 */
package app.ui;

import android.content.ClipData;
import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import collections.CollectionUtils2;
import collections.ListChunker;
import ranges.IndexRange;
import ranges.IndexRangeIterator;
import util.MathUtils;
import app.check.Intrinsics;

public final class AttachmentPasteListener implements OnReceiveContentListener {
    /**
     * Edit text whose getOnAttachments callback is read on each paste, so a callback set or
     * cleared later still takes effect.
     */
    public final AttachmentEditText host;

    public AttachmentPasteListener(AttachmentEditText attachmentEditText) {
        this.host = attachmentEditText;
    }

    @Override
    public ContentInfo onReceiveContent(View view, ContentInfo payload) {
        Intrinsics.Checks.requireParam("<unused var>", view);
        Intrinsics.Checks.requireParam("payload", payload);
        ClipData clip = payload.getClip();
        int itemCount = clip.getItemCount();
        IndexRange range = MathUtils.until(0, itemCount);
        ArrayList items = new ArrayList(CollectionUtils2.sizeHint(range));
        Iterator it = range.iterator();
        while (((IndexRangeIterator) it).hasMore) {
            items.add(clip.getItemAt(((IndexRangeIterator) it).nextValue()));
        }
        ArrayList uris = new ArrayList();
        ArrayList rest = new ArrayList();
        Iterator it2 = items.iterator();
        while (it2.hasNext()) {
            ClipData.Item item = (ClipData.Item) it2.next();
            if (MathUtils.setOf(new String[]{"content", "file"}).contains(item.getUri() != null ? item.getUri().getScheme() : null)) {
                uris.add(item);
            } else {
                rest.add(item);
            }
        }
        // Under the OnReceiveContentListener contract, returning the payload means nothing was
        // consumed, so the platform's default handling runs.
        if (uris.isEmpty()) {
            return payload;
        }
        kotlin.jvm.functions.Function2 action2 = this.host.getOnAttachments();
        if (action2 != null) {
            ArrayList uriList = new ArrayList(CollectionUtils2.sizeHint(uris));
            Iterator it3 = uris.iterator();
            while (it3.hasNext()) {
                uriList.add(((ClipData.Item) it3.next()).getUri());
            }
            // The callback's Boolean decides the outcome: false, or no callback at all, falls
            // through and returns the whole payload, URIs included.
            if (((Boolean) action2.invoke(uriList, new KeyTask(0))).booleanValue()) {
                if (rest.isEmpty()) {
                    // Null tells the platform that all content was consumed.
                    return null;
                }
                // Pass on only the items that were not taken as attachments.
                ContentInfo.Builder builder = new ContentInfo.Builder(payload);
                // A ClipData must be built with a first item, so the first leftover item goes to
                // the constructor and the tail is appended in order, under the original clip
                // description.
                ClipData clipData = new ClipData(clip.getDescription(), (ClipData.Item) ListChunker.first(rest));
                Iterator it4 = ListChunker.tail(rest).iterator();
                while (it4.hasNext()) {
                    clipData.addItem((ClipData.Item) it4.next());
                }
                return builder.setClip(clipData).build();
            }
        }
        return payload;
    }
}

/*
 * Handles files shared into the app: it pulls content URIs from share intents, keeps share records
 * in a per-scope cache and starts background processing. Records live under `share:`+id, and the
 * `shared-intake` entry lists their ids in order of first save. `start` schedules the intake job,
 * then queues a StartupTask once per process on a single-thread executor. Once `started` is set,
 * later `scheduleJob` calls only note a restart request instead of scheduling.
 */
package app.ui;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import app.check.Intrinsics.Checks;
import app.collect.EmptyLists;
import app.sequence.Iterables;
import collections.ListChunker;
import app.dispatch.StartupTask;
import app.ranges.IntIterator;
import app.ranges.IntRange;
import util.MathUtils;

import com.dorvovel.mobile.SharedIntakeJob;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareIntakeManager {
    public static final ShareIntakeManager INSTANCE = new ShareIntakeManager();
    /**
     * Set once by `start`; while it is true, `scheduleJob` never touches the JobScheduler.
     */
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static final AtomicBoolean rescheduleRequested = new AtomicBoolean(false);
    /**
     * With a single thread, queued startup work runs one task at a time in order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Stream extras (a list for SEND_MULTIPLE, a single item otherwise) are joined with ClipData
     * URIs, duplicates are removed, and the result is empty rather than an error when nothing was
     * shared; for example, a SEND whose stream and clip both hold the same content URI yields one
     * entry.
     */
    public static List extractUris(Intent intent) {
        boolean multiple = Checks.areEqual(intent.getAction(), "android.intent.action.SEND_MULTIPLE");
        Collection clipUris = EmptyLists.INSTANCE;
        Collection ac;
        if (multiple) {
            ac = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (ac == null) ac = clipUris;
        } else {
            Parcelable rif = intent.getParcelableExtra("android.intent.extra.STREAM");
            if (rif != null) {
                ac = MathUtils.singletonList(rif);
            } else {
                ac = clipUris;
            }
        }
        ClipData clip = intent.getClipData();
        if (clip != null) {
            IntRange ran = MathUtils.range(0, clip.getItemCount());
            ArrayList destination = new ArrayList<>();
            Iterator iterator = ran.iterator();
            while (((IntIterator) iterator).hasNext) {
                // Clip items without a URI, such as plain text, are skipped.
                Uri uri = clip.getItemAt(((IntIterator) iterator).nextInt()).getUri();
                if (uri != null) {
                    destination.add(uri);
                }
            }
            clipUris = destination;
        }
        List distinct = ListChunker.distinct(ListChunker.concat(ac, clipUris));
        // only content URIs granted by the sending app are accepted
        if (!distinct.isEmpty()) {
            Iterator iterator = distinct.iterator();
            while (iterator.hasNext()) {
                Uri u = (Uri) iterator.next();
                // The scheme compare is exact, so a null or differently spelled scheme also
                // throws.
                if (!(Checks.areEqual(u.getScheme(), "content"))) {
                    throw new IllegalArgumentException("请从原应用选择文件后重新分享。");
                }
            }
        }
        return distinct;
    }

    /**
     * Reads the id index and loads each listed record, keeping only records that contain an id; a
     * missing index gives an empty list.
     */
    public static List loadItems(ConversationRepository store, LedgerScope scope) {
        try {
            Checks.requireNotNull("store", store);
            Checks.requireNotNull("scope", scope);
            JSONArray ids = store.getCachedJson(scope, "shared-intake").optJSONArray("ids");
            List items;
            if (ids != null) {
                int length = ids.length();
                int i = 0;
                IntRange range = MathUtils.range(0, length);
                ArrayList records = new ArrayList<>(Iterables.collectionSizeOrDefault(range));
                Iterator iterator = range.iterator();
                while (((IntIterator) iterator).hasNext) {
                    records.add(store.getCachedJson(scope, "share:" + ids.getString(((IntIterator) iterator).nextInt())));
                }
                ArrayList withId = new ArrayList<>();
                items = withId;
                int size = records.size();
                while (i < size) {
                    Object record = records.get(i);
                    i++;
                    // A cache entry without an id is dropped, so stale index entries do not show
                    // up as items.
                    if (((JSONObject) record).has("id")) {
                        withId.add(record);
                    }
                }
            } else {
                items = null;
            }
            return items == null ? EmptyLists.INSTANCE : items;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The method is synchronized on the same monitor as `saveItem`. Job id 7243 is fixed, and an
     * already pending job is left untouched, so repeated calls never replace it.
     */
    public final synchronized void scheduleJob(Context context, boolean restart) {
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (started.get()) {
            if (restart) {
                rescheduleRequested.set(true);
            }
            return;
        }
        JobInfo jobInfo = jobScheduler.getPendingJob(7243);
        if (jobInfo != null) {
            return;
        }
        int jobId = 7243;
        ComponentName componentName = new ComponentName(context, SharedIntakeJob.class);
        // Network type 1 requires any connected network, and backoff policy 1 is exponential,
        // starting at 30 seconds.
        JobInfo newJobInfo = new JobInfo.Builder(jobId, componentName)
                .setRequiredNetworkType(1)
                .setBackoffCriteria(30000L, 1)
                .build();
        jobScheduler.schedule(newJobInfo);
    }

    /**
     * Under the instance lock, the id is added to the index at most once, then the index and the
     * record are written; with index [a, b], saving b leaves it unchanged, while saving c gives
     * [a, b, c].
     */
    public final void saveItem(ConversationRepository store, LedgerScope scope, JSONObject json) {
        try {
            Checks.requireNotNull("store", store);
            Checks.requireNotNull("scope", scope);
            Checks.requireNotNull("value", json);
            synchronized (this) {
                JSONArray ids = store.getCachedJson(scope, "shared-intake").optJSONArray("ids");
                if (ids == null) {
                    ids = new JSONArray();
                }
                Iterable indices = MathUtils.range(0, ids.length());
                // the id is appended only when the index does not list it yet
                found: {
                    missing: {
                        // An empty index or a scan with no match breaks out of `missing` to append
                        // the id, while a match breaks out of `found` and skips the append.
                        if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                            Iterator iterator = indices.iterator();
                            do {
                                if (!iterator.hasNext()) {
                                    break missing;
                                }
                            } while (!Checks.areEqual(ids.optString(((IntIterator) iterator).nextInt()), AssistantUtils.optStringOrEmpty("id", json)));
                            break found;
                        }
                    }
                    ids.put(AssistantUtils.optStringOrEmpty("id", json));
                }
                JSONObject index = new JSONObject().put("ids", ids);
                Checks.checkNotNullExpression("put(...)", index);
                store.storeCachedJson(scope, "shared-intake", index);
                // The record key comes from `getString("id")`, which throws JSONException when the
                // id is absent.
                store.storeCachedJson(scope, "share:" + json.getString("id"), json);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both the job and the startup task get the application context. `scheduleJob` runs before
     * `started` is set, so the first call actually schedules, and `compareAndSet` lets only one
     * caller queue the StartupTask.
     */
    public final void start(Context context) {
        Context applicationContext = context.getApplicationContext();
        Checks.checkNotNull(applicationContext);
        scheduleJob(applicationContext, false);
        if (!started.compareAndSet(false, true)) return;
        StartupTask startupTask = new StartupTask(applicationContext, 2);
        executor.execute(startupTask);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

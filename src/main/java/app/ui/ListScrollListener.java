/*
 * Handles scrolling of the chat message list. When a workspace is set, the screen is chat, the
 * window has focus and the list exists, each onScroll collects notification ids from the cached
 * JSON items at the visible positions. It keeps the ids whose user:workspace:id key is not yet in
 * the activity's read-key set, adds those keys to the set at once and sends the ids to a worker
 * task. onScroll also posts a one-time load runnable and debounces a delayed scroll runnable.
 * onScrollStateChanged updates readyFlag and draftSaved and pushes an at-bottom flag into the
 * shared AudioCapture state.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import app.check.Intrinsics.Checks;
import collections.CollectionAppends;
import collections.CollectionUtils2;
import app.collect.EmptyLists;
import collections.ListChunker;
import util.MathUtils;
import app.ranges.IntSpan;
import app.ranges.SpanIterator;
import app.ranges.SteppedSpan;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListScrollListener implements AbsListView.OnScrollListener {
   public final MainActivity activity;
   public final ListView listView;

   public ListScrollListener(MainActivity activity, ListView listView) {
      this.activity = activity;
      this.listView = listView;
   }

   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      try {
         Checks.checkParameter("view", view);
         MainActivity activity = this.activity;
         LedgerScope scope = activity.currentWorkspace;
         // All four conditions must hold for the read-marking step. If any fails, only the load
         // and auto-scroll steps below run.
         if (scope != null && Checks.areEqual(activity.currentScreen, "chat") && activity.hasWindowFocus() && activity.messageList != null) {
            Object rangeCompanion = SteppedSpan.Companion;
            AdapterView firstList = activity.messageList;
            if (firstList == null) {
               Checks.throwUninitialized("list");
               throw null;
            }
            int firstVisiblePosition = firstList.getFirstVisiblePosition();
            AdapterView lastList = activity.messageList;
            if (lastList == null) {
               Checks.throwUninitialized("list");
               throw null;
            }
            int lastVisiblePosition = lastList.getLastVisiblePosition();
            // The visible range is inclusive with step 1. For example, first 3 and last 7 gives
            // positions 3, 4, 5, 6 and 7.
            IntSpan visibleRange = new SteppedSpan(firstVisiblePosition, lastVisiblePosition, 1);
            ArrayList notificationIds = new ArrayList<>();
            Iterator positions = visibleRange.iterator();
            int index;
            while (true) {
               boolean hasMore = ((SpanIterator) positions).hasMore;
               // index is reset on every pass, so it is still 0 when it is reused as the counter
               // of the key-building loop below.
               index = 0;
               if (!hasMore) {
                  break;
               }
               int position = ((SpanIterator) positions).nextValue();
               Object items = activity.cachedState;
               ListView list = activity.messageList;
               if (list == null) {
                  Checks.throwUninitialized("list");
                  throw null;
               }
               // Adapter positions count header views, so the header count is subtracted to index
               // cachedState. A null result adds no ids.
               JSONObject item = (JSONObject) ListChunker.getOrNull((List) items, position - list.getHeaderViewsCount());
               JSONArray ids;
               Iterable itemIds;
               // An item with no notificationIds array contributes an empty list. getString can
               // throw a JSONException, which the catch block rethrows unchanged.
               if (item != null && (ids = item.optJSONArray("notificationIds")) != null) {
                  IntSpan idRange = MathUtils.until(0, ids.length());
                  int capacity = CollectionUtils2.sizeOrDefault(idRange);
                  ArrayList idList = new ArrayList<>(capacity);
                  itemIds = idList;
                  Iterator idIterator = idRange.iterator();
                  while (((SpanIterator) idIterator).hasMore) {
                     idList.add(ids.getString(((SpanIterator) idIterator).nextValue()));
                  }
               } else {
                  itemIds = null;
               }
               if (itemIds == null) {
                  itemIds = EmptyLists.INSTANCE;
               }
               CollectionAppends.addAll(itemIds, notificationIds);
            }
            // Ids that repeat across visible items are de-duplicated before the read check, so
            // each id is queued only once per callback.
            Iterable distinctIds = ListChunker.distinct(notificationIds);
            ArrayList unreadIds = new ArrayList<>();
            Iterator idIterator = distinctIds.iterator();
            Set readKeys;
            String workspace;
            String user;
            while (true) {
               boolean hasNext = idIterator.hasNext();
               // The locals are reassigned on every pass so that they hold their values after the
               // loop ends. A key has the form user:workspace:id, so user u1, workspace w2 and id
               // n9 give u1:w2:n9.
               readKeys = activity.selectedAttachments;
               workspace = scope.workspace;
               user = scope.user;
               if (!hasNext) {
                  break;
               }
               Object id = idIterator.next();
               if (!readKeys.contains(user + ":" + workspace + ":" + (String) id)) {
                  unreadIds.add(id);
               }
            }
            // The key list is built only when at least one id is unread. An empty set of unread
            // ids schedules no worker call.
            if (!unreadIds.isEmpty()) {
               int capacity = CollectionUtils2.sizeOrDefault(unreadIds);
               ArrayList keys = new ArrayList<>(capacity);
               int size = unreadIds.size();
               while (index < size) {
                  Object id = unreadIds.get(index);
                  index++;
                  keys.add(user + ":" + workspace + ":" + (String) id);
               }
               // Keys go into the read set before the worker runs, so a later scroll callback
               // skips these ids even while the request is still in flight. ActionHandler kind 5
               // receives the same key list.
               readKeys.addAll(keys);
               MainActivity.runOnWorker(8, new NotificationReadTask(activity, scope, unreadIds), new ResultCallback(10),
                     new ActionHandler(activity, 5, keys), activity);
            }
         }

         // The flag is set before the post, so later scroll callbacks don't post the kind-6
         // runnable again.
         if (!activity.hasLoaded) {
            activity.hasLoaded = true;
            activity.mainHandler.post(new ActivityRunnable(activity, 6));
         }

         // Acts as a debounce. Each qualifying scroll cancels the pending runnable and posts a new
         // one 150 ms ahead, so the runnable fires only after 150 ms with no such scroll.
         if (activity.autoScrollEnabled && !activity.draftSaved && activity.readyFlag) {
            ActivityRunnable pending = activity.pendingScrollRunnable;
            View listView = this.listView;
            if (pending != null) {
               listView.getHandler().removeCallbacks(pending);
            }
            ActivityRunnable scrollTask = activity.pendingScrollRunnable = new ActivityRunnable(activity, 10);
            listView.getHandler().postDelayed(scrollTask, 150L);
         }
      } catch (Throwable thrown) {
         // Checked exceptions from the JSON calls pass out unchanged instead of being wrapped.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      Checks.checkParameter("view", view);
      MainActivity activity = this.activity;
      // A nonzero state means a touch scroll or a fling, since 0 is the idle state. It marks the
      // list as scrolled by the user, clears draftSaved and sets AudioCapture to enabled and not
      // loading.
      if (scrollState != 0) {
         activity.readyFlag = true;
         activity.draftSaved = false;
         AudioCapture audioCapture = activity.audioCapture;
         audioCapture.loading = false;
         audioCapture.enabled = true;
         audioCapture.increment();
         return;
      }
      // On idle, the at-bottom check runs only if the user has scrolled since readyFlag was last
      // cleared.
      if (activity.readyFlag) {
         ViewGroup list = activity.messageList;
         boolean atBottom;
         if (list != null && list.getChildCount() != 0) {
            AdapterView positionList = activity.messageList;
            if (positionList == null) {
               Checks.throwUninitialized("list");
               throw null;
            }
            int lastVisiblePosition = positionList.getLastVisiblePosition();
            ListView adapterList = activity.messageList;
            if (adapterList == null) {
               Checks.throwUninitialized("list");
               throw null;
            }
            Adapter adapter = adapterList.getAdapter();
            // This tests whether the last visible position reaches the final adapter index. With a
            // null adapter the count is 0 and the threshold becomes -1, so any position passes.
            if (lastVisiblePosition >= (adapter != null ? adapter.getCount() : 0) - 1) {
               ViewGroup childList = activity.messageList;
               if (childList == null) {
                  Checks.throwUninitialized("list");
                  throw null;
               }
               View lastChild = childList.getChildAt(childList.getChildCount() - 1);
               int bottom = lastChild != null ? lastChild.getBottom() : 0;
               View heightList = activity.messageList;
               if (heightList == null) {
                  Checks.throwUninitialized("list");
                  throw null;
               }
               int height = heightList.getHeight();
               // The check allows 24 dp of slack. For example, with height 1000 and dpToPx(24)
               // returning 72, a last-child bottom of 1060 still counts as at bottom and 1080 does
               // not.
               atBottom = bottom <= activity.dpToPx(24) + height;
            } else {
               atBottom = false;
            }
         } else {
            // A list that is absent or has no child views counts as being at the bottom.
            atBottom = true;
         }
         AudioCapture audioCapture = activity.audioCapture;
         audioCapture.loading = atBottom;
         audioCapture.enabled = false;
         audioCapture.increment();
         if (activity.autoScrollEnabled) {
            activity.saveDraft(true);
         }
      }
   }

   // Rethrows checked exceptions (such as JSONException) without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

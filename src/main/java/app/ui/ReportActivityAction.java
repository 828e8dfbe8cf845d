package app.ui;

import android.view.View;

import com.dorvovel.mobile.ReportActivity;

import org.json.JSONObject;

/**
 * The report page's loader and saver; kind picks the lambda:
 * 0 runs on the page's worker: it checks that the signed-in account still matches the report's
 * scope, reads the report (ReportEntry.artifactPath) and hands the result to kind 1 on the UI
 * thread. 1 shows it: a failure in the status line, a report rendered into the page, with the
 * cached scroll offset restored and the chapter tabs brought up to date. 2 is the page's delayed
 * save of its scroll and expansion state.
 */
public final class ReportActivityAction implements Runnable {
    public final ReportActivity activity;
    public final int kind;
    public final Object result;

    public ReportActivityAction(ReportActivity activity, int kind) {
        this(activity, kind, null);
    }

    public ReportActivityAction(ReportActivity activity, int kind, Object result) {
        this.activity = activity;
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        ReportActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                Object result;
                try {
                    UserSession session = activity.remoteStore.loadSessionState();
                    if (session == null) {
                        throw new ApiErrorException(401, "", "请重新登录。");
                    }
                    if (!session.id.equals(activity.scope.user) || !session.home.equals(activity.scope.workspace)) {
                        throw new IllegalArgumentException("当前账号已变化。");
                    }
                    result = ApiRequests.postJsonDefault((ApiClient) activity.remoteStore.target, activity.entry.artifactPath(), null, activity.scope.workspace, 2);
                } catch (Exception e) {
                    result = e;
                }
                activity.mainHandler.post(new ReportActivityAction(activity, 1, result));
                return;
            }
            case 1: {
                activity.scheduled = false;
                if (activity.isDestroyed()) {
                    return;
                }
                if (this.result instanceof Exception) {
                    String message = ((Exception) this.result).getMessage();
                    activity.statusText.setText(message == null || message.length() == 0 ? "暂时无法打开报告，请稍后重试。" : message);
                    activity.statusText.setVisibility(View.VISIBLE);
                    return;
                }
                JSONObject report = (JSONObject) this.result;
                activity.artifact = report;
                ReportRenderer renderer = new ReportRenderer(activity, activity.expanded, () -> {
                    // An expansion change is saved shortly after, once the page has settled.
                    activity.mainHandler.removeCallbacks(activity.saveTask);
                    activity.mainHandler.postDelayed(activity.saveTask, 500L);
                    return D0.i_2.a;
                }, blockId -> {
                    activity.finishWithBlock((String) blockId);
                    return D0.i_2.a;
                }, new ReportCallback(activity, 1), 0x10);
                activity.chapterModel = renderer;
                activity.contentLayout.removeAllViews();
                activity.contentLayout.addView(renderer.root);
                renderer.render(AssistantUtils.buildArtifactPayload(report), false);
                activity.statusText.setText("");
                ApiRequests.hideIfEmpty(activity.statusText);
                activity.moreButton.setVisibility(View.VISIBLE);
                int scrollY = activity.scrollY;
                activity.scroll.post(() -> activity.scroll.scrollTo(0, scrollY));
                activity.updateChapterTab();
                return;
            }
            default:
                activity.saveState();
                return;
        }
    }
}

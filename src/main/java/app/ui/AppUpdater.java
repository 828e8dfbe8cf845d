/*
 * Tracks app releases and drives an APK self-update through the system DownloadManager. A release
 * manifest is kept as JSON in a private preferences file, along with the DownloadManager id and
 * the id already prompted for. readCachedRelease parses that JSON back, checkDownloadProgress
 * inspects the tracked download and decides whether a new check may start, startDownload enqueues
 * the APK into a file named after its expected SHA-256, and verifyApk checks that file before
 * install. checkForUpdates is the entry point: it hands an UpdateCheckTask to a single-thread
 * executor only when no check is flagged and no tracked download still blocks.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorvovel.mobile.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import kotlin.jvm.internal.Intrinsics;

public final class AppUpdater {

    /**
     * Dialogs and toasts are built on this activity; the application context below is used for
     * preferences, services and package lookups.
     */
    public final MainActivity activity;

    public final Q0.a_2 repository;

    public final Context context;

    /**
     * Holds three keys: "release" (manifest JSON), "download" (DownloadManager id, absent when
     * nothing is tracked) and "prompted" (the id whose finished download has already been
     * offered).
     */
    public final SharedPreferences prefs;

    public final android.app.DownloadManager downloadManager;

    public final ExecutorService executor;

    public final Handler handler;

    public final String releaseUrl;

    /**
     * Read once at construction; a release whose code is at or below this value is treated as not
     * newer.
     */
    public final long currentVersionCode;

    public final PeriodicTask updateTask;

    /**
     * Wall-clock millis at which checkForUpdates last started a check.
     */
    public long checkStartTime;

    public long nextCheckTime;

    public boolean checking; // one manifest fetch at a time

    /**
     * Checked before any new prompt, so a dialog that is still showing is never replaced by
     * another.
     */
    public android.app.AlertDialog dialog; // the currently-shown update prompt

    /**
     * showToast shows nothing unless this is true, so even messages requested with fromUser stay
     * silent while it is false.
     */
    public boolean verbose;

    public AppUpdater(MainActivity activity, Q0.a_2 repository) throws android.content.pm.PackageManager.NameNotFoundException {
        this.activity = activity;
        this.repository = repository;
        this.context = this.activity.getApplicationContext();
        // Mode 0 is MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences("app-updates", 0);
        this.downloadManager = (android.app.DownloadManager) this.context.getSystemService(android.app.DownloadManager.class);
        this.executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.releaseUrl = "https://vendor.example/downloads/android/release.json";
        // getLongVersionCode needs API 28; a NameNotFoundException here propagates out of the
        // constructor.
        this.currentVersionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).getLongVersionCode();
        this.updateTask = new PeriodicTask(0, this);
    }

    /**
     * Returns null both when no release is stored and when parsing throws, so callers treat a
     * corrupt entry the same as a missing one.
     */
    public final AppUpdateSpec readCachedRelease() {
        try {
            String releaseJson = this.prefs.getString("release", null);
            if (releaseJson == null) return null;
            String packageName = context.getPackageName();
            return AssistantUtils.parseUpdateManifest(releaseJson, packageName, this.releaseUrl);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Inspects the DownloadManager entry for any in-flight download. Returns true if download state still
     * blocks a new check (already done, actively running or unreadable); returns false if there's nothing to do.
     */
    public final boolean checkDownloadProgress(boolean fromUser) {
        AppUpdateSpec releaseSpec;
        releaseSpec = readCachedRelease();
        if (releaseSpec == null) return false;
        // A stored release that is not newer, e.g. code 42 while 42 is running, drops the download
        // and the cached manifest and does not block a new check.
        if (releaseSpec.code <= this.currentVersionCode) {
            this.clearDownloadState();
            return false;
        }
        // -1 is the "none" default; any id of 0 or more counts as a real download.
        long downloadId = this.prefs.getLong("download", -1L);
        Long storedId = downloadId >= 0L ? downloadId : null;
        if (storedId == null) return false;
        long id = storedId;
        android.database.Cursor cursor;
        try {
            android.app.DownloadManager.Query query = new android.app.DownloadManager.Query().setFilterById(id);
            cursor = this.downloadManager.query(query);
        } catch (Exception ex) {
            if (fromUser) this.showToast("暂时无法读取下载进度，请稍后重试。");
            return true;
        }
        boolean blocking = true;
        try {
            // No row means DownloadManager no longer has this id, so the state is cleared and
            // nothing blocks.
            if (!cursor.moveToFirst()) {
                this.clearDownloadState();
                blocking = false;
            } else {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                // 4 is STATUS_PAUSED; it stays blocking and is only announced when the user asked.
                if (status == 4) {
                    if (fromUser) this.showToast("下载暂时等待网络，连接恢复后会继续。");
                } else if (status == 8) {
                    if (fromUser || this.prefs.getLong("prompted", -1L) != id) {
                        android.app.AlertDialog alertDialog = this.dialog;
                        if (alertDialog == null || !alertDialog.isShowing()) {
                            prefs.edit().putLong("prompted", id).apply();
                            this.dialog = new android.app.AlertDialog.Builder(this.activity).setTitle("新版本已下载").setMessage("账本助手 " + releaseSpec.version + " 已准备好。安装前会保存当前草稿。").setPositiveButton("安装更新", new DialogActionListener(this, releaseSpec, 1)).setNegativeButton("稍后", null).show();
                        }
                    }
                } else if (status == 16) {
                    // 16 is STATUS_FAILED: when no dialog is showing, the tracked state is cleared
                    // and a retry dialog is offered; the method still returns true.
                    android.app.AlertDialog alertDialog2 = this.dialog;
                    if (alertDialog2 == null || !alertDialog2.isShowing()) {
                        clearDownloadState();
                        this.dialog = new android.app.AlertDialog.Builder(this.activity).setTitle("更新下载未完成").setMessage("可以重新下载，当前版本仍可正常使用。").setPositiveButton("重新下载", new DialogActionListener(this, releaseSpec, 2)).setNegativeButton("稍后", null).show();
                    }
                } else if (fromUser) {
                    // Any other status, such as pending or running, is only reported when
                    // fromUser. Multiplying before dividing keeps integer precision: 3,000,000 of
                    // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25, which is then passed
                    // with 100 to C0.a_2.n.
                    long so_far = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                    long progress = C0.a_2.n(so_far * 100 / releaseSpec.bytes, 100L);
                    this.showToast("正在下载更新 " + progress + "%，可继续使用。");
                }
            }
        } catch (Throwable thr) {
            // Any error while reading the row passes the cursor and throwable to C0.a_2.g and
            // rethrows; an Exception caught there counts as blocking.
            try {
                C0.a_2.g(cursor, thr);
                throw thr;
            } catch (Exception ex2) {
                if (fromUser) this.showToast("暂时无法读取下载进度，请稍后重试。");
                return true;
            }
        }
        // A failure to close the cursor is also reported as blocking.
        try {
            cursor.close();
        } catch (Exception ex) {
            if (fromUser) this.showToast("暂时无法读取下载进度，请稍后重试。");
            return true;
        }
        // True for every status that was reached; false here only when the row was missing.
        return blocking;
    }

    /**
     * Cancels any previously tracked download and enqueues the release APK with DownloadManager.
     */
    public final void startDownload(AppUpdateSpec appUpdateSpec) {
        try {
            // Any previously tracked download is removed from DownloadManager first, so at most
            // one id is tracked.
            long prevId = this.prefs.getLong("download", -1L);
            Long lastDownloadId = prevId >= 0L ? prevId : null;
            if (lastDownloadId != null) this.downloadManager.remove(lastDownloadId);
            File apkFile = this.getApkFile(appUpdateSpec);
            apkFile.getParentFile().mkdirs();
            // Any earlier file at the destination is deleted before the new download is enqueued.
            apkFile.delete();
            // Notification visibility 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED; the destination is
            // the hash-named file from getApkFile.
            long requestId = this.downloadManager.enqueue(((android.app.DownloadManager.Request) new android.app.DownloadManager.Request(Uri.parse(appUpdateSpec.url)).setTitle("账本助手 " + appUpdateSpec.version)).setDescription("下载完成后，打开账本助手安装更新").setMimeType("application/vnd.android.package-archive").setNotificationVisibility(1).setDestinationUri(Uri.fromFile(apkFile)));
            // The manifest JSON and the new id are committed together and synchronously, and
            // "prompted" is removed so the finished download will be offered once.
            this.prefs.edit().putString("release", appUpdateSpec.json).putLong("download", requestId).remove("prompted").commit();
            this.showToast("正在下载更新，可继续使用账本助手。");
        } catch (Exception ex) {
            this.showToast("暂时无法下载，请稍后重试。");
            // On failure only "download" is removed; any stored "release" stays.
            prefs.edit().remove("download").commit();
        }
    }

    /**
     * Starts a background update check unless updates are unavailable, a check is already running,
     * or a tracked download still needs attention. Toasts are only requested when fromUser is set.
     */
    public final void checkForUpdates(boolean fromUser) {
        if (this.releaseUrl.length() == 0) {
            if (fromUser) this.showToast("此内测版本未接入正式更新，请使用原安装渠道。");
        } else if (this.checking) {
            if (fromUser) this.showToast("正在检查更新，请稍候。");
        } else if (!this.checkDownloadProgress(fromUser)) {
            this.checking = true;
            this.checkStartTime = System.currentTimeMillis();
            if (fromUser) this.showToast("正在检查更新…");
            UpdateCheckTask task = new UpdateCheckTask(this, fromUser);
            ExecutorService executor = this.executor;
            // When the executor has been shut down, the task is not submitted.
            if (!executor.isShutdown()) {
                executor.execute(new TaskRunner(0, task));
            }
        }
    }

    /**
     * Drops any in-flight DownloadManager row and removes the stored download, release and prompted entries.
     */
    public final void clearDownloadState() {
        SharedPreferences prefs = this.prefs;
        long prev = prefs.getLong("download", -1);
        Long id = prev >= 0 ? prev : null;
        if (id != null) {
            this.downloadManager.remove(id);
        }
        // commit is synchronous, so a read right after this call already sees the keys gone.
        prefs.edit().remove("download").remove("release").remove("prompted").commit();
    }

    /**
     * Location of the downloaded APK, named after its expected SHA-256.
     */
    public final java.io.File getApkFile(AppUpdateSpec appUpdateSpec) {
        Context context = this.context;
        java.io.File externalFilesDir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        java.io.File file = new java.io.File(externalFilesDir, "updates");
        // The same expected hash always maps to the same path, which is the file verifyApk
        // reopens; the name is the sha256 string plus ".apk", inside "updates" under the app's
        // external Downloads directory.
        String fileName = appUpdateSpec.sha256.concat(".apk");
        java.io.File file2 = new java.io.File(file, fileName);
        return file2;
    }

    public final void showToast(String msg) {
        if (this.verbose) {
            // Duration 1 is Toast.LENGTH_LONG.
            android.widget.Toast.makeText(this.activity, msg, 1).show();
        }
    }

    /**
     * Verifies a downloaded APK against the parsed manifest and the running install:
     *   - file exists and matches the expected byte size
     *   - SHA-256 digest matches the manifest
     *   - archive package name, versionCode and versionName match, and versionCode is newer than the running build
     *   - archive signers match the running install's signers
     * Throws IllegalArgumentException with a user-facing message on any mismatch; otherwise returns the file.
     */
    public final java.io.File verifyApk(AppUpdateSpec appUpdateSpec) throws android.content.pm.PackageManager.NameNotFoundException, java.io.IOException, java.security.NoSuchAlgorithmException {
        java.io.File apkFile = this.getApkFile(appUpdateSpec);
        // The size check runs before hashing: a 12,000,000-byte manifest entry with an
        // 11,999,000-byte file fails here without reading the file.
        if (!apkFile.isFile() || apkFile.length() != appUpdateSpec.bytes) {
            throw new IllegalArgumentException("安装包下载不完整，请重新下载。");
        }

        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
        java.io.FileInputStream inputStream = new java.io.FileInputStream(apkFile);
        try {
            // The file is read in 64 KiB chunks until read returns -1.
            byte[] buffer = new byte[65536];
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
        } catch (Throwable thr) {
            // On error the stream and throwable are passed to C0.a_2.g and the throwable is
            // rethrown; on success the stream is closed right after the loop.
            try {
                throw thr;
            } finally {
                C0.a_2.g(inputStream, thr);
            }
        }
        inputStream.close();

        byte[] hashBytes = digest.digest();
        // The digest is turned into a string by E0.l_2.Z and must equal the manifest's sha256
        // exactly, so both must use the same text form.
        String actualSha256 = E0.l_2.Z(hashBytes, new HexFormatter(1));
        if (!Intrinsics.areEqual(actualSha256, appUpdateSpec.sha256)) {
            throw new IllegalArgumentException("安装包校验未通过，请重新下载。");
        }

        android.content.pm.PackageManager pm = this.context.getPackageManager();
        // 134217728 is GET_SIGNING_CERTIFICATES, which fills in signingInfo on both PackageInfo
        // objects.
        android.content.pm.PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), 134217728);
        android.content.pm.PackageInfo installedInfo = pm.getPackageInfo(this.context.getPackageName(), 134217728);

        // A null archiveInfo fails here, so archiveInfo is non-null past this check. The
        // versionCode must be strictly newer than the installed one: installed 42 and archive 42
        // is rejected.
        boolean matchesMetadata = (archiveInfo != null) && Intrinsics.areEqual(archiveInfo.packageName, this.context.getPackageName()) && (archiveInfo.getLongVersionCode() == appUpdateSpec.code) && (Intrinsics.areEqual(archiveInfo.versionName, appUpdateSpec.version)) && (archiveInfo.getLongVersionCode() > installedInfo.getLongVersionCode());
        if (!matchesMetadata) {
            throw new IllegalArgumentException("安装包版本不匹配，请重新下载。");
        }

        // The installed signing info must be present; checkNotNull throws if it is missing.
        android.content.pm.SigningInfo runningSig = installedInfo.signingInfo;
        Intrinsics.checkNotNull(runningSig);
        android.content.pm.Signature[] runningSigs = runningSig.getApkContentsSigners();
        ArrayList runningList = new ArrayList(runningSigs.length);
        for (android.content.pm.Signature sig : runningSigs) {
            runningList.add(sig.toCharsString());
        }
        // Signers are compared as Sets of their char strings, so their order does not matter.
        Set runningSet = E0.n_2.C0(runningList);

        // Stays null when the archive reports no signing info; the equality check below still
        // decides against runningSet.
        Set archiveSigSet = null;
        android.content.pm.SigningInfo archiveSig = archiveInfo.signingInfo;
        if (archiveSig != null) {
            android.content.pm.Signature[] archiveSigs = archiveSig.getApkContentsSigners();
            if (archiveSigs != null) {
                ArrayList archiveList = new ArrayList(archiveSigs.length);
                for (android.content.pm.Signature sig : archiveSigs) {
                    archiveList.add(sig.toCharsString());
                }
                archiveSigSet = E0.n_2.C0(archiveList);
            }
        }

        if (!Intrinsics.areEqual(archiveSigSet, runningSet)) {
            throw new IllegalArgumentException("安装包签名不匹配，请重新下载。");
        }

        return apkFile;
    }
}

/*
 * Downloads a file through the system DownloadManager and opens it in the package installer when
 * it is done. onStartCommand runs a DownloadStarter on a new thread, which stores the URL from the
 * intent in downloadUrl and calls startDownload. startDownload queues the request and keeps the
 * manager and the download id. installIfDownloaded later looks up that id and, on success,
 * launches the installer for the file saved under Downloads and stops the service. The completion
 * receiver stays registered from onCreate until onDestroy.
 */
package com.lorlenix.wygamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.AppUtils;

import java.io.File;

public class DownloadService extends Service {

    String downloadUrl;
    /**
     * Built with this service and registered in onCreate for ACTION_DOWNLOAD_COMPLETE broadcasts.
     */
    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册下载完成receiver
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销下载完成receiver
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new DownloadStarter(this, intent)).start();
        // The download is started off the main thread; START_NOT_STICKY means the system does not
        // restart a killed service unless a new intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * Both fields are set by startDownload and read by installIfDownloaded, so that method must
     * run only after a download has been queued.
     */
    private DownloadManager downloadManager;
    private long downloadId;

    void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        //设置是否允许漫游状态下，进行下载，此处设置为false
        request.setAllowedOverRoaming(false);
        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is derived from the URL's file extension; an unknown extension yields
        // null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        //在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        //设置下载的路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        //获取DownloadManager
        downloadManager = (DownloadManager) AppUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求放入队列, 返回下载任务的ID
        downloadId = downloadManager.enqueue(request);
        ToastUtils.showShort(AppUtils.getString(AppUtils.getResId("wy_download_start", "string")));
    }

    private void openApk(File file) {
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //判断是否是AndroidN以及更高的版本
            Uri contentUri;
            // From Android N a file URI cannot be passed to another app, so a FileProvider URI
            // with a read grant is used; its authority is the package name plus ".fileprovider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //兼容7.0
                contentUri = FileProvider.getUriForFile(AppUtils.getContext(), AppUtils.getContext().getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                contentUri = Uri.fromFile(file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            AppUtils.getContext().startActivity(intent);

        }
    }

    void installIfDownloaded() {
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        final Cursor cursor = downloadManager.query(query);
        // Returns without installing when no row matches the id or the status is anything other
        // than successful, for example failed or still running; the cursor is closed on both
        // paths.
        if (!cursor.moveToFirst() || DownloadManager.STATUS_SUCCESSFUL != cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            cursor.close();
            return;
        }
        cursor.close();
        // Rebuilds the path that startDownload used. For a URL ending in /game.apk the name kept
        // is "/game.apk", slash included, inside the public Downloads directory.
        String uri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator +
                downloadUrl.substring(downloadUrl.lastIndexOf("/"));
        openApk(new File(uri));
        // The service stops only after a finished download has been handed to the installer.
        stopSelf();
    }
}

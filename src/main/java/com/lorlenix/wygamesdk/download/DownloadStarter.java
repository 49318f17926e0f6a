/*
 * Runnable that DownloadService.onStartCommand runs on a worker thread. It copies the download URL
 * from the intent extra, whose key comes from a string resource, into the service and then starts
 * the download.
 */
package com.lorlenix.wygamesdk.download;

import android.content.Intent;

import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.AppUtils;

class DownloadStarter implements Runnable {
    final DownloadService service;
    final Intent intent;

    DownloadStarter(DownloadService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        //获取下载路径
        service.downloadUrl = intent.getStringExtra(AppUtils.getString(AppUtils.getResId("wy_key_download_url", "string")));
        LogUtils.e("下载地址：" + service.downloadUrl);
        service.startDownload();
    }
}

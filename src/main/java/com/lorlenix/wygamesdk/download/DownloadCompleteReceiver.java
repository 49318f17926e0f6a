package com.lorlenix.wygamesdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that a download finished, and lets the service install it.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
    private final DownloadService service;

    DownloadCompleteReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.installIfDownloaded();
    }
}

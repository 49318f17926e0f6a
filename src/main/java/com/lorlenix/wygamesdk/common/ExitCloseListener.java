/*
 * Handles the exit-confirmation dialog's result. On confirm it saves a timestamp. Only when
 * WyGame.exit has stored a listener does it notify that listener, release SDK services and kill
 * the process.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.app.Dialog;

import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.WyActivityManager;

final class ExitCloseListener implements CommonDialog.OnCloseListener {

    final Activity activity;

    ExitCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm) {
        if (confirm) {
            // The first argument is empty and the current time goes in the second, the same as
            // WyGame.onStop does.
            DeviceUtils.saveTimes("", String.valueOf(System.currentTimeMillis()));
            // With no listener set, confirming only saves the time and closes the dialog, and the
            // app keeps running.
            if (WyGame.sOnExitListener != null) {
                WyGame.sOnExitListener.onExit();
                //解绑 退出
                WyGameCore.releaseWxApi();
                FusionUtil.getInstance().exitGame(activity);
                WyMqttService.getInstance().disconnect();
                WyActivityManager.getInstance().appExit(AppUtils.getContext());
                // The process ends here, so dialog.dismiss below is not reached on this path.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        dialog.dismiss();
    }
}

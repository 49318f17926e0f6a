/*
 * Handles the server reply to a role-info upload. onNext hands the body to handleResponse, which
 * gives the response to the base observer first and then parses it. On an "ok" status it forwards
 * the role to the fusion layer and, in test mode, records a text summary of the role in WyConfig.
 */
package com.lorlenix.wygamesdk.common;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;

import okhttp3.ResponseBody;

final class RoleInfoObserver extends WyObserver<ResponseBody> {
    final RoleInfo roleInfo;

    RoleInfoObserver(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    /**
     * Does nothing, so the Disposable is not kept and the request cannot be cancelled from this
     * observer.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody response) {
        handleResponse(response);
    }

    public void handleResponse(ResponseBody response) {
        // The base observer receives the response before getBody is read, the same order every
        // observer in this code keeps.
        super.onNext(response);
        try {
            ResultSendRoleInfoBody result = getBody(ResultSendRoleInfoBody.class);
            if (result != null && result.getStatus().equals("ok")) {
                // The role is forwarded only when a channel number is set; an empty channelNum
                // skips the fusion layer.
                if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)) {
                    FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
                }
                if (WyConfig.mode.equals("test")) {
                    // For a role named Foo with id 12 at level 3, this stores "name:Foo; id:12;
                    // Lev:3".
                    WyConfig.testRoleInfo = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a null status, is printed and swallowed, so the caller
            // sees no error.
            e.printStackTrace();
        }
    }
}

/*
 * Forwards a fusion login result to the channel login listener in WyGameCore when one is set, and
 * shows a toast in either case: the failure message on failure, or a fixed success text on
 * success.
 */
package com.lorlenix.wygamesdk.fusion;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGameCore;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.ToastUtils;

class FusionLoginCallback implements IResult<LoginInfo> {
    final FusionUtil fusionUtil;

    FusionLoginCallback(FusionUtil fusionUtil) {
        this.fusionUtil = fusionUtil;
    }

    @Override
    public void onFail(String failMsg) {
        if (WyGameCore.sIResultChannelLogin != null) {
            WyGameCore.sIResultChannelLogin.onFail(failMsg);
        }
        ToastUtils.showShort(failMsg);
    }

    @Override
    public void onSuccess(LoginInfo user) {
        if (WyGameCore.sIResultChannelLogin != null) {
            WyGameCore.sIResultChannelLogin.onSuccess(user);
        }
        ToastUtils.showShort("登录成功");
    }
}

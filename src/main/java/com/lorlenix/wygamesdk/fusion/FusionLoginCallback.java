package com.lorlenix.wygamesdk.fusion;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.d;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.ToastUtils;

class FusionLoginCallback implements IResult<LoginInfo> {
    final FusionUtil fusionUtil;

    FusionLoginCallback(FusionUtil fusionUtil) {
        this.fusionUtil = fusionUtil;
    }

    @Override
    public void onFail(String failMsg) {
        if (d.j_2 != null) {
            d.j_2.onFail(failMsg);
        }
        ToastUtils.showShort(failMsg);
    }

    @Override
    public void onSuccess(LoginInfo user) {
        if (d.j_2 != null) {
            d.j_2.onSuccess(user);
        }
        ToastUtils.showShort("登录成功");
    }
}

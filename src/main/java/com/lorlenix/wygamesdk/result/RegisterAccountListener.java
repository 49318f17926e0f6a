package com.lorlenix.wygamesdk.result;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;

/**
 * Hears of each account that a login created.
 */
public interface RegisterAccountListener {
    void onRegister(LoginInfo loginInfo);
}

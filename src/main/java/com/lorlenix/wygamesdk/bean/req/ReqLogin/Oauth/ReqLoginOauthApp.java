/*
 * The app part of a channel-login request, holding one app id.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthApp {
    /**
     * Holds the appId constructor argument under a snake_case field name.
     */
    private final String app_id;

    public ReqLoginOauthApp(String appId) {
        this.app_id = appId;
    }
}

/*
 * The user part of a channel-login request: the channel's uid and token, plus the profile it
 * reports.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthUser {
    private final String uid;
    private final String token;
    private final ReqLoginOauthUserExtend extend;

    public ReqLoginOauthUser(String uid, String token, ReqLoginOauthUserExtend extend) {
        this.uid = uid;
        this.token = token;
        this.extend = extend;
    }
}

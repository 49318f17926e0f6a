/*
 * Bundles the channel app, the channel user and an ad type into one channel-login request.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * A login through a channel SDK's ticket.
 */
public class ReqLoginOauth {
    private final ReqLoginOauthApp app;
    private final ReqLoginOauthUser user;
    /**
     * Holds the adType constructor argument under a snake_case field name.
     */
    private final String ad_type;

    public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String adType) {
        this.app = app;
        this.user = user;
        this.ad_type = adType;
    }
}

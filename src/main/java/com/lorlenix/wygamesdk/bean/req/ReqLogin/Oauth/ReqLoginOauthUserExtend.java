/*
 * An immutable bundle of four profile strings that the channel reports for its user, carried
 * inside ReqLoginOauthUser.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * What the channel tells of its user.
 */
public class ReqLoginOauthUserExtend {
    /**
     * Nickname, avatar, gender and extra are kept exactly as passed in, with no checks.
     */
    private final String nickname;
    private final String avatar;
    private final String gender;
    private final String extra;

    public ReqLoginOauthUserExtend(String nickname, String avatar, String gender, String extra) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.extra = extra;
    }
}

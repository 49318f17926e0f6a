package com.lorlenix.wygamesdk.bean.cp;

/**
 * The signed-in account, as the game gets it.
 */
public class LoginInfo {
    private final String id;
    private final String token;

    public LoginInfo(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}

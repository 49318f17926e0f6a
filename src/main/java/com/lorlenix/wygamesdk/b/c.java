package com.lorlenix.wygamesdk.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlenix.wygamesdk.utils.q;

/**
 * The signed-in account, kept for auto-login.
 */
public class c {
    private static SharedPreferences p() {
        return q.a().getSharedPreferences("wy_account", Context.MODE_PRIVATE);
    }

    public static void a(String id, String name, String password, String token, String loginType, String extra) {
        p().edit().putString("id", id).putString("name", name).putString("password", password)
                .putString("token", token).putString("type", loginType).putString("extra", extra).apply();
    }

    /** One field of the saved account ("id", "name", "token", ...), "" when none is saved. */
    public static String a(String field) {
        return p().getString(field, "");
    }

    public static void b() {
        p().edit().clear().apply();
    }
}

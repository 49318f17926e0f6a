package com.lorlenix.wygamesdk.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlenix.wygamesdk.utils.AppUtils;

/**
 * The signed-in account, kept for auto-login.
 */
public class SavedAccount {
    private static SharedPreferences prefs() {
        return AppUtils.getContext().getSharedPreferences("wy_account", Context.MODE_PRIVATE);
    }

    public static void save(String id, String name, String password, String token, String loginType, String extra) {
        prefs().edit().putString("id", id).putString("name", name).putString("password", password)
                .putString("token", token).putString("type", loginType).putString("extra", extra).apply();
    }

    /** One field of the saved account ("id", "name", "token", ...), "" when none is saved. */
    public static String get(String field) {
        return prefs().getString(field, "");
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}

package com.lorlenix.wygamesdk.result;

/**
 * Hears that the player signed out to switch accounts: the game shows its login again.
 */
public interface SwitchAccountListener {
    void onSwitchAccount();
}

/*
 * Contract for device ids, emulator detection and exit, obtained through ObjectPoolController.
 */
package com.q1.sdk.manager;

public interface DeviceManager {
    void exit();

    String getImei();

    String getOaidSync();

    String getOldUuid();

    String getUuid();

    boolean isSimulator();
}

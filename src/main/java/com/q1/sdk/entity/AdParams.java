/*
 * Plain values passed to BaseAdManager's purchase, register and login hooks.
 */
package com.q1.sdk.entity;

public class AdParams {
    public int payNum;
    public boolean registerResult;
    public boolean loginResult;
}

/*
 * Looks up string resources through the SDK's current activity.
 */
package com.q1.sdk.utils;

import com.q1.sdk.core.Q1Sdk;

public class ResUtils {
    public static String getString(int id) {
        return Q1Sdk.sharedInstance().getActivity().getString(id);
    }
}

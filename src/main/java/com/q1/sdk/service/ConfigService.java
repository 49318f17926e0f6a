/*
 * Reads the server domain from the q1_domain string resource.
 */
package com.q1.sdk.service;

import com.q1.sdk.R;
import com.q1.sdk.utils.ResUtils;

public class ConfigService {
    public String getDomain() {
        return ResUtils.getString(R.string.q1_domain);
    }
}

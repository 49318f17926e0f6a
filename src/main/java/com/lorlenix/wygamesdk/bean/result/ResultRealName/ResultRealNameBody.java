/*
 * The answer to the real-name query. When it is ok, realname and age are passed unchanged into
 * RealNameInfo.
 */
package com.lorlenix.wygamesdk.bean.result.ResultRealName;

import com.lorlenix.wygamesdk.bean.result.ResultBody;

public class ResultRealNameBody extends ResultBody {
    /** "1" when the user's real name is verified */
    private String realname;
    /**
     * Kept as the server's string, not parsed as a number.
     */
    private String age;

    public String getRealname() {
        return realname;
    }

    public String getAge() {
        return age;
    }
}

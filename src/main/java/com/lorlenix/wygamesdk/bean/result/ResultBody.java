package com.lorlenix.wygamesdk.bean.result;

/**
 * What every server answer holds: "ok" or "fail", and the message of a failure.
 */
public class ResultBody {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}

/*
 * The answer to a role report; it has nothing beyond the shared status and error message.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo;

import com.lorlenix.wygamesdk.bean.result.ResultBody;

public class ResultSendRoleInfoBody extends ResultBody {
}

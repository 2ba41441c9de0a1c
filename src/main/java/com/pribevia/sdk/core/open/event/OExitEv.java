/*
 * An exit outcome with a ret flag, an exit code and a message, built only through getSucc() or
 * getFail() and rendered as JSON by toString().
 */
package com.pribevia.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

public class OExitEv {
    private int ret;
    private int exitCode;
    private String exitMsg;

    private OExitEv(int ret, int exitCode, String exitMsg) {
        this.ret = ret;
        this.exitCode = exitCode;
        this.exitMsg = exitMsg;
    }

    public static OExitEv getFail(int exitCode, String exitMsg) {
        // Failure always has ret 1, and the code and message are kept as passed.
        return new OExitEv(1, exitCode, exitMsg);
    }

    public static OExitEv getSucc() {
        return new OExitEv(0, 0, null);
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getExitMsg() {
        return exitMsg;
    }

    public int getRet() {
        return ret;
    }

    @Override
    public String toString() {
        JSONObject jObj;
        try {
            jObj = new JSONObject();
            jObj.put("ret", ret);
            jObj.put("exitCode", exitCode);
            // org.json drops a null value, so getSucc() renders only ret 0 and exitCode 0, with no
            // exitMsg key.
            jObj.put("exitMsg", exitMsg);
            return jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws, and it returns Object's default string.
        return super.toString();
    }
}

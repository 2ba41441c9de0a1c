/*
 * Immutable initialisation outcome made only by two factories: getSucc gives ret 0, code 0 and no
 * message, and getFail gives ret 1 with the caller's code and message.
 */
package com.pribevia.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

public class OInitEv {
    private int ret;
    private int initCode;
    private String initMsg;

    private OInitEv(int ret, int initCode, String initMsg) {
        this.ret = ret;
        this.initCode = initCode;
        this.initMsg = initMsg;
    }

    public static OInitEv getFail(int initCode, String initMsg) {
        return new OInitEv(1, initCode, initMsg);
    }

    public static OInitEv getSucc() {
        return new OInitEv(0, 0, null);
    }

    public int getInitCode() {
        return initCode;
    }

    public String getInitMsg() {
        return initMsg;
    }

    public int getRet() {
        return ret;
    }

    @Override
    public String toString() {
        // org.json drops a key whose value is null, so a success result serialises only ret and
        // initCode; a JSONException falls back to Object.toString.
        JSONObject jObj;
        try {
            jObj = new JSONObject();
            jObj.put("ret", ret);
            jObj.put("initCode", initCode);
            jObj.put("initMsg", initMsg);
            return jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

/*
 * Immutable payment outcome. getSucc sets ret 0 and getFail sets ret 1, and both keep payMsg as
 * given, so a success may carry a message too.
 */
package com.pribevia.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

public class OPayEv {
    private int ret;

    private String payMsg;

    private OPayEv(int ret, String payMsg) {
        this.ret = ret;
        this.payMsg = payMsg;
    }

    public static OPayEv getFail(String payMsg) {
        return new OPayEv(1, payMsg);
    }

    public static OPayEv getSucc(String payMsg) {
        return new OPayEv(0, payMsg);
    }

    public String getPayMsg() {
        return payMsg;
    }

    public int getRet() {
        return ret;
    }

    @Override
    public String toString() {
        // A null payMsg is left out of the JSON by org.json; a JSONException falls back to
        // Object.toString.
        JSONObject jObj;
        try {
            jObj = new JSONObject();
            jObj.put("ret", ret);
            jObj.put("payMsg", payMsg);
            return jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

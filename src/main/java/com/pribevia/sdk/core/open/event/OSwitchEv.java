/*
 * Immutable account-switch outcome. getSucc(userInfo) sets ret 0 and switch code 0 with no
 * message, while getFail sets ret 1 with a null userInfo and the caller's code and message. It has
 * the same shape as the login result, with switchCode and switchMsg in place of the login fields.
 */
package com.pribevia.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

public class OSwitchEv {
    private int ret;

    private String userInfo;
    private int switchCode;
    private String switchMsg;

    private OSwitchEv(int ret, String userInfo, int switchCode, String switchMsg) {
        this.ret = ret;
        this.userInfo = userInfo;
        this.switchCode = switchCode;
        this.switchMsg = switchMsg;
    }

    public static OSwitchEv getFail(int switchCode, String switchMsg) {
        return new OSwitchEv(1, null, switchCode, switchMsg);
    }

    public static OSwitchEv getSucc(String userInfo) {
        return new OSwitchEv(0, userInfo, 0, null);
    }

    public int getRet() {
        return ret;
    }

    public int getSwitchCode() {
        return switchCode;
    }

    public String getSwitchMsg() {
        return switchMsg;
    }

    public String getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // org.json drops keys whose value is null, so a success omits switchMsg and a failure
        // omits userInfo; a JSONException falls back to Object.toString.
        JSONObject jObj;
        try {
            jObj = new JSONObject();
            jObj.put("ret", ret);
            jObj.put("userInfo", userInfo);
            jObj.put("switchCode", switchCode);
            jObj.put("switchMsg", switchMsg);
            return jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

/*
 * Immutable login outcome made by two factories. getSucc(userInfo) sets ret 0 and login code 0
 * with no message, while getFail sets ret 1, leaves userInfo null and keeps the caller's code and
 * message. So userInfo and loginMsg are never both set, unless the caller passes null.
 */
package com.pribevia.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

public class OLoginEv {
    private int ret;

    private String userInfo;
    private int loginCode;
    private String loginMsg;

    private OLoginEv(int ret, String userInfo, int loginCode, String loginMsg) {
        this.ret = ret;
        this.userInfo = userInfo;
        this.loginCode = loginCode;
        this.loginMsg = loginMsg;
    }

    public static OLoginEv getFail(int loginCode, String loginMsg) {
        return new OLoginEv(1, null, loginCode, loginMsg);
    }

    public static OLoginEv getSucc(String userInfo) {
        return new OLoginEv(0, userInfo, 0, null);
    }

    public int getLoginCode() {
        return loginCode;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public int getRet() {
        return ret;
    }

    public String getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // org.json drops null-valued keys, so a success omits loginMsg and a failure omits
        // userInfo; a JSONException falls back to Object.toString.
        JSONObject jObj;
        try {
            jObj = new JSONObject();
            jObj.put("ret", ret);
            jObj.put("userInfo", userInfo);
            jObj.put("loginCode", loginCode);
            jObj.put("loginMsg", loginMsg);
            return jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

/*
 * Turns a login outcome into a JSON string for the game's login callback, with toString()
 * rendering the four fields as one JSON object.
 */
package app.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login result for the game's login callback. loginInfo is the user JSON (token, userId,
 * userName, bindId, bindType). of() gives ret 1; the copy of a result.LoginEvent keeps its ret.
 */
public class LoginEvent {
    private int ret;
    private String loginInfo;
    private int loginCode;
    private String loginMsg;

    /**
     * loginInfo is left null, so a result from of() has no loginInfo key in its JSON; loginCode
     * and loginMsg are kept as passed.
     */
    private LoginEvent(int loginCode, String loginMsg) {
        ret = 1;
        this.loginCode = loginCode;
        this.loginMsg = loginMsg;
    }

    public static LoginEvent of(int loginCode, String loginMsg) {
        return new LoginEvent(loginCode, loginMsg);
    }

    public LoginEvent(result.LoginEvent loginEvent) {
        // Unlike the other bridge results, no field is derived from ret, and loginInfo is copied
        // whatever the result code is.
        ret = loginEvent.getResultCode();
        loginInfo = loginEvent.getUserInfo();
        loginCode = loginEvent.getLoginCode();
        loginMsg = loginEvent.getLoginMsg();
    }

    @Override
    public String toString() {
        // Null fields are dropped by org.json, as in the other bridge results.
        try {
            JSONObject rep = new JSONObject();
            rep.put("ret", ret);
            rep.put("loginInfo", loginInfo);
            rep.put("loginCode", loginCode);
            rep.put("loginMsg", loginMsg);
            return rep.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    public int getRet() {
        return ret;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public int getLoginCode() {
        return loginCode;
    }

    public String getLoginMsg() {
        return loginMsg;
    }
}

/*
 * Login result with two shapes: fromJson keeps the user info string unparsed with ret 0, and
 * getFail sets ret 1 with a code and message; fields a shape doesn't set stay 0 or null.
 */
package result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果
 */
public class LoginEvent {
    private int resultCode;
    private int loginCode;
    private String loginMsg;
    private String userInfo;

    private LoginEvent(String userInfo) {
        this.resultCode = 0;
        this.userInfo = userInfo;
    }

    public static LoginEvent fromJson(String userInfo) {
        return new LoginEvent(userInfo);
    }

    public static LoginEvent getFail(int loginCode, String loginMsg) {
        return new LoginEvent(loginCode, loginMsg);
    }

    private LoginEvent(int loginCode, String loginMsg) {
        this.resultCode = 1;
        this.loginCode = loginCode;
        this.loginMsg = loginMsg;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public int getLoginCode() {
        return loginCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("ret", this.resultCode);
            // userInfo is a string, so it appears quoted rather than as nested JSON; when null, as
            // in a failure, the key is dropped.
            json.put("userInfo", this.userInfo);
            // 0 on success, since only the failure constructor sets it.
            json.put("loginCode", this.loginCode);
            json.put("loginMsg", this.loginMsg);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

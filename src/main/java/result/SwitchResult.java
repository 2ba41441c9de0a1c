/*
 * Result of an account switch, in two forms. fromUserInfo sets ret 0 and carries a user string;
 * withSwitch sets ret 1 with a code and message and no user string. toString writes all four
 * fields as JSON.
 */
package result;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchResult {
    private int resultCode;
    private int switchCode;
    private String switchMsg;
    private String userInfo;

    private SwitchResult(String userInfo) {
        this.resultCode = 0;
        this.userInfo = userInfo;
    }

    public static SwitchResult fromUserInfo(String userInfo) {
        return new SwitchResult(userInfo);
    }

    public static SwitchResult withSwitch(int switchCode, String switchMsg) {
        return new SwitchResult(switchCode, switchMsg);
    }


    private SwitchResult(int switchCode, String switchMsg) {
        this.resultCode = 1;
        this.switchCode = switchCode;
        this.switchMsg = switchMsg;
    }

    public String getSwitchMsg() {
        return switchMsg;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public int getSwitchCode() {
        return switchCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("ret", this.resultCode);
            // Fields left null by the chosen factory are dropped from the JSON, so
            // fromUserInfo("u") gives {"ret":0,"userInfo":"u","switchCode":0}.
            json.put("userInfo", this.userInfo);
            json.put("switchCode", this.switchCode);
            json.put("switchMsg", this.switchMsg);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

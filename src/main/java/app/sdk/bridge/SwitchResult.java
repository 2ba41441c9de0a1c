/*
 * Describes the outcome of an account switch and serialises it to JSON. The two factories fill
 * disjoint fields, while the two public constructors copy all four values straight from an SDK
 * switch event or a result.SwitchResult.
 */
package app.sdk.bridge;

import com.pribevia.sdk.core.open.event.OSwitchEv;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchResult {

    public static final int RET_OK = 1;
    public static final int RET_FAIL = 0;

    private int ret;
    private String userInfo;
    private int switchCode;
    private String switchMsg;

    private SwitchResult(String userInfo) {
        ret = RET_FAIL;
        this.userInfo = userInfo;
    }

    /**
     * Gives ret 0 (RET_FAIL), switchCode 0 and a null switchMsg.
     */
    public static SwitchResult of(String userInfo) {
        return new SwitchResult(userInfo);
    }

    private SwitchResult(int switchCode, String switchMsg) {
        ret = RET_OK;
        this.switchCode = switchCode;
        this.switchMsg = switchMsg;
    }

    /**
     * Gives ret 1 (RET_OK) and a null userInfo.
     */
    public static SwitchResult of(int switchCode, String switchMsg) {
        return new SwitchResult(switchCode, switchMsg);
    }

    /**
     * ret is copied without checking, so it is not limited to RET_OK or RET_FAIL.
     */
    public SwitchResult(OSwitchEv ev) {
        ret = ev.getRet();
        switchCode = ev.getSwitchCode();
        switchMsg = ev.getSwitchMsg();
        userInfo = ev.getUserInfo();
    }

    public SwitchResult(result.SwitchResult switchResult) {
        ret = switchResult.getResultCode();
        switchCode = switchResult.getSwitchCode();
        switchMsg = switchResult.getSwitchMsg();
        userInfo = switchResult.getUserInfo();
    }

    @Override
    public String toString() {
        try {
            JSONObject rep = new JSONObject();
            rep.put("ret", ret);
            rep.put("userInfo", userInfo);
            rep.put("switchCode", switchCode);
            rep.put("switchMsg", switchMsg);
            return rep.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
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

    public int getRet() {
        return ret;
    }
}

/*
 * Carries the outcome of a bind call and turns it into a JSON string through toString. The two
 * factories fill disjoint sets of fields, so ret tells the variants apart.
 */
package app.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class BindResult {
    public static final int RET_OK = 1;
    public static final int RET_FAIL = 0;
    private int ret;
    private String bindInfo;
    private int bindCode;
    private String bindMsg;

    private BindResult(String bindInfo) {
        ret = RET_FAIL;
        this.bindInfo = bindInfo;
    }

    /**
     * Gives ret 0 (RET_FAIL), bindCode 0 and a null bindMsg.
     */
    public static BindResult of(String bindInfo) {
        return new BindResult(bindInfo);
    }

    @Override
    public String toString() {
        try {
            JSONObject rep = new JSONObject();
            rep.put("ret", ret);
            rep.put("bindInfo", bindInfo);
            rep.put("bindCode", bindCode);
            rep.put("bindMsg", bindMsg);
            return rep.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * Gives ret 1 (RET_OK) with a null bindInfo.
     */
    public static BindResult of(int bindCode, String bindMsg) {
        return new BindResult(bindCode, bindMsg);
    }

    private BindResult(int bindCode, String bindMsg) {
        ret = RET_OK;
        this.bindCode = bindCode;
        this.bindMsg = bindMsg;
    }

    public String getBindMsg() {
        return bindMsg;
    }

    public int getRet() {
        return ret;
    }

    public String getBindInfo() {
        return bindInfo;
    }

    public int getBindCode() {
        return bindCode;
    }

}

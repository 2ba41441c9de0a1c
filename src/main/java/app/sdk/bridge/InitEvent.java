/*
 * Turns an init outcome into a JSON string for the game's init callback. Both creation paths share
 * one private constructor that derives initInfo from ret, and toString() renders the four fields
 * as one JSON object.
 */
package app.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The init result for the game's init callback. of() gives ret 1 with a code and message. The
 * copy of a result.InitResult keeps its ret, and a ret of 0 carries the default initInfo.
 */
public class InitEvent {
    private static final String DEFAULT_INIT_INFO = "sdk init success.";
    private int ret;
    private String initInfo;
    private int initCode;
    private String initMsg;

    private InitEvent(int ret, int initCode, String initMsg) {
        this.ret = ret;
        // With ret 0, initInfo becomes "sdk init success."; ret 1, which of() always uses, leaves
        // it null, so the key is left out of the JSON.
        this.initInfo = ret == 0 ? DEFAULT_INIT_INFO : null;
        this.initCode = initCode;
        this.initMsg = initMsg;
    }

    public InitEvent(result.InitResult initResult) {
        // ret comes from getResultCode(). A result code of 0 yields the default initInfo, and any
        // other value yields none.
        this(initResult.getResultCode(), initResult.getInitCode(), initResult.getInitMsg());
    }

    public static InitEvent of(int initCode, String initMsg) {
        return new InitEvent(1, initCode, initMsg);
    }

    @Override
    public String toString() {
        // Null fields are dropped by org.json, as in the other bridge results.
        try {
            JSONObject rep = new JSONObject();
            rep.put("ret", ret);
            rep.put("initInfo", initInfo);
            rep.put("initCode", initCode);
            rep.put("initMsg", initMsg);
            return rep.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    public int getRet() {
        return ret;
    }

    public String getInitInfo() {
        return initInfo;
    }

    public int getInitCode() {
        return initCode;
    }

    public String getInitMsg() {
        return initMsg;
    }
}

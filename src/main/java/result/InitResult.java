/*
 * Result returned after SDK initialization, serialized as JSON by toString. createEmpty gives ret
 * 0 with no code or message, and success gives ret 1 with the given code and message.
 */
package result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 初始化结果
 */
public class InitResult {

    private int resultCode;
    private int initCode;
    private String initMsg;

    private InitResult() {
        this.resultCode = 0;
    }

    public static InitResult createEmpty() {
        return new InitResult();
    }


    public static InitResult success(int initCode, String initMsg) {
        return new InitResult(initCode, initMsg);
    }


    private InitResult(int initCode, String initMsg) {
        this.resultCode = 1;
        this.initCode = initCode;
        this.initMsg = initMsg;
    }


    public int getResultCode() {
        return resultCode;
    }

    public String getInitMsg() {
        return initMsg;
    }

    public int getInitCode() {
        return initCode;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            // For example, success(1, "ok") prints {"ret":1,"initCode":1,"initMsg":"ok"}. After
            // createEmpty, initMsg is null and org.json drops keys put with null, giving
            // {"ret":0,"initCode":0}.
            json.put("ret", this.resultCode);
            json.put("initCode", this.initCode);
            json.put("initMsg", this.initMsg);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

/*
 * Turns a role-report outcome into a JSON string for the game's submit callback. Each of the two
 * private constructors fixes ret itself, so the factory that is called decides between success and
 * failure. toString() renders the four fields as one JSON object.
 */
package app.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The role-report result for the game's submit callback. create() gives ret 0 with the default
 * responseInfo, and of() gives ret 1 with a code and message.
 */
public class ResponseEvent {
    private static final String DEFAULT_RESPONSE_INFO = "submit success.";
    private int ret;
    private String responseInfo;
    private int responseCode;
    private String responseMsg;

    private ResponseEvent() {
        // responseCode stays 0 and responseMsg stays null, so the JSON holds ret 0, the default
        // responseInfo and responseCode 0, with no responseMsg key.
        ret = 0;
        responseInfo = DEFAULT_RESPONSE_INFO;
    }

    public static ResponseEvent create() {
        return new ResponseEvent();
    }

    private ResponseEvent(int responseCode, String responseMsg) {
        // responseInfo stays null, so the failure JSON holds ret 1 with the code and message, and
        // no responseInfo key.
        ret = 1;
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }

    public static ResponseEvent of(int responseCode, String responseMsg) {
        return new ResponseEvent(responseCode, responseMsg);
    }

    @Override
    public String toString() {
        // Null fields are dropped by org.json, as in the other bridge results.
        try {
            JSONObject rep = new JSONObject();
            rep.put("ret", ret);
            rep.put("responseInfo", responseInfo);
            rep.put("responseCode", responseCode);
            rep.put("responseMsg", responseMsg);
            return rep.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    public int getRet() {
        return ret;
    }

    public String getResponseInfo() {
        return responseInfo;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}

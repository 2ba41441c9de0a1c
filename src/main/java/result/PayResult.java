/*
 * Payment outcome: failure sets ret 0 and success sets ret 1, each with a message, and toString
 * renders both as JSON, for example {"ret":1,"payMsg":"done"}. The private constructor makes those
 * two factories the only way to build one.
 */
package result;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult {

    private int resultCode;
    private String payMsg;

    private PayResult(int resultCode, String payMsg) {
        this.resultCode = resultCode;
        this.payMsg = payMsg;
    }

    public static PayResult failure(String payMsg) {
        return new PayResult(0, payMsg);
    }

    public static PayResult success(String payMsg) {
        return new PayResult(1, payMsg);
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPayMsg() {
        return payMsg;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("ret", this.resultCode);
            json.put("payMsg", this.payMsg);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

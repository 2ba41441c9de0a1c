/*
 * Represents a payment outcome as a ret code and a message. It is built either by the two
 * factories or by copying from an SDK payment event or a result.PayResult, and toString prints
 * both values as JSON.
 */
package app.sdk.bridge;

import com.pribevia.sdk.core.open.event.OPayEv;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult {

    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;

    private int ret;
    private String payMsg;

    private PayResult(int ret, String payMsg) {
        this.ret = ret;
        this.payMsg = payMsg;
    }

    public static PayResult failure(String payMsg) {
        return new PayResult(FAILURE, payMsg);
    }

    public static PayResult success(String payMsg) {
        return new PayResult(SUCCESS, payMsg);
    }

    @Override
    public String toString() {
        try {
            JSONObject rep = new JSONObject();
            rep.put("ret", ret);
            rep.put("payMsg", payMsg);
            return rep.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * ret is taken as given, so it may lie outside FAILURE and SUCCESS.
     */
    public PayResult(OPayEv ev) {
        ret = ev.getRet();
        payMsg = ev.getPayMsg();
    }

    public PayResult(result.PayResult payResult) {
        ret = payResult.getResultCode();
        payMsg = payResult.getPayMsg();
    }

    public int getRet() {
        return ret;
    }

    public String getPayMsg() {
        return payMsg;
    }
}

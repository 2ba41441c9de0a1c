/*
 * Immutable exit result made only through getSucc (ret 0, no code or message) or getFail (ret 1
 * with code and message), rendered as JSON by toString.
 */
package result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出结果
 */
public class ExitEvent {
    private int resultCode;
    private int exitCode;
    private String exitMsg;

    private ExitEvent(int resultCode, int exitCode, String exitMsg) {
        this.resultCode = resultCode;
        this.exitCode = exitCode;
        this.exitMsg = exitMsg;
    }

    public static ExitEvent getSucc() {
        return new ExitEvent(0, 0, null);
    }

    public static ExitEvent getFail(int exitCode, String exitMsg) {
        return new ExitEvent(1, exitCode, exitMsg);
    }

    public int getRet() {
        return resultCode;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getExitMsg() {
        return exitMsg;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("ret", this.resultCode);
            json.put("exitCode", this.exitCode);
            // JSONObject.put with a null value removes the key, so a success renders as
            // {"ret":0,"exitCode":0}.
            json.put("exitMsg", this.exitMsg);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws; falls back to the default class@hash form.
        return super.toString();
    }
}

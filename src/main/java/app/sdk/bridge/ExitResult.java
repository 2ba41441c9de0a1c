/*
 * Turns an exit outcome into a JSON string for the game's exit callback. Both ways of creating a
 * result, createExitEvent() and the copy of a result.ExitEvent, go through one private
 * constructor, which derives eventInfo from ret. toString() renders the four fields as one JSON
 * object.
 */
package app.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exit result for the game's exit callback. createExitEvent() gives ret 0 with the default
 * eventInfo; the copy of a result.ExitEvent keeps its ret, code and message.
 */
public class ExitResult {
    private static final String DEFAULT_EVENT_INFO = "exit success.";
    private int ret;
    private String eventInfo;
    private int eventCode;
    private String eventMsg;

    private ExitResult(int ret, int eventCode, String eventMsg) {
        this.ret = ret;
        // eventInfo is derived, not passed: ret 0 gives "exit success.", while any other ret, such
        // as 1, leaves it null, so toString() omits the key.
        this.eventInfo = ret == 0 ? DEFAULT_EVENT_INFO : null;
        this.eventCode = eventCode;
        this.eventMsg = eventMsg;
    }

    public static ExitResult createExitEvent() {
        return new ExitResult(0, 0, null);
    }

    public ExitResult(result.ExitEvent exitEvent) {
        this(exitEvent.getRet(), exitEvent.getExitCode(), exitEvent.getExitMsg());
    }

    @Override
    public String toString() {
        // Null fields are dropped by org.json, as in the other bridge results.
        try {
            JSONObject rep = new JSONObject();
            rep.put("ret", ret);
            rep.put("eventInfo", eventInfo);
            rep.put("eventCode", eventCode);
            rep.put("eventMsg", eventMsg);
            return rep.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only when building the JSON throws; it returns Object's default
            // class-and-hash string, not JSON.
            return super.toString();
        }
    }

    public int getRet() {
        return ret;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventMsg() {
        return eventMsg;
    }
}

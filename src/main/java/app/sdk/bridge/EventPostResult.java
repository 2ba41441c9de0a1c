/*
 * Holds the result of an event post and renders it as a JSON string. create() yields ret 0 with
 * the fixed default eventInfo, while of() yields ret 1 with the given code and message and no
 * eventInfo.
 */
package app.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPostResult {
    public static final int RET_OK = 1;
    public static final int RET_FAIL = 0;
    /**
     * Only the no-argument constructor assigns this text; the of() path leaves eventInfo null.
     */
    private static final String DEFAULT_EVENT_INFO = "eventPost success.";
    private int ret;
    private String eventInfo;
    private int eventCode;
    private String eventMsg;

    private EventPostResult() {
        ret = RET_FAIL;
        eventInfo = DEFAULT_EVENT_INFO;
    }

    /**
     * eventCode stays 0 and eventMsg stays null.
     */
    public static EventPostResult create() {
        return new EventPostResult();
    }

    public static EventPostResult of(int eventCode, String eventMsg) {
        return new EventPostResult(eventCode, eventMsg);
    }

    @Override
    public String toString() {
        try {
            JSONObject rep = new JSONObject();
            rep.put("ret", ret);
            rep.put("eventInfo", eventInfo);
            rep.put("eventCode", eventCode);
            rep.put("eventMsg", eventMsg);
            return rep.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    private EventPostResult(int eventCode, String eventMsg) {
        ret = RET_OK;
        this.eventCode = eventCode;
        this.eventMsg = eventMsg;
    }

    public String getEventMsg() {
        return eventMsg;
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

}

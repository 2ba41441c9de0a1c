/*
 * Holds the decoded result of an API call: a numeric state, a data string and a message. The
 * annotation names `HdtResponseParser` as the class that fills it. The default values describe a
 * failed call with no data.
 */
package com.pribevia.sdk.core.http;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

@HttpResponse(parser = HdtResponseParser.class)
public class HdtResponse {
    public int state = 0;
    public String data = "";
    public String msg = "fail";

    @Override
    public String toString() {
        // If building the JSON fails, the method returns Object's default identity string instead.
        String jsonStr = super.toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);
            jsonObject.put("data", data);
            jsonObject.put("msg", msg);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}

// Stand-in for the Facebook SDK's GraphResponse: the answer to a graph request.
package com.facebook;

import org.json.JSONObject;

public abstract class GraphResponse {
    public abstract Object getError();

    public abstract JSONObject getJSONObject();
}

// Stand-in for the Facebook SDK's GraphRequest: there is no graph service here, so nothing is sent
// and the callback is not called.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
    }

    public void executeAsync() {
    }
}

/*
 * Public entry for event tracking. The overload with a type starts ActionHandler's repeating role
 * post and passes the type on, while the one without a type starts a single device post. The
 * constants are the type codes callers pass.
 */
package com.pribevia.sdk.core.main.track;

import java.util.HashMap;

public class TrackManager {

    public static final int TRACK_ROLE_LOAD_RES_COMPLETED = 7;
    public static final int TRACK_ROLE_UPGRADE = 3;
    public static final int TRACK_ROLE_UPDATE = 6;
    public static final int TRACK_TYPE_4 = 4;
    public static final int TRACK_ROLE_CREATE = 2;
    public static final int TRACK_ROLE_GUIDANCE_COMPLETED = 8;
    public static final int TRACK_ROLE_EXIT_GAME = 5;
    public static final int TRACK_ROLE_ENTER = 1;

    public static void track(HashMap<String, String> params, int type) {
        ActionHandler.trackWithRetry(params, type);
    }

    public static void track(HashMap<String, String> paramsMap) {
        ActionHandler.track(paramsMap);
    }
}

package com.pribevia.sdk.core.main.track;

import java.util.HashMap;

/**
 * Static entry points that forward to ActionHandler.
 */
public class TrackManager {

    public static final int TRACK_TYPE_7 = 7;
    public static final int TRACK_TYPE_3 = 3;
    public static final int TRACK_TYPE_6 = 6;
    public static final int TRACK_TYPE_4 = 4;
    public static final int TRACK_TYPE_2 = 2;
    public static final int TRACK_TYPE_8 = 8;
    public static final int TRACK_TYPE_5 = 5;
    public static final int TRACK_TYPE_1 = 1;

    /**
     * With a type, the request goes through the response-driven repost and result handling.
     */
    public static void track(HashMap<String, String> params, int type) {
        ActionHandler.trackWithRetry(params, type);
    }

    /**
     * Without a type, the request is a single post that only reports success or failure.
     */
    public static void track(HashMap<String, String> paramsMap) {
        ActionHandler.track(paramsMap);
    }
}

/*
 * Value object holding a Play Games player's id, display name and Google name. It is filled only
 * through the package-private Builder and rendered as JSON by toString.
 */
package com.pribevia.sdk.core.own.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description Google Play Games player info
 */
public class PlayerInfo {
    private String playerId;
    private String displayName;
    private String googleName;


    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("playerId", playerId);
            json.put("displayName", displayName);
            json.put("googleName", googleName);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getGoogleName() {
        return googleName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {

        private String playerId = null;
        private String displayName = null;
        private String googleName = null;

        /**
         * Copies the builder's current values into a new PlayerInfo; fields never set stay null.
         */
        PlayerInfo build() {
            PlayerInfo info = new PlayerInfo(

            );
            info.playerId = playerId;
            info.displayName = displayName;
            info.googleName = googleName;

            return info;
        }

        Builder setPlayerId(String playerId) {
            this.playerId = playerId;
            return this;
        }

        Builder setGoogleName(String googleName) {
            this.googleName = googleName;
            return this;
        }

        Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }
    }
}

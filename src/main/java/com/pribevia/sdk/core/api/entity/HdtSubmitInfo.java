/*
 * An immutable role report built with the nested SubmitBuilder, which fills a map from
 * HdtConstants.SUBMIT_* keys to strings. build() snapshots that map, and toHash() returns a fresh
 * copy on each call. Integer and long inputs are turned into decimal text, string inputs are
 * stored unchanged, and unset keys are simply absent.
 */
package com.pribevia.sdk.core.api.entity;

import com.pribevia.sdk.core.api.HdtConstants;

import java.util.HashMap;

/**
 * One role report from the game, keyed by the HdtConstants.SUBMIT_* names. Numbers are kept as
 * text. The submit type becomes "action", which the SDK switches on, so it must be set.
 */
public class HdtSubmitInfo {

    private final HashMap<String, String> values;

    /**
     * Private, so SubmitBuilder.build() is the only source.
     */
    private HdtSubmitInfo(HashMap<String, String> values) {
        this.values = values;
    }

    /**
     * A new map on each call.
     */
    public HashMap<String, String> toHash() {
        return new HashMap<>(values);
    }

    public static class SubmitBuilder {
        private final HashMap<String, String> values = new HashMap<>();

        public SubmitBuilder submitRoleId(String roleId) {
            // Repeat calls overwrite the key, and a null argument is stored as a null value.
            values.put(HdtConstants.SUBMIT_ROLE_ID, roleId);
            return this;
        }

        public SubmitBuilder submitRoleName(String roleName) {
            values.put(HdtConstants.SUBMIT_ROLE_NAME, roleName);
            return this;
        }

        public SubmitBuilder submitRoleLevel(int roleLevel) {
            // For example, 45 becomes "45"; submitVip converts its number the same way.
            values.put(HdtConstants.SUBMIT_ROLE_LEVEL, String.valueOf(roleLevel));
            return this;
        }

        public SubmitBuilder submitServerId(String serverId) {
            values.put(HdtConstants.SUBMIT_SERVER_ID, serverId);
            return this;
        }

        public SubmitBuilder submitServerName(String serverName) {
            values.put(HdtConstants.SUBMIT_SERVER_NAME, serverName);
            return this;
        }

        public SubmitBuilder submitVip(int vip) {
            values.put(HdtConstants.SUBMIT_VIP, String.valueOf(vip));
            return this;
        }

        public SubmitBuilder submitParty(String partyName) {
            values.put(HdtConstants.SUBMIT_PARTY_NAME, partyName);
            return this;
        }

        /**
         * @param createTime seconds
         */
        public SubmitBuilder submitTimeCreate(long createTime) {
            // Stored as given in decimal, for example 12345 becomes "12345". No unit conversion
            // happens here, so the caller must pass seconds, not milliseconds.
            values.put(HdtConstants.SUBMIT_CREATE_TIME, String.valueOf(createTime));
            return this;
        }

        public SubmitBuilder setRoleGender(String gender) {
            // Unlike the submit* methods, this pair is named set*, but it behaves the same way and
            // stores its strings unchanged.
            values.put(HdtConstants.SUBMIT_GENDER, gender);
            return this;
        }

        public SubmitBuilder setRoleFightValue(String fightValue) {
            values.put(HdtConstants.SUBMIT_FIGHT_VALUE, fightValue);
            return this;
        }

        public SubmitBuilder submitExt(String ext) {
            values.put(HdtConstants.SUBMIT_EXT, ext);
            return this;
        }

        /**
         * One of the HdtConstants.SUBMIT_TYPE_* values, such as "roleEnter".
         */
        public SubmitBuilder submitType(String type) {
            // build() does not check that a type was set, so a report without one still builds.
            values.put(HdtConstants.SUBMIT_TYPE, type);
            return this;
        }

        public HdtSubmitInfo build() {
            // Copied, so further builder calls do not change this report.
            return new HdtSubmitInfo(new HashMap<>(values));
        }
    }
}

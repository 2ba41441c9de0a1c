/*
 * An immutable pay order built with the nested PayBuilder. Each builder call stores one value
 * under its HdtConstants key, and build() snapshots the map into a new HdtPayInfo. toHash() hands
 * out another copy, so neither the builder nor a caller of toHash() can change a built order. Keys
 * that were never set are absent from the map, not empty.
 */
package com.pribevia.sdk.core.api.entity;

import com.pribevia.sdk.core.api.HdtConstants;

import java.util.HashMap;

/**
 * One pay order from the game, keyed by the HdtConstants.PAY_* names. Numbers are kept as text.
 */
public class HdtPayInfo {

    private final HashMap<String, String> values;

    /**
     * Private, so PayBuilder.build() is the only source, and it always passes a map that it owns.
     */
    private HdtPayInfo(HashMap<String, String> values) {
        this.values = values;
    }

    /**
     * A new map on each call, so the pay flow can add its own keys without changing this order.
     */
    public HashMap<String, String> toHash() {
        return new HashMap<>(values);
    }

    public static class PayBuilder {
        private final HashMap<String, String> values = new HashMap<>();

        public PayBuilder payOrderId(String orderId) {
            // Calling a setter again overwrites the key. A null argument is stored as a null
            // value, since HashMap accepts nulls.
            values.put(HdtConstants.PAY_ORDER_ID, orderId);
            return this;
        }

        public PayBuilder payMoney(float money) {
            // Stored through String.valueOf(float): for example, 6f becomes "6.0" and 0.99f
            // becomes "0.99", not a whole number of cents.
            values.put(HdtConstants.PAY_MONEY, String.valueOf(money));
            return this;
        }

        public PayBuilder payGoodsId(String goodsId) {
            values.put(HdtConstants.PAY_GOODS_ID, goodsId);
            return this;
        }

        public PayBuilder payGoodsType(int goodsType) {
            // For example, 3 becomes "3".
            values.put(HdtConstants.PAY_GOODS_TYPE, String.valueOf(goodsType));
            return this;
        }

        public PayBuilder payOrderName(String orderName) {
            values.put(HdtConstants.PAY_ORDER_NAME, orderName);
            return this;
        }

        public PayBuilder payExt(String ext) {
            values.put(HdtConstants.PAY_EXT, ext);
            return this;
        }

        public PayBuilder payRoleId(String roleId) {
            values.put(HdtConstants.PAY_ROLE_ID, roleId);
            return this;
        }

        public PayBuilder payRoleName(String roleName) {
            values.put(HdtConstants.PAY_ROLE_NAME, roleName);
            return this;
        }

        public PayBuilder payRoleLevel(int roleLevel) {
            values.put(HdtConstants.PAY_ROLE_LEVEL, String.valueOf(roleLevel));
            return this;
        }

        public PayBuilder payServerId(String serverId) {
            values.put(HdtConstants.PAY_SERVER_ID, serverId);
            return this;
        }

        public PayBuilder payServerName(String serverName) {
            values.put(HdtConstants.PAY_SERVER_NAME, serverName);
            return this;
        }

        public HdtPayInfo build() {
            // Copied, so later builder calls do not alter this order, and one builder can build
            // several orders.
            return new HdtPayInfo(new HashMap<>(values));
        }
    }
}

/*
 * Builds an order status request from a pay order id, an MPay order id and an extra value, adding
 * them to the common fields before encryption.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/w8c/hbX5")
public class OrderStatusParam extends BaseParams {

    public OrderStatusParam(String payOrderId, String mpayOrderId, String ext) {
        buildInfo(payOrderId, mpayOrderId, ext);
    }

    private void buildInfo(String payOrderId, String mpayOrderId, String ext) {
        try {
            // Null arguments leave their keys out, since JSONObject.put removes a key whose value
            // is null.
            jhJson.put("zkpdjaqbt", payOrderId);
            jhJson.put("cedanogyq", mpayOrderId);
            jhJson.put("_navix", ext);
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

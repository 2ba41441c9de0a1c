/*
 * Sends a single extra value under kipdh on top of the common fields, encrypted through
 * BaseParams.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class, url = "https://api.gamesdk.example/FsZz/k7zH")
public class ExtParam extends BaseParams {

    public ExtParam(String ext) {
        buildGInfo(ext);
    }

    private void buildGInfo(String ext) {
        try {
            jhJson.put("kipdh", ext);
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Because encryptGInfo calls getInfo virtually, this removal also applies to the text that
     * gets encrypted.
     */
    @Override
    String getInfo() {
        if (jhJson == null)
            return "";
        // this request is sent without b_cko
        if (jhJson.has("b_cko"))
            jhJson.remove("b_cko");
        return jhJson.toString();
    }
}

/*
 * Builds the role-event request body from a map of role data. The action value is translated to a
 * short event name; a listed action sends the user plus server and role details, while any other
 * action sends only the user, the raw action and the extra value. Both branches end by calling
 * encryptGInfo.
 */
package com.pribevia.sdk.core.http.params;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;

@HttpRequest(builder = app.http.UrlParamsBuilder.class,url = "https://api.sdk.example/mzyeWF/kQC2")
public class RoleInfoParams extends BaseParams{
    public RoleInfoParams(HashMap<String, String> roleInfo){
        buildInfo(roleInfo);
    }
    private void buildInfo(HashMap<String, String> roleInfo){
        try{
            String thisEvent = "";
            // Switching on a null String throws NullPointerException, which the JSONException
            // catch does not handle, so the map needs an action key. roleUpgrade and roleUpdate
            // both become levelup.
            switch (roleInfo.get("action")){
                case "roleCreate":
                    thisEvent =  "create";
                    break;
                case "roleEnter":
                    thisEvent =  "enter";
                    break;
                case "roleUpgrade":
                case "roleUpdate":
                    thisEvent =  "levelup";
                    break;
                case "roleLoadResCompleted":
                    thisEvent =  "loadResCompleted";
                    break;
                case "roleExitGame":
                    thisEvent =  "exitGame";
                    break;
                case "roleGuidanceCompleted":
                    thisEvent =  "guidanceCompleted";
                    break;
            }

            // An empty thisEvent marks an unlisted action; for example "roleLogout" takes the else
            // branch and is sent unchanged as the event.
            if(!"".equals(thisEvent)){
                // Without a stored user, both user fields are sent as empty strings rather than
                // left out.
                if(SDKData.getSdkUser()!=null){
                    jhJson.put("tgfxwa",SDKData.getSdkUser().getUserId());
                    jhJson.put("azmvf",SDKData.getSdkUser().getUserName());
                }else {
                    jhJson.put("tgfxwa", "");
                    jhJson.put("azmvf", "");
                }
                // A missing map key gives null, and JSONObject.put with null removes the key, so
                // absent server or role values are omitted.
                jhJson.put("jieznslmb",roleInfo.get("server_id"));
                jhJson.put("event",thisEvent);
                jhJson.put("tbpg_mhv",roleInfo.get("server_name"));
                jhJson.put("vu_bmfzkci",roleInfo.get("role_id"));
                jhJson.put("xsf_v",roleInfo.get("role_name"));
                jhJson.put("_jocqfmn",roleInfo.get("role_level"));
                jhJson.put("kipdh",roleInfo.get("role_extra"));
            }else{
                if(SDKData.getSdkUser()!=null){
                    jhJson.put("tgfxwa",SDKData.getSdkUser().getUserId());
                    jhJson.put("azmvf",SDKData.getSdkUser().getUserName());
                }else {
                    jhJson.put("tgfxwa", "");
                    jhJson.put("azmvf", "");
                }
                jhJson.put("event",roleInfo.get("action"));
                jhJson.put("kipdh",roleInfo.get("role_extra"));
            }
            encryptGInfo();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}

/*
 * Holds one account's id, name, password, token, phone, login type and binding data, and converts
 * it to and from several JSON shapes. The session shape (userName, userId, userPwd, userToken,
 * loginType, userPhone) is written by toJsonObject and toJsonString and read back by parseSession;
 * UserStore uses it for the saved list and the last login. A second shape uses the key
 * userPassword plus bindId, bindType and userType; toBindJson and toFullJson write it and
 * parseJson reads it. toTokenJson and parseLegacy each use their own key sets. The static visitor
 * methods keep one visitor string both in SDKData and in a device-named file through UserStore.
 */
package app.userstore;

import android.text.TextUtils;

import com.pribevia.sdk.core.main.SDKData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new instance starts with loginType 2, bindType "0" (unbound, per its field comment) and
 * userType "99". The bind and full serializers treat "0" and "99" as defaults and leave them out.
 */
public class UserInfo {

    /**
     * 用户Id
     */
    private String userId;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 用户密码
     */
    private String userPwd;
    /**
     * 登录token
     */
    private String userToken;
    /**
     * 手机号码
     */
    private String userPhone;

    /**
     * 登录类型
     */
    private int loginType = 2;
    /**
     * 绑定Id
     */
    private String bindId;

    /**
     * 绑定类型
     * 0 未绑定
     */
    private String bindType = "0";

    /**
     * 用户类型
     */
    private String userType = "99";

    /**
     * 解析旧存储格式
     *
     * @param jsonStr json
     * @return UserInfo
     */
    public static UserInfo parseLegacy(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            UserInfo userInfo = new UserInfo();

            JSONObject json = new JSONObject(jsonStr);

            // The token, id and name keys are required. getString throws JSONException when one is
            // absent, the catch below swallows it, and the method returns null.
            userInfo.userToken = json.getString("buihc");

            userInfo.userId = json.getString("azmvf");

            userInfo.userName = json.getString("tgfxwa");

            // Optional keys only overwrite a field when their value is non-empty. A missing or
            // blank bindType therefore leaves the default "0", and a blank userType leaves "99".
            if (json.has("igcl")) {
                String userPwd = json.getString("igcl");
                if (!TextUtils.isEmpty(userPwd)) {
                    userInfo.userPwd = userPwd;
                }
            }

            if (json.has("cbyafup")) {
                String bindId = json.getString("cbyafup");
                if (!TextUtils.isEmpty(bindId)) {
                    userInfo.bindId = bindId;
                }
            }

            if (json.has("ujtisc")) {
                String bindType = json.getString("ujtisc");
                if (!TextUtils.isEmpty(bindType)) {
                    userInfo.bindType = bindType;
                }
            }

            if (json.has("utype")) {
                String userType = json.getString("utype");
                if (!TextUtils.isEmpty(userType)) {
                    userInfo.userType = userType;
                }
            }

            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the same string to two places: SDKData, and an encrypted file named after the device,
     * such as Device_Visitor when no manufacturer is known. getVisitor reads them back in that
     * order and returns "" when both are empty.
     */
    public static void saveVisitor(String userInfo) {
        SDKData.setVisitor(userInfo);
        UserStore.writeFile(UserStore.getDeviceName() + "_Visitor", userInfo);
    }

    public static JSONObject toJsonObject(UserInfo userInfo) {
        // Returns null unless id, name, password and token are all non-empty, so UserStore drops
        // any saved entry lacking one of them when it rewrites the list. bindId, bindType and
        // userType are not written, so they do not survive a round trip through the saved list.
        if (userInfo == null
                || TextUtils.isEmpty(userInfo.getUserId())
                || TextUtils.isEmpty(userInfo.getUserName())
                || TextUtils.isEmpty(userInfo.getUserPwd())
                || TextUtils.isEmpty(userInfo.getUserToken())) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();

            json.put("userName", userInfo.getUserName());
            json.put("userId", userInfo.getUserId());
            json.put("userPwd", userInfo.getUserPwd());
            json.put("userToken", userInfo.getUserToken());
            if (!TextUtils.isEmpty(userInfo.getUserPhone())) {
                json.put("userPhone", userInfo.getUserPhone());
            }
            json.put("loginType", userInfo.getLoginType());

            return json;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the same checks and keys as toJsonObject but returns text. UserStore.saveLastLogin
     * stores this result, so a user without a password or token is passed on as null.
     */
    public static String toJsonString(UserInfo userInfo) {
        if (userInfo == null
                || TextUtils.isEmpty(userInfo.getUserId())
                || TextUtils.isEmpty(userInfo.getUserName())
                || TextUtils.isEmpty(userInfo.getUserPwd())
                || TextUtils.isEmpty(userInfo.getUserToken())) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();

            json.put("userName", userInfo.getUserName());
            json.put("userId", userInfo.getUserId());
            json.put("userPwd", userInfo.getUserPwd());
            json.put("userToken", userInfo.getUserToken());

            json.put("loginType", userInfo.getLoginType());
            if (!TextUtils.isEmpty(userInfo.getUserPhone())) {
                json.put("userPhone", userInfo.getUserPhone());
            }

            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getVisitor() {
        String userInfo = SDKData.getVisitor();
        if (!TextUtils.isEmpty(userInfo)) {
            return userInfo;
        }
        String visitorInfo = UserStore.readFromExternalStorage(UserStore.getDeviceName() + "_Visitor");
        if (!TextUtils.isEmpty(visitorInfo)) {
            return visitorInfo;
        }
        return "";
    }

    @Override
    public String toString() {
        // Unlike toJsonString, this has no required fields: password, token and phone are added
        // only when non-empty. Any JSONException falls back to Object.toString.
        try {
            JSONObject json = new JSONObject();

            json.put("userName", userName);
            json.put("userId", userId);
            json.put("loginType", loginType);
            if (!TextUtils.isEmpty(userPwd)) {
                json.put("userPwd", userPwd);
            }

            if (!TextUtils.isEmpty(userToken)) {
                json.put("userToken", userToken);
            }

            if (!TextUtils.isEmpty(userPhone)) {
                json.put("userPhone", userPhone);
            }

            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    /**
     * Uses the key userPassword rather than userPwd, which is the form parseJson reads. bindType
     * is left out while it still holds the unbound value "0".
     */
    public String toBindJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("userId", userId);
            json.put("userName", userName);
            if (!TextUtils.isEmpty(userPwd)) {
                json.put("userPassword", userPwd);
            }
            if (!TextUtils.isEmpty(bindId)) {
                json.put("bindId", bindId);
            }
            if (!TextUtils.isEmpty(bindType) && !bindType.equals("0")) {
                json.put("bindType", bindType);
            }

            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Every key is always present here: bindId becomes "" when empty, and bindType becomes "" when
     * it is empty or "0". For example, bindId null and bindType "0" give "bindId":"" and
     * "bindType":"". The token goes under the key token, not userToken.
     */
    public String toTokenJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("token", userToken);
            json.put("userId", userId);
            json.put("userName", userName);
            if (!TextUtils.isEmpty(bindId)) {
                json.put("bindId", bindId);
            } else {
                json.put("bindId", "");
            }
            if (!TextUtils.isEmpty(bindType) && !bindType.equals("0")) {
                json.put("bindType", bindType);
            } else {
                json.put("bindType", "");
            }

            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Like toBindJson, plus userType, which is omitted while it is the default "99". parseJson
     * reads this output back and restores the defaults for any omitted keys. The token is not
     * included.
     */
    public String toFullJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("userId", userId);
            json.put("userName", userName);
            if (!TextUtils.isEmpty(userPwd)) {
                json.put("userPassword", userPwd);
            }
            if (!TextUtils.isEmpty(bindId)) {
                json.put("bindId", bindId);
            }
            if (!TextUtils.isEmpty(bindType) && !bindType.equals("0")) {
                json.put("bindType", bindType);
            }
            if (!TextUtils.isEmpty(userType) && !userType.equals("99")) {
                json.put("userType", userType);
            }

            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * userId and userName are required; a missing key throws and the method returns null. Token
     * and phone are never read here, so they stay null on the result.
     */
    public static UserInfo parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            UserInfo userInfo = new UserInfo();

            JSONObject json = new JSONObject(jsonStr);

            userInfo.userId = json.getString("userId");

            userInfo.userName = json.getString("userName");

            if (json.has("userPassword")) {
                String userPwd = json.getString("userPassword");
                if (!TextUtils.isEmpty(userPwd)) {
                    userInfo.userPwd = userPwd;
                }
            }

            if (json.has("bindId")) {
                String bindId = json.getString("bindId");
                if (!TextUtils.isEmpty(bindId)) {
                    userInfo.bindId = bindId;
                }
            }

            if (json.has("bindType")) {
                String bindType = json.getString("bindType");
                if (!TextUtils.isEmpty(bindType)) {
                    userInfo.bindType = bindType;
                }
            }

            if (json.has("userType")) {
                String userType = json.getString("userType");
                if (!TextUtils.isEmpty(userType)) {
                    userInfo.userType = userType;
                }
            }

            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Reads the shape written by toJsonString. userName, userId, userPwd and userToken must all be
     * present as keys, and id, password and name must also be non-empty; a present but empty token
     * is still accepted. loginType keeps its default 2 when the key is absent.
     */
    public static UserInfo parseSession(String session) {

        try {
            if (TextUtils.isEmpty(session)) {
                return null;
            }

            JSONObject json = new JSONObject(session);

            UserInfo userInfo = new UserInfo();

            userInfo.userName = json.getString("userName");

            userInfo.userId = json.getString("userId");

            userInfo.userPwd = json.getString("userPwd");

            userInfo.userToken = json.getString("userToken");

            if (json.has("loginType")) {
                // getInt accepts a number or a numeric string; anything else throws, and the catch
                // discards the whole entry.
                userInfo.loginType = json.getInt("loginType");
            }

            if (json.has("userPhone")) {
                userInfo.userPhone = json.getString("userPhone");
            }

            if (TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getUserPwd()) || TextUtils.isEmpty(userInfo.getUserName())) {
                return null;
            }

            return userInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUserPwd() {
        return userPwd;
    }

    //设置用户名
    public void setUserName(String username) {
        this.userName = username;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getBindType() {
        return bindType;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getUserType() {
        return userType;
    }

    //设置用户密码
    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getBindId() {
        return bindId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserToken(String token) {
        userToken = token;
    }
}
